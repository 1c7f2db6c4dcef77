/*
 * Base activity that registers with the EventBus in onCreate and unregisters in onDestroy, and
 * handles network changes, RTC call signals carried in private mail, medal awards, push messages,
 * remind messages and server error codes. Medal messages go into a FIFO queue and are shown one at
 * a time in a full-screen overlay added to the WindowManager. The shared MedalStatusManager show
 * flag decides whether a new medal opens the overlay at once or waits for the current one to be
 * closed. Fresh RTC invitations are handled according to the global user state: a 60-second
 * countdown dialog, an automatic refusal, or a direct jump to the chat screen. Subclasses supply
 * the connect and disconnect UI.
 */
package com.ksyun.android.ddlive.base.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.ksyun.android.ddlive.AppConfig;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.message.STHonorMsg;
import com.ksyun.android.ddlive.bean.message.STMailMsg;
import com.ksyun.android.ddlive.bean.message.STRelationMsg;
import com.ksyun.android.ddlive.bean.message.STRtcSignalMsg;
import com.ksyun.android.ddlive.bean.message.STSendMail;
import com.ksyun.android.ddlive.bean.message.STSendMailRsp;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryClientOpenId;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.dao.OrmPersistManager;
import com.ksyun.android.ddlive.dao.api.NotifyCacheApi;
import com.ksyun.android.ddlive.dao.api.PrivateLetterApi;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.im.KsyunIMManager;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.push.KSYPushManager;
import com.ksyun.android.ddlive.push.bean.STSimpleRemindMsg;
import com.ksyun.android.ddlive.push.bean.STStartLiveRemindMsg;
import com.ksyun.android.ddlive.push.bean.STSystemMsg;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.livestreamer.view.LiveStreamerActivity;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.MedalStatusManager;
import com.ksyun.android.ddlive.utils.MedalUtils;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.ksyun.android.ddlive.utils.TimeCountUtil;
import com.ksyun.android.ddlive.utils.TopSnakeBarUtil;
import com.ksyun.android.ddlive.utils.UserUtils;
import com.ksyun.ks3.util.NetworkUtil;
import com.telvirel.improvider.bean.ImMessage;
import com.telvirel.improvider.util.ImUtil;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief liveApp中的基类
 */
public abstract class BaseNetActivity extends BaseLiveActivity {
    /**
     * Read by the push-message handler on the main thread; when false, every push event is dropped
     * before parsing.
     */
    protected volatile boolean isEnablePushEvent = true;
    /**
     * Holds the last EventNetwork state (NETWORK_STATE_*). It is seeded in onCreate so the first
     * event is compared against a real state.
     */
    private int mLastStatus;
    /**
     * Last Gson serialization of a received medal message, appended to jsonArray.
     */
    private String jsonStr;
    /**
     * Cleared by the remind-message handler before the forbid dialog is shown; nothing in this
     * class sets it back to true.
     */
    public boolean isNeedLiveOver = true;
    /**
     * Medal message most recently polled from the queue for display.
     */
    private STHonorMsg honorMsg;
    /**
     * Id of the medal now on screen, sent to the server by setMedalHonor when the jump icon is
     * tapped.
     */
    private int honorId;
    private String honorUrl,honorName;
    private static final String TAG = "BaseNetActivity";
    /**
     * Once set, later 1010 errors in the foreground skip the logout steps; this class never resets
     * it.
     */
    private AtomicBoolean mIsCheckCookieLogOut = new AtomicBoolean(false);
    /**
     * Pending medal messages in arrival order: onEvent adds to the tail, and the close and jump
     * handlers poll the head.
     */
    private  Queue<STHonorMsg> mMedalMsg = new LinkedList<>();
    /**
     * Collects every medal received by this instance; the whole array is written to the
     * "medal_str" preference after each addition.
     */
    private JSONArray jsonArray = new JSONArray();
    /**
     * Countdown tied to the current invitation dialog; cancelled on a matching reject signal and
     * in onDestroy.
     */
    private TimeCountUtil timeCountUtil;
    private Gson gson;
    /**
     * Set from EventRestMedalMsg; decides whether closing the overlay asks MedalUtils for the
     * remaining medal or polls the local queue.
     */
    private boolean isRestMedalMsg;
    private String rtcSingle;
    /**
     * Invitation dialog currently shown, if any.
     */
    private Dialog dialog;
    /**
     * True while no invitation dialog is up; cleared when one is created, set again by either
     * dialog button or a matching reject signal.
     */
    public boolean noShowRtcInvitation=true;
    /**
     * Sender of the invitation now on screen, so that a reject signal from anyone else does not
     * close it.
     */
    private long fromOpenId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KsyLog.d("RTC_CHAT", "BaseNetActivity onCreate");
        // Any connection is recorded as WIFI here, so a later MOBILE event after a connected start
        // shows no UI, since every branch of the network handler needs either NONE before or NONE
        // after.
        if (NetworkUtil.isNetworkConnected(this)) {
            mLastStatus = KsyunEventBus.EventNetwork.NETWORK_STATE_WIFI;
        } else {
            mLastStatus = KsyunEventBus.EventNetwork.NETWORK_STATE_NONE;
        }
        // Gson must exist before registering, because the medal and push handlers use it as soon
        // as events arrive.
        gson = new Gson();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps handlers from running after gson is set to null below.
        EventBus.getDefault().unregister(this);
        if (timeCountUtil != null) {
            timeCountUtil.cancel();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The overlay was added to the WindowManager rather than to the activity layout, so it
        // must be removed by hand; clearing the shared flag lets the next activity show medals.
        if (windowManager != null && mMedalLayout != null && mMedalLayout.getParent() != null) {
            windowManager.removeView(mMedalLayout);
            MedalStatusManager.getInstance(this).setShowMedal(false);
        }
        gson = null;
        super.onDestroy();
        KsyLog.d("RTC_CHAT", "BaseNetActivity onDestroy");
    }

    public boolean isEnablePushEvent() {
        return isEnablePushEvent;
    }

    public void setIsEnablePushEvent(boolean isEnablePushEvent) {
        this.isEnablePushEvent = isEnablePushEvent;
    }

    /**
     * Routes RTC signals in private mail. In the foreground, only fresh messages with a command
     * below 11 are acted on. Command 1 is an invitation; command 4 dismisses the dialog and stops
     * the countdown. In the background, a fresh invitation is auto-refused when the user state is 4.
     */
    public void onPrivateMsgrArrival(ImMessage message, final Context context) {
        STMailMsg mailMsg = PrivateLetterApi.ParseMessage(message);
        KsyLog.d("RTC_CHAT", "onPrivateMsgrArrival mailMsg = " + mailMsg);
        if (isForeground) {
            // Messages older or newer than 30 seconds are ignored, so stale invitations replayed
            // on reconnect are not acted on.
            if (judageMessageIsEffict(message)) {
                if (mailMsg != null) {
                    if (mailMsg.getRtcSignal() != null) {
                        if (mailMsg.getRtcSignal().getRtcCmd() < 11) {//>11暂时不知道做什么
                            if (mailMsg.getRtcSignal().getRtcCmd() == 1) {
                                KsyLog.d("RTC_CHAT", "onPrivateMsgrArrival getRtcCmd() == 1 mailMsg = " + mailMsg.toString());
                                judageShowDialogOrJump(message, mailMsg, context);
                            } else if (mailMsg.getRtcSignal().getRtcCmd() == 4) {//4:对方发送reject信令,
                                // A reject only closes the dialog if it comes from the same sender
                                // as the invitation on screen.
                                if (fromOpenId == mailMsg.getFromOpenId()) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                        noShowRtcInvitation = true;
                                        if (timeCountUtil != null) {
                                            timeCountUtil.cancel();
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        } else {//在后台
            KsyLog.d("RTC_CHAT", "isForeground = false");
            // While in the background and in user state 4, a fresh invitation is refused with
            // signal 7 and the rtc_is_playing text, without showing any UI.
            if (UserUtils.getGlobalUserState() == 4 && mailMsg != null && mailMsg.getRtcSignal() != null
                    && mailMsg.getRtcSignal().getRtcCmd() == 1 && judageMessageIsEffict(message)) {
                KsyLog.d("RTC_CHAT", "BaseNetActivity.this instanceof LiveStreamerActivity");
                sendRefuseRtcMsg(mailMsg, new STRtcSignalMsg(7, this.getString(R.string.rtc_is_playing)));
            }
        }

    }

    /**
     * Chooses how to answer an invitation by global user state: 2 or 3 shows the countdown dialog,
     * 4 refuses with signal 7, 1 does nothing, and any other state opens the chat screen at once.
     * For example, state 0 reaches the last branch and opens openAvChat with the flags false,
     * true. State 2 never reaches that branch because the first branch takes it.
     */
    private void judageShowDialogOrJump(final ImMessage message, final STMailMsg mailMsg, final Context context) {
        KsyLog.d("RTC_CHAT", "UserUtils.getGlobalUserState() = " + UserUtils.getGlobalUserState());
        if (UserUtils.getGlobalUserState() == 3 | UserUtils.getGlobalUserState() == 2) {//让本地显示一个Dialog,60秒倒计时
            KsyLog.d("RTC_CHAT", "noShowRtcInvitation = " + noShowRtcInvitation);
            // Only one dialog at a time; a second invitation that arrives while one is shown gets
            // no dialog and no reply.
            if (noShowRtcInvitation) {
                noShowRtcInvitation = false;
                fromOpenId = mailMsg.getFromOpenId();
                dialog = DialogUtil.getInstants(this).createDialog(message, this, new DialogUtil.DialogClick() {
                    @Override
                    public void onClick() {
                            // The refuse button sends signal 5 back to the caller and re-arms
                            // invitation handling.
                            sendRefuseRtcMsg(mailMsg, new STRtcSignalMsg(5, getString(R.string.rtc_other_refuse)));
                        noShowRtcInvitation = true;
                    }
                }, new DialogUtil.DialogClick() {
                    @Override
                    public void onClick() {
                        // The accept button re-arms handling, posts RtcFinishActivityMsg so other
                        // RTC screens can close, then opens the chat with the flags true, false.
                        noShowRtcInvitation = true;
                        EventBus.getDefault().post(new KsyunEventBus.RtcFinishActivityMsg());
                        Router2.getInstance(context).getRouter().openAvChat("VEDIO", "KSY_CHAT_OTHER", String.valueOf(mailMsg.getFromOpenId()), mailMsg.getFromName(), mailMsg.getFromAvatarUrl(), mailMsg.isSenderIsOfficial(), mailMsg.getFromLevel(), mailMsg.getFromSex(), mailMsg.getFromBusinessId(), true, false,mailMsg.getSenderHonorUrl());

                    }
                },false);
                // Runs 60000 ms in total with a 1000 ms tick; setDialog binds the countdown to
                // this dialog.
                timeCountUtil = new TimeCountUtil(60000, 1000);
                timeCountUtil.setDialog(dialog, this);
                timeCountUtil.start();
            }

        } else if (UserUtils.getGlobalUserState() == 4) {//正在视频中  默认推拒
            KsyLog.d("RTC_CHAT", "BaseNetActivity.this instanceof LiveStreamerActivity");
            sendRefuseRtcMsg(mailMsg, new STRtcSignalMsg(7, this.getString(R.string.rtc_is_playing)));
        } else {
            KsyLog.d("RTC_CHAT", "直接转到聊天界面");
            if (UserUtils.getGlobalUserState() != 1 && UserUtils.getGlobalUserState() != 2) {
                Router2.getInstance(this).getRouter().openAvChat("VEDIO", "KSY_CHAT_OTHER", String.valueOf(mailMsg.getFromOpenId()), mailMsg.getFromName(), mailMsg.getFromAvatarUrl(), mailMsg.isSenderIsOfficial(), mailMsg.getFromLevel(), mailMsg.getFromSex(), mailMsg.getFromBusinessId(), false, true,mailMsg.getSenderHonorUrl());
            }
        }
    }

    /**
     * Sends the built reply to the original sender's open id; success and failure are only logged,
     * so a refusal that fails is not retried.
     */
    private void sendRefuseRtcMsg(STMailMsg mailMsg, STRtcSignalMsg stRtcSignalMsg) {
        PrivateLetterApi.sendMailServer((int) mailMsg.getFromOpenId(), changeMailMsg(mailMsg, stRtcSignalMsg), new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                KsyLog.d("RTC_CHAT", "resp.isSuccess()");
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseParser.parseJsonObject(response, STSendMailRsp.class);
                KsyLog.d("RTC_CHAT", "resp.isSuccess()");
            }
        });
    }

    /**
     * Builds a reply mail from the current user's profile to the sender of mailMsg. The two
     * official flags are swapped because sender and receiver roles are reversed. The text content
     * comes from the msg_old_version resource, while the signal travels in rtcSignal.
     */
    private STSendMail changeMailMsg(STMailMsg mailMsg, STRtcSignalMsg stRtcSignalMsg) {

        STMailMsg sTMailMsg = new STMailMsg();
        sTMailMsg.setFromAvatarUrl(UserInfoManager.getUserInfo().getAvatarUrl());
        sTMailMsg.setContent(this.getResources().getString(R.string.msg_old_version));
        sTMailMsg.setFromBusinessId(UserInfoManager.getBusinessId());
        sTMailMsg.setFromDescription(UserInfoManager.getUserInfo().getUserAbstract());
        sTMailMsg.setFromLevel(UserInfoManager.getUserInfo().getLevel());
        sTMailMsg.setFromName(UserInfoManager.getUserInfo().getUserName());
        sTMailMsg.setFromOpenId(UserInfoManager.getUserInfo().getUserId());
        sTMailMsg.setFromSex(UserInfoManager.getUserInfo().getUserSex());

        sTMailMsg.setReceiverIsOfficial(mailMsg.isSenderIsOfficial());
        sTMailMsg.setSenderIsOfficial(mailMsg.isReceiverIsOfficial());
        sTMailMsg.setToOpenId((int) mailMsg.getFromOpenId());
        sTMailMsg.setRtcSignal(stRtcSignalMsg);
        return new STSendMail(sTMailMsg);

    }

    /**
     * Accepts a message only if its sent time is within 30 seconds of now, either way. A 10-digit
     * value is read as seconds, anything else as milliseconds. Example: 1700000000 against a clock
     * of 1700000020 s gives 20, so it is accepted. A millisecond gap of 29999 becomes 29 after
     * integer division and is accepted; 45000 becomes 45 and is rejected.
     */
    private boolean judageMessageIsEffict(ImMessage message) {
        long senderTime = ImUtil.getSentTimeFromImMessage(message);
        KsyLog.d("RTC_CHAT", "judageMessageIsEffict  senderTime = " + senderTime);
        KsyLog.d("RTC_CHAT", "judageMessageIsEffict  System.currentTimeMillis() = " + System.currentTimeMillis());
        KsyLog.d("RTC_CHAT", "judageMessageIsEffict  senderTime-System.currentTimeMillis()/1000 = " + (System.currentTimeMillis() - senderTime) / 1000);
        if (String.valueOf(senderTime).length() == 10) {
            KsyLog.d("RTC_CHAT", "length()==10   senderTime = " + senderTime);
            if (Math.abs(System.currentTimeMillis() / 1000 - senderTime) < 30) {
                return true;
            }
        } else {
            KsyLog.d("RTC_CHAT", "length()!=10   senderTime = " + senderTime);
            if (Math.abs(System.currentTimeMillis() - senderTime) / 1000 < 30) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns the live queue itself, so callers change the same pending list the handlers use.
     */
    public Queue<STHonorMsg> getMedalMsg() {
        return mMedalMsg;
    }

    private ImageView mMedalCloseIv;
    private SimpleDraweeView mMedalIv;
    private TextView mMedalTv;
    private ImageView mMedalJumpIv;
    /**
     * Overlay root view; it is replaced by each initMedalLayout call.
     */
    private View mMedalLayout;
    /**
     * Stays null until initMedalLayout first runs, which is why the removal paths check it.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams mParams = null;


    /**
     * Inflates a new full-screen, translucent medal overlay, wires its close and jump icons, and
     * adds it to the window. Every call creates a new view and replaces the field references, so
     * callers remove the old view first. Otherwise the old one would stay attached with no
     * reference left to remove it.
     */
    public void initMedalLayout() {
        KsyLog.e("medalHonor", "BaseNetActivity initMedalLayout  start ");
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.alpha = 0.9f;
        mMedalLayout = LayoutInflater.from(this).inflate(R.layout.ksyun_ac_live_main_medal, null);
        mMedalCloseIv = (ImageView) mMedalLayout.findViewById(R.id.live_main_medal_close_iv);
        mMedalIv = (SimpleDraweeView) mMedalLayout.findViewById(R.id.live_main_medal_bg_iv);
        mMedalTv = (TextView) mMedalLayout.findViewById(R.id.live_main_medal_tv);
        mMedalJumpIv = (ImageView) mMedalLayout.findViewById(R.id.live_main_medal_jump_iv);
        // Closing removes the current overlay and builds a new one before showing the next medal.
        // If the queue is empty, poll returns null and showMedalMsg removes the new overlay again
        // and clears the show flag.
        mMedalCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KsyLog.d("medalHonor", "BaseNetActivity  mMedalCloseIv isRestMedalMsg = " + isRestMedalMsg);
                if (windowManager != null) {
                    windowManager.removeView(mMedalLayout);
                }
                initMedalLayout();
                if (isRestMedalMsg) {
                    MedalUtils.showRemaindMedalMsg();
                } else {
                    honorMsg = getMedalMsg().poll();
                    showMedalMsg(honorMsg);
                }
                KsyLog.e("medalHonor", "mMedalCloseIv--  MedalStatusManager.getInstance(BaseNetActivity.this).isShowMedal() = " + MedalStatusManager.getInstance(BaseNetActivity.this).isShowMedal());

            }
        });
        // The jump icon first reports the shown medal's id to the server, then moves to the next
        // medal the same way the close icon does.
        mMedalJumpIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMedalHonor(honorId);
                KsyLog.d("medalHonor", "BaseNetActivity  mMedalJumpIv isRestMedalMsg = " + isRestMedalMsg);
                if (windowManager != null) {
                    windowManager.removeView(mMedalLayout);
                }
                initMedalLayout();
                if (isRestMedalMsg) {
                    MedalUtils.showRemaindMedalMsg();
                } else {
                    honorMsg = getMedalMsg().poll();
                    showMedalMsg(honorMsg);
                }
                KsyLog.e("medalHonor", "mMedalJumpIv--  MedalStatusManager.getInstance(BaseNetActivity.this).isShowMedal() = " + MedalStatusManager.getInstance(BaseNetActivity.this).isShowMedal());
            }
        });
        windowManager.addView(mMedalLayout, mParams);
        KsyLog.e("medalHonor", "BaseNetActivity initMedalLayout  end ");

    }

    /**
     * Persists and queues every incoming medal. A new overlay is built only when no medal is
     * showing; otherwise the message waits until a close or jump tap polls it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KsyunEventBus.EventGetMedalMsg msg) {
        if (msg != null) {
            KsyLog.d("medalHonor", "BaseNetActivity onEvent(KsyunEventBus.EventGetMedalMsg msg) = " + msg);
            KsyLog.e("medalHonor", "MedalStatusManager.getInstance(BaseNetActivity.this).isShowMedal() = " + MedalStatusManager.getInstance(BaseNetActivity.this).isShowMedal());
            jsonStr = gson.toJson(msg.getStHonorMsg());
            jsonArray.put(jsonStr);
            PreferencesUtil.putString("medal_str", jsonArray.toString());
            getMedalMsg().add(msg.getStHonorMsg());
            if (!MedalStatusManager.getInstance(BaseNetActivity.this).isShowMedal()) {
                initMedalLayout();
                honorMsg = getMedalMsg().poll();
                showMedalMsg(honorMsg);
            }

        }
    }

    /**
     * Shows the given medal in the existing overlay, then stores isRestMedal. Because of this
     * order, the flag affects only the next close or jump tap, not this display.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KsyunEventBus.EventRestMedalMsg msg) {
        if (msg != null) {
            KsyLog.d("medalHonor", "BaseNetActivity onEvent(KsyunEventBus.EventRestMedalMsg ) = " + msg+">>>isRestMedalMsg = "+this.isRestMedalMsg);
            showRestMedalMsg(msg.getStHonorMsg());
            this.isRestMedalMsg = msg.isRestMedal();
        }
    }

    /**
     * Shows the medal only in the foreground and only when both URL and name are non-empty;
     * otherwise it removes the overlay and clears the show flag. MedalUtils.showRestMedalMsg is
     * called at the end in every case.
     */
    private void showMedalMsg(STHonorMsg honorMsg) {
        KsyLog.d("medalHonor", "BaseNetActivity mMedalMsg.size() = " + mMedalMsg.size() + ">>>>honorMsg = " + honorMsg + ">>>>isForeground = " + isForeground);
        KsyLog.e("medalHonor", "111 showMedalMsg  MedalStatusManager.getInstance(BaseNetActivity.this).isShowMedal() = " + MedalStatusManager.getInstance(BaseNetActivity.this).isShowMedal());
        if (honorMsg != null && isForeground) {
            honorId = honorMsg.getHonorId();
            honorUrl = honorMsg.getHonorUrl();
            honorName = honorMsg.getHonorName();
            honorMsg.getHonorGetType();
            if (!TextUtils.isEmpty(honorUrl) && !TextUtils.isEmpty(honorName)) {
                ImageLoader.display(mMedalIv, honorUrl);
                mMedalTv.setText(honorName);
                MedalStatusManager.getInstance(this).setShowMedal(true);
            } else {
                if (windowManager != null) {
                    windowManager.removeView(mMedalLayout);
                }
                MedalStatusManager.getInstance(this).setShowMedal(false);
            }

        } else {
            if (windowManager != null) {
                windowManager.removeView(mMedalLayout);
            }
            MedalStatusManager.getInstance(BaseNetActivity.this).setShowMedal(false);
            KsyLog.e("medalHonor", "BaseNetActivity honorMsg == null ");
        }
        MedalUtils.showRestMedalMsg();
        KsyLog.e("medalHonor", "222 showMedalMsg  MedalStatusManager.getInstance(BaseNetActivity.this).isShowMedal() = " + MedalStatusManager.getInstance(BaseNetActivity.this).isShowMedal());

    }

    /**
     * Only conversation type 1 is passed on as a private message; other types are logged and
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KsyunEventBus.EventPrivateMsgForRTC event) {
        ImMessage message = event.getMessage();
        String jsonStr = ImUtil.getMsgContentStrFromImMessage(message);
        int msgType = ImUtil.getImConversationTypeFromImMessage(message);
        KsyLog.d("RTC_CHAT", "EventPrivateMsgForRTC jsonStr = " + jsonStr);
        KsyLog.d("RTC_CHAT", "EventPrivateMsgForRTC msgType = " + msgType);
        switch (msgType) {
            case 1:
                onPrivateMsgrArrival(message, this);
                break;
        }
    }

    /**
     * Reacts to state transitions, not to states: NONE to WIFI shows the connect UI, any other
     * state to NONE shows the disconnect UI, and NONE to MOBILE shows the mobile snack bar. WIFI
     * to MOBILE, MOBILE to WIFI and repeated states show nothing. mLastStatus is updated after
     * every event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KsyunEventBus.EventNetwork eventNetwork) {
        KsyLog.d("eventNetwork.getNetworkState() = " + eventNetwork.getNetworkState()+"<<>>mLastStatus= "+mLastStatus);
        if (mLastStatus == KsyunEventBus.EventNetwork.NETWORK_STATE_NONE && eventNetwork.getNetworkState() == KsyunEventBus.EventNetwork.NETWORK_STATE_WIFI) {
            onShowNetworkConnectUI();
            KsyLog.d("wifi  net ");
        } else if (mLastStatus != KsyunEventBus.EventNetwork.NETWORK_STATE_NONE && eventNetwork.getNetworkState() == KsyunEventBus.EventNetwork.NETWORK_STATE_NONE) {
            onShowNetworkDisconnectUI();
            KsyLog.d("not net ");
        } else if (mLastStatus == KsyunEventBus.EventNetwork.NETWORK_STATE_NONE && eventNetwork.getNetworkState() == KsyunEventBus.EventNetwork.NETWORK_STATE_MOBILE) {
            KsyLog.d("mobile 4g ");
            onShowWifiToMobileChangeUI();
        }
        mLastStatus = eventNetwork.getNetworkState();
    }

    /**
     * Shows the mobile_net_connected text as a snack bar; subclasses may override it.
     */
    protected void onShowWifiToMobileChangeUI() {
        String text = this.getResources().getString(R.string.mobile_net_connected);
        showSnackBar(text, false);
    }

    /**
     * Subclasses supply the UI shown when the network drops.
     */
    protected abstract void onShowNetworkDisconnectUI();

    /**
     * Subclasses supply the UI shown when WIFI returns after no network.
     */
    protected abstract void onShowNetworkConnectUI();

    /**
     * Handled only in the foreground. If this is the streamer screen, streaming is stopped before
     * the forbid dialog is shown with the event's type and text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KsyunEventBus.EventRemindMsg event) {
        if (isForeground) {
            isNeedLiveOver = false;
            if (this instanceof LiveStreamerActivity) {
                if (((LiveStreamerActivity) this).presenter != null) {
                    ((LiveStreamerActivity) this).presenter.stopStreaming();
                }
            }
            int type = event.getType();
            String text = event.getText();
            showForbidInfo(text, type);

        }
    }

    /**
     * Code 1010 ends the session, and code 100001 fetches the open id again; other codes are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final KsyunEventBus.EventResponse event) {
        // 被迫下线的通知
        if (event.getErrorCode() == 1010)// 校验cookie失败，需要重新登陆
        {
            // In debug builds the 1010 error is handed to the client's leave-live listener instead
            // of logging out.
            if (GlobalConfig.isDebug()) {
                KsyunLiveClient.getClientConfiguration().getLeaveLiveListener().onLeaveLiveAction(this, 1010, "校验cookie失败");
            } else {
                if (isForeground) {
                    // The flag makes the logout sequence run once: stop the heartbeat, post
                    // EventLogout, disconnect IM, disable push, clear the user, switch the ORM
                    // account, then open login.
                    if (mIsCheckCookieLogOut.get()==false) {
                        mIsCheckCookieLogOut.compareAndSet(false,true);
                        // 要停止心跳
                        stopHeartBeatCheckCookies();
                        EventBus.getDefault().post(new KsyunEventBus.EventLogout());
                        KsyunIMManager.getInstance(KsyunLiveClient.sApplicationContext).disconnect();
                        KSYPushManager.getInstance().disablePush(getApplicationContext());
                        UserInfoManager.clearUserInfo();
                        OrmPersistManager.getInstance(getApplicationContext()).changeAccount();
                        LogUtil.e("LogUtil", "COOKIE FAILED");
                        Router2.getInstance(this).getRouter().openLogin(true);
                    }
                }
            }
            // Reached for every 1010 error, so a background activity finishes even though it
            // skipped the logout steps.
            finish();
        } else if (event.getErrorCode() == 100001) {
            // Asks for the open id by token; on success the returned OpenId is stored in user info
            // and passed to AppConfig.setBuildTime. Failures are ignored.
            new UserApi().doGetOpenIdByToken("default_tag", new JsonResponseCallback() {
                @Override
                public void onFailure(ApiError ksvcHttpError) {

                }

                @Override
                public void onSuccess(JSONObject response) {
                    LogUtil.d("获取openId>>>", response.toString());
                    BaseResponse<QueryClientOpenId> rsp = BaseParser.parseJsonObject(response, QueryClientOpenId.class);
                    if (rsp.isSuccess()) {
                        UserInfoManager.getUserInfo().setUserId(rsp.getRspObject().OpenId);
                        AppConfig.getInstance().setBuildTime(rsp.getRspObject().OpenId);
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KsyunEventBus.EventPushMessage event) {
        LogUtil.d("ZXY_LOG_", event.toString());

        // Push messages are shown only while pushes are enabled and this activity is in the
        // foreground.
        if (!isEnablePushEvent || !isForeground) {
            return;
        }

        // Only vendor 1 is handled; any other vendor value does nothing.
        switch (event.getVender()) {
            case 1: {
                // Default snack bar text, used unless a remind message replaces it with its Alert
                // field.
                String text = this.getResources().getString(R.string.push_snack_bar_default);
                String message = event.getMessage();
                boolean hidden = false;
                try {
                    // Any missing key or malformed JSON throws and skips showSnackBar, so no snack
                    // bar appears for that message.
                    final JSONObject jsonObject = new JSONObject(message);
                    long time = jsonObject.getInt("Time");
                    int messageType = jsonObject.getInt("MessageType");
                    int no = jsonObject.getInt("No");
                    switch (messageType) {
                        case 1:
                            break;
                        case 2: {
                            String jsonStr = jsonObject.getString("MailMsg");
                            if (!TextUtils.isEmpty(jsonStr)) {
                                STMailMsg msg = gson.fromJson(jsonStr, STMailMsg.class);
                            }
                        }
                            break;
                        case 3: {
                            String jsonStr = jsonObject.getString("RemindMsg");
                            final JSONObject jsonObject2 = new JSONObject(jsonStr);
                            int remindMsgType = jsonObject2.getInt("RemindMsgType");
                            // For MessageType 3 the snack bar shows the remind message's Alert
                            // text, whatever the RemindMsgType is.
                            text = jsonObject2.getString("Alert");
                            switch (remindMsgType) {
                                case 2:
                                    break;
                                case 3:
                                    break;
                                case 4:
                                    break;
                                case 7:
                                    break;
                                case 8:
                                    jsonStr = jsonObject2.getString("SystemMsg");
                                    if (!TextUtils.isEmpty(jsonStr)) {
                                        STSystemMsg msg = gson.fromJson(jsonStr, STSystemMsg.class);

                                    }
                                    break;
                                case 9: {
                                    jsonStr = jsonObject2.getString("RelationMsg");
                                    if (!TextUtils.isEmpty(jsonStr)) {
                                        STRelationMsg msg = gson.fromJson(jsonStr, STRelationMsg.class);
                                        // Fan relation reminders may be hidden by the user's
                                        // "ToggleFans" notification setting.
                                        hidden = NotifyCacheApi.isDisableToShownPushMsg(getApplicationContext(), "ToggleFans");

                                    }
                                }
                                break;
                                case 12:
                                    break;
                                case 13: {
                                    jsonStr = jsonObject2.getString("SimpleRemindMsg");
                                    if (!TextUtils.isEmpty(jsonStr)) {
                                        STSimpleRemindMsg msg = gson.fromJson(jsonStr, STSimpleRemindMsg.class);
                                    }
                                }
                                break;
                                case 14: {
                                    jsonStr = jsonObject2.getString("StartLiveRemindMsg");
                                    if (!TextUtils.isEmpty(jsonStr)) {
                                        STStartLiveRemindMsg msg = gson.fromJson(jsonStr, STStartLiveRemindMsg.class);
                                        // Start-live reminders may be hidden by the "ToggleFollow"
                                        // setting stored for that anchor's open id.
                                        hidden = NotifyCacheApi.isDisableToShownPushMsg(getApplicationContext(), msg.getOpenId(), "ToggleFollow");
                                    }
                                }
                                break;
                                case 15:
                                    break;
                            }
                        }
                            break;
                        case 4:
                            break;
                        case 5:
                            break;
                        case 6:
                            break;
                        case 7:
                            break;
                        case 8:
                            break;
                        case 9:
                            break;
                        case 10:
                            break;
                    }
                    // Reached for every MessageType that parses, including types with no case of
                    // their own, which show the default text.
                    showSnackBar(text, hidden);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    /**
     * Shows a forbid dialog with one confirm button. Confirming type 2 on the streamer screen
     * disables heartbeat-driven end-live, marks the dialog as clicked and ends the live.
     * Confirming type 1 posts error 1010, which goes through the logout path in the EventResponse
     * handler.
     */
    protected void showForbidInfo(String text, final int type) {
        DialogUtil.getInstants(BaseNetActivity.this).CreateDialog(getResources().getString(R.string.activity_my_manager_dialog_title), text.toString(), getResources().getString(R.string.confirm),
                new DialogUtil.DialogClick() {
                    @Override
                    public void onClick() {
                        if (type == 2) {
                            if (BaseNetActivity.this instanceof LiveStreamerActivity) {
                                ((LiveStreamerActivity) BaseNetActivity.this).mEnableHeartBeatEndlive = false;
                                ((LiveStreamerActivity) BaseNetActivity.this).mIsAnchorForbidDialogClicked = true;
                                ((LiveStreamerActivity) BaseNetActivity.this).getStreamerPresenter().liveOver();
                            }
                        } else if (type == 1) {
                            EventBus.getDefault().post(new KsyunEventBus.EventResponse(1010));

                        }
                    }
                }, true, false);
        // For type 2 the delayed end-live is scheduled right away, so the live ends even if the
        // dialog is never confirmed.
        if (type == 2 && this instanceof LiveStreamerActivity) {
            endLiveIfNeeded();
        }
    }

    /**
     * The cast needs a LiveStreamerActivity; the only caller checks this before calling.
     */
    private void endLiveIfNeeded() {
        ((LiveStreamerActivity) this).getStreamerPresenter().endLivePostDelay();
    }

    /**
     * Information-only dialog; confirming just closes it.
     */
    protected void showWarningInfo(String text) {
        DialogUtil.getInstants(BaseNetActivity.this).CreateDialog(getResources().getString(R.string.activity_my_manager_dialog_title), text, getResources().getString(R.string.confirm),
                new DialogUtil.DialogClick() {
                    @Override
                    public void onClick() {
                    }
                }, true, false);
    }


    /**
     * Attaches the snack bar to the window's content root; when hidden is true nothing is shown.
     */
    protected void showSnackBar(String text, boolean hidden) {
        if (!hidden) {
            TopSnakeBarUtil.showSnakeBar(text, findViewById(android.R.id.content));
        }
    }

    /**
     * Asks over the EventBus for the cookie heartbeat service to start; the service's subscriber
     * is not in this class.
     */
    public void startHeartBeatCheckCookies()
    {
        EventBus.getDefault().post(new KsyunEventBus.EventStartService(true));
    }

    /**
     * Posts the stop request; the 1010 logout path calls this first.
     */
    public void stopHeartBeatCheckCookies()
    {
        EventBus.getDefault().post(new KsyunEventBus.EventStartService(false));
    }

    /**
     * Same display rules as showMedalMsg, but for a message that is not taken from the local queue
     * and without the trailing MedalUtils call. The overlay views must already exist from
     * initMedalLayout.
     */
    private void showRestMedalMsg(STHonorMsg honorMsg) {
        KsyLog.d("medalHonor","showRestMedalMsg  ..honorMsg = .. "+honorMsg);
        KsyLog.e("medalHonor", "111 showRestMedalMsg  MedalStatusManager.getInstance(BaseNetActivity.this).isShowMedal() = " + MedalStatusManager.getInstance(BaseNetActivity.this).isShowMedal());
        if (honorMsg != null && isForeground) {
            honorId = honorMsg.getHonorId();
            honorUrl = honorMsg.getHonorUrl();
            honorName = honorMsg.getHonorName();
            honorMsg.getHonorGetType();
            if (!TextUtils.isEmpty(honorUrl) && !TextUtils.isEmpty(honorName)) {
                ImageLoader.display(mMedalIv, honorUrl);
                mMedalTv.setText(honorName);
                MedalStatusManager.getInstance(this).setShowMedal(true);
            } else {
                if (windowManager != null) {
                    windowManager.removeView(mMedalLayout);
                }
                MedalStatusManager.getInstance(this).setShowMedal(false);
            }
        } else {
            KsyLog.d("medalHonor","showRestMedalMsg  else  ");
            if (windowManager != null) {
                windowManager.removeView(mMedalLayout);
            }
            MedalStatusManager.getInstance(BaseNetActivity.this).setShowMedal(false);
        }
        KsyLog.e("medalHonor", "222 showRestMedalMsg  MedalStatusManager.getInstance(BaseNetActivity.this).isShowMedal() = " + MedalStatusManager.getInstance(BaseNetActivity.this).isShowMedal());
    }

    /**
     * Sends the chosen medal id to the server. On a successful response it refreshes home page
     * data for the current user id; failures and error responses are only logged.
     */
    public void setMedalHonor(int honorId) {
        UserApi.doSetMedalList("main_page_tag", honorId, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError ksvcHttpError) {
                KsyLog.e("medalHonor", "BaseNetActivity onFailure  ksvcHttpError.getMessage " + ksvcHttpError.getMessage());
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse resultInfo = BaseParser.parseJsonObject(response, null);
                KsyLog.d("medalHonor", "BaseNetActivity response = " + response);
                if (resultInfo.isSuccess()) {
                    KsyLog.d("medalHonor", "BaseNetActivity onSuccess   ");
                    MedalUtils.queryHomePageInfoData(UserInfoManager.getUserInfo().getUserId());
                } else {
                    KsyLog.e("medalHonor", "BaseNetActivity onSuccess  error ");
                }
            }
        });
    }

}
