/*
 * Shows a full-width live-room popup with a paged gift grid, the user's diamond balance, recharge
 * entry points and a send button that can switch to a 10-second combo (repeat-send) overlay. The
 * constructor builds the pages from UserInfoManager's gift list and registers the window on the
 * default EventBus; gift-loading and balance events then rebuild pages, toggle the loading cover
 * and refresh the balance, and onDismiss unregisters it. The selected gift, whether it may be sent
 * and the free-gift counts arrive through setters. Sends go to the room activity's GiftPresenter,
 * and delayed runnables on a shared Handler plus the TimeCount countdown read the outcome from
 * UserInfoManager's send status. On dismiss, an active combo is handed to the activity along with
 * its current sequence number.
 */
package com.ksyun.android.ddlive.gift.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.bean.business.GiftItem;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.STFreeGiftNumInfo;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.gift.GiftManager;
import com.ksyun.android.ddlive.gift.adapter.GiftViewPagerAdapter;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.GiftPresenter;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.module.switcher.ModuleLayoutSwitcher;
import com.ksyun.android.ddlive.ui.widget.PageIndicatorView;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.JumpAccountAtyUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Page changes move the dot indicator, every button routes through onClick, and the window listens
 * to its own dismiss to release the event bus, timer and posted runnables.
 */
public class PopWindowGiftList extends PopupWindow implements ViewPager.OnPageChangeListener, View.OnClickListener, PopupWindow.OnDismissListener {
    private static final String TAG = "PopWindowGiftList";
    private static final int SHIP_ID = 8013;
    private static final int RED_PACKET_ID = 8029;
    /**
     * Seconds in one combo countdown; multiplied by 1000 when the timer is built, giving 10000 ms
     * with one tick per REPEAT_SEND_INTERVAL (1000 ms).
     */
    private static final int REPEAT_SEND_TIME = 10;
    private static final int REPEAT_SEND_INTERVAL = 1 * 1000;
    private final LinearLayout mLayout;
    private final ImageView mIvDiamond;
    private final Button mBtnRecharge;
    private TextView tv_money, mTv_recharge, gift_lianfa_time, gift_lianfa_text;
    public ImageView gift_sender_kind;
    private ViewPager giftViewPager;
    private PageIndicatorView mPageIndicatorView;
    private Button sendGift;
    private RelativeLayout gift_lianfa, mLoadingRl;
    private View selectedGiftView;
    private PopWindowGiftList.OnPopWindowGiftListListener listener;
    private Context mContext;
    private BaseRoomActivity mBaseRoomActivity;
    private int roomOwnerOpenid;
    private GiftItem giftItem = null;
    /**
     * Sequence number passed with each send: the first send of a run uses 1, each combo tap
     * pre-increments it, and resetSendBtn and resetSeqButton put it back to 1.
     */
    private int sequenceNum = 1;
    /**
     * Starts false, so until setCanSendOrNot(true) is called a tap on the send button only shows
     * the choose-a-gift prompt and re-enables the button.
     */
    private boolean canSendOrNot = false;
    private int mTotalPage;
    private List pageList;
    private GiftViewPagerAdapter giftViewPagerAdapter;
    private GiftPresenter mGiftPresenter;
    private GiftPopWindowDismissListener mGiftPopWindowDismissListener;
    /**
     * One countdown per window; it is cancelled and restarted rather than recreated, and onDismiss
     * cancels it so no ticks reach hidden views.
     */
    private TimeCount time;
    /**
     * Static, so it is shared by every instance and bound to the looper of the thread that first
     * initialises this class. Runnables posted to it by this window are removed on dismiss.
     */
    private static Handler handler = new Handler();
    /**
     * Set when a combo run is about to start and cleared only by resetSendBtn; onDismiss reads it
     * to decide whether the activity should continue the combo.
     */
    private boolean isStartRepeatSendGift;
    /**
     * Values 0 and 1 select the drawable and text variants used for the send button; any other
     * value keeps whatever the inflated layout defines.
     */
    private int moduleType;
    private View mPopView;

    public PopWindowGiftList(BaseRoomActivity context, PopWindowGiftList.OnPopWindowGiftListListener listener, int roomOwnerOpenid) {
        super(context);
        this.listener = listener;
        this.mContext = context;
        mBaseRoomActivity = context;
        this.roomOwnerOpenid = roomOwnerOpenid;


        // The layout comes from ModuleLayoutSwitcher, so every id looked up below must exist in
        // each layout it can return.
        mPopView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ModuleLayoutSwitcher.getGiftPopByType(), null);
        moduleType = KsyunUIModule.getInstance().getUIModuleConfig().getModuleType();

        mLayout = (LinearLayout) mPopView.findViewById(R.id.diamond_area);
        mIvDiamond = (ImageView) mPopView.findViewById(R.id.iv_diamond);
        mBtnRecharge = (Button) mPopView.findViewById(R.id.btn_show_recharge_page);

        giftViewPager = (ViewPager) mPopView.findViewById(R.id.gift_viewpager);
        mPageIndicatorView = (PageIndicatorView) mPopView.findViewById(R.id.pop_gift_indicator_piv);

        setContentView(mPopView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        mGiftPresenter = context.getGiftPresenter();

        mTv_recharge = (TextView) mPopView.findViewById(R.id.tv_gift_recharge);
        sendGift = (Button) mPopView.findViewById(R.id.btn_send_gift);

        // Only module types 0 and 1 replace the send button background; other types keep the
        // layout's own background.
        if (moduleType == 0) {
            sendGift.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ksyun_shape_gift_give));
        } else if (moduleType == 1) {
            if (GlobalConfig.getTimeout() == 1030) {
                sendGift.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ksyun_shape_gift_banma_1));
            } else {
                sendGift.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ksyun_shape_gift_give_1));
            }
        }

        gift_lianfa = (RelativeLayout) mPopView.findViewById(R.id.rel_gift_lianfa);
        gift_lianfa_time = (TextView) mPopView.findViewById(R.id.gift_lianfa_time);
        gift_lianfa_text = (TextView) mPopView.findViewById(R.id.gift_lianfa_text);
        tv_money = (TextView) mPopView.findViewById(R.id.tv_amount_of_diamond);
        mLoadingRl = (RelativeLayout) mPopView.findViewById(R.id.pop_gift_loading_rl);
        // 10 × 1000 ms total with 1000 ms ticks, so the combo overlay counts down about ten times
        // before onFinish restores the normal send button.
        time = new TimeCount(REPEAT_SEND_TIME * 1000, REPEAT_SEND_INTERVAL);

        giftViewPager.addOnPageChangeListener(this);

        mLayout.setOnClickListener(this);
        mIvDiamond.setOnClickListener(this);
        mBtnRecharge.setOnClickListener(this);
        tv_money.setOnClickListener(this);
        mTv_recharge.setOnClickListener(this);
        sendGift.setOnClickListener(this);
        gift_lianfa.setOnClickListener(this);
        mLoadingRl.setOnClickListener(this);


        // Must run after the pager, indicator and loading cover are looked up, because
        // initViewPager uses all three.
        initViewPager();
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        // A transparent (color 0) background drawable, which PopupWindow uses to handle outside
        // touches and the back key.
        setBackgroundDrawable(new ColorDrawable(0));
        mPopView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch y is relative to the popup's root view, so a release above the top of the
                // gift list area counts as a tap on the empty band and closes the window.
                int top = mPopView.findViewById(R.id.pop_gift_list_f).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                // Every touch is consumed, so taps on the empty band never reach views behind the
                // popup.
                return true;
            }
        });
        /**
         * 注册事件总线，监听礼物加载
         */
        EventBus.getDefault().register(this);
        /**
         * 监听pop dismiss
         */
        this.setOnDismissListener(this);
    }

    /**
     * If no user info is loaded, the balance text keeps its previous value.
     */
    private void refreshMoney() {
        if (UserInfoManager.getUserInfo() != null) {
            if (tv_money != null) {
                tv_money.setText(String.valueOf(UserInfoManager.getUserInfo().getUserDiamond()));
            }
        }
    }

    //hide gift loading UI
    private void hideGiftLoading() {
        mLoadingRl.setVisibility(View.GONE);
    }

    private void initViewPager() {
        // With an empty list no pages or adapter are created; a later GiftLoadingEvent of type 100
        // with a non-zero status calls this again to build them.
        if (Utils.isEmpty(UserInfoManager.getShowGiftList())) {
            LogUtil.e("GIFT", "PopWindowGiftList->initViewPager:礼物列表为空");
            return;
        }
        LogUtil.d("GIFT", "PopWindowGiftList->initViewPager:礼物状态:" + UserInfoManager.getGiftStatus());
        // Any gift status other than 1 counts as still loading, so the cover stays up until a
        // GiftLoadingEvent hides it.
        if (UserInfoManager.getGiftStatus() != 1) {
            showGiftLoading();
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Pages are rebuilt from scratch, so the remembered selected view would refer to a page
        // that is no longer shown.
        selectedGiftView = null;
        pageList = new ArrayList();
        /** 初始化总页数 */
        mTotalPage = GiftManager.getGIftTotalPage();
        // Only empty page views are inflated here; GiftViewPagerAdapter, which receives this
        // window, fills them with gifts.
        for (int i = 0; i < mTotalPage; i++) {
            View view = inflater.inflate(R.layout.ksyun_gift_list_page2, null);
            pageList.add(view);
        }
        // 初始化指示器控件的圆点个数
        mPageIndicatorView.initIndicator(mTotalPage);
        /** 初始化过滤后的gift列表 */
        giftViewPagerAdapter = new GiftViewPagerAdapter(pageList, mContext, this);
        giftViewPager.setAdapter(giftViewPagerAdapter);
        // Keeps every page alive: with 3 pages the limit is 2, so all three stay built while
        // swiping; a single page gives 0, which ViewPager raises to its minimum of 1.
        giftViewPager.setOffscreenPageLimit(mTotalPage - 1);
        /** 加载后刷新money */
        refreshMoney();
    }

    //show gift loading ui
    private void showGiftLoading() {
        mLoadingRl.setVisibility(View.VISIBLE);
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Keeps the dot indicator in step with the page the user swiped to.
        mPageIndicatorView.setSelectedPage(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * 切换到我的账号页面
     */
    private void switchToMyAccount() {
        JumpAccountAtyUtil.jumpChargeAty(mContext);
    }

    @Override
    public void onClick(View v) {
        // Four ids (diamond icon, recharge button, balance text and diamond area) all open the
        // recharge page; the loading cover has a listener but no branch, so taps on it are
        // swallowed.
        int id = v.getId();
        if (id == R.id.tv_gift_recharge) {
            /** 充值 */
            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                    "money_recharge_entrance_event",
                    "type","live_room_gift_recharge");
            switchToMyAccount();
        } else if (id == R.id.btn_send_gift) {
            // With no gift selected the tap does nothing, and the button stays enabled.
            if (giftItem != null) {
                // The button is disabled and greyed before any check, so repeated taps cannot
                // queue extra sends while the result is pending.
                sendGift.setClickable(false);
                sendGift.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ksyun_shape_gift_give_grey));
                // If sending is not allowed, the prompt is shown for 3500 ms and the button is
                // clickable again.
                if (!canSendOrNot) {
                    KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,
                            mContext.getResources().getString(R.string.gift_pop_choose), 3500)
                            .show();
                    sendGift.setClickable(true);
                    sendGift.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(R.drawable.ksyun_shape_gift_give));
                } else {

                    if (giftItem != null) {
                        KsyLog.d(TAG, "openid: " + roomOwnerOpenid + " giftItem: " + giftItem.getGiftName());
                        KsyLog.e("giftItem.getGiftId() = " + giftItem.getGiftId());
                    }

                    sendGift.setClickable(false);

                    // Grey variant matching the current module type, shown until one of the
                    // delayed runnables restores the normal look.
                    if (moduleType == 0) {
                        sendGift.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.ksyun_shape_gift_give_grey));
                    } else if (moduleType == 1) {
                        sendGift.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.ksyun_shape_gift_give_grey_1));
                    }
                    if (!canSendOrNot) {
                        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,
                                mContext.getResources().getString(R.string.gift_pop_choose), 3500)
                                .show();
                        sendGift.setClickable(false);
                        if (moduleType == 0) {
                            sendGift.setBackgroundDrawable(mContext.getResources()
                                    .getDrawable(R.drawable.ksyun_shape_gift_give));
                        } else if (moduleType == 1) {
                            if (GlobalConfig.getTimeout() == 1030) {
                                sendGift.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ksyun_shape_gift_banma_1));
                            } else {
                                sendGift.setBackgroundDrawable(mContext.getResources()
                                        .getDrawable(R.drawable.ksyun_shape_gift_give_1));
                            }
                        }
                    } else {

                        if (giftItem != null) {
                            LogUtil.d(TAG, "openid: " + roomOwnerOpenid + " giftItem: " + giftItem.getGiftName());
                        }

                        // The first send of a run always uses sequence 1; combo taps continue from
                        // sequenceNum.
                        mGiftPresenter.sendGift(giftItem, roomOwnerOpenid, 1);
                        // Gifts that do not allow continuous sending, or sends made with no
                        // network, take the single-send path: one status check after 300 ms.
                        if (giftItem.getIsContinueSend() != 1 || !Utils.isNetworkAvailable(mContext)) {
                            handler.postDelayed(runnable, 300);
                        } else {
                            // For a free gift with no free sends left, the combo timer is not
                            // started; the button is re-enabled by polling as for single sends.
                            if (giftItem.getGiftFictitiousPrice() == 0 && freeGiftStartNum == 0) {
                                //免费礼物次数为0
                                KsyLog.d("EVERY_DAY_TASK", "giftItem.getGiftFictitiousPrice() = " + giftItem.getGiftFictitiousPrice() + "    freeGiftStartNum = " + freeGiftStartNum);
                                handler.postDelayed(runnable, 300);

                            } else {
                                KsyLog.d("EVERY_DAY_TASK", " handler.postDelayed(runnableContinue, 300);");
                                // Set before posting so that a dismiss within the 300 ms delay
                                // still hands the combo to the activity, even though onDismiss
                                // removes runnableContinue.
                                isStartRepeatSendGift = true;
                                handler.postDelayed(runnableContinue, 300);
                            }
                        }

                    }

                }
            }
        } else if (id == R.id.rel_gift_lianfa) {
            // Pre-increment, so the first combo tap sends sequence 2, the next 3, and so on;
            // resetTime then restarts the full 10-second window.
            ++sequenceNum;
            mGiftPresenter.sendGift(giftItem, roomOwnerOpenid, sequenceNum);
            resetTime();
        } else if (id == R.id.iv_diamond) {
            switchToMyAccount();
        } else if (id == R.id.btn_show_recharge_page) {
            switchToMyAccount();
        } else if (id == R.id.tv_amount_of_diamond) {
            switchToMyAccount();
        } else if (id == R.id.diamond_area) {
            switchToMyAccount();
        }
    }

    @Override
    public void onDismiss() {
        LogUtil.d(TAG, "PopWindowGiftList onDismiss() .....");
        // Matches the register call in the constructor; after this, loading and balance events no
        // longer reach this window.
        EventBus.getDefault().unregister(this);
        if (null != mGiftPopWindowDismissListener) {
            mGiftPopWindowDismissListener.onGiftDismiss();
        }

        // An active combo is passed to the activity with the current sequence number so it can
        // keep offering repeat sends after the popup closes.
        if (isStartRepeatSendGift && giftItem != null && mGiftPresenter != null) {
            mBaseRoomActivity.createRepeatSendGiftView(giftItem, mGiftPresenter, roomOwnerOpenid, sequenceNum);
        } else {
            mBaseRoomActivity.showRepeatSendGiftView();
        }
        // The handler is static and outlives this window, so posted runnables are removed here;
        // otherwise they would run later against this window's views.
        time.cancel();
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(runnableTimer);
        handler.removeCallbacks(runnableContinue);
    }

    public void setCanSendOrNot(boolean canSendOrNot) {
        this.canSendOrNot = canSendOrNot;
    }


    public void setGiftItem(GiftItem giftItem) {
        this.giftItem = giftItem;
    }

    public void setSelectedGiftView(View selectedGiftView) {
        this.selectedGiftView = selectedGiftView;
    }

    public View getSelectedGiftView() {
        return selectedGiftView;
    }

    public interface OnPopWindowGiftListListener {
        void onConfirm();

        void onCancel();
    }

    public interface GiftPopWindowDismissListener {
        void onGiftDismiss();
    }

    /**
     * A balance refresh with attentMessage 1 also ends the combo UI; every refresh reloads the
     * balance text from UserInfoManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KsyunEventBus.OnRefreshMoney m) {
        if (m.attentMessage == 1) {
            // Shows the send button again and resets the sequence; unlike resetSendBtn it leaves
            // isStartRepeatSendGift unchanged.
            resetSeqButton();
            if (time != null) {
                time.cancel();
            }
        }
        refreshMoney();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KsyunEventBus.GiftLoadingEvent event) {
        LogUtil.d("GIFT", "PopWindowGiftList->onEvent:" + event.loadType + " " + event.loadStatus);
        // Type 100 concerns the whole gift list and type 101 a single clicked gift; status 0 means
        // loading in both cases, any other status means done.
        switch (event.loadType) {
            case 100:
                if (event.loadStatus == 0) {
                    showGiftLoading();
                } else {
                    // The list has finished loading, so the pager is rebuilt from the fresh list
                    // before the cover is hidden.
                    initViewPager();
                    hideGiftLoading();
                }
                break;
            case 101:
                //点击礼物
                if (event.loadStatus == 0) {
                    showGiftLoading();
                } else {
                    // The cover is hidden only when the finished gift matches the currently
                    // selected one, so a late result for an earlier selection leaves it up.
                    if (giftItem.getGiftId() == event.giftId) {
                        hideGiftLoading();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * One-shot check of the send result 300 ms after a send: status 1 or 2 means a result arrived,
     * so the button is restored and the status reset to 0. Otherwise runnableTimer re-enables the
     * button after another 5000 ms, so the button stays disabled for at most about 5.3 s.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if (UserInfoManager.getmSendGiftStatus() == 1) {
                sendGift.setClickable(true);
                if (moduleType == 0) {
                    sendGift.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(R.drawable.ksyun_shape_gift_give));
                } else if (moduleType == 1) {
                    if (GlobalConfig.getTimeout() == 1030) {
                        sendGift.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ksyun_shape_gift_banma_1));
                    } else {
                        sendGift.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.ksyun_shape_gift_give_1));
                    }
                }
                UserInfoManager.setmSendGiftStatus(0);
            } else if (UserInfoManager.getmSendGiftStatus() == 2) {
                sendGift.setClickable(true);
                if (moduleType == 0) {
                    sendGift.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(R.drawable.ksyun_shape_gift_give));
                } else if (moduleType == 1) {
                    if (GlobalConfig.getTimeout() == 1030) {
                        sendGift.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ksyun_shape_gift_banma_1));
                    } else {
                        sendGift.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.ksyun_shape_gift_give_1));
                    }
                }
                UserInfoManager.setmSendGiftStatus(0);
            } else {
                handler.postDelayed(runnableTimer, 5000);
            }
        }
    };

    /**
     * Fallback that restores the send button and clears the send status regardless of outcome, so
     * a missing result cannot leave the button disabled.
     */
    private Runnable runnableTimer = new Runnable() {
        @Override
        public void run() {
            sendGift.setClickable(true);
            if (moduleType == 0) {
                sendGift.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(R.drawable.ksyun_shape_gift_give));
            } else if (moduleType == 1) {
                if (GlobalConfig.getTimeout() == 1030) {
                    sendGift.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ksyun_shape_gift_banma_1));
                } else {
                    sendGift.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(R.drawable.ksyun_shape_gift_give_1));
                }
            }
            UserInfoManager.setmSendGiftStatus(0);
        }
    };

    /**
     * Drives the combo overlay: each tick hides the send button, shows the countdown and styles
     * the combo button from UserInfoManager's send status; the end of the countdown restores the
     * normal button.
     */
    private class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            resetSendBtn();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (sendGift != null && gift_lianfa_time != null) {
                sendGift.setClickable(false);
                sendGift.setVisibility(View.INVISIBLE);
                KsyLog.d("EVERY_DAY_TASK", "onTick------ gift_lianfa.setVisibility(View.VISIBLE);");
                gift_lianfa.setVisibility(View.VISIBLE);
                // Shows the whole seconds left minus one: at 9998 ms ceil(9.998) is 10, so 9 is
                // shown; at 5400 ms ceil(5.4) is 6, so 5 is shown.
                int str = (int) Math.ceil(millisUntilFinished / 1000.0) - 1;
                gift_lianfa_time.setText(String.valueOf(str));
                // Status 0 (no result yet) keeps the combo button grey and disabled, status 1
                // enables it, and status 2 shows it white but still disabled.
                if (UserInfoManager.getmSendGiftStatus() == 0) {
                    gift_lianfa.setClickable(false);
                    gift_lianfa_time.setTextColor(mContext.getResources().getColor(R.color.bg_gray));
                    gift_lianfa_text.setTextColor(mContext.getResources().getColor(R.color.bg_gray));
                    // With no result yet, the combo button is still enabled once the display
                    // reaches 5, which happens when between 5 and 6 seconds remain.
                    if (str == 5) {
                        gift_lianfa.setClickable(true);
                        gift_lianfa_time.setTextColor(mContext.getResources().getColor(R.color.white_lianfa));
                        gift_lianfa_text.setTextColor(mContext.getResources().getColor(R.color.white_lianfa));
                    }
                } else if (UserInfoManager.getmSendGiftStatus() == 1) {
                    gift_lianfa.setClickable(true);
                    gift_lianfa_time.setTextColor(mContext.getResources().getColor(R.color.white_lianfa));
                    gift_lianfa_text.setTextColor(mContext.getResources().getColor(R.color.white_lianfa));
                    UserInfoManager.setmSendGiftStatus(1);
                } else if (UserInfoManager.getmSendGiftStatus() == 2) {
                    gift_lianfa.setClickable(false);
                    gift_lianfa_time.setTextColor(mContext.getResources().getColor(R.color.white_lianfa));
                    gift_lianfa_text.setTextColor(mContext.getResources().getColor(R.color.white_lianfa));
                    UserInfoManager.setmSendGiftStatus(2);
                }

                // Each tick restores the send button's clickable state and background, even though
                // it stays invisible until resetSendBtn shows it.
                if (null != sendGift) {
                    sendGift.setClickable(true);
                    if (moduleType == 0) {
                        sendGift.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.ksyun_shape_gift_give));
                    } else if (moduleType == 1) {
                        if (GlobalConfig.getTimeout() == 1030) {
                            sendGift.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ksyun_shape_gift_banma_1));
                        } else {
                            sendGift.setBackgroundDrawable(mContext.getResources()
                                    .getDrawable(R.drawable.ksyun_shape_gift_give_1));
                        }
                    }
                } else {
                    UserInfoManager.setmSendGiftStatus(0);
                }

            }

        }
    }

    /**
     * Cancelling first makes every combo tap restart the countdown at the full 10 seconds instead
     * of continuing the old count.
     */
    private void resetTime() {
        time.cancel();
        startRepeatSendTimer();
    }

    private void startRepeatSendTimer() {
        time.start();
    }

    /**
     * Returns the button area to its normal send state with sequence 1, but does not cancel the
     * timer; callers cancel it themselves.
     */
    private void resetSeqButton() {
        sendGift.setVisibility(View.VISIBLE);
        KsyLog.d("EVERY_DAY_TASK", "resetSeqButton --- gift_lianfa.setVisibility(View.INVISIBLE);");
        gift_lianfa.setVisibility(View.INVISIBLE);
        if (moduleType == 0) {
            sendGift.setText(mContext.getString(R.string.present_gift));
        } else if (moduleType == 1) {
            sendGift.setText(mContext.getString(R.string.present_gift_send));
            if (GlobalConfig.getTimeout() == 1030) {
                sendGift.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ksyun_shape_gift_banma_1));
            }
        } else {
            sendGift.setText(mContext.getString(R.string.present_gift));
        }
        sendGift.setClickable(true);
        sequenceNum = 1;
    }

    /**
     * Decides, 300 ms after the first send, whether a combo run may start: free gifts always start
     * the countdown, and paid gifts start it only when the stored balance is non-zero and at least
     * the price. For example, with a price of 10, a balance of 25 starts the combo, while a
     * balance of 5 resets the button.
     */
    private Runnable runnableContinue = new Runnable() {
        @Override
        public void run() {
            if (giftItem.getGiftFictitiousPrice() == 0) {
                startRepeatSendTimer();
            } else if (UserInfoManager.getUserInfo().getUserDiamond() != 0 && UserInfoManager.getUserInfo().getUserDiamond() >= giftItem.getGiftFictitiousPrice()) {
                startRepeatSendTimer();
            } else {
                KsyLog.d("EVERY_DAY_TASK", "run()   ----- resetSendBtn();");
                resetSendBtn();
                if (moduleType == 0) {
                    sendGift.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(R.drawable.ksyun_shape_gift_give));
                } else if (moduleType == 1) {
                    if (GlobalConfig.getTimeout() == 1030) {
                        sendGift.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ksyun_shape_gift_banma_1));
                    } else {
                        sendGift.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.ksyun_shape_gift_give_1));
                    }
                }
            }
        }
    };

    public void setGiftPopWindowDismissListener(PopWindowGiftList.GiftPopWindowDismissListener mGiftPopWindowDismissListener) {
        this.mGiftPopWindowDismissListener = mGiftPopWindowDismissListener;
    }

    /**
     * The only method that clears isStartRepeatSendGift; it also cancels the countdown and resets
     * the sequence, so it fully ends a combo run. TimeCount.onFinish and runnableContinue call it.
     */
    public void resetSendBtn() {
        isStartRepeatSendGift = false;
        sendGift.setVisibility(View.VISIBLE);
        KsyLog.d("EVERY_DAY_TASK", " resetSendBtn ------gift_lianfa.setVisibility(View.INVISIBLE);");
        gift_lianfa.setVisibility(View.INVISIBLE);
        if (moduleType == 0) {
            sendGift.setText(mContext.getString(R.string.present_gift));
            sendGift.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.ksyun_shape_gift_give));
        } else if (moduleType == 1) {
            sendGift.setText(mContext.getString(R.string.present_gift_send));
            if (GlobalConfig.getTimeout() == 1030) {
                sendGift.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ksyun_shape_gift_banma_1));
            }
        } else {
            sendGift.setText(mContext.getString(R.string.present_gift));
        }
        sendGift.setClickable(true);
        time.cancel();
        sequenceNum = 1;
    }

    /**
     * Remaining free sends for the selected free gift. It starts at 0, so a free combo gift takes
     * the single-send path until setFreeGiftItemNum finds a count for it.
     */
    private int freeGiftStartNum = 0;

    /**
     * Updates only for a free gift (price 0) with a non-empty list. If several entries match, the
     * last one wins; if none matches, the previous count is kept. The count is also copied to
     * GlobalInfo.freeGiftNum.
     */
    public void setFreeGiftItemNum(GiftItem giftItem, List<STFreeGiftNumInfo> freeGiftNumList) {

        if (giftItem != null && freeGiftNumList != null && freeGiftNumList.size() > 0) {

            if (giftItem.getGiftFictitiousPrice() == 0) {
                for (STFreeGiftNumInfo e : freeGiftNumList) {
                    if (e.getGiftId() == giftItem.getGiftId()) {
                        KsyLog.d("EVERY_DAY_TASK", "e.getGiftNum() = " + e.getGiftNum());
                        freeGiftStartNum = e.getGiftNum();
                        GlobalInfo.freeGiftNum = freeGiftStartNum;
                    }
                }
            }
        }
    }

    public List<STFreeGiftNumInfo> getFreeGiftNumList() {
        return freeGiftNumList;
    }
    /**
     * Holds whatever list setFreeGiftListNum was last given, which may be null; getFreeGiftNumList
     * returns that same reference.
     */
    public List<STFreeGiftNumInfo> freeGiftNumList = new ArrayList<>();
    public void setFreeGiftListNum(List<STFreeGiftNumInfo> free_gift_num_info) {

        if (null != free_gift_num_info) {
            KsyLog.d("EVERY_DAY_TASK", "setFreeGiftListNum " + free_gift_num_info.size());
        }
        // The list is stored first so that the adapter's refresh and the count lookup both use the
        // new data.
        freeGiftNumList = free_gift_num_info;
        if (giftViewPagerAdapter != null) {
            giftViewPagerAdapter.notifyData();
        }

        // Uses the currently selected gift, so the free count follows the gift chosen at the
        // moment the list arrives.
        setFreeGiftItemNum(giftItem, free_gift_num_info);
    }
}
