/*
 * Covers private letters, system messages, message settings and start-live push notifications
 * under Robolectric, backed by a development server plus in-process IM and push. Each test
 * registers the accounts it needs and switches the active one with signIn or setCookie, so the
 * sender and receiver, or the anchor and viewer, are different users in one process. Server-side
 * steps (post, call on the API classes) are mixed with UI actions, and every UI expectation is
 * polled with waitFor because network and IM delivery are asynchronous. Unlike the profile tests,
 * setUp signs nobody in.
 */
package com.ksyun.android.ddlive.ui.mainpage.message;

import static com.ksyun.android.ddlive.testutil.Helpers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ksyun.android.ddlive.AppInitializer;
import com.ksyun.android.ddlive.AppStartTest;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.PushMsg;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.UserRegisterResponce;
import com.ksyun.android.ddlive.im.core.KsyunIMEvent;
import com.ksyun.android.ddlive.protocol.apiImp.RelationApi;
import com.ksyun.android.ddlive.protocol.apiImp.RoomApi;
import com.ksyun.android.ddlive.push.PushMsgCacheApi;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerNewActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.HomePageMessageActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.SystemOrLiveMessageActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MessageSettActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MyMessageActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.PrivateLetterChatActivity;
import com.ksyun.android.ddlive.ui.widget.KsyunFragmentTabHost;
import com.ksyun.android.ddlive.utils.PreferencesUtil;

import io.rong.imlib.LocalImHub;
import io.rong.imlib.model.Conversation;

import cn.jpush.android.api.JPushInterface;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 私信、系统消息和消息设置、推送：按程序的路由打开页面，像用户一样操作，对后端替代服务和IM、推送替代品。
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /** 种子主播“糖糖” */
    private static final int ANCHOR = 10003;
    /**
     * Application from devServer, used for the router, system services and preferences.
     */
    private Application mApp;

    @Before
    public void setUp() {
        mApp = devServer();
    }

    @After
    public void tearDown() {
        // Runs after every test, even a failing one.
        unregisterIm();
    }

    @Test
    public void lettersReachReceiverUnreadAndReadingClearsIt() throws Exception {
        UserRegisterResponce receiver = register();
        UserRegisterResponce sender = register();
        // signIn makes the sender current and returns the display name later used to find the
        // sender's conversation row.
        final String senderName = signIn(sender);
        // IM conversations are keyed by string ids, so both OpenIds are converted once here.
        String from = String.valueOf(sender.OpenId), to = String.valueOf(receiver.OpenId);

        // 收信人不在线时，发信人（另一台设备）来两封私信；收信人登录进首页："我的"标签显示未读
        post("/message/sendmail", sender.getUserKey(), "{\"MailMsg\":{\"ToOpenId\":" + to + ",\"Content\":\"在吗\"}}");
        post("/message/sendmail", sender.getUserKey(), "{\"MailMsg\":{\"ToOpenId\":" + to + ",\"Content\":\"第二封信\"}}");
        // Both letters must be in the receiver's private conversation with the sender before the
        // app starts; otherwise the unread badge would be checked too early.
        waitFor("私信到了IM", () -> LocalImHub.get().unread(to, Conversation.ConversationType.PRIVATE, from) == 2 ? true : null);
        // The receiver is stored as the user before startApp, so the home page opens as the
        // receiver.
        saveUser(receiver);
        LiveMainActivity main = AppStartTest.startApp();
        // Reaches the image of the tab registered under tag "1" through the tab host's shadow.
        ImageView myTab = (ImageView) shadowOf(shadowOf((KsyunFragmentTabHost) main.findViewById(android.R.id.tabhost))
                .getSpecByTag("1")).getIndicatorAsView().findViewById(R.id.tab_img);
        // Unread state is detected by the resource id the tab image's drawable was created from.
        waitFor("未读标记", () -> shadowOf(myTab.getDrawable()).getCreatedFromResId() == R.drawable.ksyun_tab_my_unread_selector ? true : null);

        // 消息页：发信人的会话带两封未读，显示最新一封
        Router2.getInstance(mApp).getRouter().openMyMessage("");
        // Built with an ActivityController rather than open, so the test can pause and resume it
        // later.
        ActivityController<MyMessageActivity> messages = Robolectric.buildActivity(MyMessageActivity.class,
                nextScreen("ksyapp://route/personCenter/myMessage")).setup();
        final RecyclerView list = (RecyclerView) messages.get().findViewById(R.id.recyclerViewFriends);
        // Row 0 must be the sender's conversation with a visible unread count of 2; the row view
        // is returned for the click below.
        View row = waitFor("会话带未读", () -> {
            layout(list);
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(0);
            return h != null && senderName.equals(text(h.itemView, R.id.iv_player_name))
                    && "2".equals(text(h.itemView, R.id.text_add_message))
                    && h.itemView.findViewById(R.id.text_add_message).getVisibility() == View.VISIBLE ? h.itemView : null;
        });
        assertEquals("第二封信", text(row, R.id.text_content));
        // 点"好友"标签：选中，留在会话页
        click(messages.get(), R.id.rb_friends);
        assertTrue(((RadioButton) messages.get().findViewById(R.id.rb_friends)).isChecked());

        // 点开会话读信：两封信，没有空行，时间是收信的时间
        assertTrue(row.findViewById(R.id.message_list_layout).performClick());
        PrivateLetterChatActivity chat = open(nextScreen("ksyapp://route/personCenter/myMessage/privateLetter"),
                PrivateLetterChatActivity.class);
        final RecyclerView letters = (RecyclerView) chat.findViewById(R.id.recyclerViewPrivateLetter);
        // texts reads only attached rows, so both letters must be laid out on screen.
        waitFor("读到私信", () -> texts(letters, R.id.tv_chatcontent).containsAll(java.util.Arrays.asList("在吗", "第二封信")) ? true : null);
        assertEquals(2, letters.getAdapter().getItemCount());
        // Formatted with a fixed locale so the digits match the date prefix the chat rows show.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        assertTrue(texts(letters, R.id.tv_send_date).get(0).startsWith(today));

        // 回信：空私信（只有空格）不发，去掉首尾空格发出
        ((EditText) chat.findViewById(R.id.et_send_message)).setText("   ");
        click(chat, R.id.text_send);
        ((EditText) chat.findViewById(R.id.et_send_message)).setText("  你好，在吗 ");
        click(chat, R.id.text_send);
        // The log must hold the trimmed text, which shows that leading and trailing spaces were
        // removed.
        waitFor("私信已发出", () -> serverLog().contains("\"ToOpenId\":" + from + ",\"Content\":\"你好，在吗\"") ? true : null);
        waitFor("聊天里显示", () -> texts(letters, R.id.tv_chatcontent).contains("你好，在吗") ? true : null);
        // Had the blank attempt been sent after trimming, it would appear here with empty Content.
        assertTrue("空私信没有发出", !serverLog().contains("\"ToOpenId\":" + from + ",\"Content\":\"\""));
        // The input is cleared after a successful send.
        assertEquals("", ((EditText) chat.findViewById(R.id.et_send_message)).getText().toString());

        // 回到消息页未读清零
        messages.pause().resume();
        waitFor("未读清零", () -> {
            layout(list);
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(0);
            return h != null && h.itemView.findViewById(R.id.text_add_message).getVisibility() != View.VISIBLE ? true : null;
        });
    }

    @Test
    public void systemMessagesShowSyncAndMessageSettingIsStoredOnServer() throws Exception {
        UserRegisterResponce user = register();
        // 系统消息在App进程里第一次连上IM时同步（KsyunIMEvent），这里模拟App重新启动、从头同步
        Field event = field(KsyunIMEvent.class, "mInstance");
        // Unregistered before being nulled; otherwise the old instance would stay subscribed to
        // the default EventBus next to a new one.
        if (event.get(null) != null) {
            EventBus.getDefault().unregister(event.get(null));
            event.set(null, null);
        }
        // The snapshot and the SystemMessage flag are reset so the wait below passes only after a
        // new sync sets the flag.
        UserInfoManager.setRemindMsgSnapshot("");
        PreferencesUtil.putBoolean(mApp, "SystemMessage", false);
        signIn(user);
        waitFor("同步到系统消息", () -> PreferencesUtil.getBoolean(mApp, "SystemMessage", false) ? true : null);

        // 首页的消息入口 -> 系统消息
        Activity entry = Robolectric.buildActivity(HomePageMessageActivity.class,
                new Intent(mApp, HomePageMessageActivity.class)).setup().get();
        click(entry, R.id.ll_system_message);
        SystemOrLiveMessageActivity system = open(nextScreen("ksyapp://route/personCenter/myMessage/systemMessage"),
                SystemOrLiveMessageActivity.class);
        final RecyclerView list = (RecyclerView) system.findViewById(R.id.rv_list);
        // 服务端种子数据里的系统消息
        waitFor("系统消息", () -> texts(list, R.id.tv_message).contains("欢迎使用直播") ? true : null);

        // 关注一位主播后在消息设置里关掉开播提醒：列表里有这位主播，关掉后隐藏，服务端记下
        call(cb -> RelationApi.CreateRelation("test", 1, ANCHOR, cb));
        Router2.getInstance(mApp).getRouter().openMessageSetup();
        MessageSettActivity sett = open(nextScreen("ksyapp://route/personCenter/mySetup/messageSetup"),
                MessageSettActivity.class);
        final RecyclerView anchors = (RecyclerView) sett.findViewById(R.id.mRecycleView);
        waitFor("关注的主播", () -> texts(anchors, R.id.tv_name).contains("糖糖") ? true : null);
        assertEquals(View.VISIBLE, anchors.getVisibility());
        assertTrue(isRemindedOnServer(user.OpenId));
        sett.findViewById(R.id.tb_follow).performClick(); // 开关没有点击监听，performClick答false
        // Runs the work the toggle posted before checking visibility.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, anchors.getVisibility());
        // The server's flag is polled until it reads false.
        waitFor("服务端关掉开播提醒", () -> isRemindedOnServer(user.OpenId) ? null : true);
        // The default is true, so this fails unless ToggleFollow was actually stored as false.
        assertTrue(!PreferencesUtil.getBoolean(mApp, "ToggleFollow", true));
    }

    @Test
    public void startLivePushShowsNotificationThatOpensTheRoom() throws Exception {
        UserRegisterResponce anchor = register();
        UserRegisterResponce viewer = register();
        signIn(viewer);
        // The viewer follows the anchor, which makes the viewer a recipient of the anchor's
        // start-live reminder.
        call(cb -> RelationApi.CreateRelation("test", 1, anchor.OpenId, cb));
        // 上一个账号退出登录时停了推送（MySetUpPresenter）；首页启动时初始化推送，把本机的推送注册id绑定到用户
        JPushInterface.stopPush(mApp);
        AppInitializer.init2(mApp);
        // Expected log line: path, request body, arrow and HTTP status, with this device's
        // registration id.
        String bind = "/message/bindpush {\"RegistrationId\":\"" + JPushInterface.getRegistrationID(mApp) + "\"} -> 200";
        waitFor("绑定推送", () -> serverLog().contains(bind) ? true : null);
        // App退到后台
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                mApp.getPackageName(), 1, null);
        // The shadow ActivityManager reports the app's only process as cached, so the app counts
        // as not in the foreground when the push arrives.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
                java.util.Collections.singletonList(process));

        // 主播开播，服务端推送开播提醒
        UserInfoManager.setCookie(anchor.getUserKey());
        JSONObject begin = call(cb -> new RoomApi().beginLive("test", "今晚开播", true, 0, "", "", cb));
        String roomId = String.valueOf(new JSONObject(begin.getString("RspJson")).getInt("RoomId"));
        UserInfoManager.setCookie(viewer.getUserKey());

        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification posted once any exists.
        Notification n = waitFor("开播通知", () -> shadowOf(nm).getAllNotifications().isEmpty() ? null
                : shadowOf(nm).getAllNotifications().get(0));
        assertTrue(String.valueOf(shadowOf(n).getContentText()), String.valueOf(shadowOf(n).getContentText()).contains("开播了"));
        Intent[] intents = shadowOf(n.contentIntent).getSavedIntents();
        // The content intent holds an intent stack; the last one is the screen opened on top, and
        // it must carry the room and anchor ids.
        Intent open = intents[intents.length - 1];
        assertEquals(LivePlayerNewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(roomId, open.getData().getQueryParameter("KEY_ROOM_ID"));
        assertEquals(String.valueOf(anchor.OpenId), open.getData().getQueryParameter("KEY_ANCHOR_OPEN_ID"));
        // 推送存到了本地
        List<PushMsg> stored = PushMsgCacheApi.getPushMsgList(mApp);
        // The newest stored push is expected to be the start-live reminder.
        assertTrue(stored.get(stored.size() - 1).getContent().contains("StartLiveRemindMsg"));
    }

    // ---- helpers ----

    private static String text(View v, int id) {
        // Throws ClassCastException if the id is not a TextView and NullPointerException if the
        // view is absent.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static java.util.List<String> texts(RecyclerView list, int id) {
        // Lays out first, then reads only attached children; rows outside the viewport are missed,
        // and rows without a TextView for the id are skipped.
        layout(list);
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }


    /** 主播粉丝列表里这位用户的开播提醒开关（服务端所存） */
    private static boolean isRemindedOnServer(int openId) throws Exception {
        // Reads up to 1000 fans of the anchor in one page and scans them for the user; a user not
        // in that page fails with an AssertionError instead of returning false.
        JSONObject rsp = call(cb -> RelationApi.QueryRelationList("test", 2, ANCHOR, 0, 1000, cb));
        org.json.JSONArray fans = new JSONObject(rsp.getString("RspJson")).getJSONArray("RelationUserList");
        for (int i = 0; i < fans.length(); i++) {
            if (fans.getJSONObject(i).getInt("OpenId") == openId) {
                return fans.getJSONObject(i).getBoolean("Remind");
            }
        }
        throw new AssertionError("不在主播的粉丝里");
    }
}
