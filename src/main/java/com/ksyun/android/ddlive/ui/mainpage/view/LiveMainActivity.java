package com.ksyun.android.ddlive.ui.mainpage.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.AppInitializer;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.location.LocationChecker;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.request.BeanConstants;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryMyVipInfoRsp;
import com.ksyun.android.ddlive.bean.protocol.response.VipGoodsInfo;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.dao.api.PrivateLetterApi;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.login2.VisitorLoginManager;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.protocol.apiImp.HomePageApi;
import com.ksyun.android.ddlive.protocol.apiImp.UniversalApi;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.LiveMainContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.LiveMainPresenter;
import com.ksyun.android.ddlive.ui.module.switcher.ModuleLayoutSwitcher;
import com.ksyun.android.ddlive.ui.module.switcher.TabHostSwitcher;
import com.ksyun.android.ddlive.ui.widget.KsyunFragmentTabHost;
import com.ksyun.android.ddlive.ui.widget.VipGoodsListPopup;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.AppUpdateUtils;
import com.ksyun.android.ddlive.utils.Constants;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.MedalUtils;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.ksyun.android.ddlive.utils.ScreenCaptureUtil;
import com.ksyun.android.ddlive.utils.TopSnakeBarUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.UserUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.ksyun.android.ddlive.utils.checkCookieUtil;
import com.telvirel.improvider.callback.IResultTypeCallback;
import com.telvirel.improvider.util.ImConstants;
import com.telvirel.improvider.util.ImUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveMainActivity extends BaseNetActivity implements
        TabHost.OnTabChangeListener, View.OnClickListener,
        LiveMainContract.View {
    /**
     * This window is in milliseconds, measured between two back presses.
     */
    public static final int PRESS_EXIT_DOUBLE_INTERVAL = 1500;
    public static final int DELAY_MILLIS = 3000;
    public static final int TAB_SIZE = 0x05;

    public static final int TAB_MAIN = 0x00;
    public static final int TAB_MY_INFO = 0x01;
    public static final int TAB_LIVE = 0x02;

    public static final int TAB_0 = 0x00;
    public static final int TAB_1 = 0x01;
    public static final int TAB_2 = 0x02;
    public static final int TAB_3 = 0x03;
    public static final int TAB_4 = 0x04;

    private LayoutInflater mLayoutInflater;

    private KsyunFragmentTabHost mTabHost;
    private Button mLiveBtn;
    private SimpleDraweeView mStartLiveSdv;
    private LiveMainPresenter mPresenter;
    private long exitTime = 0L;
    private int mOpenId;
    // 勋章
    private ImageView mMedalJumpIv;
    private SimpleDraweeView mMedalIv;
    private TextView mMedalTv;
    private RelativeLayout mMedalLayout;
    private int honorId;
    private ImageView mMedalCloseIv;
    private boolean mNeedLiveResume;
    // 等级提升弹窗
    private RelativeLayout mLevelUpRl;
    private ImageView mLevelUpCloseIv;
    private TextView mLevelTv;
    private TextView mSloganTv;
    private TextView mJumpTv;

    // 标签底部按钮移动
    private float tabOriginalTop;
    private float btnOriginalTop;
    private float tabCurrentPos;
    private float btnCurrentPos;
    private float tabBtnDiff;
    private float tabOriginalBottom;
    private boolean firstScroll = true;


    private TabHostSwitcher switcher;

    // 屏幕分享服务
    private static final int REQUEST_MEDIA_PROJECTION = 1;
    private MediaProjectionManager mediaProjectionManager;
    private Intent captureIntent;
    private ScreenCaptureUtil screenCaptureUtil;

    /**
     * There is one icon per tab index from 0 to 4, which matches TAB_SIZE.
     */
    private int[] mImageArray = new int[]{R.drawable.ksyun_tab_main_selector,
            R.drawable.ksyun_tab_main_selector,
            R.drawable.ksyun_tab_main_selector,
            R.drawable.ksyun_tab_my_unread_selector,
            R.drawable.ksyun_tab_my_selector};
    ImageView myInfoIv = null;
    private static final String TAG = LiveMainActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because it pads the window content view and sets
        // window flags.
        smoothSwitchScreen();
        setContentView(ModuleLayoutSwitcher.getLiveMainLayoutByType());
        initLiveResume();
        initMvp();
        initWidget();
        // 调用获取首页数据方法
        mOpenId = UserInfoManager.getUserInfo().getUserId();
        mPresenter.queryStartPageInfo();
        mPresenter.queryHomePageInfoData(mOpenId);

        AppUpdateUtils.showUpdateDialog(this, true, true);

        MedalUtils.showRemaindMedalMsg();
    }

    private void initLiveResume() {
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mNeedLiveResume = mBundle.getBoolean("KEY_CAN_RESUME");
        }
    }

    private void initMvp() {
        UniversalApi universalDao = new UniversalApi();
        UserApi userDao = new UserApi();
        HomePageApi homePageNet = new HomePageApi();
        mPresenter = new LiveMainPresenter(userDao, universalDao, this, homePageNet, this);
        AppInitializer.init2(getApplicationContext());
        // 获取信息
        mPresenter.queryUserInfo();
        // 同步消息
        mPresenter.initSyncMessage();
        // 初始化黑名单
        mPresenter.initBlackList();
        // 查询VIP状态
        mPresenter.queryVipStatus();
    }

    private void initWidget() {
        mLiveBtn = (Button) findViewById(R.id.live_btn);
        mStartLiveSdv = (SimpleDraweeView) findViewById(R.id.live_main_start_live_sdv);
        // Debug builds hide both start-live entries, so neither gets a click listener.
        if (GlobalConfig.isDebug()) {
            mLiveBtn.setVisibility(View.GONE);
            mStartLiveSdv.setVisibility(View.GONE);
        } else {
            mLiveBtn.setOnClickListener(new StartLiveListener());
            mStartLiveSdv.setOnClickListener(new StartLiveListener());
            // The animated background is loaded only when the layout leaves the view visible.
            if (mStartLiveSdv.getVisibility() == View.VISIBLE) {
                ImageLoader.loadImage(mStartLiveSdv, "asset:///ksyun_start_live_bg.gif", true);
            }
        }
        mLayoutInflater = LayoutInflater.from(this);
        initFragmentTabHost();
        initHeartBeats();
        initLevelUpLayout();

    }


    private String getAnchorServiceUrl() {
        return GlobalInfo.getLiveProtocolUrl();
    }

    private void initFragmentTabHost() {
        mTabHost = (KsyunFragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setOnTabChangedListener(this);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.tab_content);
        switcher = new TabHostSwitcher(getApplicationContext(), mTabHost,
                new StartLiveListener());
    }

    private View getTabItemView(int index) {
        View view = mLayoutInflater.inflate(R.layout.ksyun_live_main_tab_item, null);
        if (view != null) {
            final ImageView iv = (ImageView) view.findViewById(R.id.tab_img);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            iv.setLayoutParams(params);
            iv.setImageResource(mImageArray[index]);
            if (TAB_LIVE == index) {
                myInfoIv = iv;
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showErrorToast("2");
                    }
                });
                iv.setBackgroundColor(getResources().getColor(R.color.red));
            }
        }
        return view;
    }

    private void initHeartBeats() {
        // 延迟三秒后开始心跳检查
        mLiveBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                startHeartBeatCheckCookies();
            }
        }, DELAY_MILLIS);
    }

    /**
     * 调用了onActivityResult后，
     * 并且requestCode == 1000，
     * 就会调用相应的方法进行回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                mTabHost.setCurrentTab(0x00);
                EventBus.getDefault().post(new KsyunEventBus.EventSetTabMainViewPager(0x01));
            }
        } else if (requestCode == REQUEST_MEDIA_PROJECTION) {
            // A result that is not OK or has no data leaves screenCaptureUtil null, so the next
            // CaptureScreen event asks for permission again.
            if (resultCode == RESULT_OK && data != null) {
                // you will get the mediaProjection here,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    screenCaptureUtil = new ScreenCaptureUtil(getApplicationContext(), data);
                }

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Debug builds close on a single back press.
            if (GlobalConfig.isDebug()) {
                finish();
            } else {
                // The first press shows the hint and starts a 1500 ms window, and a second press
                // inside that window exits. Because exitTime starts at 0, the first press always
                // shows the hint.
                if ((System.currentTimeMillis() - exitTime) > PRESS_EXIT_DOUBLE_INTERVAL) {
                    KsyunTopSnackBar.make(getApplicationContext(), getResources()
                            .getString(R.string.activity_live_main_exit_press_again)
                            , 1500).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    // Stop the heartbeat before the process is killed by System.exit.
                    stopHeartBeatCheckCookies();
                    finish();
                    System.exit(0);
                }
            }
            // Back is consumed in every case, so the default finish never runs here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showNoChargeAlert() {
        DialogUtil.getInstants(this).CreateDialog(getString(R.string.no_money_for_comments_title),
                getString(R.string.no_noey_please_charge),
                getString(R.string.cancel), getString(R.string.charge),
                new DialogUtil.DialogClick() {
                    @Override
                    public void onClick() {
                        // 取消
                    }
                }, new DialogUtil.DialogClick() {
                    @Override
                    public void onClick() {
                        // 跳转到充值界面
                        UmengUtils.reportCustomEvent(getApplicationContext(), "money_recharge_entrance_event", "type", "home_personal_center_my_account_recharge");
                        Router2.getInstance(getApplicationContext()).getRouter().openThirdPay();
                    }
                }, false);

    }

    @Override
    public void showVipInfoDialog(int expireTime, final STQueryMyVipInfoRsp vipInfoRsp) {
        // vipInfoRsp must not be null, because toString is called on it before any check.
        KsyLog.d("VIP", "STQueryMyVipInfoRsp vipInfoRsp = " + vipInfoRsp.toString());
        LogUtil.d("VIP", "LiveMainActivity->showVipInfoDialog:" + PreferencesUtil.getString("vip_date", ""));
        // The renewal dialog is shown at most once per stored day value. The value is written
        // before the dialog opens, so dismissing it still counts as shown.
        if (PreferencesUtil.getString("vip_date", "").equals(Utils.getDateFromSeconds(System.currentTimeMillis() / 1000))) {
            LogUtil.d("VIP", "LiveMainActivity->showVipInfoDialog:不展示vip续费弹窗");
            return;
        }
        PreferencesUtil.putString("vip_date", Utils.getDateFromSeconds(System.currentTimeMillis() / 1000));
        DialogUtil.getInstants(this).CreateDialog(getString(R.string.vip_renew_title),
                Constants.getVipExpireTime(expireTime),
                getString(R.string.cancel), getString(R.string.confirm),
                null, new DialogUtil.DialogClick() {
                    @Override
                    public void onClick() {
                        // A balance equal to the price is enough to load the goods list. Anything
                        // less goes to recharge.
                        if (vipInfoRsp.DiamondsBalance >= vipInfoRsp.Diamonds) {
                            // 拉去VIP列表
                            mPresenter.querVipGoodsList();
                        } else {
                            // 跳转到钻石充值界面
                            UmengUtils.reportCustomEvent(getApplicationContext(), "money_recharge_entrance_event", "type", "home_personal_center_my_account_recharge");
                            Router2.getInstance(getApplicationContext()).getRouter().openThirdPay();
                            hideProgressDialog();
                        }
                    }
                }, false);
    }

    @Override
    public void showVipListPop(List<VipGoodsInfo> listInfo) {
        // 展示VIP列表
        VipGoodsListPopup.getSingletonGoodsPopWind(listInfo, mPresenter, getApplicationContext()).showAtLocation(mLiveBtn, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        // The resume prompt reappears on every onResume until one of its buttons clears the flag.
        // Cancelling the dialog by touching outside or pressing back leaves the flag set.
        if (mNeedLiveResume) {
            showLiveResumePopWindow();
        }
        // The tab's unread state is refreshed only after clearing succeeds. On failure, the tab
        // keeps its old state.
        clearTheMsgState();

        //是否显示等级提升弹窗
        showLevelUpDialog();

        // 调用获取未读消息数量的接口
        mPresenter.getUnReadMessag();
        // This runs on every return to the screen, after the unread count request has been sent.
        UserUtils.resetGlobalUserSate();
    }

    @Override
    protected void onShowNetworkConnectUI() {
        // 更新GlobalInfo
        if (TextUtils.isEmpty(GlobalInfo.getEnum_global_ranking_list_info())) {
            checkCookieUtil.queryGlobalConfig();
        }
    }

    @Override
    protected void onShowNetworkDisconnectUI() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.setGetRongImTokenCanceled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (screenCaptureUtil != null) {
                // The capture helper exists only on Lollipop and above, after a granted projection
                // result.
                screenCaptureUtil.onDestroy();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A true result from requestLogin(5) ends the click without any action.
        if (!VisitorLoginManager.getInstance(this).requestLogin(5)) {
            if (id == R.id.live_btn) {
                mPresenter.queryAuditState();
            } else if (id == R.id.live_main_start_live_sdv) {
                if (VisitorLoginManager.getInstance(this).requestLogin(5))
                    return;
                mPresenter.clickLiveBtn();
            }
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        // Tab tags must be decimal strings, or Integer.valueOf throws. Only tabs "0" and "1" are
        // reported to Umeng.
        switch (Integer.valueOf(tabId)) {
            case 0x00:
                UmengUtils.reportCustomEvent(this, "tab_event", "type", "home");
                break;
            case 1:
                UmengUtils.reportCustomEvent(this, "tab_event", "type", "personal_center");
                break;
        }
        // Every tab switch brings the tab bar back into view.
        EventBus.getDefault().post(new KsyunEventBus.EventShowTab());

    }


    /**
     * 截屏事件
     *
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KsyunEventBus.CaptureScreen msg) {
        // When no projection has been granted yet, this event only requests permission. The
        // capture itself happens on a later event after the grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (screenCaptureUtil != null) {
                screenCaptureUtil.onCaptureClick();
            } else {
                initScreenService();
            }
        }
    }

    /**
     * 查询主播审核状态
     *
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KsyunEventBus.EventQueryAuditState msg) {
        mPresenter.queryAuditState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KsyunEventBus.EventPrivateMsg message) {
        // Only a private conversation updates the tab. It passes a count of 1 rather than the total
        // unread count.
        switch (ImUtil.getImConversationTypeFromImMessage(message.getMessage())) {
            case ImConstants.IM_CONVERSATION_TYPE_PRIVATE:

                Log.i("LiveMainActivity", "onEventMainThread: MessageArrival");
                switchdotview(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void showNewMessageInTab() {
        PrivateLetterApi.getTotalUnreadCount(new IResultTypeCallback<Integer>() {
            @Override
            public void onSuccess(Integer unreadCount) {
                // A failed total-count query leaves the tab's message state unchanged.
                switchdotview(unreadCount);
            }

            @Override

            public void onFailure(int errCode, String errMsg) {
            }
        });

    }

    private int dip2px(float dpValue) {
        final float scale = getApplicationContext().getResources().getDisplayMetrics()
                .density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void showPermissionDenied() {
        TopSnakeBarUtil.showSnakeBar(getResources().getString(R.string.user_not_give_permission), findViewById(android.R.id.content));
    }

    /**
     * 初始化屏幕分享服务
     */
    public void initScreenService() {
        mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        captureIntent = mediaProjectionManager.createScreenCaptureIntent();
        startActivityForResult(captureIntent, REQUEST_MEDIA_PROJECTION);
    }

    @Override
    public void checkGpsPermission() {

        // On Lollipop and above, non-anchors are asked for screen capture right away. Anchors are
        // asked only through the cancel button of the GPS dialog below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !UserInfoManager.getUserInfo().getIsAnchor()) {
            initScreenService();
        }
        // The GPS prompt is shown only to anchors whose GPS is off, and only when isNeedUpdate
        // does not return 1.
        if (AppUpdateUtils.isNeedUpdate(LiveMainActivity.this) != 1 && !LocationChecker.isGpsEnabled(this) && UserInfoManager.getUserInfo().getIsAnchor()) {
            DialogUtil.getInstants(this).CreateDialog("提示", "监测到您未打开GPS,去打开?",
                    "取消", "设置",
                    new DialogUtil.DialogClick() {
                        @Override
                        public void onClick() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                initScreenService();
                            }
                        }
                    }, new DialogUtil.DialogClick() {
                        @Override
                        public void onClick() {
                            Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Request code 0 matches no branch in onActivityResult, so returning
                            // from settings triggers nothing here.
                            startActivityForResult(i, 0);
                        }
                    }, false);
        }
    }

    @Override
    public void showLoading() {
        showProgressDialog("数据加载中,请稍候...");
    }

    @Override
    public void showErrorToast(String message) {
        KsyunTopSnackBar
                .make(getApplicationContext(), message, 3500).show();
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    @Override
    public void jumpToLiveStreamPrepare() {
        Router2.getInstance(this).getRouter().openStreamerHome(false);
    }

    @Override
    public void jumpToLiveStreamWithResume() {
        Router2.getInstance(this).getRouter().openStreamerHome(true);
    }

    @Override
    public void jumpToAnchorAuthority(int errorCode, String errorMsg) {
        Router2.getInstance(this).getRouter().openAnchorAuthority(errorCode, errorMsg);
    }

    @Override
    public void jumpToAnchorSubmitActivity(String errorMsg) {
        Router2.getInstance(this).getRouter().openAnchorAuthority(0, "");

    }

    @Override
    public void jumpToAnchorProtocol() {
        String url = Router2.getInstance(this).transform(BeanConstants.KSY_AGREEMENT);
        if (!TextUtils.isEmpty(url)) {
            String substring = url;
            Router2.getInstance(this).getRouter().openLiveProtocol(true, getResources().getString(R.string.activity_anchor_service), substring, "", "", "", false);
        } else {
            KsyLog.e(TAG, "url == null ");
        }
    }

    @Override
    public void getUnReadMessage(int unReadCount) {
        switchdotview(unReadCount);
    }

    @Override
    public void showInfo(HomePageInfoResponse rspObject) {
        if (rspObject != null) {
            // 初始化勋章信息
            UserInfoManager.setHonorBaseList(rspObject.getHonorBaseList());
            // 设置VIP状态
            UserInfoManager.setIsVip(rspObject.getIsVip());
        } else {
            KsyLog.e(TAG, "rspObject == null ");
        }
    }

    //勋章
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KsyunEventBus.EventWearHonorMsg wearHonorMsg) {
        KsyLog.d("medalHonor", "onEvent(KsyunEventBus.EventWearHonorMsg msg)");
        mPresenter.queryHomePageInfoData(mOpenId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KsyunEventBus.EventHideTab hideTab) {
        // Push the bar down so its top lands at its old bottom plus tabBtnDiff, which is off
        // screen by its own height. The button is moved down by its own height.
        mTabHost.setY(mTabHost.getBottom() + tabBtnDiff);
        mStartLiveSdv.setY(mStartLiveSdv.getBottom());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KsyunEventBus.EventShowTab showTab) {
        Log.d("SHOWTAB", "tab");
        // Setting Y back to the layout top resets translationY to 0. tabCurrentPos and
        // btnCurrentPos are left unchanged.
        mTabHost.setY(mTabHost.getTop());
        mStartLiveSdv.setY(mStartLiveSdv.getTop());
    }

    private void clearTheMsgState() {
        // 清除未读消息状态
        PrivateLetterApi.clearMessagesUnreadStatus(1, "1", new IResultTypeCallback<Boolean>() {
            @Override
            public void onFailure(int errorCode, String message) {

            }

            @Override
            public void onSuccess(Boolean obj) {
                showNewMessageInTab();
            }
        });
    }

    /**
     * Both start-live views and the tab switcher's live entry go through the audit-state query
     * first.
     */
    private class StartLiveListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mPresenter.queryAuditState();
        }
    }

    public void switchdotview(int messageCount) {
        switcher.changeMessageViewBg(messageCount);

    }

    private void smoothSwitchScreen() {
        // Before Lollipop, the content is padded by the status bar height while the window is
        // allowed to extend under the bar, so the layout keeps its visible position.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            int statusBarHeight = -1;
            //获取status_bar_height资源的ID
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            //根据资源ID获取响应的尺寸值
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            if (mContentView != null) {
                mContentView.setPadding(0, statusBarHeight, 0, 0);
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    private void showLiveResumePopWindow() {
        new AlertDialog.Builder(this).setCancelable(true)
                .setMessage(getResources().getString(R.string.activit_live_main_live_resume_title)).setNegativeButton(getResources().getString(R.string.activit_live_main_live_resume_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mNeedLiveResume = false;
                        mPresenter.giveUpLiveStream();
                    }
                }).setPositiveButton(getResources().getString(R.string.activit_live_main_live_resume_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mNeedLiveResume = false;
                mPresenter.jumpToLiveStreamWithResume();
            }
        }).show();
    }

    /**
     * 视图视图变化
     * @param showOrHide
     */
    public void tabDoAnimation(float showOrHide) {
        // The arguments to doAnimation are translationY values, so each position is turned into an
        // offset from its resting top. In the example above, the hide targets are 1170 - 1000 =
        // 170 for the tab and 1120 - 950 = 170 for the button. These are equal because tabBtnDiff
        // is defined as their difference.
        if (showOrHide > Utils.dp2px(this, 30)) {
            //滑动距离大于30dp时隐藏标签
            doAnimation(tabCurrentPos - tabOriginalTop, tabOriginalBottom - tabOriginalTop, btnCurrentPos - btnOriginalTop, tabOriginalBottom - tabBtnDiff - btnOriginalTop);
        } else {
            //滑动小于30dp，类似回弹效果
            doAnimation(tabCurrentPos - tabOriginalTop, 0, btnCurrentPos - btnOriginalTop, 0);
        }
    }

    public void tabScroll(float tabPos) {
        // The resting positions are captured once, on the first scroll, and are never refreshed.
        // The bar must be in its resting layout at that moment, or every later limit is offset by
        // the same error.
        if (firstScroll) {
            tabOriginalTop = mTabHost.getY();
            btnOriginalTop = mStartLiveSdv.getY();
            // This is positive when the button's top is above the tab bar's top. It stays 0 until
            // the first tabScroll call, which also affects EventHideTab.
            tabBtnDiff = tabOriginalTop - btnOriginalTop;
            // The hidden limit is 60dp below the resting top, plus tabBtnDiff.
            tabOriginalBottom = mTabHost.getY() + Utils.dp2px(this, 60) + tabBtnDiff;
            tabCurrentPos = mTabHost.getY();
            btnCurrentPos = mStartLiveSdv.getY();
            firstScroll = false;
        }

        // Clamp the tab bar between its resting top and tabOriginalBottom. The button always moves
        // by the same offset, so the gap between the two stays tabBtnDiff. For example, with a
        // resting tab top of 1000 and a button top of 950, tabBtnDiff is 50. At density 2, 60dp is
        // 120 px, so tabOriginalBottom is 1000 + 120 + 50 = 1170, and at that limit the button
        // sits at 1170 - 50 = 1120.
        if (tabCurrentPos + tabPos >= tabOriginalTop && tabCurrentPos + tabPos <= tabOriginalBottom) {
            mTabHost.setY(tabCurrentPos + tabPos);
            mStartLiveSdv.setY(btnCurrentPos + tabPos);
        } else if (tabCurrentPos + tabPos < tabOriginalTop) {
            mTabHost.setY(tabOriginalTop);
            mStartLiveSdv.setY(btnOriginalTop);
        } else if (tabCurrentPos + tabPos > tabOriginalBottom) {
            mTabHost.setY(tabOriginalBottom);
            mStartLiveSdv.setY(tabOriginalBottom - tabBtnDiff);
        }
    }

    /**
     * Call this when a drag begins, so the tabPos offsets passed to tabScroll are applied from the
     * current position.
     */
    public void recordTabPos() {
        Log.d("TabPos", "" + mTabHost.getY());
        Log.d("TabBtnPos", "" + mStartLiveSdv.getY());
        tabCurrentPos = mTabHost.getY();
        btnCurrentPos = mStartLiveSdv.getY();
    }

    /**
     * The from and to values are translationY values, not absolute Y positions. Both views animate
     * together over 200 ms.
     */
    public void doAnimation(float cp1, float tp1, float cp2, float tp2) {
        Log.d("DOSHOW-from", "" + cp1);
        Log.d("DOSHOW-to", "" + tp1);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(mTabHost, "translationY", cp1, tp1);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mStartLiveSdv, "translationY", cp2, tp2);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(anim1).with(anim2);

        animSet.setDuration(200);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Store the final positions so that the next tabScroll drag starts from where the
                // animation stopped rather than from a stale value.
                tabCurrentPos = mTabHost.getY();
                btnCurrentPos = mStartLiveSdv.getY();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animSet.start();
    }

    private void initLevelUpLayout() {
        mLevelUpRl = (RelativeLayout) findViewById(R.id.live_main_level_up_rl);
        mLevelUpRl.setVisibility(View.GONE);

        // 关闭按钮
        mLevelUpCloseIv = (ImageView) findViewById(R.id.live_main_level_up_close_iv);
        mLevelTv = (TextView) findViewById(R.id.live_main_level_up_grade_tv);
        mSloganTv = (TextView) findViewById(R.id.live_main_level_up_content_tv);
        mJumpTv = (TextView) findViewById(R.id.live_main_level_up_jump_tv);
        mLevelUpCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengUtils.reportCustomEvent(LiveMainActivity.this, "upgroud_hint_event", "type", "close");
                mLevelUpRl.setVisibility(View.GONE);
            }
        });
        mJumpTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengUtils.reportCustomEvent(LiveMainActivity.this, "upgroud_hint_event", "type", "go_and_see");
                String level_jump = PreferencesUtil.getString("level_up_jump", "");
                KsyLog.d("LEVEL_UP", "跳转链接" + level_jump);
                // With an empty stored link, this tap does nothing and the popup stays open. The
                // link itself is not passed to the level page.
                if (!TextUtils.isEmpty(level_jump)) {
                    Router2.getInstance(getApplicationContext()).getRouter().openBuyVip(true, true, "");
                    mLevelUpRl.setVisibility(View.GONE);
                }
            }
        });
        // 消费弹窗区域的点击事件
        mLevelUpRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private void showLevelUpDialog() {
        boolean showPrompt = PreferencesUtil.getBoolean(getApplicationContext(), "level_up_show", false);
        KsyLog.d("LEVEL_UP", "是否显示" + showPrompt);
        if (showPrompt) {
            String level = PreferencesUtil.getString("level_up_level", "");
            String slogan = PreferencesUtil.getString("level_up_slogan", "");
            String jump = PreferencesUtil.getString("level_up_jump", "");
            KsyLog.d("LEVEL_UP", "等级" + level);
            KsyLog.d("LEVEL_UP", "文案" + slogan);
            KsyLog.d("LEVEL_UP", "链接" + jump);

            // The popup is shown once per flag. The flag is cleared only when a level string
            // exists, so an empty level leaves it set and it is checked again on the next resume.
            if (!TextUtils.isEmpty(level)) {
                mLevelUpRl.setVisibility(View.VISIBLE);
                mLevelTv.setText(level);

                if (TextUtils.isEmpty(slogan)) {
                    mSloganTv.setVisibility(View.GONE);
                } else {
                    mSloganTv.setVisibility(View.VISIBLE);
                    mSloganTv.setText(slogan);
                }

                // With no stored link, the "go and see" entry is hidden.
                if (TextUtils.isEmpty(jump)) {
                    mJumpTv.setVisibility(View.GONE);
                } else {
                    mJumpTv.setVisibility(View.VISIBLE);
                }
                PreferencesUtil.putBoolean(getApplicationContext(), "level_up_show", false);
            } else {
                KsyLog.d("LEVEL_UP", "升级提示等级为空");
            }
        } else {
            KsyLog.d("LEVEL_UP", "不展示升级提示");
        }

    }

}
