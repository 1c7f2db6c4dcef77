/*
 * Runs the screen for a one-to-one audio or video call, for both incoming and outgoing
 * invitations. onCreate calls initUriData, which reads the call parameters from the intent's data
 * URI and has LayoutSwitcher inflate the voice or video layout. It then builds a KveRtcManager
 * from those values and registers this activity as its listener. The manager reports back through
 * privateSignalMsgEvent, stateMachineEvent, rtcCallConnected, rtcCallDisConnected and rtcError,
 * which switch layouts, show notices and close the screen. A CountDownTimer hands the invitation
 * timeout to the manager unless it is cancelled when the call connects. The static currentChatType
 * is shared between instances.
 */
package com.ksyun.android.ddlive.ui.onechat.view;

import bolts.Continuation;
import bolts.Task;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.ActivityStack;
import com.ksyun.android.ddlive.base.activity.ProgressBaseActivity;
import com.ksyun.android.ddlive.bean.business.OtherInfo;
import com.ksyun.android.ddlive.bean.protocol.response.STRtcTokenInfo;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.onechat.contract.VideoAndViceContract;
import com.ksyun.android.ddlive.ui.widget.CameraHintView;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.ksyun.android.ddlive.utils.UserUtils;
import com.telvirel.improvider.bean.ImMessage;
import com.telvirel.rtclib.main.core.KveRtcManager;

/**
 * 连麦显示界面，包含音频、视频两种
 */
public class VideoAndViceChatActivity extends ProgressBaseActivity implements View.OnClickListener, VideoAndViceContract.view
        , KveRtcManager.KveManagerLisener {

    /**
     * Compared with "VEDIO" in LayoutSwitcher, and any other non-null value selects the voice
     * layout. Calling equals on it means the URI must supply KSY_CHAT_TYPE.
     */
    private String chatType;
    /**
     * Copied from chatType in initUriData and read by onClick and privateSignalMsgEvent. Being
     * static, it keeps the last call's type after this activity finishes, until the next
     * initUriData overwrites it.
     */
    public static String currentChatType = null;
    /**
     * "KSY_CHAT_OTHER" marks a call started by the other side. It picks the waiting layout and the
     * timer length in onCreate.
     */
    private String direction;
    private boolean isOfficial;
    /**
     * UID kept as a string. onCreate parses it with Long.valueOf, and privateSignalMsgEvent
     * compares it as text with the peer id the manager reports.
     */
    private String tragetId;
    private String nickName;
    private String imageUrl;
    private int level;
    private int sex;
    private int bussinessId;
    /**
     * Voice-call stream volume saved by openSpeaker and restored by closeSpeaker. It is 0 if
     * openSpeaker has not run.
     */
    private int currVolume;
    private String mHonorUrl;
    /**
     * Set to null by stopTimeCount, so a second cancel is skipped.
     */
    private TimeCount timeCount;
    /**
     * Reassigned in onCreate before the timer is built, so this initial value is never used for
     * timing.
     */
    public int COUNT_ALL_TIME = 60;
    public int CALL_BACK_TIME = 57;

    /**
     * True when the URI says the invitation is already accepted. onCreate then hides the accept
     * button and goes straight to the connecting layout.
     */
    private boolean isAccept = false;
    private RelativeLayout videoContainerRl;
    private RelativeLayout voiceContainerRl;
    private SimpleDraweeView voieheaderImg;
    private SimpleDraweeView vedioHeaderImg;
    private GLSurfaceView previewCamera;
    private CameraHintView hintCamera;
    private RelativeLayout blackView;
    private ImageView voiceSwitcher;
    private ImageView louderSwitcher;
    private ImageView chatOff;
    private ImageView chatOn;
    private ImageView cameraSwitcher;
    private LinearLayout voiceSwitcherll;
    private LinearLayout louderSwitcherll;
    private LinearLayout chatOffll;
    private LinearLayout cameraSwitcherll;
    private LinearLayout chatOnll;
    private TextView voiceName;
    private TextView vedioName;
    private TextView invitationTv;
    private TextView chatOffText;
    private TextView errorNotice;
    private Chronometer chat_time;
    /**
     * Created in onCreate and used by every click, lifecycle and listener method, so none of them
     * may run before onCreate finishes.
     */
    private KveRtcManager kveRtcManager;
    private STRtcTokenInfo stRtcTokenInfo;
    /**
     * Stays false only when the intent has no data URI. initUriData defaults it to true when the
     * parameter is absent.
     */
    private boolean needMedia = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the user as busy with state 1. closeChatting, onStop and onDestroy reset it.
        UserUtils.setGlobalUserState(1);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Falls back to an empty token and weight 0 when the preferences hold no RTC values.
        stRtcTokenInfo = new STRtcTokenInfo(PreferencesUtil.getString("RTC_TOKEN"
                , "")
                , PreferencesUtil.getInt("RTC_WEIGHT", 0)
                , PreferencesUtil.getString("VendorUniqName", "tiantian"));
        // Must run before OtherInfo is built, because it fills tragetId, direction and the profile
        // fields and inflates the layout. The intent must carry a numeric UID, since the next line
        // parses it without a check.
        initUriData();
        OtherInfo otherInfo = new OtherInfo(bussinessId, Long.valueOf(tragetId).longValue(), nickName,
                imageUrl, level, sex, isOfficial, mHonorUrl);
        if (direction.equals("KSY_CHAT_OTHER")) {
            COUNT_ALL_TIME = 60;
        } else {
            COUNT_ALL_TIME = 65;
        }
        // The timer lasts COUNT_ALL_TIME seconds, ticking every CALL_BACK_TIME seconds: 60000 ms
        // in total for an incoming call and 65000 ms otherwise, with a tick every 57000 ms. onTick
        // is empty, so only onFinish has an effect. onFinish uses kveRtcManager, which is assigned
        // later in this method, well before the first finish.
        timeCount = new TimeCount(COUNT_ALL_TIME * 1000, CALL_BACK_TIME * 1000);
        timeCount.start();
        // The manager gets previewCamera and hintCamera, which LayoutSwitcher only looks up for
        // video calls, so voice calls pass null for both.
        kveRtcManager = new KveRtcManager(this, otherInfo, chatType, direction, isAccept, needMedia, stRtcTokenInfo);
        kveRtcManager.initVedioChatFunction(previewCamera, hintCamera);
        kveRtcManager.setKveManagerLisener(this);
        // For an already-accepted call, the waiting screen is skipped by feeding signal 2 to
        // privateSignalMsgEvent, with the manager's current state and the peer id, which shows the
        // connecting notice and the chatting layout.
        if (isAccept) {
            chatOnll.setVisibility(View.GONE);
            privateSignalMsgEvent(2, kveRtcManager.getStateMachine(), Long.valueOf(tragetId));
        }
    }


    /**
     * 初始化公共视图控件
     */
    private void initCommenView() {
        // Called right after setContentView, so both call layouts must contain every id looked up
        // here.
        voiceSwitcherll = (LinearLayout) findViewById(R.id.voice_switcher_chat_rb_ll);
        chatOffll = (LinearLayout) findViewById(R.id.off_switcher_chat_rb_ll);
        chatOnll = (LinearLayout) findViewById(R.id.on_switcher_chat_rb_ll);
        louderSwitcherll = (LinearLayout) findViewById(R.id.louder_switcher_chat_rb_ll);
        cameraSwitcherll = (LinearLayout) findViewById(R.id.camera_switcher_chat_rb_ll);

        voiceSwitcher = (ImageView) findViewById(R.id.voice_switcher_chat_rb);
        chatOff = (ImageView) findViewById(R.id.off_switcher_chat_rb);
        chatOn = (ImageView) findViewById(R.id.on_switcher_chat_rb);
        louderSwitcher = (ImageView) findViewById(R.id.louder_switcher_chat_rb);
        cameraSwitcher = (ImageView) findViewById(R.id.camera_switcher_chat_rb);

        chatOffText = (TextView) findViewById(R.id.off_switcher_chat_tv);

        // Listeners go on the ImageViews only, so taps on the surrounding LinearLayouts do
        // nothing.
        voiceSwitcher.setOnClickListener(this);
        chatOff.setOnClickListener(this);
        chatOn.setOnClickListener(this);
        louderSwitcher.setOnClickListener(this);
        cameraSwitcher.setOnClickListener(this);

        invitationTv = (TextView) findViewById(R.id.rtc_invitation_tv);

        voiceContainerRl = (RelativeLayout) findViewById(R.id.voice_chat_mid_container);
        voieheaderImg = (SimpleDraweeView) findViewById(R.id.voice_chat_visitor_header_img);
        voiceName = (TextView) findViewById(R.id.voice_chat_visitor_name_tv);

        videoContainerRl = (RelativeLayout) findViewById(R.id.video_chat_top_container);

        vedioHeaderImg = (SimpleDraweeView) findViewById(R.id.video_chat_visitor_header_img);
        vedioName = (TextView) findViewById(R.id.video_chat_visitor_name_tv);
        errorNotice = (TextView) findViewById(R.id.chat_error_notice);
        chat_time = (Chronometer) findViewById(R.id.chat_time);
    }

    /**
     * 初始化数据
     */
    public void initUriData() {
        // Example: "...?UID=42&LEVEL=3&SEX=1&BUSINISID=7" gives level 3, sex 1 and bussinessId 7,
        // with isOfficial and isAccept false and needMedia true. A missing LEVEL, SEX or BUSINISID
        // makes Integer.valueOf throw NumberFormatException.
        Uri uri = getIntent().getData();
        if (uri != null) {
            KsyLog.d("RTC_CHAT", "uri = " + uri.toString());
            if (!TextUtils.isEmpty(uri.toString())) {
                tragetId = uri.getQueryParameter("UID");
                nickName = uri.getQueryParameter("NICK_NAME");
                imageUrl = uri.getQueryParameter("IMAGE_URL");
                isOfficial = uri.getBooleanQueryParameter("IS_OFFICIAL", false);
                level = Integer.valueOf(uri.getQueryParameter("LEVEL"));
                sex = Integer.valueOf(uri.getQueryParameter("SEX"));
                bussinessId = Integer.valueOf(uri.getQueryParameter("BUSINISID"));
                chatType = uri.getQueryParameter("KSY_CHAT_TYPE");
                direction = uri.getQueryParameter("KSY_CHAT_DIRECTION");
                isAccept = uri.getBooleanQueryParameter("IS_ACCEPT", false);
                needMedia = uri.getBooleanQueryParameter("NEED_MEDIA", true);
                mHonorUrl = uri.getQueryParameter("mHonorUrl");
                currentChatType = chatType;
                // The layout is only inflated when a non-empty URI is present. Without one, the
                // view fields stay null.
                LayoutSwitcher();//切换视图
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.voice_switcher_chat_rb) {
        } else if (id == R.id.off_switcher_chat_rb) {
            // In manager state 4 the chronometer is hidden first. tapCancelButton then receives
            // its current text, such as "00:42".
            if (kveRtcManager.getStateMachine() == 4) {
                chat_time.setVisibility(View.GONE);
            }
            kveRtcManager.tapCancelButton(chat_time.getText().toString());
        } else if (id == R.id.on_switcher_chat_rb) {
            // Switches the layout before accepting. The connecting notice set by showConnectting
            // stays until rtcCallConnected hides it.
            if (currentChatType.equals("VEDIO")) {
                switchToVedioChattingLayout();//切换为视频聊天界面
            } else {
                switchToVoiceChattingLayout();//切换为音频聊天界面
            }
            ActivityStack.finishAll();
            kveRtcManager.acceptChatInvitation();
            setDisAbleButton();
            showConnectting();
        } else if (id == R.id.louder_switcher_chat_rb) {
        } else if (id == R.id.camera_switcher_chat_rb) {
            kveRtcManager.rtcSwitchCamera();
        }
    }


    /**
     * Puts audio into in-call mode and records the current voice-call volume on every call. The
     * speaker is turned on and the volume raised to the stream maximum only if the speaker was
     * off. Exceptions are printed and swallowed.
     */
    public void openSpeaker() {
        try {
            AudioManager localAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            localAudioManager.setMode(AudioManager.MODE_IN_CALL);
            currVolume = localAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            if (!localAudioManager.isSpeakerphoneOn()) {
                localAudioManager.setSpeakerphoneOn(true);
                localAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL
                        , localAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)
                        , 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores currVolume only when the speaker is on. If openSpeaker never ran, that restores
     * volume 0.
     */
    public void closeSpeaker() {
        try {
            AudioManager localAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (localAudioManager != null) {
                if (localAudioManager.isSpeakerphoneOn()) {
                    localAudioManager.setSpeakerphoneOn(false);
                    localAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume
                            , 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置视频视图
     */
    private void setUpVedioView() {
        // The same default avatar serves as both the placeholder and the failure image.
        KsyLog.d("RTC_CHAT", "setUpVedioView nickeName = " + nickName);
        vedioName.setText(nickName);
        ImageLoader.loadImage(vedioHeaderImg, imageUrl
                , getResources().getDrawable(com.telvirel.rtclib.main.R.mipmap.ksyun_default_avatar_100), getResources().getDrawable(com.telvirel.rtclib.main.R.mipmap.ksyun_default_avatar_100), true);
    }

    /**
     * 设置音频视图
     */
    private void setUpVoiceView() {
        KsyLog.d("RTC_CHAT", "setUpVoiceView nickeName = " + nickName);
        voiceName.setText(nickName);
        ImageLoader.loadImage(voieheaderImg, imageUrl
                , getResources().getDrawable(com.telvirel.rtclib.main.R.mipmap.ksyun_default_avatar_100), getResources().getDrawable(com.telvirel.rtclib.main.R.mipmap.ksyun_default_avatar_100), true);
    }

    /**
     * 对方发起的视频聊天，等待接听
     */
    private void switchToOtherVedioLayoutWait() {
        louderSwitcherll.setVisibility(View.GONE);
        cameraSwitcherll.setVisibility(View.GONE);
        voiceContainerRl.setVisibility(View.GONE);
        voiceSwitcherll.setVisibility(View.GONE);
        errorNotice.setVisibility(View.GONE);
        chat_time.setVisibility(View.GONE);
        blackView.setVisibility(View.VISIBLE);

        chatOnll.setVisibility(View.VISIBLE);
        videoContainerRl.setVisibility(View.VISIBLE);
        chatOffll.setVisibility(View.VISIBLE);
        chatOffText.setText(getString(R.string.rtc_cancel));
    }

    /**
     * 对方发起的音频聊天，等待接听
     */
    private void switchToOtherVoiceLayoutWait() {
        louderSwitcherll.setVisibility(View.GONE);
        cameraSwitcherll.setVisibility(View.GONE);
        videoContainerRl.setVisibility(View.GONE);
        voiceSwitcherll.setVisibility(View.GONE);
        errorNotice.setVisibility(View.GONE);
        chat_time.setVisibility(View.GONE);
        chatOnll.setVisibility(View.VISIBLE);
        //更改布局状态
        voiceContainerRl.setVisibility(View.VISIBLE);
        chatOffll.setVisibility(View.VISIBLE);
        chatOffText.setText(getString(R.string.rtc_refuse));
    }

    /**
     * 自己发起的视频聊天，等待对方接听
     */
    private void switchToSelfVedioLayoutWait() {
        voiceSwitcherll.setVisibility(View.GONE);
        chatOnll.setVisibility(View.GONE);
        louderSwitcherll.setVisibility(View.GONE);
        cameraSwitcherll.setVisibility(View.GONE);
        voiceContainerRl.setVisibility(View.GONE);
        errorNotice.setVisibility(View.GONE);
        chat_time.setVisibility(View.GONE);
        blackView.setVisibility(View.GONE);
        videoContainerRl.setVisibility(View.VISIBLE);
        chatOffll.setVisibility(View.VISIBLE);
        chatOffText.setText(getString(R.string.rtc_cancel));
        invitationTv.setText(getString(R.string.rtc_waiting_to_accept));
    }

    /**
     * 自己发起的语音聊天，等待对方接听
     */
    private void switchToSelfVoiceLayoutWait() {
        voiceSwitcherll.setVisibility(View.GONE);
        chatOnll.setVisibility(View.GONE);
        louderSwitcherll.setVisibility(View.GONE);
        cameraSwitcherll.setVisibility(View.GONE);
        videoContainerRl.setVisibility(View.GONE);
        errorNotice.setVisibility(View.GONE);
        chat_time.setVisibility(View.GONE);
        voiceContainerRl.setVisibility(View.VISIBLE);
        chatOffll.setVisibility(View.VISIBLE);
        chatOffText.setText(getString(R.string.rtc_cancel));
        invitationTv.setText(getString(R.string.rtc_waiting_to_accept));
    }

    /**
     * 视频聊天界面
     */
    private void switchToVedioChattingLayout() {
        louderSwitcherll.setVisibility(View.GONE);
        voiceContainerRl.setVisibility(View.GONE);
        voiceSwitcherll.setVisibility(View.GONE);
        errorNotice.setVisibility(View.GONE);
        invitationTv.setVisibility(View.GONE);
        chatOnll.setVisibility(View.GONE);
        videoContainerRl.setVisibility(View.GONE);
        blackView.setVisibility(View.GONE);
        chat_time.setVisibility(View.GONE);
        cameraSwitcherll.setVisibility(View.VISIBLE);
        chatOffll.setVisibility(View.VISIBLE);
        chatOffText.setText(getString(R.string.rtc_guaduan));
    }

    /**
     * 音频聊天界面
     */
    private void switchToVoiceChattingLayout() {
        louderSwitcherll.setVisibility(View.GONE);
        cameraSwitcherll.setVisibility(View.GONE);
        voiceSwitcherll.setVisibility(View.GONE);
        videoContainerRl.setVisibility(View.GONE);
        errorNotice.setVisibility(View.GONE);
        chat_time.setVisibility(View.GONE);
        invitationTv.setVisibility(View.GONE);
        chatOnll.setVisibility(View.GONE);
        voiceContainerRl.setVisibility(View.VISIBLE);
        chatOffll.setVisibility(View.VISIBLE);
        chatOffText.setText(getString(R.string.rtc_cancel));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back ends the call and consumes the key, instead of the default back handling.
            case KeyEvent.KEYCODE_BACK:
                closeChatting();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Resets the busy state and finishes. Releasing the manager happens later, in onDestroy.
     */
    public void closeChatting() {
        UserUtils.resetGlobalUserSate();
        finish();
    }

    /**
     * 切换视图
     */
    public void LayoutSwitcher() {
        // previewCamera, hintCamera and blackView are assigned only in the video branch, so they
        // stay null for voice calls.
        if (chatType.equals("VEDIO")) {
            setContentView(R.layout.ksy_activity_video_chat);
            initCommenView();

            KsyLog.d("RTC_CHAT", "LayoutSwitcher");
            // This id comes from the rtclib resources, not this app's R.
            previewCamera = (GLSurfaceView) findViewById(com.telvirel.rtclib.main.R.id.camera_preview);//本地预览视图
            hintCamera = (CameraHintView) findViewById(R.id.camera_hint);//提示View
            blackView = (RelativeLayout) findViewById(R.id.video_chat_black_view);
            if (direction.equals("KSY_CHAT_OTHER")) {
                switchToOtherVedioLayoutWait();
            } else {
                switchToSelfVedioLayoutWait();
            }
            setUpVedioView();
        } else {
            setContentView(R.layout.ksy_activity_voice_chat);
            initCommenView();
            if (direction.equals("KSY_CHAT_OTHER")) {
                switchToOtherVoiceLayoutWait();

            } else {
                switchToSelfVoiceLayoutWait();
            }
            setUpVoiceView();
        }
    }

    /**
     * 邀请超时计时
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            kveRtcManager.onResponseMsg();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded so the manager can follow the activity lifecycle.
        kveRtcManager.rtcManagerPause();
    }


    /**
     * Cancels and drops the timer. It runs when the call connects and in onDestroy, and a second
     * call is a no-op.
     */
    public void stopTimeCount() {
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserUtils.resetGlobalUserSate();
        // The timer is cancelled before the manager is destroyed, so onFinish cannot reach a
        // destroyed manager.
        stopTimeCount();
        kveRtcManager.rtcManagerDestroy();

    }

    /**
     * IM信息接收
     */
    @Override
    public void onPrivateMsgrArrival(ImMessage msg) {
        KsyLog.d("RTC_CHAT", "UserUtils.getGlobalUserState() = " + UserUtils.getGlobalUserState());
        kveRtcManager.onPrivateMsgrArrival(msg);
    }

    /**
     * Message 0 hides the notice only while it is on screen. Other what values are ignored.
     */
    private void todo(Message msg) {
        switch (msg.what) {
            case 0:
                if (errorNotice != null && errorNotice.isShown()) {
                    errorNotice.setVisibility(View.GONE);
                }
                break;

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        kveRtcManager.rtcManagerResum();
    }

    @Override
    protected void onShowNetworkConnectUI() {
    }

    @Override
    protected void onShowNetworkDisconnectUI() {
        // Shows a 1500 ms snackbar, then lets the manager react to the lost connection.
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getString(com.telvirel.rtclib.main.R.string.rtc_intenet_disconnet), 1500).show();
        kveRtcManager.onShowNetworkDisconnectUI();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground clears the busy state, and nothing sets it again when the
        // activity restarts.
        UserUtils.resetGlobalUserSate();
    }

    @Override
    public void privateSignalMsgEvent(int what, int arg1, long arg2) {
        // Maps manager signals to the UI. Signal 2 shows the chatting layout. Signals 3, 5, 7, 8
        // and 9 show a notice that closes the screen after 3 s. Signal 4 stops the chronometer
        // only when arg1 is 4 and arg2 matches the peer: for example, arg2 42 with tragetId "42"
        // stops the timer without closing. Any other arg1 shows the cancel notice and closes.
        // Unlisted codes are ignored.
        switch (what) {
            case 2:
                KsyLog.d("RTC_CHAT", "currentChatType = " + currentChatType);
                showConnectting();
                if (currentChatType.equals("VEDIO")) {//视频
                    switchToVedioChattingLayout();
                } else {//音频
                    switchToVoiceChattingLayout();
                }
                break;
            case 3:
                disPlayNotice(getString(R.string.rtc_none_one_accept));
                break;
            case 4:
                if (arg1 == 4) {
                    if (tragetId.equals(String.valueOf(arg2))) {
                        KsyLog.d("RTC_CHAT", "聊天时长：= " + chat_time.getText().toString());
                        stopChronometer();
                    }
                } else {
                    disPlayNotice(getString(com.ksyun.android.ddlive.qiutian.R.string.rtc_cancel_chat_other));
                }
                break;
            case 5:
                KsyLog.d("RTC_CHAT", "对方拒绝接听");
                disPlayNotice(getString(com.telvirel.rtclib.main.R.string.rtc_refuse_other));
                break;
            case 7:
                KsyLog.d("RTC_CHAT", "直播过程中，语音/视频聊天发起失败，请稍后再试");
                disPlayNotice(getString(com.telvirel.rtclib.main.R.string.rtc_is_playing));
                break;
            case 8:
                KsyLog.d("RTC_CHAT", "对方正在通话中，请稍后再试");
                disPlayNotice(getString(com.telvirel.rtclib.main.R.string.rtc_other_chating));
                break;
            case 9:
                disPlayNotice(getString(com.telvirel.rtclib.main.R.string.rtc_intenet_disconnet));
                break;
        }
    }

    @Override
    public void stateMachineEvent(int arg1) {
        // Only state 8 closes the screen. Other states are ignored here.
        if (arg1 == 8) {//结束
            closeChatting();
        }
    }

    @Override
    public void rtcCallConnected() {
        // Starts the visible call timer, cancels the invitation timeout and clears the connecting
        // notice.
        startChronometer();
        stopTimeCount();
        disMissShowConnectting();
        setEnAbleButton();
    }


    @Override
    public void rtcCallDisConnected() {//结束
        stopChronometer();
        closeChatting();
    }

    @Override
    public void rtcError(int errorCode, String errorMsg) {
        KsyLog.d("RTC_CHAT", "errorMsg = " + errorMsg);
        // Codes -3, 9110 and 408 show a notice and close after 3 s. For -4 and -5 the notice also
        // comes with the chronometer text being passed to the manager. Any other code, such as
        // 500, closes at once.
        if (errorCode == -3) {//网络断开
            disPlayNotice(getString(com.telvirel.rtclib.main.R.string.rtc_intenet_disconnet));
        } else if (errorCode == 9110) {
            disPlayNotice(getString(R.string.rtc_call_discoonnect));
        } else if (errorCode == -4 || errorCode == -5) {
            disPlayNotice(getString(R.string.rtc_intenet_disconnet_other));
            kveRtcManager.onShowNetworkOtherDisconnectUI(chat_time.getText().toString());
        } else if (errorCode == 408) {//请求超时
            disPlayNotice(getString(R.string.rtc_internet_weak));
        } else {
            closeChatting();
        }
    }

    private void startChronometer() {
        chat_time.setVisibility(View.VISIBLE);
        // Setting the base to now makes the display start at 00:00.
        chat_time.setBase(SystemClock.elapsedRealtime());
        chat_time.start();
    }

    private void stopChronometer() {
        chat_time.setVisibility(View.GONE);
        // The base is reset as well, so a later start would begin from zero again.
        chat_time.setBase(SystemClock.elapsedRealtime());
        chat_time.stop();
    }


    public void showConnectting() {
        KsyLog.d("RTC_CHAT", " showConnectting()");
        errorNotice.setVisibility(View.VISIBLE);
        errorNotice.setText(getString(R.string.rtc_call_connecting));
    }

    /**
     * Disables the off button, then after 3000 ms on the UI thread hides the notice and closes the
     * screen. Nothing cancels the delay, so each call schedules its own closeChatting.
     */
    public void disPlayNotice(String str) {
        errorNotice.setVisibility(View.VISIBLE);
        errorNotice.setText(str);
        chatOff.setClickable(false);
        // 3秒后隐藏提示并关闭聊天
        Task.delay(3000L).continueWith(new Continuation<Void, Object>() {
            @Override
            public Object then(Task<Void> task) throws Exception {
                errorNotice.setVisibility(View.GONE);
                closeChatting();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public void disMissShowConnectting() {
        KsyLog.d("RTC_CHAT", " disMissShowConnectting()");
        errorNotice.setVisibility(View.GONE);
    }

    /**
     * Only logs the manager state. The buttons themselves are not changed.
     */
    private void setDisAbleButton() {
        KsyLog.d("RTC_CHAT", "button  setDisAbleButton ");
        KsyLog.d("RTC_CHAT", "kveRtcManager.getStateMachine() " + kveRtcManager.getStateMachine());
    }

    /**
     * Only logs the manager state, like setDisAbleButton.
     */
    private void setEnAbleButton() {
        KsyLog.d("RTC_CHAT", "button  setEnAbleButton ");
        KsyLog.d("RTC_CHAT", "kveRtcManager.getStateMachine() " + kveRtcManager.getStateMachine());
    }


}
