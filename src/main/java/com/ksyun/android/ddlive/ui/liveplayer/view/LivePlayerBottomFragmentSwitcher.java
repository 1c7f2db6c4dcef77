/*
 * Drives the bottom half of a live room screen: a chat list fed by room-message callbacks, a
 * swappable footer toolbar, a right-side panel, a gift popup, a share popup and a timed share
 * hint. Each arrival callback turns one server message into a ChatMessage and passes it to
 * insertMsg, which may overwrite an entry flagged to stay at the bottom. setCurrentListSelection
 * then scrolls to the end unless the user is dragging through history, and an 8-second runnable on
 * the shared handler clears that state. The room type must be set before onActivityCreated, which
 * uses it to pick the footer fragment. The share hint is shown and hidden by runnablePlay, a Timer
 * task and the static handler, and onDestroyEvent cancels posted work and drops references.
 */
package com.ksyun.android.ddlive.ui.liveplayer.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.fragment.BaseKeyboardFragment;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.bean.business.ChatMessage;
import com.ksyun.android.ddlive.bean.business.ChatRoomRuleMsg;
import com.ksyun.android.ddlive.bean.business.GiftItem;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.message.STClickLikeMsg;
import com.ksyun.android.ddlive.bean.message.STCommentMsg;
import com.ksyun.android.ddlive.bean.message.STGiftMsg;
import com.ksyun.android.ddlive.bean.message.STOutRoomMsg;
import com.ksyun.android.ddlive.bean.message.STRedPacketGrabedMsg;
import com.ksyun.android.ddlive.bean.message.STRelationMsg;
import com.ksyun.android.ddlive.bean.message.STRoomBroadCastMsg;
import com.ksyun.android.ddlive.bean.message.STRoomInOutMsg;
import com.ksyun.android.ddlive.bean.message.STRoomManagerMsg;
import com.ksyun.android.ddlive.bean.message.STRoomUserLevelupMsg;
import com.ksyun.android.ddlive.bean.message.STShareRoomMsg;
import com.ksyun.android.ddlive.bean.message.STSystemMsg;
import com.ksyun.android.ddlive.bean.message.STUserCommentForbiddenMsg;
import com.ksyun.android.ddlive.bean.protocol.response.STFreeGiftNumInfo;
import com.ksyun.android.ddlive.bean.protocol.response.UserEnterOrQuitRoomRsp;
import com.ksyun.android.ddlive.dao.api.ChatRoomRuleMsgCacheApi;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.gift.ui.PopWindowGiftList;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.contract.LivePlayerContract;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.RoomPresenter;
import com.ksyun.android.ddlive.ui.liveplayer.view.adapter.ChatAdapter;
import com.ksyun.android.ddlive.ui.livestreamer.contract.LiveStreamerContract;
import com.ksyun.android.ddlive.ui.module.switcher.ModuleLayoutSwitcher;
import com.ksyun.android.ddlive.ui.widget.KsyunListView;
import com.ksyun.android.ddlive.ui.widget.ResizeLayout;
import com.ksyun.android.ddlive.ui.widget.ShareBottomPopupWindow;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.AuthUtils;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LivePlayerBottomFragmentSwitcher extends BaseKeyboardFragment implements View.OnTouchListener, AbsListView.OnScrollListener,
        LivePlayerContract.BottomView {
    private static final String TAG = LivePlayerBottomFragmentSwitcher.class
            .getSimpleName();
    private KsyunListView mListView;

    private LiveStreamerContract.LiveStreamerPresenter liveStreamerPresenter;
    /*播放样式隐藏显示*/
    private FrameLayout mBottom_switcher;
    private FrameLayout mBottom_right;
    /**
     * Passed to ChatAdapter in setupViews; insertMsg changes this list and setCurrentListSelection
     * then calls notifyDataSetChanged so the list view redraws it.
     */
    private ArrayList<ChatMessage> chatMessageList;
    private FootChatFragment mFootChatFragment;
    private LivePlayerContract.PlayerPresenter playerPresenter;

    private ChatAdapter chatAdapter;
    private BaseRoomActivity mActivity;
    /**
     * Chooses which position insertMsg may overwrite: 1 checks the last entry, 2 checks the
     * second-to-last. It is 0 until onActivityCreated sets it to 1, and at 0 insertMsg always
     * appends.
     */
    private int mCommentStayNum;
    private boolean isHideShare;
    /* 监听弹出menuwindow状态 */
    private PopWindowGiftList.GiftPopWindowDismissListener mGiftPopWindowDismissListener;

    /* 刷新键盘状态 */
    private boolean mKeyboardShow = false;
    /**
     * Remembered so that every footer switch (switchFootStateFragment, chooseRoomMode) can reapply
     * the last requested shop visibility to the newly shown toolbar.
     */
    private boolean showShopView = false;
    /*竖屏底部工具栏*/
    private FootPlayerToolFragment mFootPlayerToolFragment;

    /*主播底部工具栏*/
    private FootStreamerToolFragment mFootStreamerToolFragment;

    /*主播身份接口*/
    private RoomPresenter roomPresenter;

    /*分享界面*/
    private View mShareView;

    /*充钻流程*/
    private PopWindowGiftList menuWindow;

    /*主播分享按钮*/
    private ImageView mStreamerShare;
    /*观众分享按钮*/
    private ImageView mPlayerShare;

    private ShareBottomPopupWindow shareBottomPopup;
    private UserInfo userInfo;
    /**
     * Set through setLiveId; used only when sharing from a room whose type is not 1, where the
     * current user's own profile is shared.
     */
    private int mLiveId;
    private String mWechatErrMsg;
    private ResizeLayout mResizeLayout;
    private BaseRoomActivity mRoomActivity;
    /**
     * Room type set by setLiveRoomType; chooseRoomMode handles 1, 2 and 3. runnablePlay,
     * showShareWaysPop and the adapter's play mode read it, so it must be set before
     * onActivityCreated.
     */
    private int type;

    /**
     * What values BottomHandler switches on; only SHARE_FAIL and SHARE_HIDE do any work there, and
     * SHARE_HIDE is sent by MyTimerTask.
     */
    private static final int SHARE_SUCCESS = 1;
    private static final int SHARE_FAIL = 2;
    private static final int SHARE_CANCEL = 3;
    private static final int SHARE_HIDE = 4;

    /**
     * Both fields are static, so they are shared by every instance of this fragment. onViewCreated
     * replaces the handler, and onDestroyEvent nulls both only if this instance set them. The timer
     * task and the runnables check them for null because they can fire after that.
     */
    private static Handler handler;
    private static TextView hintTextView;
    /**
     * This instance's own handler; the static field above may later point to another instance's
     * handler, so onDestroyEvent compares the two.
     */
    private Handler mHandler;

    private LinearLayout weixin;
    private LinearLayout friend;
    private LinearLayout qq;
    private LinearLayout qzone;
    private PopupWindow popupWindow;
    private View popView;
    private LinearLayout weibo;
    /**
     * Room owner info from setRoomOwnerInfo; null until then, which blocks type 1 sharing and the
     * out-room and manager dialogs.
     */
    private UserEnterOrQuitRoomRsp rspObject;
    private LivePlayerBottomRightFragment mBottomRightFragment;

    private int scrolledX;
    private int scrolledY;
    /**
     * True while the user is dragging the chat list; setCurrentListSelection then leaves the
     * scroll position alone so new messages don't yank the view away.
     */
    private boolean mIsCommentHistorySearching = false;

    /* 获取聊天评论数据 */
    private List<ChatRoomRuleMsg> chatRoomRuleMsgMsgList; // list
    private String noticeHerf;
    private String noticeContent;

    /**
     * Delays in milliseconds: the hint appears 10000 ms after setLiveRoomType(1), stays 3000 ms,
     * and the streamer hint is handled 5000 ms after showStartPlayHint.
     */
    public static final int PLAY_HINT_SHOW = 10000;
    public static final int PLAY_HINT_HIDE = 3000;
    public static final int STREAM_HINT_HIDE = 5000;
    /**
     * One timer and one task per instance; onReleaseTime cancels both after the task first runs,
     * so the hide step is scheduled from this pair at most once.
     */
    private Timer timerPlay = new Timer();
    private MyTimerTask mTimerTask = new MyTimerTask(this);


    /**
     * How long, in milliseconds, after the finger lifts before the list snaps back to the newest
     * message.
     */
    public static final int DELAY_MILLIS = 8000;
    /**
     * The pending snap-back runnable; kept in a field so a new drag or a new finger-up can remove
     * it from the handler before posting another.
     */
    private Runnable mCheckUserInteractionRunnable;

   /* ++++++++++++++++++++++++++++++++++++++++++++++++++++ 变量声明 end ++++++++++++++++++++++++++++++++++++++++++++++++++++*/

   /* ------------------------------------------------------ 内部类 begin ------------------------------------------------------*/

    private static class BottomHandler extends Handler {
        /**
         * Holds the activity weakly so a queued message does not keep it reachable; handleMessage
         * drops every message once the activity has been collected.
         */
        private final WeakReference<Activity> mActivityWeakReference;

        public BottomHandler(Activity activity) {
            mActivityWeakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivityWeakReference.get() == null) return;
            switch (msg.what) {
                case SHARE_SUCCESS:
                    break;
                case SHARE_FAIL: {
                    String errorMsg;
                    // Exception is checked before Throwable, so the duplicate-publication text
                    // test only applies to non-Exception throwables; any Exception shows the
                    // client-unavailable string.
                    if (msg.obj instanceof Exception) {
                        errorMsg = mActivityWeakReference.get().getResources().getString(R.string.wechat_client_inavailable);
                    } else if (msg.obj instanceof Throwable && msg.obj.toString() != null && msg.obj.toString().contains("prevent duplicate publication")) {
                        errorMsg = "";
                    } else if (msg.obj.toString().contains("error")) {
                        errorMsg = mActivityWeakReference.get().getString(R.string.share_failed_error);
                    } else {
                        errorMsg = mActivityWeakReference.get().getString(R.string.share_failed_error);
                    }
                    // Shown for 3500 ms; the duplicate case still reaches this line with an empty
                    // message.
                    KsyunTopSnackBar.make(mActivityWeakReference.get(), errorMsg, 3500).show();
                    break;
                }
                case SHARE_CANCEL:
                    break;
                case SHARE_HIDE:
                    KsyLog.d("SHARE_HIDE ....");
                    // hintTextView is static and onDestroyEvent may have nulled it before this
                    // message is handled.
                    if(hintTextView != null){
                        hintTextView.setVisibility(View.GONE);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 隐藏分享提示的计时
     */
    private static class MyTimerTask extends TimerTask {
        private final WeakReference<LivePlayerBottomFragmentSwitcher> mLivePlayerWeakReference;

        public MyTimerTask(LivePlayerBottomFragmentSwitcher mLivePlayerBottomFragmentSwitcher) {
            mLivePlayerWeakReference = new WeakReference<LivePlayerBottomFragmentSwitcher>(mLivePlayerBottomFragmentSwitcher);
        }

        /**
         * Runs on the Timer's background thread, so hiding the hint is forwarded as SHARE_HIDE to
         * the main-thread handler instead of touching the view here.
         */
        @Override
        public void run() {
            // Copies the static field once so the null check and the send use the same handler
            // even if onDestroyEvent clears the field meanwhile.
            Handler h = handler;
            if(h != null){
                Message message = h.obtainMessage();
                message.what = SHARE_HIDE;
                h.sendMessage(message);
                if (mLivePlayerWeakReference.get() != null) {
                    // Stops the timer after its single job so its thread does not linger.
                    mLivePlayerWeakReference.get().onReleaseTime();
                }
            }

        }
    }

    /**
     * Cancels the timer, which drops any further scheduled work, and the task, then clears the
     * task field.
     */
    private void onReleaseTime() {
        if (timerPlay != null) {
            timerPlay.cancel();
        }
        if (mTimerTask != null){
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Posted from setLiveRoomType and showStartPlayHint and reads type when it runs, not when
     * posted. Type 1: shows the hint unless the soft keyboard is up, then schedules the hide 3000
     * ms later. Type 3: hides the hint. Any other type does nothing.
     */
    Runnable runnablePlay = new Runnable() {
        @Override
        public void run() {
            if (type == 1) {
                if (hintTextView != null && !UserInfoManager.isKeyboardShow()) {
                    hintTextView.setVisibility(View.VISIBLE);
                    timerPlay.schedule(mTimerTask, PLAY_HINT_HIDE);
                }
            } else if (type == 3) {
                if(hintTextView != null){
                    hintTextView.setVisibility(View.GONE);
                }

            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout resource comes from ModuleLayoutSwitcher, so the view ids looked up in
        // setupViews must exist in whichever layout it returns.
        return inflater.inflate(ModuleLayoutSwitcher.getLiveShareByType(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mShareView = view;
        // BottomHandler is built here on the main thread, so it posts to the main looper;
        // publishing it to the static field replaces any earlier instance's handler.
        mHandler = new BottomHandler(getActivity());
        handler = mHandler;
        setupViews(view);

    }

    /**
     * Needs setupViews to have run, because mFootPlayerToolFragment is created there; calling
     * earlier throws.
     */
    public void setPlayType(int playType) {
        switcherShowOrHide(playType);
        mFootPlayerToolFragment.setPlayType(playType);
    }

    @Override
    public void setLiveId(int liveId) {
        mLiveId = liveId;
    }

    /**
     * Same precondition as setPlayType: the footer fragment must already exist.
     */
    public void setPlayerPresenter(LivePlayerContract.PlayerPresenter playerPresenter) {
        this.playerPresenter = playerPresenter;
        mFootPlayerToolFragment.setPlayerPresenter(playerPresenter);
    }

    /**
     * Forwards to the right-side panel; does nothing before setupViews or if the panel is missing.
     */
    public void hidePopWindow() {
        if (mBottomRightFragment != null) {
            mBottomRightFragment.hidePopWindow();
        }

    }

    public void setLiveStreamerPresenter(LiveStreamerContract.LiveStreamerPresenter liveStreamerPresenter) {
        this.liveStreamerPresenter = liveStreamerPresenter;
    }


    /**
     * mActivity from onAttach and the current type are handed to ChatAdapter here;
     * onActivityCreated later gives the adapter the presenter and the final play mode. The footer
     * and right-panel fragments are only constructed here and are attached later by chooseRoomMode
     * or switchFootStateFragment.
     */
    private void setupViews(View view) {
        /*聊天布局，播放和直播容器*/
        mResizeLayout = (ResizeLayout) view.findViewById(R.id.rl1);
        /*播放评论布局*/
        mBottom_switcher = (FrameLayout) view.findViewById(R.id.bottom_switcher_content);
        /*播放， 直播礼物和能量的容器*/
        mBottom_right = (FrameLayout) view.findViewById(R.id.bottom_right_switch);
        /*评论列表*/
        mListView = (KsyunListView) view.findViewById(R.id.lv_chat_list);

        chatMessageList = new ArrayList<>();
        chatAdapter = new ChatAdapter(mActivity, chatMessageList, type);
        mListView.setAdapter(chatAdapter);
        mListView.setOnTouchListener(this);
        mListView.setOnScrollListener(this);
        mFootChatFragment = new FootChatFragment();
        /*播放底部工具栏*/
        mFootPlayerToolFragment = new FootPlayerToolFragment();
        /*直播底部工具栏*/
        mFootStreamerToolFragment = new FootStreamerToolFragment();
        /*直播右部工具栏*/
        mBottomRightFragment = new LivePlayerBottomRightFragment();
        /*取得用户信息*/
        userInfo = UserInfoManager.getUserInfo();
        hintTextView = (TextView) new WeakReference<>(view.findViewById(R.id.tv_hint)).get();
        // Tapping the hint reports an analytics event, hides the hint and opens the share popup in
        // one step.
        hintTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //友盟统计
                UmengUtils.reportCustomEvent(getActivity(),"live_room_click_event","type","share_hint");
                if (hintTextView != null) {
                    hintTextView.setVisibility(View.GONE);
                    showShareWaysPop();
                }
            }
        });
        //礼物列表popwindow dismis监听
        mGiftPopWindowDismissListener = new PopWindowGiftList.GiftPopWindowDismissListener() {
            @Override
            public void onGiftDismiss() {
                isShowChatAndFooterView(true);
                if (mBottomRightFragment != null) {
                    mBottomRightFragment.showView();

                }
            }
        };
        // Cached for later use; guarded because getResources is checked for null before it is
        // read.
        if (getResources() != null) {
            mWechatErrMsg = getResources().getString(R.string.wechat_client_inavailable);
        }
    }

    /**
     * Removes any pending snap-back and posts a fresh one, so only the last finger-up counts.
     * Example: lift at t=0, drag and lift again at t=3 s, and the list resets at t=11 s, not t=8
     * s.
     */
    private void resetAndCountDownTimer() {
        if (handler != null && mCheckUserInteractionRunnable != null) {
            handler.removeCallbacks(mCheckUserInteractionRunnable);
        }
        mCheckUserInteractionRunnable = new Runnable() {
            @Override
            public void run() {
                Log.e("tester", "reset");
                mIsCommentHistorySearching = false;
                setCurrentListSelection();
            }
        };
        if (handler != null) {
            handler.postDelayed(mCheckUserInteractionRunnable, DELAY_MILLIS);
        }
    }

    /**
     * Notifies the adapter first so the new count is known, then selects the position equal to the
     * item count to land on the end, but only when the user is not dragging through history.
     */
    private void setCurrentListSelection() {
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
        if (!mIsCommentHistorySearching && mListView != null) {
            mListView.setSelection(chatAdapter.getCount());
        }
    }

    /**
     * 聊天布局显示或隐藏
     */
    public void isShowChatAndFooterView(boolean show) {
        if (mListView == null || mBottom_switcher == null) return;
        if (show) {
            mListView.setVisibility(View.VISIBLE);
            mBottom_switcher.setVisibility(View.VISIBLE);
            mActivity.getRoomPresenter().setLiveOverVisible();
        } else {
            mListView.setVisibility(View.INVISIBLE);
            mBottom_switcher.setVisibility(View.INVISIBLE);
            mActivity.getRoomPresenter().setLiveOverGone();
        }
    }

    /**
     * 隐藏评论列表
     */
    public void hideCommentList() {
        if (mListView != null) {
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示评论列表和底部工具栏
     */
    public void showCommentArea() {
        if (mListView == null || mBottom_switcher == null) return;
        mListView.setVisibility(View.VISIBLE);
        mBottom_switcher.setVisibility(View.VISIBLE);
    }

    /**
     * GONE releases the layout space, unlike the INVISIBLE used while the gift popup is open.
     */
    public void hideCommentArea() {
        if (mListView == null || mBottom_switcher == null) return;
        mListView.setVisibility(View.GONE);
        mBottom_switcher.setVisibility(View.GONE);
    }

    /**
     * 开始播放的时候隐藏显示箭头
     */
    public void showStartPlayHint() {
        if (handler != null && hintTextView != null) {
            hintTextView.setVisibility(View.VISIBLE);
            hintTextView.setText(mActivity.getString(R.string.ksyun_stramer_hint));
            handler.postDelayed(runnablePlay, STREAM_HINT_HIDE);
        }
    }

    @Override
    public void clearEditText() {
        if (mFootChatFragment.mLiveInput != null) {
            mFootChatFragment.mLiveInput.setText("");
        } else {
            KsyLog.e("mFootChatFragment.mLiveInput == null ");
        }
    }

    /**
     * 主播切换工具栏事件
     *
     * @param state
     */
    @Override
    public void switchFootStateFragment(int state) {
        switch (state) {
            case 0:
                mActivity.switchFragmentByIndex(R.id.bottom_switcher_content, mFootChatFragment, 0, false);
                break;
            case 1:
                mActivity.switchFragmentByIndex(R.id.bottom_switcher_content, mFootPlayerToolFragment, 1, false);
                break;
            case 3:
                mActivity.switchFragmentByIndex(R.id.bottom_switcher_content, mFootStreamerToolFragment, 3, false);
                break;
        }
        showHideShopView(showShopView);
    }

    /**
     * Must be called before onActivityCreated, which reads type to choose the footer. For type 1
     * the hint runnable is posted 10000 ms later; if no handler exists yet, nothing is scheduled.
     */
    public void setLiveRoomType(int type) {
        this.type = type;
        if (type == 1 && handler != null) {
            handler.postDelayed(runnablePlay, PLAY_HINT_SHOW);
        }
    }

    @Override
    public void setFreeGiftNumList(List<STFreeGiftNumInfo> list) {
        if (menuWindow != null) {
            menuWindow.setFreeGiftListNum(list);
        } else {
            KsyLog.d("EVERY_DAY_TASK", "null == menuWindow");
        }
    }

    @Override
    public void doGetFreeGiftNum() {
        if (roomPresenter != null) {
            roomPresenter.doGetFreeGiftNum(0);
            roomPresenter.doGetTaskList(2);
        }
    }

    @Override
    public void setTaskPorcess(int TotalTask, int completeTask) {
        if (mBottomRightFragment != null) {
            GlobalInfo.setComplateTask(completeTask);
            GlobalInfo.setTotalTask(TotalTask);
            mBottomRightFragment.setTaskProcess(TotalTask, completeTask);
        }
    }

    @Override
    public void setRoomOwnerInfo(UserEnterOrQuitRoomRsp rspObject) {
        this.rspObject = rspObject;
        if (mBottomRightFragment != null && rspObject != null) {
            mBottomRightFragment.setAnchorId(rspObject.getAnchorOpenId());
        } else {
            KsyLog.d("EVERY_DAY_TASK", "mBottomright = " + mBottomRightFragment + "    rsp = " + rspObject);
        }
    }
    /**
     * 刷新免费礼物数量
     *
     * @param giftItem
     * @param freeNumber
     */
    private void refrenshFreeGiftListNum(GiftItem giftItem, int freeNumber) {
        List<STFreeGiftNumInfo> freeGiftList = menuWindow.getFreeGiftNumList();
        for (STFreeGiftNumInfo lfreeGiftList : freeGiftList) {
            if (lfreeGiftList.getGiftId() == giftItem.getGiftId()) {
                lfreeGiftList.setGiftNum(freeNumber);
            }
        }
        menuWindow.setFreeGiftListNum(freeGiftList);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseRoomActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
        if (mListView != null) {
            mListView.clearAnimation();
            mListView.setOnTouchListener(null);
            mListView.setOnScrollListener(null);
            mListView = null;
        }
        if (mFootChatFragment != null) {
            mFootChatFragment = null;
        }
        if (mFootPlayerToolFragment != null) {
            mFootPlayerToolFragment = null;
        }

        if (mShareView != null) {
            mShareView = null;
        }
        if (menuWindow != null) {
            menuWindow.setOnDismissListener(null);
        }
        dismissGiftListWindows();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        chooseRoomMode(type);
        roomPresenter = mActivity.getRoomPresenter();
        chatAdapter.setRoomPresenter(roomPresenter);
        chatAdapter.setPlayMode(type);
        // Enables the replace-last rule in insertMsg from now on.
        mCommentStayNum = 1;
    }

    public void dismissGiftListWindows() {
        if (menuWindow != null) {
            menuWindow.dismiss();
        }
    }



    @Override
    public void reSetButtom() {
        if (menuWindow != null) {
            KsyLog.d("EVERY_DAY_TASK", "reSetButtom()  = menuWindow!=null");
            menuWindow.resetSendBtn();
        } else {
            KsyLog.d("EVERY_DAY_TASK", "reSetButtom()  = menuWindow ==null");
        }
    }

    /**
     * Paired with onResume so analytics page timing for TAG starts and ends with the visible
     * fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onFollowRoomOwnerArrival(STRelationMsg roomFollowNotificationMsg, int isSelf) {
        if (chatAdapter != null) {
            chatAdapter.checkClearData();
        }
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setName(roomFollowNotificationMsg.Name);
        chatMessage.setRoomId(roomFollowNotificationMsg.RoomId);
        chatMessage.setImageUrl(roomFollowNotificationMsg.ImageUrl);
        chatMessage.setOpenId(roomFollowNotificationMsg.OpenId);
        chatMessage.setLevel(roomFollowNotificationMsg.Level);
        chatMessage.setBusinessId(roomFollowNotificationMsg.BusinessId);
        chatMessage.setHonorUrl(roomFollowNotificationMsg.HonorUrl);
        if(chatMessage.getOpenId() == UserInfoManager.getUserInfo().getUserId()){
            chatMessage.setOfficial(UserInfoManager.getUserInfo().getIsOfficial());
            chatMessage.setVip(UserInfoManager.isVip());
        }else{
            chatMessage.setOfficial(roomFollowNotificationMsg.isOfficial());
            chatMessage.setVip(roomFollowNotificationMsg.getIsVip());
        }
        chatMessage.setType(2);
        insertMsg(chatMessage);
        setCurrentListSelection();
    }

    @Override
    public void onWatcherJoinOrLeaveArrival(STRoomInOutMsg roomUserEnterLeaveNotificationMsg, int isSelf) {
        if (chatAdapter != null) {
            chatAdapter.checkClearData();
        }
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setRoomId(roomUserEnterLeaveNotificationMsg.RoomId);
        chatMessage.setImageUrl(roomUserEnterLeaveNotificationMsg.ImageUrl);
        chatMessage.setOpenId(roomUserEnterLeaveNotificationMsg.OpenId);
        chatMessage.setName(roomUserEnterLeaveNotificationMsg.Name);
        chatMessage.setLevel(roomUserEnterLeaveNotificationMsg.Level);
        chatMessage.setIsEnter(roomUserEnterLeaveNotificationMsg.isEnter());
        chatMessage.setType(0);
        chatMessage.setBusinessId(roomUserEnterLeaveNotificationMsg.BusinessId);
        chatMessage.setHonorUrl(roomUserEnterLeaveNotificationMsg.HonorUrl);
        if(chatMessage.getOpenId() == UserInfoManager.getUserInfo().getUserId()){
            chatMessage.setOfficial(UserInfoManager.getUserInfo().getIsOfficial());
            chatMessage.setVip(UserInfoManager.isVip());
        }else{
            chatMessage.setOfficial(roomUserEnterLeaveNotificationMsg.isOfficial());
            chatMessage.setVip(roomUserEnterLeaveNotificationMsg.getIsVip());
        }
        // With isSelf equal to 4 the notice is flagged to stay at the bottom, so while
        // mCommentStayNum is 1 the next incoming message replaces it instead of following it.
        if (isSelf == 4) {
            chatMessage.setNeedStayBottom(true);
        } else {
            chatMessage.setNeedStayBottom(false);
        }
        insertMsg(chatMessage);
        setCurrentListSelection();
    }


    @Override
    public void onFavouriteArrival(STClickLikeMsg favouriteMsg) {
        if (chatAdapter != null) {
            chatAdapter.checkClearData();
        }
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setName(favouriteMsg.Name);
        chatMessage.setLevel(favouriteMsg.Level);
        chatMessage.setRoomId(favouriteMsg.RoomId);
        chatMessage.setOpenId(favouriteMsg.OpenId);
        chatMessage.setNum(favouriteMsg.Num);
        chatMessage.setPeopleNum(favouriteMsg.PeopleNum);
        chatMessage.setType(5);
        chatMessage.setBusinessId(favouriteMsg.BusinessId);
        chatMessage.setHonorUrl(favouriteMsg.HonorUrl);
        if(chatMessage.getOpenId() == UserInfoManager.getUserInfo().getUserId()){
            chatMessage.setOfficial(UserInfoManager.getUserInfo().getIsOfficial());
            chatMessage.setVip(UserInfoManager.isVip());
        }else{
            chatMessage.setOfficial(favouriteMsg.IsOfficial);
            chatMessage.setVip(favouriteMsg.getIsVip());
        }
        insertMsg(chatMessage);
        setCurrentListSelection();
    }

    @Override
    public void onCommentArrival(STCommentMsg comment, int isSelf) {
        if (chatAdapter != null) {
            chatAdapter.checkClearData();
        }
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setName(comment.Name);
        chatMessage.setText(comment.Text);
        chatMessage.setLevel(comment.Level);
        chatMessage.setOpenId(comment.OpenId);
        chatMessage.setImageUrl(comment.ImageUrl);
        chatMessage.setPresentType(comment.PresentType);
        chatMessage.setXCoord(comment.XCoord);
        chatMessage.setYCoord(comment.YCoord);
        chatMessage.setPresentTime(comment.PresentTime);
        chatMessage.setPriority(comment.Priority);
        chatMessage.setRoomId(comment.RoomId);
        chatMessage.setType(4);
        chatMessage.setBusinessId(comment.BusinessId);
        chatMessage.setHonorUrl(comment.HonorUrl);
        if(chatMessage.getOpenId() == UserInfoManager.getUserInfo().getUserId()){
            chatMessage.setOfficial(UserInfoManager.getUserInfo().getIsOfficial());
            chatMessage.setVip(UserInfoManager.isVip());
        }else{
            chatMessage.setOfficial(comment.getOfficial());
            chatMessage.setVip(comment.getIsVip());
        }
        insertMsg(chatMessage);
        // A comment from the current user ends history browsing, so their own message scrolls into
        // view even mid-drag.
        if (chatMessage.getOpenId() == UserInfoManager.getUserInfo().getUserId()) {
            mIsCommentHistorySearching = false;
        }
        setCurrentListSelection();
    }

    @Override
    public void onGrabRedPacketCommentArrival(STRedPacketGrabedMsg grabRedPacketMsg) {
        if (chatAdapter != null) {
            chatAdapter.checkClearData();
        }
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setName(grabRedPacketMsg.NickName);
        chatMessage.setText(getString(R.string.grab_red_packet) + grabRedPacketMsg.Diamond + "个钻石");

        // Level 0 is shown as level 1; any other level passes through unchanged.
        if (grabRedPacketMsg.Level == 0) {
            chatMessage.setLevel(1);
        } else {
            chatMessage.setLevel(grabRedPacketMsg.Level);
        }
        chatMessage.setOpenId(grabRedPacketMsg.OpenId);
        chatMessage.setImageUrl("");
        chatMessage.setRoomId(grabRedPacketMsg.RoomId);
        chatMessage.setBusinessId(0);
        chatMessage.setHonorUrl(grabRedPacketMsg.HonorUrl);
        KsyLog.d("devuser", " 1 msg.HonorUrl = " + grabRedPacketMsg.HonorUrl);
        chatMessage.setType(22);
        if(chatMessage.getOpenId() == UserInfoManager.getUserInfo().getUserId()){
            chatMessage.setOfficial(UserInfoManager.getUserInfo().getIsOfficial());
            chatMessage.setVip(UserInfoManager.isVip());
        }else{
            chatMessage.setOfficial(grabRedPacketMsg.IsOfficial);
            chatMessage.setVip(grabRedPacketMsg.getGraberIsVip());
        }
        insertMsg(chatMessage);
        setCurrentListSelection();
    }

    @Override
    public void showErrorMsg(String errorMsg) {
        if (errorMsg != null) {
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, errorMsg, 3500).show();
        }
    }

    @Override
    public void showGiftComment(GiftItem giftItem) {
        if (chatAdapter != null) {
            chatAdapter.checkClearData();
        }
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setName(UserInfoManager.getUserInfo().getUserName());
        chatMessage.setText(getString(R.string.send_a_gift) + giftItem.getGiftName());
        chatMessage.setLevel(UserInfoManager.getUserInfo().getLevel());
        chatMessage.setOpenId(UserInfoManager.getUserInfo().getUserId());
        chatMessage.setImageUrl(UserInfoManager.getUserInfo().getAvatarUrl());
        chatMessage.setType(6);
        chatMessage.setVip(UserInfoManager.isVip());
        insertMsg(chatMessage);
        if (chatMessage.getOpenId() == UserInfoManager.getUserInfo().getUserId()) {
            mIsCommentHistorySearching = false;
        }
        setCurrentListSelection();
    }

    @Override
    public void showGiftTypesPop() {
        menuWindow = new PopWindowGiftList(mActivity, null, BaseRoomActivity.getRoomOwnerIpenId());
        if (mBottomRightFragment != null) {
            mBottomRightFragment.hideView();
        }
        menuWindow.showAtLocation((View) getActivity().findViewById(R.id.iv_gift),
                Gravity.BOTTOM, 0, 0);
        isShowChatAndFooterView(false);
        menuWindow.setGiftPopWindowDismissListener(mGiftPopWindowDismissListener);
        mActivity.hideRepeatSendGiftView();
        if (AuthUtils.isMixServer()) {
            KsyLog.d("EVERY_DAY_TASK", "AuthUtils.isMixServer() = " + AuthUtils.isMixServer() + "此用户未混服用户，星星数量始终为0");
        } else {
            KsyLog.d("EVERY_DAY_TASK", "doGetFreeGiftNum(0);//获取免费礼物的数量");
            if (roomPresenter != null) {
                roomPresenter.doGetFreeGiftNum(0); //获取免费礼物的数量
            }
        }
    }

    @Override
    public void onGiftCommentArrival(STGiftMsg stGiftMsg) {
        if (chatAdapter != null) {
            chatAdapter.checkClearData();
        }
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setName(stGiftMsg.UserName);
        chatMessage.setText(getString(R.string.send_a_gift) + stGiftMsg.Name);
        if (stGiftMsg.Level == 0) {
            chatMessage.setLevel(1);
        } else {
            chatMessage.setLevel(stGiftMsg.Level);
        }
        chatMessage.setOpenId(stGiftMsg.OpenId);
        chatMessage.setImageUrl(stGiftMsg.ImageUrl);
        chatMessage.setRoomId(stGiftMsg.RoomId);
        chatMessage.setBusinessId(stGiftMsg.BusinessId);
        chatMessage.setHonorUrl(stGiftMsg.HonorUrl);
        KsyLog.d("devuser", "msg.HonorUrl = " + stGiftMsg.HonorUrl);
        chatMessage.setType(6);
        if(chatMessage.getOpenId() == UserInfoManager.getUserInfo().getUserId()){
            chatMessage.setOfficial(UserInfoManager.getUserInfo().getIsOfficial());
            chatMessage.setVip(UserInfoManager.isVip());
        }else{
            chatMessage.setOfficial(stGiftMsg.isOfficial());
            chatMessage.setVip(stGiftMsg.getIsVip());
        }
        insertMsg(chatMessage);
        setCurrentListSelection();
    }

    @Override
    public void onRoomMessageArrival(STRoomBroadCastMsg roomMessageMsg, int isSelf) {
        if (chatAdapter != null) {
            chatAdapter.checkClearData();
        }
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setRoomId(roomMessageMsg.RoomId);
        chatMessage.setText(roomMessageMsg.Text);
        chatMessage.setType(1);
        insertMsg(chatMessage);
        setCurrentListSelection();
    }

    @Override
    public void onShareRoomMsg(STShareRoomMsg shareMsgMsg, int isSelf) {
        if (chatAdapter != null) {
            chatAdapter.checkClearData();
        }
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setLevel(shareMsgMsg.getLevel());
        chatMessage.setName(shareMsgMsg.getNickName());
        chatMessage.setText(shareMsgMsg.getText());
        chatMessage.setOpenId(shareMsgMsg.getOpenId());
        chatMessage.setType(21);
        chatMessage.setBusinessId(shareMsgMsg.getBusinessId());
        chatMessage.setHonorUrl(shareMsgMsg.HonorUrl);
        if(chatMessage.getOpenId() == UserInfoManager.getUserInfo().getUserId()){
            chatMessage.setOfficial(UserInfoManager.getUserInfo().getIsOfficial());
            chatMessage.setVip(UserInfoManager.isVip());
        }else{
            chatMessage.setOfficial(shareMsgMsg.isOfficial());
            chatMessage.setVip(shareMsgMsg.getIsVip());
        }
        insertMsg(chatMessage);
        setCurrentListSelection();
    }

    @Override
    public void onUserForbidMessageArrival(STUserCommentForbiddenMsg msg, int isSelf) {
        if (chatAdapter != null) {
            chatAdapter.checkClearData();
        }
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setLevel(msg.getLevel());
        chatMessage.setName(msg.getNickName());
        chatMessage.setOpenId(msg.getOpenId());
        chatMessage.setType(20);
        chatMessage.setBusinessId(msg.getBusinessId());
        chatMessage.setDurationSecond(msg.getDurationSecond());
        chatMessage.setHonorUrl(msg.HonorUrl);
        if(chatMessage.getOpenId() == UserInfoManager.getUserInfo().getUserId()){
            chatMessage.setOfficial(UserInfoManager.getUserInfo().getIsOfficial());
            chatMessage.setVip(UserInfoManager.isVip());
        }else{
            chatMessage.setOfficial(msg.isOfficial());
            chatMessage.setVip(msg.getIsVip());
        }
        insertMsg(chatMessage);
        setCurrentListSelection();
    }

    @Override
    public void onOutRoomMessageArrival(STOutRoomMsg outRoomMsg) {
        if (rspObject != null && outRoomMsg.getRoomId() == roomPresenter.getRoomId()) {
            DialogUtil.DialogClick dialogDirectClick = new DialogUtil.DialogClick() {
                @Override
                public void onClick() {
                    roomPresenter.doLeaveRoomAction(roomPresenter.getRoomId(), true);
                    getActivity().finish();
                }
            };
            DialogUtil.getInstants(getActivity()).CreateDialog(getResources().getString(R.string.activity_my_manager_dialog_title), outRoomMsg.getTips(), getResources().getString(R.string.confirm), dialogDirectClick, true, false);
        }
    }

    @Override
    public void onManagerMessageArrival(STRoomManagerMsg stRoomManagerMsg) {
        if (chatAdapter != null) {
            chatAdapter.checkClearData();
        }
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setManager(stRoomManagerMsg.getIsManager());
        insertMsg(chatMessage);
        setCurrentListSelection();
        if(!stRoomManagerMsg.getIsManager()) {
            roomPresenter.getBlackList();
        }
        if (rspObject != null && stRoomManagerMsg.getRoomId() == roomPresenter.getRoomId() ) {
            if (stRoomManagerMsg.getIsManager()) {
                DialogUtil.DialogClick dialogDirectClick = new DialogUtil.DialogClick() {
                    @Override
                    public void onClick() {
                        rspObject.setIsManager(true);
                        Log.e("IsManager--->", String.valueOf(rspObject.isManager()));
                    }
                };
                DialogUtil.getInstants(getActivity()).CreateDialog("提示", getResources().getString(R.string.set_manager_success_prompt), getResources().getString(R.string.confirm), dialogDirectClick, true, false);
            } else {
                DialogUtil.DialogClick dialogDirectClick = new DialogUtil.DialogClick() {
                    @Override
                    public void onClick() {
                        rspObject.setIsManager(false);
                        Log.e("IsManager--->", String.valueOf(rspObject.isManager()));
                    }
                };
                DialogUtil.getInstants(getActivity()).CreateDialog("提示", getResources().getString(R.string.set_manager_failed_prompt), getResources().getString(R.string.confirm), dialogDirectClick, true, false);
            }
        }
    }

    @Override
    public void onRoomUserLevelupArrival(STRoomUserLevelupMsg roomUserLevelupMsg, int isSelf) {
        if (chatAdapter != null) {
            chatAdapter.checkClearData();
        }
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setOpenId(roomUserLevelupMsg.OpenId);
        chatMessage.setLevel(roomUserLevelupMsg.Level);
        chatMessage.setNickName(roomUserLevelupMsg.NickName);
        chatMessage.setType(19);
        chatMessage.setBusinessId(roomUserLevelupMsg.BusinessId);
        chatMessage.setHonorUrl(roomUserLevelupMsg.HonorUrl);
        if(chatMessage.getOpenId() == UserInfoManager.getUserInfo().getUserId()){
            chatMessage.setOfficial(UserInfoManager.getUserInfo().getIsOfficial());
            chatMessage.setVip(UserInfoManager.isVip());
        }else{
            chatMessage.setOfficial(roomUserLevelupMsg.isOfficial());
            chatMessage.setVip(roomUserLevelupMsg.getIsVip());
        }
        insertMsg(chatMessage);
        setCurrentListSelection();
    }

    /**
     * Refresh type 1 carries the new count and is applied locally; any other type refetches all
     * counts. Both paths need the presenter and type 1 also needs the gift popup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KsyunEventBus.EventFreeGiftNumRefrensh freeGiftNumRfrh) {
        KsyLog.d("EVERY_DAY_TASK", ".EventFreeGiftNumRefrensh msg");
        if (roomPresenter != null) {
            KsyLog.d("EVERY_DAY_TASK", "roomPresenter.doGetFreeGiftNum(0);");
            if (freeGiftNumRfrh.getRefrenshType() == 1) {
                refrenshFreeGiftListNum(freeGiftNumRfrh.getGiftItem(), freeGiftNumRfrh.getFreeGiftNum());
            }else {

                roomPresenter.doGetFreeGiftNum(0);
            }
        }
    }


    /**
     * Unlike setTaskPorcess, this updates only the panel and does not write GlobalInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KsyunEventBus.EventTaskProcess eventTaskProcess) {
        KsyLog.d("EVERY_DAY_TASK", ".EventTaskProcess msg");
        if (mBottomRightFragment != null && eventTaskProcess != null && eventTaskProcess.getStTaskCompleteRateMsg() != null) {
            KsyLog.d("EVERY_DAY_TASK", ".EventTaskProcess msg" + eventTaskProcess.getStTaskCompleteRateMsg().getCompleteTask());
            mBottomRightFragment.setTaskProcess(eventTaskProcess.getStTaskCompleteRateMsg().getTotalTask(), eventTaskProcess.getStTaskCompleteRateMsg().getCompleteTask());
        }

    }

    @Override
    public void onSystemMessageArrival(STSystemMsg systemMsg, int isSelf) {
        if (chatAdapter != null) {
            chatAdapter.checkClearData();
        }
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setImportancy(systemMsg.getImportancy());
        chatMessage.setText(systemMsg.getText());
        chatMessage.setTitle(systemMsg.getTitle());
        chatMessage.setHref(systemMsg.getHref());
        chatMessage.setType(3);
        insertMsg(chatMessage);
        setCurrentListSelection();
    }

    /***
     * 系统提示接收并显示
     */
    @Override
    public void onSystemMessageRuleArrival() {

        if (chatAdapter != null) {
            chatAdapter.checkClearData();
        }
        // Each cached rule with non-empty content becomes a type 7 entry, with its link if
        // present; entries with empty content are skipped. The two notice fields end holding the
        // last entry read.
        chatRoomRuleMsgMsgList = ChatRoomRuleMsgCacheApi.getChatRoomRuleMsgList();
        if (chatRoomRuleMsgMsgList != null && !chatRoomRuleMsgMsgList.isEmpty()) {
            for (int i = 0; i < chatRoomRuleMsgMsgList.size(); i++) {
                noticeHerf = chatRoomRuleMsgMsgList.get(i).getHref();
                noticeContent = chatRoomRuleMsgMsgList.get(i).getContent();
                KsyLog.d("LiveMainPresenter", i + ">>>>> noticeHerf = " + noticeHerf + "<<>>noticeContent = " + noticeContent);
                ChatMessage chatMessage = new ChatMessage();
                if (!TextUtils.isEmpty(noticeContent)) {
                    chatMessage.setText(noticeContent);
                    if (!TextUtils.isEmpty(noticeHerf)) {
                        chatMessage.setHref(noticeHerf);
                    } else {
                        KsyLog.e(TAG, "noticeHerf == null ");
                    }
                    chatMessage.setType(7);
                    insertMsg(chatMessage);
                    setCurrentListSelection();
                } else {
                    KsyLog.e(TAG, "noticeContent == null");
                }
            }
        } else {
            KsyLog.e(TAG, "onSystemMessageRuleArrival chatRoomRuleMsgMsgList ＝null");
        }


    }

    @Override
    protected void onSoftKeyboardShow() {
        mActivity.getRoomPresenter().setSoftKeyBoardStatus(true);
        mActivity.getRoomPresenter().doTopViewClearAnimation();
    }
    @Override
    protected void onSoftKeyboardHide() {
        // The live-over view is shown again on hide and only hidden once the show has finished, in
        // onSoftKeyboardShowOver.
        mActivity.getRoomPresenter().setLiveOverVisible();
        mActivity.getRoomPresenter().setSoftKeyBoardStatus(false);
        mActivity.getRoomPresenter().doTopViewAppearAnimation();
    }
    @Override
    protected void onSoftKeyboardShowOver() {
        mActivity.getRoomPresenter().setLiveOverGone();
    }

    /**
     * Safe to call before onDetach; it is also run from onDestroy. Child footer fragments are told
     * to clean up first, then listeners, EventBus and handler work are released.
     */
    public void onDestroyEvent() {
        LogUtil.d("LIVE_ROOM_OOM",getClass().getSimpleName() + "===>onDestroyEvent");
        if (mFootPlayerToolFragment != null) {
            mFootPlayerToolFragment.onDestroyEvent();
        }
        if (mFootChatFragment != null) {
            mFootChatFragment.onDestroyEvent();

        }
        if (mFootStreamerToolFragment != null) {
            mFootStreamerToolFragment.onDestroyEvent();
        }
        if (menuWindow != null) {
            menuWindow.setGiftPopWindowDismissListener(null);
        }
        if (mListView != null) {
            mListView.setOnScrollListener(null);
            mListView.setOnTouchListener(null);
        }
        EventBus.getDefault().unregister(this);
        // Drops every message and runnable this instance queued on its own handler.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // When the static handler belongs to a newer instance, only this instance's runnables are
        // removed from it so the newer instance's work stays queued.
        if (handler != null && handler != mHandler) {
            handler.removeCallbacks(runnablePlay);
            if (mCheckUserInteractionRunnable != null) {
                handler.removeCallbacks(mCheckUserInteractionRunnable);
            }
        }
        // Clears the static handler only if this instance published it, leaving a newer instance's
        // handler in place.
        if (handler == mHandler) {
            handler = null;
        }
        if (mGiftPopWindowDismissListener != null) {
            mGiftPopWindowDismissListener = null;
        }
        if (mActivity != null) {
            mActivity = null;
        }
        if (chatAdapter != null) {
            chatAdapter.releasedata();

        }
        // The shared hint view is released only when no handler is left that could still show or
        // hide it.
        if (hintTextView != null && handler == null) {
            hintTextView = null;
        }
        if (shareBottomPopup != null) {
            shareBottomPopup = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("LIVE_ROOM_OOM",getClass().getSimpleName() + "===>onDestroy");
        onDestroyEvent();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            mIsCommentHistorySearching = true;
            if (handler != null && mCheckUserInteractionRunnable != null) {
                handler.removeCallbacks(mCheckUserInteractionRunnable);
                mCheckUserInteractionRunnable = null;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            resetAndCountDownTimer();
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
        }
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
            // 滑动到底部了
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }


    /**
     * 主播的分享
     */
    @Override
    public void showShareWaysPop() {
        roomPresenter = mActivity.getRoomPresenter();
        if (mBottomRightFragment != null) {
            mBottomRightFragment.hideView();
        }
        if (type == 1) {
            mPlayerShare = (ImageView) mShareView.findViewById(R.id.iv_share);
            if (rspObject != null && roomPresenter != null) {
                shareBottomPopup = new ShareBottomPopupWindow(mActivity, rspObject.getAnchorName(), rspObject.getAnchorUrl(), rspObject.getAnchorOpenId(), type, roomPresenter.getRoomId(), rspObject.getLiveId());
                shareBottomPopup.showAtLocation(mPlayerShare,
                        Gravity.BOTTOM, 0, 0);
                setDismissLisenerForPopWind(shareBottomPopup);
            } else {
                KsyunTopSnackBar.make(getContext(), getActivity().getString(R.string.live_share_failed), 3500).show();
            }
        } else {
            mStreamerShare = (ImageView) mShareView.findViewById(R.id.iv_streamer_share);
            if (roomPresenter != null) {
                shareBottomPopup = new ShareBottomPopupWindow(mActivity, userInfo.getUserName(), userInfo.getAvatarUrl(), userInfo.getUserId(), type, roomPresenter.getRoomId(), mLiveId);
                shareBottomPopup.showAtLocation(mStreamerShare,
                        Gravity.BOTTOM, 0, 0);
                setDismissLisenerForPopWind(shareBottomPopup);

            } else {
                KsyunTopSnackBar.make(getContext(), getActivity().getString(R.string.live_share_failed), 3500).show();
            }
        }
    }

    /**
     * Restores the right panel that showShareWaysPop hid when the share popup closes.
     */
    public void setDismissLisenerForPopWind(ShareBottomPopupWindow shareBottomPopupWindow) {
        shareBottomPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mBottomRightFragment != null) {
                    mBottomRightFragment.showView();
                }
            }
        });
    }


    /**
     * Example with mCommentStayNum 1: [A, B] where B stays bottom, inserting C gives [A, C]. With
     * only [B] the size check fails and C is appended, giving [B, C]. With mCommentStayNum 2 the
     * second-to-last entry is replaced instead.
     */
    private void insertMsg(ChatMessage chatMessage){
        if(chatMessageList != null){
            ChatMessage msgLaster = null;
            if(chatMessageList.size() >= 1){
                msgLaster = chatMessageList.get(chatMessageList.size() - 1);
            }
            ChatMessage msgComment = null;
            if(chatMessageList.size() >= 2){
                msgComment = chatMessageList.get(chatMessageList.size() - 2);
            }
            //最后一条需要停留在底部的消息被新消息替换
            if(msgLaster != null && msgLaster.isNeedStayBottom() & (chatMessageList.size() >= 2) && mCommentStayNum == 1){
                chatMessageList.remove(chatMessageList.size() - 1);
                chatMessageList.add(chatMessage);
                return;
            }

            // Here the flagged entry is removed from below the last one and the new message is
            // still appended at the end.
            if(msgComment != null && msgComment.isNeedStayBottom() && mCommentStayNum == 2){
                chatMessageList.remove(chatMessageList.size() - 2);
                chatMessageList.add(chatMessage);
            }else{
               chatMessageList.add(chatMessage);
            }
        }else{
            chatMessageList = new ArrayList<>();
            chatMessageList.add(chatMessage);
        }




    }

    /**
     * Also tells the chat input the bottom bar type. Type 1 shows the player toolbar and, if the
     * task or chest switch is 1, the right panel. Type 2 shows the player toolbar under index 2.
     * Type 3 shows the streamer toolbar. Other values switch nothing.
     */
    private void chooseRoomMode(int type) {
        this.mFootChatFragment.setBottomBarType(type);
        switch (type) {
            case 1: {

                mActivity.switchFragmentByIndex(R.id.bottom_switcher_content, mFootPlayerToolFragment, 1, false);
                if (GlobalInfo.getEnum_global_task_switch() == 1 || GlobalInfo.getEnum_global_chest_switch() == 1) {
                    mActivity.switchFragmentByIndex(R.id.bottom_right_switch, mBottomRightFragment, 1, false);
                }
                break;
            }
            case 2: {
                mActivity.switchFragmentByIndex(R.id.bottom_switcher_content, mFootPlayerToolFragment, 2, false);
                break;
            }
            case 3: {
                mActivity.switchFragmentByIndex(R.id.bottom_switcher_content, mFootStreamerToolFragment, 3, false);

                break;
            }
        }
        showHideShopView(showShopView);
    }

    @Override
    public void showHideShopView(boolean showPopView) {
        showShopView = showPopView;
        if (mFootPlayerToolFragment != null) {
            mFootPlayerToolFragment.showHideShopView(showPopView);
        }
        if (mFootStreamerToolFragment != null) {
            mFootStreamerToolFragment.showHideShopView(showPopView);
        }
    }

    @Override
    public void showMyShopPop(String url) {
    }

    /**
     * 更改隐藏播放类型SquareFragment模式
     * @param playType
     */

    private void switcherShowOrHide(int playType){
        // Only play type 2 changes anything, hiding the chat list; other values leave its
        // visibility as it was.
        if (playType == 2){
            mListView.setVisibility(View.GONE);

        }
    }

}
