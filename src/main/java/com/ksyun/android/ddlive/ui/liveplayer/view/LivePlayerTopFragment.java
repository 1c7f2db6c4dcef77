/*
 * Drives the top strip of a live-room screen: anchor avatar and name, follow button, audience
 * count, charm total, a horizontal row of watcher avatars, task and PK rank badges, and a
 * scrolling site-wide broadcast banner. The host BaseRoomActivity supplies the room presenter and
 * the shared broadcast queue. The presenter pushes room data in through the
 * LivePlayerContract.TopView callbacks, and clicks are sent back out as presenter calls. Views are
 * looked up in setupViews from onViewCreated, the presenter is cached in onActivityCreated, and
 * onDetach drops references through onDestroyEvent. Most click and list paths choose their data by
 * replayType: replayData when it is 2, otherwise the room-entry response held in data.
 */
package com.ksyun.android.ddlive.ui.liveplayer.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.fragment.BaseNetFragment;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.message.STAllRoomBroadcastMsg;
import com.ksyun.android.ddlive.bean.message.STAnchorManLevelMsg;
import com.ksyun.android.ddlive.bean.message.STAudienceNumMsg;
import com.ksyun.android.ddlive.bean.message.STRelationMsg;
import com.ksyun.android.ddlive.bean.message.STRoomInOutMsg;
import com.ksyun.android.ddlive.bean.protocol.request.BeanConstants;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.bean.protocol.response.RoomUserInfo;
import com.ksyun.android.ddlive.bean.protocol.response.STBeginVodRsp;
import com.ksyun.android.ddlive.bean.protocol.response.UserEnterOrQuitRoomRsp;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.jsbridge.webview.view.CommonWebViewPopWindow;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.login2.VisitorLoginManager;
import com.ksyun.android.ddlive.protocol.apiImp.RoomApi;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.adapter.GalleryAdapter;
import com.ksyun.android.ddlive.ui.liveplayer.contract.LivePlayerContract;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.module.bean.base.ModuleItem;
import com.ksyun.android.ddlive.ui.module.switcher.ImageViewSwitcher;
import com.ksyun.android.ddlive.ui.module.switcher.ModuleLayoutSwitcher;
import com.ksyun.android.ddlive.ui.widget.PopWindowLiveCharmRankList;
import com.ksyun.android.ddlive.ui.widget.PopWindowLiveWatcherList;
import com.ksyun.android.ddlive.ui.widget.PublicMessageLayout;
import com.ksyun.android.ddlive.ui.widget.report.ReportPopup;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.Constants;
import com.ksyun.android.ddlive.utils.NumberUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LivePlayerTopFragment extends BaseNetFragment implements View.OnClickListener, GalleryAdapter.OnItemClickListener,
        LivePlayerContract.TopView ,ReportPopup.OnReportPopupListener{

    /**
     * Used both as the log tag and as the page name passed to MobclickAgent in onResume and
     * onPause, so page start and end events are paired under the same name.
     */
    private static final String TAG = LivePlayerTopFragment.class.getSimpleName();
    private LivePlayerContract.RoomPresenter roomPresenter;
    /**
     * Public so the host can reach it; filled in showUserInfoPop from a singleton getter and
     * dismissed by hidePopWindow.
     */
    public PopWindowLiveWatcherList watcherPopWindow = null;
    private Context mContext;
    private View mBaseView;
    private RelativeLayout rl_top_owner_fans;
    private SimpleDraweeView owner_head_image;
    public TextView tv_live_name;
    private TextView tv_watcherNum;                 
    private TextView tv_cloud_ticket_num; 

    /**
     * Backing list for mAdapter, handed to the adapter once in setupViews; later updates clear and
     * refill this same list, then call notifyDataSetChanged.
     */
    private List<RoomUserInfo> watcherImageList;
    /**
     * Last list pushed by onNewWatcherListArrival; onItemClick indexes it when the entry or replay
     * response carries no users.
     */
    private List<RoomUserInfo> watcherList;
    private Button add_follow;
    private Button roomOwnerInfoPopButton;

    /**
     * Copied from each audience-number message; when true, the task icon stays on the audience
     * variant even if every task is complete.
     */
    private boolean taskIsAllDraw;
    private RecyclerView fans_recycler;
    private GalleryAdapter mAdapter;
    private RelativeLayout mCharm_value;
    private RelativeLayout owner_info;
    private RelativeLayout mRl_topView;
    private CommonWebViewPopWindow commonWebViewPopWindow;
    private String url;

    private BaseRoomActivity mRoomActivity;

    private int watch_num;     
    /**
     * Only ever rises: both onWatchNumberArrival and onCloudTicketNumberArrival write it only when
     * the new value is larger. With 500 shown, an arrival of 480 is ignored and 520 replaces it.
     */
    private int cloud_ticket_num;
    private boolean isFollow = false;
    private int contributionType = 1;       
    /**
     * Appended to the contribution-list URL in jumpToCloudTicket, giving a query of "?Type=2".
     */
    private int totalContributionType = 2;
    private PopWindowLiveCharmRankList mPopWindowCharm;
    private Button charmButton;      


    /**
     * Room-entry response stored by firstGetCurrentRoomInfo; null until then, and the non-replay
     * click paths do nothing while it is null.
     */
    private UserEnterOrQuitRoomRsp data;
    private  STBeginVodRsp replayData;
    private int replay_cloud_ticket_num = 0;
    /**
     * Read from KsyunUIModule in setupViews; only the value 1 restyles buttons and text and
     * enables the live-over button, any other value keeps the default look.
     */
    private int mPageType;
    private Button liveOverButton;

    /**
     * Delay in milliseconds before firstGetCurrentRoomInfo retries showing the anchor info when
     * the fragment is not yet resumed.
     */
    public static final int  SHOW_INFO_DELAY = 1000;
    private int userId;
    private RoomApi roomApi;
    private LinearLayout mLayoutAnchorPk;
    private ImageView mImageAnchorPk;
    private boolean pkControl;
    private int businessId;
    private int pkRank;
    private TextView mTextRanking;
    private TextView mTextBottom;
    private long pkCharmGap;
    //跳入房间
    private int room_type;
    /**
     * This field and the two below are set by setPassRoomInfo and shown in onActivityCreated,
     * before the entry response arrives.
     */
    private String mAnchorName;
    private String mAnchorUrl;
    private int mRoomUserNum;
    private LinearLayout mLayoutTarget;
    private int completeNum;
    private int totalNum;
    private int openId;
    private ImageView mImageGift;
    private TextView mTargetProgress;
    private int replayType;
    private PublicMessageLayout publicMessageLayout;//全站滚动消息View

    /**
     * Chooses how onAllRoomMsgArrival handles a new broadcast: false queues it and starts the
     * banner, true reorders the queue without starting it.
     */
    private boolean isShowMsg;//是否显示全站消息的view

    /**
     * Compared with the user's own anchor room in showUserInfoPop and with a broadcast's room id
     * in PublicMessageClick.
     */
    private int mRoomId;

    @Override
    public void onItemClick(View view, int position) {
        // The keyboard is hidden before the user card opens so it does not cover the popup.
        Utils.hiddenKeyBoard(mRoomActivity);

        // position is used as an index into whichever list is taken: the response's user list when
        // non-empty, else watcherList. Because onNewWatcherListArrival clears data's user list
        // once a non-empty watcher list arrives, later clicks fall through to watcherList, the
        // list the adapter then shows.
        if(replayType == 2){
            if (replayData.getRoomUserList() != null && replayData.getRoomUserList().size() > 0) {
                int userId = replayData.getRoomUserList().get(position).getOpenId();
                if(mRoomActivity != null && mRoomActivity.getRoomPresenter() != null){
                    mRoomActivity.getRoomPresenter().viewWatcherInfo(view, userId);
                }
            } else {


                if(watcherList != null){
                    if(mRoomActivity != null && mRoomActivity.getRoomPresenter() != null){
                        int userId = watcherList.get(position).getOpenId();
                        mRoomActivity.getRoomPresenter().viewWatcherInfo(view, userId);
                    }
                }
            }

        }else{

            if (data != null) {
                if(data.getRoomUserList() != null && data.getRoomUserList().size() > 0){
                    int userId = data.getRoomUserList().get(position).getOpenId();
                    mRoomActivity.getRoomPresenter().viewWatcherInfo(view, userId);
                }else{
                    if(watcherList != null){
                        int userId = watcherList.get(position).getOpenId();
                        mRoomActivity.getRoomPresenter().viewWatcherInfo(view, userId);
                    }
                }
            }
        }
    }


    @Override
    public void onLongItemCLick(View view, int position) {

    }

    /**
     * Binds one broadcast message to a banner click. It jumps only for messages with non-empty
     * ExtraMsg, only when room_type is 1, and never when the message points at the room already
     * open.
     */
    private class PublicMessageClick implements View.OnClickListener {

        private STAllRoomBroadcastMsg broadcastMsg;


        PublicMessageClick(STAllRoomBroadcastMsg broadcastMsg){
            this.broadcastMsg = broadcastMsg;
        }

        @Override
        public void onClick(View view) {
            if (TextUtils.isEmpty(broadcastMsg.ExtraMsg)){
                KsyLog.d("RED_PACKET","全站消息ExtraMsg为空");
                return;
            }

            // Any room_type other than 1 returns without jumping; with type 1, a message whose
            // room id equals mRoomId also returns, since the user is already there.
            if (room_type == 1){
                if (mRoomId == broadcastMsg.getExtraMsgModel().getRoomId()){
                    return;
                }
            }else {
                return;
            }


            // The host activity is cast to LivePlayerNewActivity, which receives the gift message,
            // play URL and anchor open id from the message's parsed extra model.
            if (getActivity() != null){
                ((LivePlayerNewActivity)getActivity()).jumpToRedPacketRoom(broadcastMsg.getExtraMsgModel().GiftMsg,
                        broadcastMsg.getExtraMsgModel().HdlPlayUrl,broadcastMsg.getExtraMsgModel().AnchorOpenId);
            }



        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // setupViews calls getView(), which only returns the inflated root after onCreateView has
        // returned, so view lookup belongs here.
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    /**
     * Set by the host to switch onAllRoomMsgArrival between queue-and-start and reorder-only
     * handling.
     */
    public void setShowMsg(boolean showMsg) {
        isShowMsg = showMsg;
    }

    /**
     * Values are only read in onActivityCreated, so they take effect only when this is called
     * before that callback.
     */
    public void setPassRoomInfo(int roomId, String anchorName, String anchorUrl, int audienceNum) {
        this.mRoomId = roomId;
        this.mAnchorName = anchorName;
        this.mAnchorUrl = anchorUrl;
        this.mRoomUserNum = audienceNum;
    }

    public void setPassRoomInfo(int roomId) {
        this.mRoomId = roomId;
    }

    /**
     * 设置房间类型
     * @param roomType
     */
    public void setRoomType(int roomType) {
        // setupLiveOverBtn calls getView(), so the view must exist by the time this runs; while
        // mPageType is still 0 nothing there touches the view.
        this.room_type = roomType;
        setupLiveOverBtn();
    }

    private void setupLiveOverBtn() {
        // The live-over button is only managed in page type 1 layouts; other layouts leave it
        // alone.
        if(mPageType == 1){
            liveOverButton = (Button) getView().findViewById(R.id.btn_live_over_1);

            KsyLog.d(" liveOverButton onclick room_type = " + room_type);

            // With room_type 3 the button is styled from the "LiveOverButton" module item and
            // wired to leave the room; any other type hides it.
            if(room_type == 3){
                ModuleItem moduleitem = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/liveplayer/top", "LiveOverButton");
                if(moduleitem != null && moduleitem.getStyle() != null){
                    KsyLog.d("UI_MODULE", moduleitem.getStyle().getIcon() + "");
                    ImageViewSwitcher.changeCommonButtonByStyle(liveOverButton,moduleitem.getStyle() );
                }

                liveOverButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        KsyLog.d(" liveOverButton onclick room_type = " + room_type);

                        // room_type is checked again at click time because setRoomType may have
                        // changed it after the listener was attached.
                        if(room_type == 3){
                            ((BaseRoomActivity)getActivity()).getRoomPresenter().onLeaveClicked();
                        }
                    }
                });




            }else{
                liveOverButton.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public View getTopView() {
        // Returns null both before setupViews and after onDestroyEvent has cleared the reference.
        if(mRl_topView != null){
            return mRl_topView;
        }else{
            return null;
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mRoomActivity was set in onAttach, so the presenter can be taken from it here.
        roomPresenter = mRoomActivity.getRoomPresenter();


        // Passed-in anchor name and avatar fill the header before the entry response; the audience
        // count is written only in the branch where an avatar URL was passed.
        if (!TextUtils.isEmpty(mAnchorName)  ) {
            tv_live_name.setText(mAnchorName);
        }

        if (!TextUtils.isEmpty(mAnchorUrl)  ) {

            ImageLoader.display(owner_head_image, mAnchorUrl,mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
            tv_watcherNum.setText("" + mRoomUserNum);


        } else {
            // With no URL the empty string is passed so the default avatar is shown as both
            // placeholder and failure image.
            ImageLoader.display(owner_head_image, "", mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        }

        //获得用户自己的openId号
        openId = UserInfoManager.getUserInfo().getUserId();

    }

    private void setupViews() {
        //点赞，关注
        roomApi = new RoomApi();
        owner_head_image = (SimpleDraweeView) getView().findViewById(R.id.iv_live_headimage);
        tv_live_name = (TextView) getView().findViewById(R.id.tv_live_name);
        fans_recycler = (RecyclerView) getView().findViewById(R.id.fans_recyclerview);
        // Horizontal layout so the watcher avatars scroll sideways in one row.
        LinearLayoutManager manager = new LinearLayoutManager(mRoomActivity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        add_follow = (Button) getView().findViewById(R.id.btn_add_follow);

        // The fragment must be added with a tag; when it is "streamer" the follow button is hidden
        // from the start.
        if(getTag().equals("streamer")){
            add_follow.setVisibility(View.GONE);
        }

        tv_watcherNum = (TextView) getView().findViewById(R.id.tv_watcher_num);
        tv_cloud_ticket_num = (TextView) getView().findViewById(R.id.tv_cloud_ticket_num);
        watcherImageList = new ArrayList<>();
        // The adapter is given watcherImageList, which all later updates refill in place.
        mAdapter = new GalleryAdapter(mContext, watcherImageList);


        fans_recycler.setLayoutManager(manager);
        fans_recycler.setAdapter(mAdapter);
        // Avatar taps come back to onItemClick with the row position.
        mAdapter.setOnItemClickListener(this);


        owner_info = (RelativeLayout) getView().findViewById(R.id.rel_owner_info);
        // Header, follow button and avatar share this fragment's onClick, which dispatches on view
        // id.
        owner_info.setOnClickListener(this);
        add_follow.setOnClickListener(this);
        owner_head_image.setOnClickListener(this);
        mCharm_value = (RelativeLayout) getView().findViewById(R.id.rl_charm_value);
        mCharm_value.setOnClickListener(this);
        rl_top_owner_fans = (RelativeLayout) getView().findViewById(R.id.rl_top_owner_fans);

        mRl_topView = (RelativeLayout) getView().findViewById(R.id.rl_topView);


        //运营开关
        mPageType = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/liveplayer/top");
        KsyLog.d("mPageType = " + mPageType);
        // 0 keeps the layout's own styling; only 1 applies module styles below.
        if(mPageType == 0){
            //默认
        }else{
            if(mPageType == 1){

                charmButton = (Button) getView().findViewById(R.id.charm_button);

                //按钮状态改变
                switcherButtonIcon(add_follow,charmButton);

                //文字颜色设置
                switcherTextColor(tv_live_name,tv_watcherNum,tv_cloud_ticket_num);

            }
        }

        //pk榜
        mLayoutAnchorPk = (LinearLayout) getView().findViewById(R.id.layout_anchor_pk);
        mImageAnchorPk = (ImageView) getView().findViewById(R.id.image_anchor_pk);
        // Both the PK badge and the task badge route through onClick.
        mLayoutAnchorPk.setOnClickListener(this);
        mTextRanking = (TextView) getView().findViewById(R.id.text_ranking_hint);
        mTextBottom = (TextView) getView().findViewById(R.id.text_bottom_hint);

        //任务
        mLayoutTarget = (LinearLayout)getView().findViewById(R.id.layout_anchor_target);
        mImageGift = (ImageView)getView().findViewById(R.id.every_day_task_iv);
        mTargetProgress = (TextView)getView().findViewById(R.id.target_progress_tv);
        mLayoutTarget.setOnClickListener(this);

        // The banner is built over mBaseView, the root inflated in onCreateView, and the first
        // queued broadcast, if one is already waiting in the activity, is shown straight away.
        publicMessageLayout = new PublicMessageLayout(getContext(),this);
        publicMessageLayout.initViews(mBaseView);

        startPublicMessageAnimation();

    }

    //匹配按钮状态
    private void switcherButtonIcon(Button addFollow, Button charmButton) {
        //关注按钮
        ModuleItem moduleitem = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/liveplayer/top", "FollowButton");
        // Each button is restyled only when its module item and style both exist; otherwise the
        // layout's default look stays.
        if(moduleitem != null && moduleitem.getStyle() != null){

            KsyLog.d("UI_MODULE", moduleitem.getStyle().getIcon() + "");

            ImageViewSwitcher.changeCommonButtonByStyle(addFollow,moduleitem.getStyle() );

        }

        // Same lookup for the charm button, keyed by the "CharmButton" tag under the same page
        // URI.
        ModuleItem moduleitem1 = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/liveplayer/top", "CharmButton");
        if(moduleitem1 != null && moduleitem1.getStyle() != null){

            KsyLog.d("UI_MODULE", moduleitem1.getStyle().getIcon() + "");

            ImageViewSwitcher.changeCommonButtonByStyle(charmButton,moduleitem1.getStyle() );

        }
    }

    //匹配文字颜色
    private void switcherTextColor(TextView tv_liveName, TextView tv_watcherName, TextView tv_ticketName) {
        //房间名称
        ModuleItem moduleitem = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/liveplayer/top", "liveName");
        // Each of the three text views gets its colour only when the matching module item and its
        // style exist.
        if(moduleitem != null){
            if(moduleitem.getStyle() != null){
                tv_liveName.setTextColor(moduleitem.getStyle().getTxtColorInt());
            }

        }
        //房间人数
        ModuleItem moduleitem1 = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/liveplayer/top", "watchNum");
        if(moduleitem1 != null){
            if(moduleitem1.getStyle() != null){
                tv_watcherName.setTextColor(moduleitem1.getStyle().getTxtColorInt());
            }

        }
        //房票数量
        ModuleItem moduleitem2 = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/liveplayer/top", "ticketNum");
        if(moduleitem2 != null){
            if(moduleitem2.getStyle() != null){
                tv_ticketName.setTextColor(moduleitem2.getStyle().getTxtColorInt());
            }

        }



    }

    @Override
    public void onEventMainThread(KsyunEventBus.EventNetwork event) {
        // Forwarded unchanged so the base class can react to network changes.
        super.onEventMainThread(event);
    }

    @Override
    public void onAllRoomMsgArrival(STAllRoomBroadcastMsg msg) {
        KsyLog.d("ALL_ROOM_MSG","全站消息:"+msg.toString());

        // Hidden banner: the message is appended and startPublicMessageAnimation immediately polls
        // the queue head for display.
        if (!isShowMsg){//不显示滚动消息view，全站消息加入队列
            if (mRoomActivity != null) {
                mRoomActivity.getPublicMsg().add(msg);
            }else {
                KsyLog.e("2  mRoomActivity == null ");
            }

            startPublicMessageAnimation();
        }else {
            // Visible banner: the queue is rebuilt with messages carrying ExtraMsg first, then the
            // new message, then the rest. For a queue [A without extra, B with extra] and new C,
            // the result is [B, C, A], whatever C carries.
            Queue<STAllRoomBroadcastMsg> hasRedPacketQueue = new LinkedList<>();
            Queue<STAllRoomBroadcastMsg> noRedPacketQueue = new LinkedList<>();
            if (mRoomActivity != null) {
                for (STAllRoomBroadcastMsg broadcastMsg : mRoomActivity.getPublicMsg()){
                    if (!TextUtils.isEmpty(broadcastMsg.ExtraMsg)){
                        hasRedPacketQueue.add(broadcastMsg);
                    }else {
                        noRedPacketQueue.add(broadcastMsg);
                    }
                }

                // The queue is cleared and refilled in place because it belongs to the activity
                // and is shared with startPublicMessageAnimation.
                mRoomActivity.getPublicMsg().clear();

                if (!hasRedPacketQueue.isEmpty()){
                    mRoomActivity.getPublicMsg().addAll(hasRedPacketQueue);
                }

                mRoomActivity.getPublicMsg().add(msg);

                mRoomActivity.getPublicMsg().addAll(noRedPacketQueue);

            }else {
                KsyLog.e("1  mRoomActivity == null ");
            }
        }

    }

    /**
     * 开始全站消息动画
     */
    public void startPublicMessageAnimation() {
        if (mRoomActivity != null) {
            // poll removes the head, so each broadcast is handed to the banner at most once; an
            // empty queue returns null and only logs.
            STAllRoomBroadcastMsg broadcastMsg = mRoomActivity.getPublicMsg().poll();
            if (broadcastMsg != null) {
                if (publicMessageLayout != null) {
                    KsyLog.d("ALL_ROOM_MSG","队列个数："+mRoomActivity.getPublicMsg().size()
                            +"取出："+broadcastMsg.toString() );
                    publicMessageLayout.showPublicMessageView(broadcastMsg,new PublicMessageClick(broadcastMsg));
                }
            } else {
                KsyLog.d("ALL_ROOM_MSG","全站消息队列没有下一个了");
            }
        }else {
            KsyLog.e("3 mRoomActivity == null ");
        }
    }

    @Override
    public void firstGetCurrentRoomInfo(UserEnterOrQuitRoomRsp data) {
        //房主信息
        this.data = data;
        if (this.data != null) {

            //设置房间主播openid
            BaseRoomActivity.setRoomOwnerIpenId(this.data.getAnchorOpenId());

            // Shown now when resumed; otherwise one retry is posted after SHOW_INFO_DELAY and runs
            // only if the fragment is resumed by then.
            if (isResumed()) {
                //房主信息的界面显示
                showFirstEnterInfo();
            } else {
                //延迟大约1秒后，在去填充房主信息
                tv_live_name.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isResumed()) {
                            showFirstEnterInfo();
                        }
                    }
                }, SHOW_INFO_DELAY);
            }
        }
    }

    @Override
    public void firstGetReplayInfo(STBeginVodRsp replayData, int replay_num) {
    }

    private void showFirstEnterInfo() {

        // Asks the presenter to look up the user's relation to the anchor, using the entry
        // response's AnchorOpenId.
        mRoomActivity.getRoomPresenter().queryRelation(this.data.AnchorOpenId, null);

        if (data.getAnchorUrl() != null && !TextUtils.isEmpty(data.getAnchorUrl())) {

            ImageLoader.display(owner_head_image, data.getAnchorUrl(),mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        } else {
            ImageLoader.display(owner_head_image, "", mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        }

        if (data.getAnchorName() != null) {
            tv_live_name.setText("" + data.getAnchorName());
        }

        // A count of 0 does not overwrite the value already set from setPassRoomInfo.
        if (data.getRoomPeopleNum() != 0) {
            tv_watcherNum.setText("" + data.getRoomPeopleNum());
        }
        tv_cloud_ticket_num.setText("" + data.getCharmValue());

        // Streamer view always hides follow; otherwise IsConcern 1 hides it, 2 shows it, and any
        // other value leaves it as it was.
        if(getTag().equals("streamer")){
            add_follow.setVisibility(View.GONE);
        } else if(data.getIsConcern() == 1){
            add_follow.setVisibility(View.GONE);    
        }else if(data.getIsConcern() == 2){
            add_follow.setVisibility(View.VISIBLE);

        }         
        // The avatar row is refilled from the entry response only when it carries a user list.
        if (data.getRoomUserList() != null) {
            watcherImageList.clear();
            watcherImageList.addAll(data.getRoomUserList());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showToast(String msg) {
        // The snackbar stays for 3500 ms.
        KsyunTopSnackBar.make(mContext, msg, 3500).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from ModuleLayoutSwitcher, so each layout it can return must contain
        // every id looked up in setupViews.
        mBaseView = inflater.inflate(ModuleLayoutSwitcher.getLivePlayerTopByType(), container, false);
        return mBaseView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host must be a BaseRoomActivity; any other activity makes this cast throw
        // ClassCastException.
        mRoomActivity = (BaseRoomActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
        // Release runs on detach, so after this the activity, presenter, root view and adapter
        // fields are null.
        onDestroyEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onDestroyEvent() {
        LogUtil.d("LIVE_ROOM_OOM", getClass().getSimpleName() + "===>onDestroyEvent");
        mContext = null;
        // Unregisters this fragment from the default EventBus so
        // onEventMainThread(EventHideFollow) stops receiving events.
        EventBus.getDefault().unregister(this);

        if (mRoomActivity != null) {
            mRoomActivity = null;
        }

        if(mRl_topView != null){
            mRl_topView = null;
        }


        if (mBaseView != null) {
            mBaseView = null;
        }
        if (fans_recycler != null) {
            fans_recycler = null;
        }
        if (mCharm_value != null) {
            mCharm_value = null;
        }


        // The two lists are cleared rather than nulled, so the fields stay non-null.
        if (watcherImageList != null) {
            watcherImageList.clear();
        }

        if(watcherList != null){
            watcherList.clear();
        }

        if(mLayoutAnchorPk != null){
            mLayoutAnchorPk = null;
        }

        if (add_follow != null) {
            add_follow.setOnClickListener(null);
        }
        if (owner_head_image != null) {
            owner_head_image.setOnClickListener(null);
        }

        if (mCharm_value != null) {
            mCharm_value.setOnClickListener(null);

        }
        if (owner_info != null) {
            owner_info.setOnClickListener(null);
            owner_info = null;

        }
        if (mAdapter != null) {
            // The adapter drops its context and item listener before the field is nulled.
            mAdapter.releaseContext();
            mAdapter.setOnItemClickListener(null);
            mAdapter = null;
        }


        if (rl_top_owner_fans != null) {
            rl_top_owner_fans = null;
        }
        if (roomPresenter != null) {
            roomPresenter = null;
        }

        if(publicMessageLayout != null){
            publicMessageLayout = null;
        }



    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same TAG.
        MobclickAgent.onPageStart(TAG);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }


    /**
     * 房主人数信息变化的通知
     *
     * @param msg
     * @param viewVisible
     */
    @Override
    public void onWatchNumberArrival(STAudienceNumMsg msg, int viewVisible) {
        // Task counts and the award flag are saved before the visibility checks below.
        totalNum = msg.getTaskTotalNum();
        completeNum = msg.getTaskCompleteNum();
        taskIsAllDraw = msg.isTaskAwardIsAllDraw();


        KsyLog.d(TAG, "totalNum = "+totalNum +"<<>>>completeNum = " + completeNum +
                "<<>>GlobalInfo.getEnum_global_task_switch() = "+GlobalInfo.getEnum_global_task_switch() +
               "<<>>taskIsAllDraw =" + taskIsAllDraw
        );

        // Switch value 1 shows progress as "complete/total", for example "3/5". The anchor icon
        // appears only when completeNum equals a non-zero totalNum, the award is not all drawn and
        // room_type is 3; so 5/5 undrawn in type 3 shows it, while 0/0 keeps the audience icon.
        if (GlobalInfo.getEnum_global_task_switch() == 1){
            mLayoutTarget.setVisibility(View.VISIBLE);
            mTargetProgress.setText(String.valueOf(completeNum) + "/" + String.valueOf(totalNum));
            if (completeNum == totalNum && totalNum != 0 && !taskIsAllDraw && room_type == 3) {
                mImageGift.setBackgroundResource(R.mipmap.ksyun_anchor_task);
            } else {
                mImageGift.setBackgroundResource(R.mipmap.ksyun_audience_task);
            }
        } else if (GlobalInfo.getEnum_global_task_switch() == 2) {
            mLayoutTarget.setVisibility(View.GONE);
        }else{
            mLayoutTarget.setVisibility(View.GONE);
        }


        pkControl = msg.isPkControl();
        businessId = msg.getBusinessId();
        pkRank = msg.getPkRank();
        pkCharmGap = msg.getPkCharmGap();


        KsyLog.d(TAG, "pkControl = " + pkControl + "<<>>businessId= " + businessId + "<>>pkRank = " + pkRank +"<<>>pkCharmGap = "+pkCharmGap);
        // The badge needs pkControl true, businessId equal to GlobalConfig.getTimeout() and a
        // non-zero rank. A negative rank passes this check but matches no branch below, leaving
        // visibility as it was.
        if ( pkControl && GlobalConfig.getTimeout() == businessId  && pkRank != 0) {
            if(mLayoutAnchorPk != null){
                // Rank 1 shows the first-place image alone; ranks 2 and 3 add the gap to the rank
                // above, formatted by NumberUtil.changeNumberToWan.
                if (pkRank == 1){
                    mLayoutAnchorPk.setVisibility(View.VISIBLE);
                    mImageAnchorPk.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ksyun_pk_first));
                    mTextRanking.setVisibility(View.GONE);
                    mTextBottom.setVisibility(View.GONE);
                } else if (pkRank == 2) {
                    mLayoutAnchorPk.setVisibility(View.VISIBLE);
                    mImageAnchorPk.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ksyun_pk_second));
                    mTextRanking.setVisibility(View.GONE);
                    mTextBottom.setVisibility(View.VISIBLE);
                    mTextBottom.setText(mContext.getString(R.string.distance_before)+ NumberUtil.changeNumberToWan(pkCharmGap));
                } else if (pkRank == 3) {
                    mLayoutAnchorPk.setVisibility(View.VISIBLE);
                    mImageAnchorPk.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ksyun_pk_third));
                    mTextRanking.setVisibility(View.GONE);
                    mTextBottom.setVisibility(View.VISIBLE);
                    mTextBottom.setText(mContext.getString(R.string.distance_before)+ NumberUtil.changeNumberToWan(pkCharmGap));
                }  else if (pkRank > 3 && pkRank <= 20) {
                    mLayoutAnchorPk.setVisibility(View.VISIBLE);
                    mImageAnchorPk.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ksyun_pk_normal));
                    mTextRanking.setVisibility(View.VISIBLE);
                    mTextBottom.setVisibility(View.VISIBLE);
                    mTextRanking.getPaint().setFakeBoldText(true);
                    // This sets 36 raw pixels whatever the screen density.
                    mTextRanking.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36.0f);
                    mTextRanking.setText(String.valueOf(pkRank)+mContext.getString(R.string.ksyun_name));
                    mTextBottom.setText(mContext.getString(R.string.distance_before) + NumberUtil.changeNumberToWan(pkCharmGap) );
                } else if (pkRank > 20 ){
                    mLayoutAnchorPk.setVisibility(View.VISIBLE);
                    mTextRanking.setVisibility(View.VISIBLE);
                    mTextBottom.setVisibility(View.VISIBLE);
                    mImageAnchorPk.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ksyun_pk_normal));
                    mTextRanking.setText(mContext.getString(R.string.not_ranking));
                    mTextBottom.setText(mContext.getString(R.string.distance_ranking)+ NumberUtil.changeNumberToWan(pkCharmGap));
                }
            }



        }else {
            // When the conditions fail the badge is hidden, if it has not been released.
            if(mLayoutAnchorPk != null){
                mLayoutAnchorPk.setVisibility(View.GONE);
            }

        }


        // The watcher count is always overwritten, unlike the charm value below, which only rises.
        watch_num = msg.getNum();
        tv_watcherNum.setText(String.valueOf(watch_num));

        if (cloud_ticket_num < msg.getCharmValue()) {
            cloud_ticket_num = msg.getCharmValue();
            tv_cloud_ticket_num.setText(String.valueOf(cloud_ticket_num));
        }
    }
    /**
     * 监听主播房间内等级变化
     */
    @Override
    public void onLevelChangeArrival(STAnchorManLevelMsg msg, int viewVisible) {
        msg.getLevel();
    }

    @Override
    public void onWatcherJoinOrLeaveArrival(STRoomInOutMsg msg, int upOrDown) {

    }

    @Override
    public void onNewWatcherListArrival(List<RoomUserInfo> newWatcherList) {

        // A non-empty list replaces watcherList and clears the entry response's user list, so
        // onItemClick indexes watcherList from then on. An empty list also replaces it; null keeps
        // the previous list.
        if (newWatcherList != null) {
            if (newWatcherList.size() > 0) {
                watcherList = newWatcherList;
                if (data != null) {
                    if (data.getRoomUserList() != null) {
                        data.getRoomUserList().clear();
                    }
                }
            } else {
                if (newWatcherList.size() == 0) {
                    watcherList = newWatcherList;
                }
            }
        }


        // The adapter's list is cleared and refilled from watcherList in place, then redrawn.
        watcherImageList.clear();

        watcherImageList.addAll(watcherList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCloudTicketNumberArrival(int newTicketNumber) {
        // Same rising-only rule as in onWatchNumberArrival, so an out-of-order smaller total is
        // ignored.
        if(cloud_ticket_num < newTicketNumber){
            cloud_ticket_num = newTicketNumber;
            tv_cloud_ticket_num.setText(cloud_ticket_num+ "");
        }
    }

    @Override
    public void updateCurrentRoomInfo() {

    }

    @Override
    public void isUserRelated(boolean isRelated) {
        isFollow = isRelated;
        // true hides the follow button; false leaves its visibility unchanged.
        if (isRelated) {
            add_follow.setVisibility(View.GONE);
        }
    }    

    @Override
    public void jumpToUserInfoMainPage(int userId) {
    }

    @Override
    public void jumpToCloudTicket(int anchorOpenId) {

        //显示贡献榜
        String url = Router2.getInstance(mContext).transform(BeanConstants.KSY_CONTRIBUTIONLIST) + "?Type"+ "=" + totalContributionType;

        if(!TextUtils.isEmpty(url)){

            KsyLog.d("dev_log","url = " + url);

            // The popup comes from a singleton getter built with the application context, then is
            // shown centred horizontally, offset down by the app_128dp dimension.
            mPopWindowCharm = PopWindowLiveCharmRankList.getSingletonCharPopWind(KsyunLiveClient.sApplicationContext,url, anchorOpenId,mRoomActivity);
            if(mPopWindowCharm != null){
                mPopWindowCharm.showAtLocation(mBaseView, Gravity.CENTER_HORIZONTAL, 0, getContext().getResources().getDimensionPixelOffset(R.dimen.app_128dp));
            }

        }else{
            KsyLog.e(TAG, "url ==  null ");
        }


    }

    @Override
    public void RoomOwnerInfoPopButton(boolean isConcerned) {
        // Returns when the popup's follow button has not been set; otherwise its text reflects the
        // follow state.
        if (roomOwnerInfoPopButton == null) {
            return;
        }
        if (isConcerned) {
            roomOwnerInfoPopButton.setText(getResources().getString(R.string.live_player_topfragment_have_follow));
        } else {

            roomOwnerInfoPopButton.setText(getResources().getString(R.string.live_player_topfragment_follow));
        }
    }

    @Override
    public void showUserInfoPop(View popView, HomePageInfoResponse watcher, boolean completed, int property, int visitOrConcern) {
        // 2 is the default start type. It becomes 1 when this room is the user's own anchor room,
        // or 3 when the entry response marks the user as a manager; both checks need data.
        int mPopStartType = 2;
        LogUtil.d("watcher对象的详细信息", watcher.toString());

        if(data != null){
            if(mRoomId == UserInfoManager.getUserInfo().getAnchorRoomId()){
                mPopStartType = 1;
            }else{
                if(data.getIsManager()){
                    mPopStartType = 3;
                }

            }

        }


        if(mContext != null){
            // The popup is built whenever a context exists but shown, centred on popView, only
            // when watcher is non-null.
            watcherPopWindow = PopWindowLiveWatcherList.getSingletonPopWindow(mContext, watcher, mRoomId, this, mPopStartType, popView, completed, property, visitOrConcern);
            if(watcher != null){
                watcherPopWindow.showAtLocation(popView, Gravity.CENTER, 0,0);
            }else{
                KsyLog.e("watcher == null ");
            }
        }else{
            KsyLog.e("mContext == null ");
        }

    }

    @Override
    public void showLeaveRoomPop() {
          //此处无实现
    }

    @Override
    public void showAddBlackListSuccess() {

    }

    @Override
    public void showAddBlackListFailure() {

    }

    @Override
    public void showCharmDayPopWindow(int anchorOpenId) {

        // Opens the charm-day page through Router2; anchorOpenId is not passed on.
        Router2.getInstance(getActivity()).getRouter().openCharmDay(true,true,1,3);



    }

    @Override
    public void showCloudTicketRankInfoPop() {
        //此处无实现
    }

    @Override
    public void showReportReasonPop() {
        //此处无实现
    }

    @Override
    public void showReportSuccess() {
        //此处无实现
    }

    @Override
    public void showReportFailure() {
        //此处无实现
    }

    @Override
    public void onClick(View v) {

        // Clicks are dispatched by view id; ids with no branch do nothing.
        int v_id = v.getId();

        if (v_id == R.id.iv_live_headimage) {

                // Analytics event recorded before any check, so it counts even when no data is
                // loaded.
                UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_room_click_event", "type", "anchor_head");

                if (replayType == 2) {
                    if (replayData != null) {
                        int anchorOpenId = replayData.getAnchorOpenId();

                        Utils.hiddenKeyBoard(mRoomActivity);
                        if(mRoomActivity != null && mRoomActivity.getRoomPresenter() != null){
                            mRoomActivity.getRoomPresenter().viewRoomOwnerInfo(v,anchorOpenId ,2);

                        }else{

                            KsyLog.e(" iv_live_headimage  mRoomActivity == null  or (mRoomActivity).getRoomPresenter() == null ");
                        }

                    }
                } else {
                    if (data != null) {
                        int anchorOpenId = data.getAnchorOpenId();

                        Utils.hiddenKeyBoard(mRoomActivity);
                        // The last argument to viewRoomOwnerInfo differs by path: 2 for replay, 3
                        // for the "streamer" tag, 1 otherwise.
                        if(getTag().equals("streamer")){
                            if(mRoomActivity != null && mRoomActivity.getRoomPresenter() != null)
                            {
                                mRoomActivity.getRoomPresenter().viewRoomOwnerInfo(v,anchorOpenId,3);
                            }else{
                                KsyLog.e(" iv_live_headimage  else mRoomActivity == null  or (mRoomActivity).getRoomPresenter() == null ");
                            }

                        }else{
                            if(mRoomActivity != null && mRoomActivity.getRoomPresenter() != null){
                                mRoomActivity.getRoomPresenter().viewRoomOwnerInfo(v,anchorOpenId,1);
                            }else{
                                KsyLog.e(" iv_live_headimage  else 2 mRoomActivity == null  or (mRoomActivity).getRoomPresenter() == null ");
                            }
                        }
                    }
                }

        } else if (v_id == R.id.btn_add_follow) {

                // Outside debug builds the login request is never called; in debug builds the
                // follow proceeds only when requestLogin(1) returns false.
                if (!GlobalConfig.isDebug() || !VisitorLoginManager.getInstance(mContext).requestLogin(1)) {
                    UmengUtils.reportCustomEvent(mContext, "live_room_click_event", "type", "anchor_follow");

                    if (replayType == 2) {
                        // Constants.followTimes is static, shared by every instance. The replay
                        // path counts clicks but never stops on them.
                        Constants.followTimes++;

                        if (replayData != null) {
                            if(mRoomActivity != null && mRoomActivity.getRoomPresenter() != null){
                                String talkContent = "";
                                mRoomActivity.getRoomPresenter().createRelation(talkContent, replayData.AnchorOpenId);
                            }else{
                                KsyLog.e(" btn_add_follow  mRoomActivity == null  or (mRoomActivity).getRoomPresenter() == null ");
                            }
                        }
                    } else {

                        Constants.followTimes++;
                        // On the live path the fourth and later clicks return here: clicks 1 to 3
                        // call createRelation, click 4 does not.
                        if (Constants.followTimes > 3) {
                            return;
                        }
                        if (data != null) {

                            if(mRoomActivity != null && mRoomActivity.getRoomPresenter() != null){
                                String talkContent = "";
                                mRoomActivity.getRoomPresenter().createRelation(talkContent, data.AnchorOpenId);
                            }else{
                                KsyLog.e(" btn_add_follow else mRoomActivity == null  or (mRoomActivity).getRoomPresenter() == null ");
                            }
                        }

                    }
                }

        } else if (v_id == R.id.rl_charm_value) {

                // Analytics event first, then the presenter is asked to open the charm ranking for
                // the anchor of the replay or live data.
                UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_room_click_event", "type", "charm_billboard");

                if (replayType == 2) {
                    if (replayData != null) {

                        if(mRoomActivity != null && mRoomActivity.getRoomPresenter() != null){
                            mRoomActivity.getRoomPresenter().jumpToCloudTicket(replayData.getAnchorOpenId());
                        }else{

                            KsyLog.e(" rl_charm_value mRoomActivity == null  or (mRoomActivity).getRoomPresenter() == null ");
                        }
                    }
                } else {

                    if (data != null) {
                        if(mRoomActivity != null && mRoomActivity.getRoomPresenter() != null){
                            mRoomActivity.getRoomPresenter().jumpToCloudTicket(data.getAnchorOpenId());

                        }else {
                            KsyLog.e(" rl_charm_value else mRoomActivity == null  or (mRoomActivity).getRoomPresenter() == null ");
                        }
                    }
                }

        } else if (v_id == R.id.layout_anchor_pk) {
                // The PK badge asks the presenter for the charm-day popup for the current anchor.
                UmengUtils.reportCustomEvent(getActivity(), "live_room_click_event", "type", "pendant_pk");
                if(replayType == 2){
                    if(replayData != null){

                        if(mRoomActivity != null && mRoomActivity.getRoomPresenter() != null){
                            mRoomActivity.getRoomPresenter().showCharmDayPopWindow(replayData.getAnchorOpenId());
                        }else{

                            KsyLog.e(" layout_anchor_pk mRoomActivity == null  or (mRoomActivity).getRoomPresenter() == null ");
                        }
                    }
                }else{
                    if( data != null){

                        if(mRoomActivity != null && mRoomActivity.getRoomPresenter() != null){
                            mRoomActivity.getRoomPresenter().showCharmDayPopWindow(data.getAnchorOpenId());
                        }else{

                            KsyLog.e(" layout_anchor_pk else mRoomActivity == null  or (mRoomActivity).getRoomPresenter() == null ");
                        }
                    }
                }

        } else if (v_id == R.id.layout_anchor_target) {
                //跳转到任务界面
                url = Router2.getInstance(mContext).transform(BeanConstants.KSY_ANCHOR_TASK);

                // The task popup opens only when entry data, a context and a non-empty URL are all
                // present; it is full width, wrap height, animated and anchored at the bottom.
                if(data != null){

                if(mContext != null){

                    if(!TextUtils.isEmpty(url)){

                        KsyLog.d("dev_log","url = " + url);

                        commonWebViewPopWindow = CommonWebViewPopWindow.getSingletonCharPopWind(mContext,url, data.getAnchorOpenId(), R.layout.ksyun_anchor_task_popwindow,getActivity()).
                                initPopWindow(true,R.style.mypopwindow_anim_style,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                        commonWebViewPopWindow.showAtLocation(mBaseView, Gravity.BOTTOM, 0, 0);
                    }
                }
                }

        }

    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KsyunEventBus.EventHideFollow hide){
        // Only liveType 1 hides the follow button; other values are ignored.
        if(hide.liveType == 1){
            add_follow.setVisibility(View.GONE);
        }
    }

    public void slideAddPkView(){
       if(mLayoutAnchorPk != null){
           // Inserts the PK badge at child index 2 of the top view; it must first be removed with
           // slideRemovePkView, as Android throws IllegalStateException when adding a view that
           // already has a parent.
           mRl_topView.addView(mLayoutAnchorPk,2);
       }
    }

    public void slideRemovePkView(){
        if(mLayoutAnchorPk != null){
            mRl_topView.removeView(mLayoutAnchorPk);
        }
    }

    @Override
    public void countDownEnd() {
        // When the countdown ends the follow button is hidden.
        add_follow.setVisibility(View.GONE);
    }

    public void hidePopWindow(){
        // Each popup is dismissed only if it exists and is showing, so this can be called at any
        // time.
        if(watcherPopWindow != null && watcherPopWindow.isShowing()){
            watcherPopWindow.dismiss();
        }
        if(commonWebViewPopWindow != null && commonWebViewPopWindow.isShowing()){
            commonWebViewPopWindow.dismiss();
        }

    }

    @Override
    public void onCreateRelation() {
        // Only the first follow in the process, while the shared counter is at most 1, announces
        // the relation; repeats return here.
        if (Constants.followTimes > 1) {
            return;
        }
        // After onDetach mContext is null and nothing is announced. The message is built from the
        // current user's profile and room id and passed to the presenter's
        // onFollowRoomOwnerArrival with 0.
        if (mContext != null) {
            ( (BaseRoomActivity) mContext).getRoomPresenter().onFollowRoomOwnerArrival(new STRelationMsg(
                    roomPresenter.getRoomId(),
                    UserInfoManager.getUserInfo().getUserName(),
                    UserInfoManager.getUserInfo().getAvatarUrl(),
                    UserInfoManager.getUserInfo().getUserId(),
                    UserInfoManager.getUserInfo().getLevel(),
                    GlobalConfig.getTimeout(),
                    false,
                    UserInfoManager.getHonorUrl()),
                    0);
        }
    }
}
