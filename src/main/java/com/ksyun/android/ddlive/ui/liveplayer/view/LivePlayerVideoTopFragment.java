/*
 * Shows the top bar of a live or replay room: anchor avatar, name, watcher count, charm count, a
 * follow button and a horizontal strip of watcher avatars. setupViews binds the views once the
 * view exists, and onActivityCreated fills them from the room Bundle. firstGetReplayInfo later
 * overwrites them from replay data and switches clicks into replay mode (replayType 2). Taps on
 * the avatar, follow button, charm area or a watcher avatar resolve an anchor or watcher openId,
 * from the replay data in replay mode and from the room-entry data otherwise, and pass it to the
 * host activity's room presenter. The presenter calls back through the TopView methods to show
 * popups or hide the follow button.
 */
package com.ksyun.android.ddlive.ui.liveplayer.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.fragment.BaseNetFragment;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.message.STAllRoomBroadcastMsg;
import com.ksyun.android.ddlive.bean.message.STAnchorManLevelMsg;
import com.ksyun.android.ddlive.bean.message.STAudienceNumMsg;
import com.ksyun.android.ddlive.bean.message.STRoomInOutMsg;
import com.ksyun.android.ddlive.bean.protocol.request.BeanConstants;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.bean.protocol.response.RoomUserInfo;
import com.ksyun.android.ddlive.bean.protocol.response.STBeginVodRsp;
import com.ksyun.android.ddlive.bean.protocol.response.UserEnterOrQuitRoomRsp;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.adapter.ReplayGalleryAdapter;
import com.ksyun.android.ddlive.ui.liveplayer.contract.LivePlayerContract;
import com.ksyun.android.ddlive.ui.widget.PopWindowLiveCharmRankList;
import com.ksyun.android.ddlive.ui.widget.PopWindowLiveWatcherList;
import com.ksyun.android.ddlive.ui.widget.report.ReportPopup;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the contract's TopView and listens for its own clicks and for report-popup callbacks;
 * many callbacks are left empty here.
 */
public class LivePlayerVideoTopFragment extends BaseNetFragment implements View.OnClickListener, LivePlayerContract.TopView, ReportPopup.OnReportPopupListener {

    private static final String TAG = LivePlayerVideoTopFragment.class.getSimpleName();
    public TextView tv_live_name;
    private TextView tv_watcherNum;
    private ReplayGalleryAdapter mAdapter;
    private int OpenId;
    /**
     * Room-entry data for a live room; showUserInfoPop and onClick use it only when it is
     * non-null.
     */
    private UserEnterOrQuitRoomRsp data;
    private BaseRoomActivity mRoomActivity;
    private int mRoomId;
    private int room_type;
    private Bundle mBundle;
    private Button roomOwnerInfoPopButton;
    private SimpleDraweeView owner_head_image;
    private RelativeLayout mCharm_value;
    private PopWindowLiveCharmRankList mPopWindowCharm;
    /**
     * Watcher list from the last replay data; onItemClick falls back to it when the replay data
     * has no user list.
     */
    private List<RoomUserInfo> watcherList;
    /**
     * 2 selects replay mode in the click handlers; any other value uses the live-room data.
     */
    private int replayType;
    private STBeginVodRsp replayData;
    private int replay_cloud_ticket_num = 0;
    private TextView tv_cloud_ticket_num;
    private boolean isFollow = false;
    /**
     * The list handed to mAdapter; it is refilled in place so the adapter keeps showing the same
     * list instance.
     */
    private List<RoomUserInfo> watcherImageList;
    private Context mContext;
    private View mBaseView;
    private Button add_follow;
    public PopWindowLiveWatcherList watcherPopWindow;
    private int contributionType = 1;
    private int totalContributionType = 2;
    private RelativeLayout mRl_topView;
    private int cloud_ticket_num;

    private RecyclerView fans_recycler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        mBaseView = inflater.inflate(R.layout.ksyun_fragment_live_replayer_top, container, false);
        return mBaseView;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here rather than in onCreateView because setupViews looks views up through
        // getView(), which is only set after onCreateView returns.
        setupViews();


    }

    private void setupViews() {

        owner_head_image = (SimpleDraweeView) getView().findViewById(R.id.iv_live_headimage);
        tv_live_name = (TextView) getView().findViewById(R.id.tv_live_name);
        // Replaces any bundle passed earlier through setPassRoomInfo; onActivityCreated reads
        // whatever mBundle holds then.
        mBundle = getArguments();
        fans_recycler = (RecyclerView) getView().findViewById(R.id.fans_recyclerview);
        LinearLayoutManager mlayoutManager = new LinearLayoutManager(getActivity());
        mlayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        add_follow = (Button) getView().findViewById(R.id.btn_add_follow);
        // The fragment tag decides the role: under the "streamer" tag the follow button is never
        // shown.
        if (getTag().equals("streamer")) {
            add_follow.setVisibility(View.GONE);
        }
        tv_watcherNum = (TextView) getView().findViewById(R.id.tv_watcher_num);
        tv_cloud_ticket_num = (TextView) getView().findViewById(R.id.tv_cloud_ticket_num);


        watcherImageList = new ArrayList<>();
        // Starts empty; firstGetReplayInfo fills it when replay data arrives.
        mAdapter = new ReplayGalleryAdapter(getActivity(), watcherImageList);

        fans_recycler.setLayoutManager(mlayoutManager);
        fans_recycler.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(onItemClickListener);
        // Registered so owner-area taps reach onClick, which handles only the avatar, follow and
        // charm ids.
        getView().findViewById(R.id.rel_owner_info).setOnClickListener(this);
        add_follow.setOnClickListener(this);
        owner_head_image.setOnClickListener(this);
        mCharm_value = (RelativeLayout) getView().findViewById(R.id.rl_charm_value);
        mCharm_value.setOnClickListener(this);
        mRl_topView = (RelativeLayout) getView().findViewById(R.id.rl_topView);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for popups and routing; it is cleared in onDetach, so the popup methods depend on
        // the fragment being attached.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assumes the host is a BaseRoomActivity; the click handlers cast getActivity() the same
        // way to reach the room presenter.
        mRoomActivity = (BaseRoomActivity) getActivity();
        if (mBundle != null) {
            // Reads the room id, anchor name, avatar URL and watcher count passed by the host; for
            // example a KEY_ROOM_USER_NUM of 0 shows "0".
            mRoomId = mBundle.getInt("KEY_ROOM_ID");
            tv_live_name.setText(mBundle.getString("KEY_ANCHOR_NAME"));
            //房主头像
            ImageLoader.display(owner_head_image, mBundle.getString("KEY_ANCHOR_URL"),
                    getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                    getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),true);
            //观众数量
            tv_watcherNum.setText("" + mBundle.getInt("KEY_ROOM_USER_NUM"));
        } else {
            // Without a bundle the avatar still loads an empty URL, so the default 50dp avatar is
            // shown as placeholder and failure image.
            ImageLoader.display(owner_head_image, "",
                    getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                    getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),true);
        }
        // Caches the logged-in user's id from UserInfoManager.
        OpenId = UserInfoManager.getUserInfo().getUserId();
    }

    /**
     * Handles taps on the watcher strip, but only in replay mode; position indexes the replay user
     * list, or watcherList when that list is empty or null.
     */
    public ReplayGalleryAdapter.OnItemClickListener onItemClickListener = new ReplayGalleryAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Utils.hiddenKeyBoard(mRoomActivity);
            if (replayType == 2) {
                if (replayData.getRoomUserList() != null && replayData.getRoomUserList().size() > 0) {
                    int openId = replayData.getRoomUserList().get(position).getOpenId();
                    ((BaseRoomActivity) getActivity()).getRoomPresenter().viewWatcherInfo(view, openId);
                } else if (watcherList != null){
                    int openId = watcherList.get(position).getOpenId();
                    ((BaseRoomActivity) getActivity()).getRoomPresenter().viewWatcherInfo(view, openId);
                }
            }
        }

        @Override
        public void onLongItemCLick(View view, int position) {

        }
    };

    @Override
    public void showUserInfoPop(View locationView, HomePageInfoResponse watcherInfo, boolean isAttention,int id,int count) {
        LogUtil.i("watcher对象的详细信息", watcherInfo.toString());
        // Role passed to the popup: 2 by default, 1 when the viewer is the anchor of this room
        // (their anchor room id equals mRoomId), 3 when the entry data marks them as a manager;
        // without entry data it stays 2.
        int watcherType = 2;
        if(data != null) {
            if(mRoomId == UserInfoManager.getUserInfo().getAnchorRoomId()) {
                watcherType = 1;
                Log.e("ANCHOR","----");
            } else if(data.getIsManager()) {
                watcherType = 3;
            } else {
                Log.e("WATCHER","----");
            }
        }
        // The popup is obtained through a singleton accessor and centred on screen, not next to
        // locationView.
        watcherPopWindow = PopWindowLiveWatcherList.getSingletonPopWindow(mContext,watcherInfo, mRoomId, this,watcherType,locationView,isAttention,id,count);
        watcherPopWindow.showAtLocation(locationView, Gravity.CENTER,0,0);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The last argument to viewRoomOwnerInfo is 2 in replay mode and 1 in a live room, so the
        // presenter can tell which source the openId came from.
        if (viewId == R.id.iv_live_headimage) {
            if (replayType == 2) {
                if (replayData != null) {
                    int openId = replayData.getAnchorOpenId();
                    Utils.hiddenKeyBoard(mRoomActivity);
                    ((BaseRoomActivity) getActivity()).getRoomPresenter().viewRoomOwnerInfo(v, openId, 2);
                }
            } else if (data != null) {
                int openId = data.getAnchorOpenId();
                Utils.hiddenKeyBoard(mRoomActivity);
                ((BaseRoomActivity) getActivity()).getRoomPresenter().viewRoomOwnerInfo(v, openId, 1);
            }
        } else if (viewId == R.id.btn_add_follow) {
            // Asks the presenter to follow the anchor; the button is hidden later through
            // onCreateRelation and isUserRelated.
            if (replayType == 2) {
                if (replayData != null) {
                    ((BaseRoomActivity) getActivity()).getRoomPresenter().createRelation("", replayData.AnchorOpenId);
                }
            } else if (data != null) {
                ((BaseRoomActivity) getActivity()).getRoomPresenter().createRelation("", data.AnchorOpenId);
            }
        } else if (viewId == R.id.rl_charm_value) {
            // Opens the anchor's contribution ranking through the presenter, which calls back into
            // jumpToCloudTicket.
            if (replayType == 2) {
                if (replayData != null) {
                    ((BaseRoomActivity) getActivity()).getRoomPresenter().jumpToCloudTicket(replayData.getAnchorOpenId());
                }
            } else if (data != null) {
                ((BaseRoomActivity) getActivity()).getRoomPresenter().jumpToCloudTicket(data.getAnchorOpenId());
            }
        }
    }


    @Override
    public void RoomOwnerInfoPopButton(boolean follow) {
        // Nothing in this class assigns the button, so the call returns here unless it is set
        // elsewhere.
        if (roomOwnerInfoPopButton == null) {
            return;
        }
        if (follow) {
            roomOwnerInfoPopButton.setText(getResources().getString(R.string.live_player_topfragment_have_follow));
        } else {
            roomOwnerInfoPopButton.setText(getResources().getString(R.string.live_player_topfragment_follow));
        }
    }

    @Override
    public void onNewWatcherListArrival(List<RoomUserInfo> audienceList) {
        LogUtil.d(TAG, "mAudienceList" + audienceList);

    }

    @Override
    public void onLevelChangeArrival(STAnchorManLevelMsg msg, int receiveType) {
        int mLevel = msg.getLevel();
    }

    @Override
    public void onCloudTicketNumberArrival(int cloudTicketNumber) {
        LogUtil.d(TAG, "onCloudTicketNumberArrival: " + cloudTicketNumber);

    }

    @Override
    public void onWatchNumberArrival(STAudienceNumMsg num, int receiveType) {
        LogUtil.d(TAG, "onWatchNumberArrival: " + num.getNum());
        LogUtil.d(TAG, "onWatchNumberArrival: " + num.getCharmValue());

    }

    @Override
    public void onWatcherJoinOrLeaveArrival(STRoomInOutMsg msg, int receiveType) {



    }

    @Override
    public void onAllRoomMsgArrival(STAllRoomBroadcastMsg msg) {

    }


    @Override
    public void showLeaveRoomPop() {

    }

    @Override
    public void showReportReasonPop() {

    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onCreateRelation() {
        // Reuses isUserRelated so a successful follow hides the button the same way a relation
        // query does.
        isUserRelated(true);
    }

    @Override
    public void showCloudTicketRankInfoPop() {

    }


    public void setRoomType(int roomType) {
        this.room_type = roomType;
    }


    public void setPassRoomInfo(Bundle bundle) {
        // Only takes effect if called after onViewCreated and before onActivityCreated, because
        // setupViews overwrites mBundle with getArguments().
        this.mBundle = bundle;
    }

    @Override
    public void jumpToUserInfoMainPage(int openId) {

    }

    @Override
    public void jumpToCloudTicket(int openId) {
        Log.e("lxxx", "video+opeid = " + openId);
        // The router turns the key into a base URL and Type=2 is appended as a query; with the
        // suffix appended, the string is never empty.
        String URL = Router2.getInstance(mContext).transform(BeanConstants.KSY_CONTRIBUTIONLIST)+"?Type=2";
        if(!TextUtils.isEmpty(URL)) {
            KsyLog.d("devtag", "url = " + URL);
            mPopWindowCharm = PopWindowLiveCharmRankList.getSingletonCharPopWind(KsyunLiveClient.sApplicationContext, URL, openId, getActivity());
            if (mPopWindowCharm != null) {
                // Centred horizontally and placed the app_128dp dimension below the top of
                // mBaseView.
                mPopWindowCharm.showAtLocation(mBaseView, Gravity.CENTER_HORIZONTAL, 0, KsyunLiveClient.sApplicationContext.getResources().getDimensionPixelOffset(R.dimen.app_128dp));
            }
        }else{
            KsyLog.e(TAG,"url == null ");
        }
    }


    @Override
    public void firstGetCurrentRoomInfo(UserEnterOrQuitRoomRsp data) {

    }

    @Override
    public void showReportSuccess() {

    }

    @Override
    public void showReportFailure() {

    }


    @Override
    public void showAddBlackListSuccess() {

    }

    @Override
    public void showAddBlackListFailure() {

    }


    @Override
    public void updateCurrentRoomInfo() {

    }

    @Override
    public void isUserRelated(boolean isFollow) {
        // Only hides the button; passing false stores the flag but does not show it again.
        this.isFollow = isFollow;

        if (isFollow) {
            add_follow.setVisibility(View.GONE);
        }
    }

    @Override
    public void firstGetReplayInfo(STBeginVodRsp data, int replayType) {
        // Read up front for the own-room check below, which compares the anchor id with this user
        // id.
        UserInfo userInfo = UserInfoManager.getUserInfo();

        this.replayData = data;
        this.replayType = replayType;
        if (replayData != null) {
            ((BaseRoomActivity) getActivity()).getRoomPresenter().queryRelation(replayData.AnchorOpenId, null);

            // An empty or null URL falls through to the empty-URL load, which shows the default
            // avatar.
            if (replayData.getAnchorUrl() != null && !TextUtils.isEmpty(replayData.getAnchorUrl())) {
                ImageLoader.display(owner_head_image, replayData.getAnchorUrl(),
                        getActivity().getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                        getActivity().getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),true);
            } else {
                ImageLoader.display(owner_head_image, "",
                        getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                        getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),true);
            }

            if (replayData.getAnchorName() != null) {
                tv_live_name.setText("" + replayData.getAnchorName());
            }
            // A count of 0 leaves the text set in onActivityCreated; otherwise the count is shown
            // with the "seen" string appended, e.g. 120 plus that suffix.
            if (replayData.getMatchAllPeopleNum() != 0) {
                tv_watcherNum.setText(replayData.getMatchAllPeopleNum() + getActivity().getString(R.string.live_seen));
            }

            // data here is the parameter, the same object as replayData, not the field; the charm
            // value is stored for getReplay_cloud_ticket_num and also shown.
            setReplay_cloud_ticket_num(data.getCharmValue());
            tv_cloud_ticket_num.setText(replayData.getCharmValue() + "");

            // Order of checks: own replay first, then the streamer tag, then IsConcern, where 1
            // hides the button, 0 or 2 shows it, and any other value leaves it as it is.
            if (replayData.getAnchorOpenId() == userInfo.getUserId()) {
                add_follow.setVisibility(View.GONE);
            } else {
                if (getTag().equals("streamer")) {
                    add_follow.setVisibility(View.GONE);
                } else if (replayData.getIsConcern()==1){
                    add_follow.setVisibility(View.GONE);
                }else if(replayData.getIsConcern()==2){
                    add_follow.setVisibility(View.VISIBLE);
                }else if(replayData.getIsConcern()==0){
                    add_follow.setVisibility(View.VISIBLE);
                }
            }
            if(replayData.getRoomUserList() != null) {
                watcherList = replayData.getRoomUserList();
                // Clear and addAll keep the adapter's list instance, so notifyDataSetChanged
                // redraws the new watchers.
                watcherImageList.clear();
                watcherImageList.addAll(replayData.getRoomUserList());
                mAdapter.notifyDataSetChanged();
            }

        }

    }

    public int getReplay_cloud_ticket_num() {
        return replay_cloud_ticket_num;
    }

    public void setReplay_cloud_ticket_num(int replay_cloud_ticket_num) {
        this.replay_cloud_ticket_num = replay_cloud_ticket_num;
    }

    @Override
    public void showToast(String str) {
        // Uses the application context, so the bar can be made without an attached activity; it
        // shows for 3500 ms.
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, str, 3500).show();
    }

    @Override
    public void showCharmDayPopWindow(int openId) {
        // Builds the same URL and popup as jumpToCloudTicket.
        String URL = Router2.getInstance(mContext).transform(BeanConstants.KSY_CONTRIBUTIONLIST)+"?Type=2";
        if(!TextUtils.isEmpty(URL)) {
            KsyLog.d("devtag", " url = " + URL);
            mPopWindowCharm = PopWindowLiveCharmRankList.getSingletonCharPopWind(KsyunLiveClient.sApplicationContext, URL, openId, getActivity());
            if (mPopWindowCharm != null) {
                mPopWindowCharm.showAtLocation(mBaseView, Gravity.CENTER_HORIZONTAL, 0, KsyunLiveClient.sApplicationContext.getResources().getDimensionPixelOffset(R.dimen.app_128dp));
            }
        }else{
            KsyLog.e(TAG,"");
        }
    }

    @Override
    public View getTopView() {
        // Null until setupViews has run.
        if (mRl_topView != null) {
            return mRl_topView;
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same TAG so the analytics page session is
        // opened and closed.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 页面统计
        MobclickAgent.onPageEnd(TAG);

    }

    @Override
    public void countDownEnd() {
        add_follow.setVisibility(View.GONE);
    }

    @Override
    public void onEventMainThread(KsyunEventBus.EventNetwork event) {
        super.onEventMainThread(event);
    }

    public void changelength() {
        ViewGroup.LayoutParams layoutParamsRl = getView().findViewById(R.id.rel_owner_info).getLayoutParams();
        ViewGroup.LayoutParams layoutParamsav = getView().findViewById(R.id.fans_recyclerview).getLayoutParams();
        WindowManager mWindowManager = getActivity().getWindowManager();
        Display mDisplay = mWindowManager.getDefaultDisplay();
        // Width and height come from the deprecated Display getters; only the width is used below.
        final int mScreenWidth = mDisplay.getWidth();
        final int mScreenHeight = mDisplay.getHeight();
        // The owner-info area gets 7/20 of the screen width, e.g. 1080 px gives 378. The params
        // object is changed in place and applies on the next layout pass, which resetting the
        // recycler's params requests.
        layoutParamsRl.width = mScreenWidth * 7 / 20;
        fans_recycler.setLayoutParams(layoutParamsav);
    }


    /**
     * Delivered on the main thread, so the view can be changed directly; a liveType of 2 hides the
     * follow button and other values are only logged.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KsyunEventBus.EventHideFollow msg) {
        LogUtil.d(TAG, "replay msg.liveType = " + msg.liveType);
        if (msg.liveType == 2) {
            add_follow.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }
}
