/*
 * Plays two one-to-one video chat scenarios end to end under Robolectric, with every party except
 * the signed-in user driven by the test. Each such party gets its own RTCClient from rtcClient and
 * sends RTC signals as private mail through the server via sendSignal. What reached a user is read
 * back by signalsTo from the local IM hub's history, and the app's RTC state machine is read by
 * reflection through its static sMachine field. Signals and RTC events arrive later, so each test
 * waits on conditions with waitFor and idles the main looper where the app's reaction is posted
 * there.
 */
package com.ksyun.android.ddlive.ui.onechat;

import static com.ksyun.android.ddlive.testutil.Helpers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.message.STMailMsg;
import com.ksyun.android.ddlive.bean.message.STRtcSignalMsg;
import com.ksyun.android.ddlive.bean.message.STSendMail;
import com.ksyun.android.ddlive.bean.protocol.response.UserRegisterResponce;
import com.ksyun.android.ddlive.dao.api.PrivateLetterApi;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.PrivateLetterChatActivity;
import com.ksyun.android.ddlive.ui.onechat.view.VideoAndViceChatActivity;
import com.ksyun.media.rtc.kit.RTCClient;
import com.telvirel.rtclib.main.RtcStateMachine;

import io.rong.imlib.LocalImHub;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一对一视频聊天：对方的邀请经后端替代服务和IM替代品送到本机用户，本机接听后双方经RTC替代品接通，
 * 通话中第三人来电答“正在通话中”，本机挂断后双方回到空闲。对方用户由测试扮演（私信经服务端，RTC客户端替代品）。
 */
@RunWith(RobolectricTestRunner.class)
public class OneChatTest {
    private Application mApp;

    @Before
    public void setUp() {
        // The provider below gives every media source a 2000 ms duration and no preparation delay,
        // since ShadowMediaPlayer rejects a data source it has no media info for.
        mApp = devServer();
        // 设备上的铃声：来电铃声（assets里的wav）可以播放
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void tearDown() {
        unregisterIm();
    }

    @Test
    public void invitationAnswerBusyAndHangUp() throws Exception {
        // Three fresh users; only me signs in on the device, and the test acts for caller and
        // third.
        UserRegisterResponce me = register();
        UserRegisterResponce caller = register();
        UserRegisterResponce third = register();
        signIn(me);
        shadowOf(mApp).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // 本机用户在与对方的私信页
        Router2.getInstance(mApp).getRouter().openPrivateLetter(String.valueOf(caller.OpenId), "", "对方", "0", "0", "1", false, "");
        // The letter screen is built from the intent nextScreen gives for the private-letter route
        // and stays alive until the end of the test.
        ActivityController<PrivateLetterChatActivity> letter = Robolectric.buildActivity(PrivateLetterChatActivity.class,
                nextScreen("ksyapp://route/personCenter/myMessage/privateLetter")).setup();

        // 对方的客户端：注册RTC，发出邀请
        final List<Integer> callerEvents = new CopyOnWriteArrayList<>();
        RTCClient callerRtc = rtcClient(caller, callerEvents);
        // Signal 1 is the invitation; by the wait labels below, 2 means accepted, 8 busy and 6 the
        // call duration.
        sendSignal(caller, me, 1);

        // 邀请到达：打开来电界面，等待接听
        Intent invite = nextScreen("ksyapp://route/personCenter/myMessage/avChat");
        // KSY_CHAT_OTHER marks the call as started by the other side, and UID carries the caller's
        // OpenId.
        assertEquals("KSY_CHAT_OTHER", invite.getData().getQueryParameter("KSY_CHAT_DIRECTION"));
        assertEquals(String.valueOf(caller.OpenId), invite.getData().getQueryParameter("UID"));
        ActivityController<VideoAndViceChatActivity> chat = Robolectric.buildActivity(VideoAndViceChatActivity.class, invite).setup();
        VideoAndViceChatActivity screen = chat.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.on_switcher_chat_rb_ll).getVisibility());
        assertEquals(RtcStateMachine.PREPARING, machine().currentState);

        // 接听：本机注册RTC后告诉对方“已接受”，对方拨通，本机应答，双方接通
        assertTrue(screen.findViewById(R.id.on_switcher_chat_rb).performClick());
        // The condition yields null, not false, until signal 2 has reached the caller.
        waitFor("对方收到已接受", () -> signalsTo(caller, me).contains(2) ? true : null);
        callerRtc.startCall(String.valueOf(me.OpenId));
        // Connected means both sides: me's machine at CONNECTED and the caller's client reporting
        // RTC_EVENT_STARTED.
        waitFor("双方接通", () -> machine().currentState == RtcStateMachine.CONNECTED && callerEvents.contains(RTCClient.RTC_EVENT_STARTED) ? true : null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chat_time).getVisibility());

        // 通话中第三人来电：答“正在通话中”，不另开界面，本机仍在通话
        final List<Integer> thirdEvents = new CopyOnWriteArrayList<>();
        RTCClient thirdRtc = rtcClient(third, thirdEvents);
        sendSignal(third, me, 1);
        waitFor("第三人收到正在通话中", () -> signalsTo(third, me).contains(8) ? true : null);
        thirdRtc.startCall(String.valueOf(me.OpenId));
        // Idling runs whatever the dial posted to the main looper before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        // The error listener feeds the same list, so the start failure shows up among the third
        // user's events.
        assertTrue(thirdEvents.contains(RTCClient.RTC_ERROR_STARTED_FAILED));
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertEquals(RtcStateMachine.CONNECTED, machine().currentState);

        // 挂断：告诉对方通话时长，状态机回到空闲，界面关闭，对方的通话停止
        assertTrue(screen.findViewById(R.id.off_switcher_chat_rb).performClick());
        // Hang-up work posted to the main looper runs here, so IDLE and finishing can be checked
        // right away.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RtcStateMachine.IDLE, machine().currentState);
        assertTrue(screen.isFinishing());
        chat.pause().stop().destroy();
        waitFor("对方通话停止", () -> callerEvents.contains(RTCClient.RTC_EVENT_STOPPED) ? true : null);
        // Signal 6 arrives from me in the caller's conversation after the hang-up.
        waitFor("对方收到通话时长", () -> signalsTo(caller, me).contains(6) ? true : null);
        letter.pause().stop().destroy();
        callerRtc.unRegisterRTC();
        thirdRtc.unRegisterRTC();
    }

    @Test
    public void callFromLetterScreenConnectsAndPeerHangsUp() throws Exception {
        // Here me places the call and callee answers through its own RTC client, registered before
        // the call starts.
        UserRegisterResponce me = register();
        UserRegisterResponce callee = register();
        signIn(me);
        shadowOf(mApp).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        final List<Integer> calleeEvents = new CopyOnWriteArrayList<>();
        RTCClient calleeRtc = rtcClient(callee, calleeEvents);

        // 私信页：更多 -> 视频聊天，邀请发给对方，打开呼出界面
        Router2.getInstance(mApp).getRouter().openPrivateLetter(String.valueOf(callee.OpenId), "", "对方", "0", "0", "1", false, "");
        ActivityController<PrivateLetterChatActivity> letter = Robolectric.buildActivity(PrivateLetterChatActivity.class,
                nextScreen("ksyapp://route/personCenter/myMessage/privateLetter")).setup();
        assertTrue(letter.get().findViewById(R.id.more_tool_chat).performClick());
        assertTrue(letter.get().findViewById(R.id.video_chat_ibtn).performClick());
        Intent out = nextScreen("ksyapp://route/personCenter/myMessage/avChat");
        assertEquals("KSY_CHAT_SELF", out.getData().getQueryParameter("KSY_CHAT_DIRECTION"));
        waitFor("对方收到邀请", () -> signalsTo(callee, me).contains(1) ? true : null);
        ActivityController<VideoAndViceChatActivity> chat = Robolectric.buildActivity(VideoAndViceChatActivity.class, out).setup();
        assertEquals(View.GONE, chat.get().findViewById(R.id.on_switcher_chat_rb_ll).getVisibility());

        // 对方接受：本机注册后拨通对方，对方应答，双方接通
        sendSignal(callee, me, 2);
        // After the acceptance, me's client dials, so the callee's client reports an incoming
        // call.
        waitFor("对方来电", () -> calleeEvents.contains(RTCClient.RTC_EVENT_CALL_COMMING) ? true : null);
        assertEquals(RtcStateMachine.CONNECTING, machine().currentState);
        calleeRtc.answerCall();
        waitFor("双方接通", () -> machine().currentState == RtcStateMachine.CONNECTED && calleeEvents.contains(RTCClient.RTC_EVENT_STARTED) ? true : null);

        // 对方挂断：本机回到空闲，界面关闭
        calleeRtc.stopCall();
        // The callee hangs up, and me's machine returns to IDLE and the chat screen finishes
        // without any click.
        waitFor("本机回到空闲", () -> machine().currentState == RtcStateMachine.IDLE && chat.get().isFinishing() ? true : null);
        chat.pause().stop().destroy();
        letter.pause().stop().destroy();
        calleeRtc.unRegisterRTC();
    }

    // ---- helpers ----

    private static RtcStateMachine machine() throws Exception {
        // sMachine is static, so the field is read with a null target; re-reading it on each call
        // sees whatever instance the app holds at that moment.
        return (RtcStateMachine) field(RtcStateMachine.class, "sMachine").get(null);
    }

    private static RTCClient rtcClient(UserRegisterResponce user, final List<Integer> events) {
        RTCClient rtc = new RTCClient();
        rtc.setRTCAuthInfo("https://rtc.example", "token-" + user.OpenId, String.valueOf(user.OpenId));
        rtc.setRTCEventListener((event, obj) -> events.add(event));
        // Error codes go into the same list as event codes, so one list serves both kinds of
        // waits.
        rtc.setRTCErrorListener((ret, type) -> events.add(ret));
        rtc.registerRTC();
        shadowOf(Looper.getMainLooper()).idle();
        return rtc;
    }

    /** 以from的身份经服务端发给to一条RTC信令私信 */
    private static void sendSignal(UserRegisterResponce from, UserRegisterResponce to, int cmd) throws Exception {
        // The signed-in user's cookie is kept and put back in finally, so that session survives
        // even when the send throws; in between the server sees from as the sender.
        String own = UserInfoManager.getCookie();
        UserInfoManager.setCookie(from.getUserKey());
        STMailMsg mail = new STMailMsg();
        mail.setFromOpenId(from.OpenId);
        mail.setFromName("用户" + from.OpenId);
        mail.setToOpenId(to.OpenId);
        mail.setContent("");
        mail.setRtcSignal(new STRtcSignalMsg(cmd, "信令" + cmd));
        try {
            call(cb -> PrivateLetterApi.sendMailServer(to.OpenId, new STSendMail(mail), cb));
        } finally {
            UserInfoManager.setCookie(own);
        }
    }

    /** 到达user的、from发来的RTC信令（IM替代品里user的会话） */
    private static List<Integer> signalsTo(UserRegisterResponce user, UserRegisterResponce from) throws Exception {
        List<Integer> cmds = new java.util.ArrayList<>();
        for (Message m : LocalImHub.get().history(String.valueOf(user.OpenId), Conversation.ConversationType.PRIVATE,
                String.valueOf(from.OpenId), -1, 100)) {
            // Every message in the conversation must be a TextMessage holding JSON, or the cast or
            // parse throws; messages without a MailMsg object or without RtcSignal are skipped.
            JSONObject mail = new JSONObject(((TextMessage) m.getContent()).getContent()).optJSONObject("MailMsg");
            if (mail != null && mail.has("RtcSignal")) {
                cmds.add(mail.getJSONObject("RtcSignal").getInt("RtcCmd"));
            }
        }
        // Commands come back in the order history returns them, duplicates included, so callers
        // only check contains.
        return cmds;
    }
}
