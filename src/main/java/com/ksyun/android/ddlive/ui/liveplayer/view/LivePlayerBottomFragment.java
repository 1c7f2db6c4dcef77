/*
 * Runs the bottom bar of a live room: a chat list backed by chatMessageList and ChatAdapter, plus
 * buttons to switch camera, share, toggle the flash, end the live and open chat input. setupViews
 * binds the views from onViewCreated, and onActivityCreated then adjusts the icons by room type
 * and builds MBInputHelper. The host must be both a BaseLiveActivity and a BaseRoomActivity,
 * because each cast is unchecked. Presenters are injected through setters, and clicks go to
 * whichever one is set. Each on...Arrival callback turns an incoming message into a ChatMessage
 * with a numeric type code, appends it to the shared list, refreshes the adapter and scrolls to
 * the end.
 */
package com.ksyun.android.ddlive.ui.liveplayer.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.fragment.BaseFragment;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.bean.business.ChatMessage;
import com.ksyun.android.ddlive.bean.business.ChatRoomRuleMsg;
import com.ksyun.android.ddlive.bean.business.GiftItem;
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
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.contract.LivePlayerContract;
import com.ksyun.android.ddlive.ui.liveplayer.view.adapter.ChatAdapter;
import com.ksyun.android.ddlive.ui.livestreamer.contract.LiveStreamerContract;
import com.ksyun.android.ddlive.ui.widget.ResizeLayout;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LivePlayerBottomFragment extends BaseFragment implements
		View.OnClickListener, LivePlayerContract.BottomView {

	private static final String TAG = "LivePlayerBottomFragment";

	// 推流端相关
	private LiveStreamerContract.LiveStreamerPresenter liveStreamerPresenter;
	/**
	 * Host activity, taken by an unchecked cast in setupViews; a host of any other class throws
	 * ClassCastException there.
	 */
	private BaseLiveActivity mActivity;

	private View mFooterView;
	private ResizeLayout mLivefoot;
	private ListView mListView;

	/**
	 * Every one of these buttons routes its clicks to onClick below, which picks the action by
	 * view id.
	 */
	private ImageView mCamera, mShare, mLight, mClose, mBtnChat;

	private ChatAdapter chatAdapter;

	/**
	 * Flash state, which starts true and flips on every selectLightOrNot call; onClick passes it
	 * in as the state to show.
	 */
	private boolean isOpenLight = true;

	// 分享popwindow
	private View popView;
	/**
	 * The popup and its five share rows are created on the first initPopupWindow call and reused
	 * afterwards.
	 */
	private PopupWindow popupWindow;
	private LinearLayout friend;
	private LinearLayout weixin;
	private LinearLayout qq;
	private LinearLayout qzone;
	private LinearLayout weibo;

	/**
	 * Backing list handed to ChatAdapter in setupViews; each arrival callback appends to it and
	 * then notifies the adapter, so both must stay the same instance.
	 */
	private ArrayList<ChatMessage> chatMessageList;
	private List<ChatRoomRuleMsg> chatRoomRuleMsgMsgList;

	/**
	 * Room type from setLiveRoomType; a value of 1 hides sharing and turns the flash and camera
	 * buttons into no-ops in onClick.
	 */
	private int type;
	private ResizeLayout rl_root;
	private LivePlayerContract.PlayerPresenter playerPresenter;
	/**
	 * Stays null unless the host's room presenter exists when onActivityCreated runs; the chat
	 * button then does nothing.
	 */
	private MBInputHelper mMBInputHelper;
	private BaseRoomActivity mRoomActivity;
	private View mFootViewPlay;
	private ViewStub mInputViewStub;
	private String noticeContent;
	private String noticeHerf;
	private FootPlayerToolFragment mFootPlayerToolFragment;
	private FootStreamerToolFragment mfootStreamerToolFragment;
	private FootChatFragment mChatFragment;


	/**
	 * 初始化分享弹窗
	 *
	 * @param v
	 */
	private void initPopupWindow(View v) {
		// Inflated without a parent, so the popup's own WRAP_CONTENT size decides the layout.
		if (popView == null) {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popView = inflater.inflate(R.layout.ksyun_share_pop, null);
		}
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popView,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Focusable plus a non-null background drawable is what lets the outside-touchable
			// setting below dismiss the popup on touches outside it.
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			/**set popwindow点击外面消失**/
			popupWindow.setOutsideTouchable(true);
			friend = (LinearLayout) popView.findViewById(R.id.friend);
			weixin = (LinearLayout) popView.findViewById(R.id.weiixn);
			qq = (LinearLayout) popView.findViewById(R.id.qq);
			qzone = (LinearLayout) popView.findViewById(R.id.qzone);
			weibo = (LinearLayout) popView.findViewById(R.id.weibo);
		}
		friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		qzone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// Shown at the bottom of the window that holds v, with no offset.
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 开启打开闪关灯
	 */
	private void selectLightOrNot(boolean open) {
		// toggleFlash flips the flash rather than setting it, so the argument only drives the
		// icon. Trace: the first click passes true, so the icon is selected and isOpenLight
		// becomes false; the next click passes false, deselecting the icon and restoring true.
		if (liveStreamerPresenter != null) {
			liveStreamerPresenter.toggleFlash();
		}

		if (open) {
			mLight.setSelected(true);
		} else {
			mLight.setSelected(false);
		}
		isOpenLight = !isOpenLight;
	}

	private void setupViews(View view) {

		// Must run before any arrival callback, because those use mListView and chatMessageList
		// without null checks.
		mListView = view.findViewById(R.id.lv_chat_list);

		mActivity = (BaseLiveActivity) getActivity();

		chatMessageList = new ArrayList<>();

		// The adapter receives type at construction, so setLiveRoomType has to be called before
		// the fragment reaches onViewCreated.
		chatAdapter = new ChatAdapter(getActivity(), chatMessageList, type);
		mListView.setAdapter(chatAdapter);

		// Kept unexpanded here and handed to MBInputHelper in onActivityCreated.
		mInputViewStub = (ViewStub) view.findViewById(R.id.vs_input_layout);

		mBtnChat = view.findViewById(R.id.iv_liveroom_chat);
		rl_root = view.findViewById(R.id.rl1);
		mFootViewPlay = view.findViewById(R.id.liveroomplay_footer);
		mCamera = view.findViewById(R.id.iv_switch_camera);
		mCamera.setOnClickListener(this);
		mShare = view.findViewById(R.id.iv_share);
		mShare.setOnClickListener(this);
		mLight = view.findViewById(R.id.iv_open_light);
		mLight.setOnClickListener(this);
		mClose = view.findViewById(R.id.iv_liveover);
		mClose.setOnClickListener(this);

		mBtnChat.setOnClickListener(this);

		rl_root.setOnKeyboardShowListener(new ResizeLayout.OnkeyboardShowListener() {
			@Override
			public void onKeyboardShow(int height) {
			}

			@Override
			public void onKeyboardHide() {
			}

			@Override
			public void onKeyboardShowOver() {
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// In type 1 rooms the share button is hidden and the light and camera buttons get other
		// icons; their click actions are skipped by the same type check in onClick.
		if (type == 1) {
			mShare.setVisibility(View.GONE);
			mLight.setImageResource(R.mipmap.ksyun_btn_share);
			mCamera.setImageResource(R.mipmap.ksyun_btn_send);
		}
		mRoomActivity = (BaseRoomActivity) getActivity();

		// Both checks keep MBInputHelper from being built with a null presenter.
		if (mRoomActivity != null && mRoomActivity.getRoomPresenter() != null) {
			mMBInputHelper = new MBInputHelper(getActivity(), mInputViewStub,
					mRoomActivity.getRoomPresenter(), this);
		}


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ksyun_fragment_live_player_bottom, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupViews(view);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name matches the one in onPause, so the analytics library can pair the start
		// and end of this page.
		MobclickAgent.onPageStart("LivePlayerBottomFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LivePlayerBottomFragment");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_liveroom_chat) {
			if (mMBInputHelper != null) {
				mMBInputHelper.showInputView();
			}
		} else if (id == R.id.iv_open_light) {
			// Flash toggling only applies when type is not 1; the flash state is passed as the
			// icon state to show.
			if (type != 1) {
				selectLightOrNot(isOpenLight);
			}
		} else if (id == R.id.iv_switch_camera) {
			if (type != 1) {
				if (liveStreamerPresenter != null) {
					liveStreamerPresenter.switchCamera();
				}
			}
		} else if (id == R.id.iv_liveover) {// 结束直播
			// Ending the live calls each presenter that has been injected, so one button closes
			// either a streamer session or a viewer's room.
			if (liveStreamerPresenter != null) {
				liveStreamerPresenter.onEndLive();
			}

			if (playerPresenter != null) {// 关闭直播间
				playerPresenter.onEndLive();
			}
		}
	}

	/**
	 * Has to be called before the view is created, because setupViews and onActivityCreated read
	 * type.
	 */
	public void setLiveRoomType(int type) {
		this.type = type;
	}

	/**
	 * Viewer-side presenter; while null, the close button has no viewer action.
	 */
	public void setPlayerPresenter(LivePlayerContract.PlayerPresenter presenter) {
		this.playerPresenter = presenter;
	}

	@Override
	public void setLiveId(int liveid) {

	}

	@Override
	public void clearEditText() {
	}

	/**
	 * Streamer-side presenter that receives the flash, camera and end-live actions.
	 */
	public void setLiveStreamerPresenter(LiveStreamerContract.LiveStreamerPresenter presenter) {
		this.liveStreamerPresenter = presenter;
	}

	@Override
	public void switchFootStateFragment(int state) {

	}

	@Override
	public void showShareWaysPop() {

	}

	@Override
	public void setRoomOwnerInfo(UserEnterOrQuitRoomRsp value) {

	}

	@Override
	public void onCommentArrival(STCommentMsg data, int roomId) {
		// Every arrival callback asks the adapter to check its data before it appends a new row.
		if (chatAdapter != null) {
			chatAdapter.checkClearData();
		}


		// Type codes in this fragment: 0 join or leave, 1 room broadcast, 2 follow, 3 system, 4
		// comment, 5 like, 6 gift, 20 comment ban, 21 share, 22 red packet grab.
		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setName(data.Name);
		chatMessage.setText(data.Text);
		chatMessage.setLevel(data.Level);
		chatMessage.setOpenId(data.OpenId);
		chatMessage.setImageUrl(data.ImageUrl);
		chatMessage.setPresentType(data.PresentType);
		chatMessage.setXCoord(data.XCoord);
		chatMessage.setYCoord(data.YCoord);
		chatMessage.setPresentTime(data.PresentTime);
		chatMessage.setPriority(data.Priority);
		chatMessage.setRoomId(data.RoomId);
		chatMessage.setBusinessId(data.BusinessId);
		chatMessage.setType(4);

		// When the sender is the local user, the official flag comes from the stored "is_official"
		// preference instead of the message.
		if (chatMessage.getOpenId() == UserInfoManager.getUserInfo()
				.getUserId()) {
			chatMessage.setOfficial(PreferencesUtil.getBoolean(
					KsyunLiveClient.sApplicationContext,
					"is_official"));
		} else {
			chatMessage.setOfficial(data.getOfficial());
		}

		chatMessageList.add(chatMessage);
		chatAdapter.notifyDataSetChanged();
		// Selecting at the item count scrolls the list to the newest row after each append.
		mListView.setSelection(chatAdapter.getCount());
	}

	@Override
	public void onWatcherJoinOrLeaveArrival(STRoomInOutMsg data,
											int stType) {
		if (chatAdapter != null) {
			chatAdapter.checkClearData();
		}

		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setRoomId(data.RoomId);
		chatMessage.setImageUrl(data.ImageUrl);
		chatMessage.setRoomId(data.RoomId);
		chatMessage.setOpenId(data.OpenId);
		chatMessage.setName(data.Name);
		// Joins and leaves share type 0, so this message alone does not tell them apart.
		chatMessage.setType(0);
		chatMessage.setBusinessId(data.BusinessId);

		if (chatMessage.getOpenId() == UserInfoManager.getUserInfo()
				.getUserId()) {
			chatMessage.setOfficial(PreferencesUtil.getBoolean(
					KsyunLiveClient.sApplicationContext,
					"is_official"));
		} else {
			chatMessage.setOfficial(data.isOfficial());
		}
		chatMessageList.add(chatMessage);
		chatAdapter.notifyDataSetChanged();
		mListView.setSelection(chatAdapter.getCount());
	}

	@Override
	public void onFollowRoomOwnerArrival(STRelationMsg data,
										 int stType) {
		if (chatAdapter != null) {
			chatAdapter.checkClearData();
		}

		ChatMessage message = new ChatMessage();
		message.setName(data.Name);
		message.setRoomId(data.RoomId);
		message.setImageUrl(data.ImageUrl);
		message.setOpenId(data.OpenId);
		message.setLevel(data.Level);
		message.setBusinessId(data.BusinessId);
		// A follow of the room owner is recorded with type 2 and carries the follower's level.
		message.setType(2);

		if (message.getOpenId() == UserInfoManager.getUserInfo().getUserId()) {
			message.setOfficial(PreferencesUtil.getBoolean(
					KsyunLiveClient.sApplicationContext,
					"is_official"));
		} else {
			message.setOfficial(data.isOfficial());
		}

		chatMessageList.add(message);

		chatAdapter.checkClearData();

		chatAdapter.notifyDataSetChanged();

		mListView.setSelection(chatAdapter.getCount());
	}

	@Override
	public void onRoomMessageArrival(STRoomBroadCastMsg data, int stType) {
		if (chatAdapter != null) {
			chatAdapter.checkClearData();
		}
		ChatMessage message = new ChatMessage();
		message.setRoomId(data.RoomId);
		message.setText(data.Text);
		// Broadcasts carry only room id and text, so no sender or official lookup is done.
		message.setType(1);
		chatMessageList.add(message);
		chatAdapter.notifyDataSetChanged();
		mListView.setSelection(chatAdapter.getCount());
	}

	@Override
	public void onSystemMessageArrival(final STSystemMsg data, int stType) {

		if (chatAdapter != null) {
			chatAdapter.checkClearData();
		}

		ChatMessage message = new ChatMessage();
		message.setImportancy(data.getImportancy());
		message.setText(data.getText());
		message.setTitle(data.getTitle());
		message.setHref(data.getHref());
		// System rows carry importancy, title and link instead of sender fields.
		message.setType(3);

		chatMessageList.add(message);
		chatAdapter.notifyDataSetChanged();

		mListView.setSelection(chatAdapter.getCount());
	}

	@Override
	public void onShareRoomMsg(STShareRoomMsg data, int stType) {

		if (chatAdapter != null) {
			chatAdapter.checkClearData();
		}

		ChatMessage message = new ChatMessage();
		message.setLevel(data.getLevel());
		message.setName(data.getNickName());
		message.setText(data.getText());
		message.setOpenId(data.getOpenId());
		// A share notice is recorded with type 21 and carries the sharer's nickname, level and
		// text.
		message.setType(21);
		message.setBusinessId(data.getBusinessId());

		if (message.getOpenId() == UserInfoManager.getUserInfo().getUserId()) {
			message.setOfficial(PreferencesUtil.getBoolean(
					KsyunLiveClient.sApplicationContext,
					"is_official"));
		} else {
			message.setOfficial(data.isOfficial());
		}
		chatMessageList.add(message);
		chatAdapter.checkClearData();
		chatAdapter.notifyDataSetChanged();
		mListView.setSelection(chatAdapter.getCount());
	}

	@Override
	public void onUserForbidMessageArrival(STUserCommentForbiddenMsg data, int stType) {
		if (chatAdapter != null) {
			chatAdapter.checkClearData();
		}
		Log.e("bottomFragment---->", "in");
		ChatMessage message = new ChatMessage();
		message.setLevel(data.getLevel());
		message.setNickName(data.getNickName());
		message.setOpenId(data.getOpenId());
		// A comment ban uses type 20 and keeps the ban duration in seconds; the name goes into
		// setNickName rather than setName.
		message.setType(20);
		message.setBusinessId(data.getBusinessId());
		message.setDurationSecond(data.getDurationSecond());
		if (message.getOpenId() == UserInfoManager.getUserInfo().getUserId()) {
			message.setOfficial(PreferencesUtil.getBoolean(
					KsyunLiveClient.sApplicationContext,
					"is_official"));
		} else {
			message.setOfficial(data.IsOfficial);
		}

		chatMessageList.add(message);
		chatAdapter.notifyDataSetChanged();
		mListView.setSelection(chatAdapter.getCount());
	}

	@Override
	public void onManagerMessageArrival(STRoomManagerMsg data) {

		if (chatAdapter != null) {
			chatAdapter.checkClearData();
		}

		ChatMessage message = new ChatMessage();
		// Only the manager flag is copied, and no type is set on this row.
		message.setManager(data.getIsManager());
		chatMessageList.add(message);
		chatAdapter.notifyDataSetChanged();

		mListView.setSelection(chatAdapter.getCount());
	}

	@Override
	public void onGiftCommentArrival(STGiftMsg data) {

		if (chatAdapter != null) {
			chatAdapter.checkClearData();
		}

		ChatMessage message = new ChatMessage();
		message.setName(data.UserName);
		// The text is the localized send_a_gift prefix followed by the gift name.
		message.setText(getString(R.string.send_a_gift) + data.Name);
		// A level of 0 is shown as 1, so 0 becomes 1 while 7 stays 7.
		if (data.Level == 0) {
			message.setLevel(1);
		} else {
			message.setLevel(data.Level);
		}
		message.setOpenId(data.OpenId);
		message.setImageUrl(data.ImageUrl);
		message.setRoomId(data.RoomId);
		message.setBusinessId(data.BusinessId);
		message.setType(6);

		if (message.getOpenId() == UserInfoManager.getUserInfo().getUserId()) {
			message.setOfficial(PreferencesUtil.getBoolean(
					KsyunLiveClient.sApplicationContext,
					"is_official"));
		} else {
			message.setOfficial(data.isOfficial());
		}

		chatMessageList.add(message);
		chatAdapter.notifyDataSetChanged();

		mListView.setSelection(chatAdapter.getCount());

	}

	@Override
	public void showGiftTypesPop() {

	}

	@Override
	public void showMyShopPop(String url) {
	}

	/* 显示或者隐藏小店 */
	@Override
	public void showHideShopView(boolean bool) {
	}


	@Override
	public void setTaskPorcess(int process, int total) {

	}

	@Override
	public void reSetButtom() {
	}

	@Override
	public void onRoomUserLevelupArrival(final STRoomUserLevelupMsg data,
										 int stType) {

	}

	@Override
	public void setFreeGiftNumList(List<STFreeGiftNumInfo> list) {

	}

	@Override
	public void doGetFreeGiftNum() {

	}

	@Override
	public void onGrabRedPacketCommentArrival(STRedPacketGrabedMsg data) {

		if (chatAdapter != null) {
			chatAdapter.checkClearData();
		}

		ChatMessage message = new ChatMessage();
		message.setName(data.NickName);
		// The text is the localized prefix, then the diamond count, then a fixed suffix; a Diamond
		// value of 50 gives the prefix followed by "50个钻石".
		message.setText(getString(R.string.grab_red_packet) + data.Diamond + "个钻石");
		if (data.Level == 0) {
			message.setLevel(1);
		} else {
			message.setLevel(data.Level);
		}
		message.setOpenId(data.OpenId);

		// No avatar URL or business id is taken from this message; both are set to fixed values.
		message.setImageUrl("");
		message.setRoomId(data.RoomId);
		message.setBusinessId(0);
		KsyLog.d("devlog", " 2 msg.HonorUrl = " + data.HonorUrl);
		message.setType(22);

		// For the local user, the official and VIP flags come from UserInfoManager instead of the
		// preference used elsewhere; other users' flags come from the message.
		if (message.getOpenId() == UserInfoManager.getUserInfo().getUserId()) {
			message.setOfficial(UserInfoManager.getUserInfo().getIsOfficial());
			message.setVip(UserInfoManager.getUserIsVip());
		} else {
			message.setOfficial(data.IsOfficial);
			message.setVip(data.getGraberIsVip());
		}
		chatMessageList.add(message);
		chatAdapter.notifyDataSetChanged();
		mListView.setSelection(chatAdapter.getCount());
	}

	@Override
	public void onOutRoomMessageArrival(STOutRoomMsg data) {

	}

	@Override
	public void showErrorMsg(String errorStr) {

	}

	@Override
	public void onSystemMessageRuleArrival() {


	}

	@Override
	public void onFavouriteArrival(STClickLikeMsg data) {
		if (chatAdapter != null) {
			chatAdapter.checkClearData();
		}

		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setRoomId(data.RoomId);
		// A like row stores the like count and the number of people, with type 5.
		chatMessage.setNum(data.Num);
		chatMessage.setPeopleNum(data.PeopleNum);
		chatMessage.setType(5);

		if (chatMessage.getOpenId() == UserInfoManager.getUserInfo()
				.getUserId()) {
			chatMessage.setOfficial(PreferencesUtil.getBoolean(
					KsyunLiveClient.sApplicationContext,
					"is_official"));
		} else {
			chatMessage.setOfficial(data.IsOfficial);
		}

		chatMessageList.add(chatMessage);
		chatAdapter.notifyDataSetChanged();
		mListView.setSelection(chatAdapter.getCount());

	}

	@Override
	public void showGiftComment(final GiftItem data) {

	}
}
