/*
 * Drives one voice or video call between the current user and mOtherInfo. It builds a call
 * configuration, registers with RtcManager using a token, and keeps an RtcStateMachine in step by
 * sending it numeric messages as call callbacks, user actions and errors arrive. Call control
 * between the two users also travels as private-letter mail carrying STRtcSignalMsg commands:
 * these are sent through PrivateLetterApi, and incoming ones are parsed in onPrivateMsgrArrival
 * and dispatched by command. Results go to one KveManagerLisener, which must be set before any
 * callback fires, and initVedioChatFunction must run before any other call method.
 */
package com.telvirel.rtclib.main.core;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.OtherInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.message.STMailMsg;
import com.ksyun.android.ddlive.bean.message.STRtcSignalMsg;
import com.ksyun.android.ddlive.bean.message.STSendMail;
import com.ksyun.android.ddlive.bean.message.STSendMailRsp;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STGetRtcTokensRsp;
import com.ksyun.android.ddlive.bean.protocol.response.STRtcTokenInfo;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.dao.api.PrivateLetterApi;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.ui.widget.CameraHintView;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.telvirel.improvider.bean.ImMessage;
import com.telvirel.improvider.callback.IResultTypeCallback;
import com.telvirel.rtclib.main.RtcManager;
import com.telvirel.rtclib.main.RtcStateMachine;
import com.telvirel.rtclib.main.bean.CallConfiguration;
import com.telvirel.rtclib.main.listener.CallEvent;
import com.telvirel.rtclib.main.listener.ErrorEvent;
import com.telvirel.rtclib.main.listener.StateEvent;
import com.telvirel.rtclib.main.util.MediaPlayerHelper;

import java.util.List;

import org.json.JSONObject;

public class KveRtcManager implements CallEvent, ErrorEvent,
		StateEvent{

	private Context mContext;
	private OtherInfo mOtherInfo;
	private String mChatType;
	/**
	 * Compared with "KSY_CHAT_SELF" (the side that starts the call) and "KSY_CHAT_OTHER" (the side
	 * that answers) to choose which branch of each flow runs.
	 */
	private String mChatDerction;
	/**
	 * When true, initVedioChatFunction registers right away; otherwise registration waits for
	 * acceptChatInvitation or an incoming command 2.
	 */
	private boolean mHaveAccept;
	private boolean mNeedMedia;
	/**
	 * Must be non-null before doRegisterCallEvent reads its token; setmStRtcTokenInfo replaces it
	 * and registers again.
	 */
	private STRtcTokenInfo mStRtcTokenInfo;
	/**
	 * Only the exact value "VEDIO" attaches preview views in setUpCallConfiguration.
	 */
	private String currentChatType;

	private RtcStateMachine rtcStateMachine;
	private RtcManager rtcManager;
	private MediaPlayerHelper mediaPlayerHelper;
	private KveManagerLisener mKveManagerLisener;
	/**
	 * Ten-second countdown started on the answering side after registration; onReceivedCall
	 * cancels it, otherwise onFinish reports error 9110.
	 */
	private TimeCount timeCount;
	/**
	 * Counts token refetches caused by error -1; nothing in this class lowers it, so one instance
	 * retries at most three times.
	 */
	private int getTokenCount = 0;
	/**
	 * Only stores the arguments; no state machine or RtcManager exists until initVedioChatFunction
	 * runs.
	 */
	public KveRtcManager(Context context, OtherInfo otherInfo, String chatType, String chatDerction, boolean haveAccept, boolean needMdia, STRtcTokenInfo stRtcTokenInfo){
		mContext = context;
		mOtherInfo = otherInfo;
		mChatType = chatType;
		mChatDerction = chatDerction;
		mHaveAccept = haveAccept;
		mNeedMedia = needMdia;
		mStRtcTokenInfo = stRtcTokenInfo;
		currentChatType = chatType;
	}
	
	/**
	 * Media settings are fixed; preview and hint views are attached only for video chat and only
	 * when non-null, so an audio call gets a config without views.
	 */
	private CallConfiguration setUpCallConfiguration(GLSurfaceView previewCamera, CameraHintView hintCamera) {
		CallConfiguration config = new CallConfiguration();
		config.setVideoResolution(1);
		config.setAudioBitrate(48);
		config.setEncodeMethod(3);
		config.setEncodeType(1);
		config.setFrameRate(30);  //设置采集帧率
		config.setFrontMirror(true);
		config.setMute(false);
		config.setOrientation(1);
		config.setVideoBitrate(500);
		if(currentChatType.equals("VEDIO")){  //视频聊天时设置预览视图
			if (hintCamera!=null) {
				KsyLog.d("RTC_CHAT", "hintCamera != null");
				config.setCameraHintView(hintCamera);
			}
			if (previewCamera!=null) {
				KsyLog.d("RTC_CHAT", "previewCamera != null");
				config.setCameraPreviewView(previewCamera);
			}
		}
		return config;
	}

	/**
	 * RtcManager is a per-context singleton and must be initialised here before registerCallEvent
	 * or any lifecycle passthrough is used.
	 */
	public void initVedioRtcManager(GLSurfaceView previewCamera, CameraHintView hintCamera){
		rtcManager = RtcManager.getInstance(mContext);
		CallConfiguration config = setUpCallConfiguration(previewCamera,hintCamera);
		rtcManager.init(config,1);
	}

	public void initVedioChatFunction(GLSurfaceView previewCamera, CameraHintView hintCamera){
		// The state machine must exist first, because registration can trigger callbacks that send
		// messages to rtcStateMachine.
		initStateMachine();
		initVedioRtcManager(previewCamera,hintCamera);

		/*
		 *如果已接受邀请，那么就直接注册
		*/
		KsyLog.d("RTC_CHAT","mHaveAccept = "+mHaveAccept);
		if(mHaveAccept){
			doRegisterCallEvent();
		}

		KsyLog.d("RTC_CHAT","needMedia = "+mNeedMedia);
		if(mNeedMedia){
			initMediaPlayer();
		}

	}

	/**
	 * The machine gets this object as its event target, so its events come back through callBack;
	 * message 0 starts it.
	 */
	public void initStateMachine(){
		rtcStateMachine = RtcStateMachine.makeRtcSMachine(this);
		rtcStateMachine.sendMessage(0);
	}

	/**
	 * Playback starts at once; on a player error the helper is released, while the other flows
	 * later call stop on it.
	 */
	private void initMediaPlayer(){
		KsyLog.d("RTC_CHAT","initMediaPlayer");
		mediaPlayerHelper = new MediaPlayerHelper(mContext);
		mediaPlayerHelper.prepare();
		mediaPlayerHelper.start();
		mediaPlayerHelper.setListClickListener(new MediaPlayerHelper.MediaPlayerHelperListener() {
			@Override
			public void onError() {
				mediaPlayerHelper.release();
			}
			@Override
			public void onCompletate() {

			}
		});
	}

	@Override
	public void onCallConnected() {
		// The listener is told before the state machine gets message 7; the main screen is then
		// switched to 2.
		mKveManagerLisener.rtcCallConnected();
		KsyLog.d("RTC_CHAT","---------> onCallConnected");
		rtcStateMachine.sendMessage(7);
		rtcManager.setRtcMainScreen(2);
	}

	@Override
	public void onCallDisconnected() {
		KsyLog.d("RTC_CHAT","---------> onCallDisconnected");
		// The state machine gets message 8 before the listener hears of the disconnect.
		rtcStateMachine.sendMessage(8);
		mKveManagerLisener.rtcCallDisConnected();

	}

	@Override
	public void onError(int errorCode, String errorMsg) {
		KsyLog.d("RTC_CHAT", "errorMsg = "+errorMsg);
		if(errorCode == -1&&getTokenCount<3){ //鉴权失败
			getTokenCount++;
			KsyLog.d("RTC_CHAT","鉴权失败错误数 getTokenCount = "+getTokenCount);
			doGetTokenInfo();
		}else if(errorCode == -3) {//网络中断
			justSendPrivateSignalMsg((int)mOtherInfo.getTopenId(),creatMailMsg(new STRtcSignalMsg(9, mContext.getString(R.string.rtc_intenet_disconnet))));
		}else {
			rtcStateMachine.sendMessage(5);
		}
		mKveManagerLisener.rtcError(errorCode, errorMsg);

	}

	@Override
	public void onStateError(int errorSource, int errorType, String errorMsg) {
		// Only sources 0 through 9 send message 8; any other source is ignored.
		if(errorSource<10&&errorSource>-1){
			rtcStateMachine.sendMessage(8);
		}
	}

	@Override
	public void onRegisterSuccess() {
		KsyLog.d("RTC_CHAT","---------> onRegisterSuccess");
		rtcStateMachine.sendMessage(1);
		// The answering side sends command 2, which makes the calling side register in
		// judgeMsgSignalling, then waits ten seconds for the call to arrive.
		if(mChatDerction.equals("KSY_CHAT_OTHER")){
			justSendPrivateSignalMsg((int)mOtherInfo.getTopenId(), creatMailMsg(new STRtcSignalMsg(2, mContext.getString(R.string.rtc_have_accept_other))));
			timeCount   = new TimeCount(10000L, 1000L);
			timeCount.start();
		}
		// The token is saved to preferences; the vendor name is written only when non-empty, so an
		// earlier saved value is kept.
		if(mStRtcTokenInfo!=null){
			PreferencesUtil.putString("RTC_TOKEN", mStRtcTokenInfo.getToken());
			PreferencesUtil.putInt("RTC_WEIGHT", mStRtcTokenInfo.getWeight());
			if(!TextUtils.isEmpty(mStRtcTokenInfo.getVendorUniqName())){
				PreferencesUtil.putString("VendorUniqName", mStRtcTokenInfo.getVendorUniqName());
			}
		}
	}

	/**
	 * Reads the machine directly, so initStateMachine must have run; state 4 is what
	 * tapCancelButton and the disconnect handlers test for.
	 */
	public int getStateMachine(){
		return rtcStateMachine.currentState;
	}

	public void stopTimeCount() {
		if(timeCount != null) {
			timeCount.cancel();
            // Nulling lets a repeated call do nothing and lets onRegisterSuccess create a fresh
            // timer.
            timeCount = null;
		}
	}

	public void rejectChatInvitation() {
		rtcStateMachine.sendMessage(3);
		// The first mail (command 5 with one text) goes through the database send; only after it
		// succeeds is the second, with the other text, pushed to the server.
		sendPrivateSignalMsgWithDB(creatMailMsg(new STRtcSignalMsg(5, mContext.getString(R.string.rtc_other_refuse))), creatMailMsg(new STRtcSignalMsg(5, mContext.getString(R.string.rtc_refuse_other))),mOtherInfo);
		if(mediaPlayerHelper!=null){
			mediaPlayerHelper.stop();
		}
	}

	public void onResponseMsg() {
		// Sends command 3 in the same two-step way, then message 5.
		sendPrivateSignalMsgWithDB(creatMailMsg(new STRtcSignalMsg(3, mContext.getResources().getString(com.telvirel.rtclib.main.R.string.rtc_not_online))), creatMailMsg(new STRtcSignalMsg(3, mContext.getResources().getString(com.telvirel.rtclib.main.R.string.rtc_cancel_chat_other))),mOtherInfo);
		rtcStateMachine.sendMessage(5);
		if(mediaPlayerHelper!=null){
			mediaPlayerHelper.stop();
		}
	}
	
	public void acceptChatInvitation() {
		doRegisterCallEvent();
		if(mediaPlayerHelper!=null){
			mediaPlayerHelper.stop();
		}
	}
	
	public void cancelCall() {
		// Message 2 first, then command 4 is sent in the same two-step way.
		rtcStateMachine.sendMessage(2);
		sendPrivateSignalMsgWithDB(creatMailMsg(new STRtcSignalMsg(4, mContext.getString(R.string.rtc_cancel_chat))), creatMailMsg(new STRtcSignalMsg(4, mContext.getString(R.string.rtc_cancel_chat_other))),mOtherInfo);
		if(mediaPlayerHelper!=null){
			mediaPlayerHelper.stop();
		}
	}

	private void judgeMsgSignalling(STRtcSignalMsg signalMsg, STMailMsg mailMsg){

		// The listener sees every command, unknown ones too, with the state at arrival and the
		// sender's id.
		mKveManagerLisener.privateSignalMsgEvent(signalMsg.getRtcCmd(),rtcStateMachine.currentState,mailMsg.getFromOpenId());

	    switch (signalMsg.getRtcCmd()) {
            case 1: //回复对方：正在聊天中
                // The reply is built from the incoming mail, so it goes back to its sender even if
                // that is not mOtherInfo.
                justSendPrivateSignalMsg((int) mailMsg.getFromOpenId(), creatSendMailFromMailMsg(mailMsg, (new STRtcSignalMsg(8, mContext.getString(R.string.rtc_other_chating)))));
                break;
            case 2://接受方已经准备接受邀请
                // The calling side registers only once the answering side reports it is ready.
                doRegisterCallEvent();
                if(mediaPlayerHelper!=null){
                    mediaPlayerHelper.stop();
                }
                break;
            case 3: //无人接听
            	KsyLog.d("RTC_CHAT","无人接听，请稍后再试...");
            	if(mediaPlayerHelper!=null){
        			mediaPlayerHelper.stop();
        		}
                break;
            case 4: //对方主动取消邀请
                if(mediaPlayerHelper!=null){
                    mediaPlayerHelper.stop();
                }
                break;
            case 5: //对方拒绝接听
            	KsyLog.d("RTC_CHAT","对方拒绝接听");
            	if(mediaPlayerHelper!=null){
        			mediaPlayerHelper.stop();
        		}
                break;
			case 6://通话历史记录
				// A call-record command only logs and leaves the ringtone alone.
				KsyLog.d("RTC_CHAT","聊天时长：= "+signalMsg.toString());
				break;
			case 7://当前直播过程中触发
				KsyLog.d("RTC_CHAT","直播过程中，语音/视频聊天发起失败，请稍后再试");
				if(mediaPlayerHelper!=null){
					mediaPlayerHelper.stop();
				}
				break;
            case 8: //对方在忙
            	KsyLog.d("RTC_CHAT","对方正在通话中，请稍后再试");
            	if(mediaPlayerHelper!=null){
        			mediaPlayerHelper.stop();
        		}
                break;
			case 9://网络中断
				if(mediaPlayerHelper!=null){
					mediaPlayerHelper.stop();
				}
				break;
	        default:
                break;
            }
	}

	public void onPrivateMsgrArrival(ImMessage msgInstance) {
		STMailMsg mailMsg = PrivateLetterApi.ParseMessage(msgInstance);
		// Mail that does not parse or has no signal is ignored here.
		if(mailMsg!=null&&mailMsg.getRtcSignal()!=null){
			KsyLog.d("RTC_CHAT","mailMsg = "+mailMsg.toString());
			judgeMsgSignalling(mailMsg.getRtcSignal(), mailMsg);
		}
	}

	@Override
	public void onReceivedCall() {
		KsyLog.d("RTC_CHAT","---------> onReceivedCall");
		// The timer is cancelled first so it cannot later report error 9110 for a call that did
		// arrive.
		stopTimeCount();
		rtcStateMachine.sendMessage(6);
	}

	/**
	 * These passthroughs need initVedioRtcManager to have run; only stopRtcManager checks for
	 * null.
	 */
	public void rtcManagerDestroy() {
		rtcManager.onDestroy();
	}

	public void rtcManagerPause() {
		rtcManager.onPause();
	}
	
	public void rtcManagerResum() {
		rtcManager.onResume();
	}

	public void stopRtcManager() {
		if(rtcManager != null) {
			rtcManager.stopCall();
		}
	}

	public void rtcSwitchCamera() {
		rtcManager.switchCamera();
	}
	
	public void tapCancelButton(String time) {
		// In state 4 the call ends and its duration is recorded; otherwise the answering side
		// rejects and the calling side cancels.
		if(this.rtcStateMachine.currentState == 4) {
			KsyLog.d("RTC_CHAT", "rtcStateMachine.currentState  = "+this.rtcStateMachine.currentState);
			stopChatAndSendMsg(time);
		}else {
			if(mChatDerction.equals("KSY_CHAT_OTHER")) {
				KsyLog.d("RTC_CHAT","  rtcManager.rejectCall();");
				rejectChatInvitation();
			}else {
				KsyLog.d("RTC_CHAT","  rtcManager.cancel Call();");
				cancelCall();
			}
		}
	}

	public void stopChatAndSendMsg(String time) {
		// insertMail is null, so after the database send succeeds the same duration mail is pushed
		// to the server.
		sendPrivateSignalMsgWithDB(creatMailMsg(new STRtcSignalMsg(6, mContext.getResources().getString(R.string.msg_time)+"  "+time)), null, mOtherInfo);
		rtcStateMachine.sendMessage(5);
	}
	
	/**
	 * Sender fields come from the current user and the recipient is always mOtherInfo; content
	 * holds a fixed text while the real command rides in the signal.
	 */
	private STSendMail creatMailMsg(STRtcSignalMsg signalMsg) {  //for creat other sendMessage    self is mailMsg
		STMailMsg mailMsg = new STMailMsg();
		mailMsg.setFromAvatarUrl(UserInfoManager.getUserInfo().getAvatarUrl());
		mailMsg.setContent(mContext.getString(R.string.msg_old_version));
		mailMsg.setFromBusinessId(UserInfoManager.getBusinessId());
		mailMsg.setFromDescription(UserInfoManager.getUserInfo().getUserAbstract());
		mailMsg.setFromLevel(UserInfoManager.getUserInfo().getLevel());
		mailMsg.setFromName(UserInfoManager.getUserInfo().getUserName());
		mailMsg.setFromOpenId(UserInfoManager.getUserInfo().getUserId());
		mailMsg.setFromSex(UserInfoManager.getUserInfo().getUserSex());
		mailMsg.setReceiverIsOfficial(mOtherInfo.isofficial());
		mailMsg.setSenderIsOfficial(UserInfoManager.getUserInfo().getIsOfficial());
		mailMsg.setToOpenId((int) mOtherInfo.getTopenId());
		
		mailMsg.setRtcSignal(signalMsg);
		
		return new STSendMail(mailMsg);
	}

	private STSendMail creatSendMailFromMailMsg(STMailMsg mailMsg, STRtcSignalMsg signalMsg) {  //reply to the sender of mailMsg
		STMailMsg sendMailMsg = new STMailMsg();
		sendMailMsg.setFromAvatarUrl(UserInfoManager.getUserInfo().getAvatarUrl());
		sendMailMsg.setContent(mContext.getString(R.string.msg_old_version));
		sendMailMsg.setFromBusinessId(UserInfoManager.getBusinessId());
		sendMailMsg.setFromDescription(UserInfoManager.getUserInfo().getUserAbstract());
		sendMailMsg.setFromLevel(UserInfoManager.getUserInfo().getLevel());
		sendMailMsg.setFromName(UserInfoManager.getUserInfo().getUserName());
		sendMailMsg.setFromOpenId(UserInfoManager.getUserInfo().getUserId());
		sendMailMsg.setFromSex(UserInfoManager.getUserInfo().getUserSex());
		// Official flags are swapped from the incoming mail because sender and receiver roles are
		// reversed in a reply.
		sendMailMsg.setReceiverIsOfficial(mailMsg.isSenderIsOfficial());
		sendMailMsg.setSenderIsOfficial(mailMsg.isReceiverIsOfficial());
		sendMailMsg.setToOpenId((int) mailMsg.getFromOpenId());
		sendMailMsg.setRtcSignal(signalMsg);
		
		return new STSendMail(sendMailMsg);
	}

	/**
	 * Server-only send with no database step; the response is parsed into STSendMailRsp and both
	 * outcomes are only logged.
	 */
	public static void justSendPrivateSignalMsg(int mTopenId, STSendMail stSendMail) {
		PrivateLetterApi.sendMailServer(mTopenId, stSendMail, new JsonResponseCallback() {
			
			@Override
			public void onSuccess(JSONObject response) {
				BaseParser.parseJsonObject(response, STSendMailRsp.class);
				KsyLog.d("RTC_CHAT","resp.isSuccess()");
			}
			
			@Override
			public void onFailure(ApiError error) {
				KsyLog.d("RTC_CHAT","resp.isSuccess()");
			}
		});
	}
	
	/**
	 * On database success insertMail is pushed to the server, or stSendMail when insertMail is
	 * null; on failure nothing more is sent.
	 */
	public static void sendPrivateSignalMsgWithDB(STSendMail stSendMail, final STSendMail insertMail, final OtherInfo otherInfo) {
		PrivateLetterApi.sendPrivateMessageWithDB((int) otherInfo.getTopenId(), stSendMail, otherInfo, new IResultTypeCallback<ImMessage>() {

			@Override
			public void onFailure(int arg0, String arg1) {
				KsyLog.d("RTC_CHAT", "sendRtcSigleMsgWithDb   onFailure");
			}

			@Override
			public void onSuccess(ImMessage instance) {
				KsyLog.d("RTC_CHAT", "sendRtcSigleMsgWithDb   isSuccess");
				if(insertMail == null) {
					justSendPrivateSignalMsg((int) otherInfo.getTopenId(), stSendMail);
				}else {
					justSendPrivateSignalMsg((int) otherInfo.getTopenId(), insertMail);
				}
			}
			
		});
	}

	@Override
	public void callBack(int eventCode) {
		KsyLog.d("RTC_CHAT", "event = "+eventCode);
		switch (eventCode) {
		case 5:
				if(mChatDerction.equals("KSY_CHAT_SELF")){
					rtcStateMachine.sendMessage(6);
					KsyLog.d("RTC_CHAT"," rtcManager.startCall(String.valueOf(mOtherInfo.getTopenId()))");
					rtcManager.startCall(String.valueOf(mOtherInfo.getTopenId()));
				}
			break;
		case 6:
			if(mChatDerction.equals("KSY_CHAT_OTHER")){
				KsyLog.d("RTC_CHAT"," rtcManager.answerCall()");
				rtcManager.answerCall();
			}
			break;
	    case 8:
	    	rtcStateMachine.quitState();
			mKveManagerLisener.stateMachineEvent(8);
			break;
		default:
			break;
		}
	}

	/**
	 * Setting a token registers at once; doGetTokenInfo relies on this to finish a refetch.
	 */
	public void setmStRtcTokenInfo(STRtcTokenInfo mStRtcTokenInfo) {
		this.mStRtcTokenInfo = mStRtcTokenInfo;
		doRegisterCallEvent();
	}

	public void doGetTokenInfo(){
		UserApi userApi = new UserApi();
		// The first token whose text contains the literal substring is taken; if none matches, or
		// the list is empty or null, nothing more happens and no error is raised.
		userApi.doGetRtcTokens("register_tag",1, new JsonResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				// 指定你需要解析的body类型
				BaseResponse resp = BaseParser.parseJsonObject(
						response, STGetRtcTokensRsp.class);
				KsyLog.d("RTC_CHAT","imTokenList success = "+resp.isSuccess());
				if (resp.isSuccess()) {
					STGetRtcTokensRsp data = (STGetRtcTokensRsp)resp
							.getRspObject();
					if (data != null) {
						List<STRtcTokenInfo> imTokenList = data.getIMTokenList();
						KsyLog.d("RTC_CHAT","imTokenList size = "+(imTokenList == null ? 0 : imTokenList.size()));
						if(imTokenList != null && imTokenList.size()>0) {
							for(STRtcTokenInfo rtcTokenInfo:imTokenList) {
								if(rtcTokenInfo.getToken().contains("tiantian")) {
									setmStRtcTokenInfo(rtcTokenInfo);
									break;
								}
							}
						}
					}
				}
			}

			@Override
			public void onFailure(ApiError error) {
				KsyLog.d("RTC_CHAT","doGetRtcTokens onFailure");
				// Fetch failure goes through onError with 9110, which lands in its last branch and
				// sends message 5.
				onError(9110,mContext.getString(com.telvirel.rtclib.main.R.string.rtc_call_discoonnect));
			}
		});
	}

	public void doRegisterCallEvent(){
		// An empty or null token starts a refetch that, on success, comes back here through
		// setmStRtcTokenInfo.
		if(!TextUtils.isEmpty(mStRtcTokenInfo.getToken())){
			KsyLog.d("RTC_CHAT", " rtcManager.registerCallEvent(this, this, mStRtcTokenInfo); 开始注册");
			rtcManager.registerCallEvent(this, this, mStRtcTokenInfo);
		}else{
			doGetTokenInfo();
		}

	}

	public void setKveManagerLisener(KveManagerLisener kveManagerLisener) {
		mKveManagerLisener = kveManagerLisener;
	}
	/**
	 * Receives every result this class produces; privateSignalMsgEvent gets the command, the
	 * machine state when it arrived and the sender's id.
	 */
	public interface KveManagerLisener{
		void rtcError(int errorCode,String errorMsg);
		void rtcCallConnected();
		void rtcCallDisConnected();
		void stateMachineEvent(int code);
		void privateSignalMsgEvent(int rtcCmd, int currentState, long id);
	}

	public void onShowNetworkDisconnectUI() {
		KsyLog.d("RTC_CHAT", "onShowNetworkDisconnectUI()");
		// The ringtone is stopped only outside state 4, but message 5 is sent in every state.
		if(this.getStateMachine() != 4&&mediaPlayerHelper!=null) {
			mediaPlayerHelper.stop();
		}
		rtcStateMachine.sendMessage(5);
	}

	public void onShowNetworkOtherDisconnectUI(String content) {
		KsyLog.d("RTC_CHAT", "onShowNetworkDisconnectUI()");
		// In state 4 the given content is sent as a duration record; otherwise only the ringtone
		// stops, and no state message is sent.
		if(this.getStateMachine() == 4) {
			sendPrivateSignalMsgWithDB(creatMailMsg(new STRtcSignalMsg(6, mContext.getResources().getString(R.string.msg_time)+ "  "+ content)), null,mOtherInfo);
		}else if(mediaPlayerHelper!=null){
			mediaPlayerHelper.stop();
		}
	}
	/**
	 * On finish it reports error 9110 through onError, so the else branch sends message 5, then
	 * cancels and clears itself; ticks do nothing.
	 */
	private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            onError(9110,mContext.getString(com.telvirel.rtclib.main.R.string.rtc_call_discoonnect));
            
            stopTimeCount();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}
