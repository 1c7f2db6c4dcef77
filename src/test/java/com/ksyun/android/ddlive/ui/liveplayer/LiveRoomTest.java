package com.ksyun.android.ddlive.ui.liveplayer;

import static com.ksyun.android.ddlive.AppStartTest.openNext;
import static com.ksyun.android.ddlive.AppStartTest.recommendList;
import static com.ksyun.android.ddlive.AppStartTest.recommendedRow;
import static com.ksyun.android.ddlive.AppStartTest.startApp;
import static com.ksyun.android.ddlive.AppStartTest.texts;
import static com.ksyun.android.ddlive.testutil.Helpers.devServer;
import static com.ksyun.android.ddlive.testutil.Helpers.login;
import static com.ksyun.android.ddlive.testutil.Helpers.post;
import static com.ksyun.android.ddlive.testutil.Helpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.ChatMessage;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerNewActivity;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerVideoActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.ui.widget.GiftItemLayout;
import com.ksyun.android.ddlive.ui.widget.PeriscopeLayout;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import androidx.test.platform.app.InstrumentationRegistry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * 看直播、礼物、回放、分享：观众从首页进小雨的直播间（房间 1001），对后端替代服务和IM、播放器替身。
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    /**
     * Room id used in JSON bodies and, parsed to int, in the replay call. The end-live test
     * restarts this room because other tests enter it on the same backend.
     */
    private static final String ROOM = "1001";
    /**
     * Written by the EventBus callback and read inside a waitFor poll. volatile makes the write
     * visible across threads, and loginAndStart clears it first so an older connection does not
     * count.
     */
    private volatile boolean mImConnected;
    /**
     * Main activity from the latest loginAndStart, kept so the gift test can pause and resume it
     * later.
     */
    private LiveMainActivity mMain;

    @Test
    public void enterLiveShowsRoomAndWatchersCommentsComeBackEmptyCommentNotSent() throws Exception {
        LivePlayerNewActivity room = enterRoom();
        final TextView watchers = (TextView) room.findViewById(R.id.tv_watcher_num);
        // Waits until the field has any text, then compares it with MatchAllPeopleNum from the
        // server's room info rather than some other count.
        waitFor("观众数", () -> watchers.getText().length() > 0 ? true : null);
        JsonObject info = server("/room/queryroominfo", "{\"RoomId\":" + ROOM + "}");
        assertEquals(info.get("MatchAllPeopleNum").getAsString(), watchers.getText().toString());
        assertTrue(texts(room.getWindow().getDecorView()).contains("小雨"));

        click(room, R.id.iv_liveroom_chat);
        final ListView chat = (ListView) room.findViewById(R.id.lv_chat_list);
        // Adapter count before sending is the baseline for the blank-comment check.
        int before = chat.getAdapter().getCount();
        // 空白评论不发送
        ((EditText) room.findViewById(R.id.et_mb_liveroom_input)).setText("   ");
        click(room, R.id.btn_mb_liveroom_input_send);
        // Half a second of looper time gives a blank comment the chance to appear if it were sent,
        // before the count is compared.
        pump(500);
        assertEquals(before, chat.getAdapter().getCount());

        ((EditText) room.findViewById(R.id.et_mb_liveroom_input)).setText("你好主播");
        click(room, R.id.btn_mb_liveroom_input_send);
        // Matching is done on ChatMessage items in the adapter, so this passes only once the sent
        // text came back into the list.
        waitFor("自己的评论回到聊天列表", () -> chatHas(chat, "你好主播") ? true : null);

        // 房间里另一位观众（阿杰）经后端发的评论，由后端经IM替身的聊天室送到本房间
        String other = server("/account/userlogin", "{\"Mobile\":\"13800000002\",\"Password\":\"123456\"}", "")
                .get("UserKey").getAsString();
        // The other viewer's key serves as the cookie, so the server enters and comments as that
        // user, from outside the app.
        server("/room/userenterorquitroom", "{\"RoomId\":" + ROOM + ",\"Action\":1}", other);
        server("/room/sendcomment", "{\"RoomId\":" + ROOM + ",\"Content\":\"来了\",\"PresentType\":1}", other);
        waitFor("别人的评论", () -> chatHas(chat, "来了") ? true : null);
    }

    @Test
    public void newViewerUpdatesCountAndAnchorEndingShowsLiveOver() throws Exception {
        LivePlayerNewActivity room = enterRoom();
        final TextView watchers = (TextView) room.findViewById(R.id.tv_watcher_num);
        // 又来一位观众：服务端经IM把新的观众数送到房间
        String visitor = server("/account/visitorcreatetoken", "{}", "").get("UserKey").getAsString();
        // RoomPeopleNum from the server's enter reply is the exact text the watcher field must
        // reach through IM.
        String count = server("/room/userenterorquitroom", "{\"RoomId\":" + ROOM + ",\"Action\":1}", visitor).get("RoomPeopleNum").getAsString();
        waitFor("观众数", () -> count.equals(watchers.getText().toString()) ? true : null);

        // 主播下播：观众看到直播结束页，显示下播时服务端算出的观众数。直播间在任务栈顶（Robolectric 不记任务栈，这里代为给出）
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = room.getComponentName();
        // A one-task list whose top activity is this room is handed to the ActivityManager shadow.
        shadowOf((ActivityManager) room.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(top));
        String anchor = server("/account/userlogin", "{\"Mobile\":\"13800000001\",\"Password\":\"123456\"}", "")
                .get("UserKey").getAsString();
        // Ending with the anchor's own key returns ViewerNum, the figure the end page must show.
        JsonObject end = server("/room/endlive", "{\"RoomId\":" + ROOM + "}", anchor);
        // The finally block restarts the anchor's live with the same title and topic even when an
        // assertion fails, so later tests still find the room in the recommendations.
        try {
            waitFor("直播结束页", () -> room.getLiveOverFragment().isVisible() ? true : null);
            TextView num = (TextView) room.getLiveOverFragment().getView().findViewById(R.id.tv_player_viewer_num);
            waitFor("结束页观众数", () -> end.get("ViewerNum").getAsString().equals(num.getText().toString()) ? true : null);
        } finally {
            // 同一后端上的其他测试还要进小雨的直播
            server("/room/beginlive", "{\"Title\":\"小雨的直播\",\"TopicName\":\"唱歌\"}", anchor);
        }
    }

    @Test
    public void giftLowersServerBalanceAndAnimatesOverBalanceRefused() throws Exception {
        LivePlayerNewActivity room = enterRoom();
        // Balance is read from the server, not the UI. At least 100 is required so the 100-diamond
        // gift can go through.
        final int balance = balance();
        assertTrue("种子观众的余额 " + balance, balance >= 100);

        click(room, R.id.iv_gift);
        // The latest popup the application showed is taken as the gift panel once one exists.
        PopupWindow gifts = waitFor("礼物面板", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        View panel = gifts.getContentView();
        // 跑车 100 钻
        waitFor("礼物列表", () -> textView(panel, "100"));
        assertTrue(clickable(textView(panel, "100")).performClick());
        click(panel, R.id.btn_send_gift);
        final GiftItemLayout[] slots = ((PeriscopeLayout) room.findViewById(R.id.periscope)).getGiftItemLayouts();
        // A filled first or second gift slot counts as the animation having started.
        waitFor("礼物动画", () -> slots[0] != null || slots[1] != null ? true : null);
        // Polls the server until the balance is exactly 100 lower. For example, 350 before must
        // read 250.
        waitFor("服务端扣钻", () -> balance() == balance - 100 ? true : null);

        // 点魅力值：弹出小雨的魅力贡献榜（H5 页），列着送礼的观众
        click(room, R.id.rl_charm_value);
        // Compares by identity with the gift panel, so the earlier popup is never mistaken for the
        // charm list.
        PopupWindow charms = waitFor("贡献榜", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != gifts
                ? shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() : null);
        // The WebView shadow records the last loaded URL. Its prefix is checked, and then the page
        // itself is fetched to confirm the gifting viewer is listed.
        String url = shadowOf((android.webkit.WebView) charms.getContentView().findViewById(R.id.popwindow_charm_list_wb)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://dev.m.primary.example/my/charms?"));
        assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("观众小王"));
        charms.dismiss();
        // 100 钻的经验让等级升了：服务端经IM私聊（18）告诉应用，回到首页时显示升级层
        String level = server("/homepage/queryrankinfo", "{}").get("Level").getAsString();
        // The level comes from the server. The test waits until the app stored that same value
        // under level_up_level, which shows the IM message arrived.
        waitFor("升级消息", () -> level.equals(PreferencesUtil.getString("level_up_level", "")) ? true : null);
        // Pausing and resuming the main activity stands in for returning to it, the moment the
        // level-up layer must become visible.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(mMain);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(mMain);
        assertEquals(View.VISIBLE, mMain.findViewById(R.id.live_main_level_up_rl).getVisibility());
        assertTrue(texts(mMain.findViewById(R.id.live_main_level_up_rl)).contains(level));

        // 城堡 1000 钻，超过余额：服务端拒绝（3001），提示充值，余额不变
        ShadowDialog.reset();
        // The dialog record was reset just above, so the dialog awaited next is a new one. The
        // 1000 gift is chosen on the same panel, which is still open.
        assertTrue(clickable(textView(panel, "1000")).performClick());
        click(panel, R.id.btn_send_gift);
        // getLatestDialog is polled until it returns a dialog.
        Dialog charge = waitFor("余额不足", ShadowDialog::getLatestDialog);
        assertTrue(texts(charge.getWindow().getDecorView()).contains(room.getString(R.string.no_money_for_comments_title)));
        // The balance still reflects only the first gift, so the refused send took nothing.
        assertEquals(balance - 100, balance());
    }

    @Test
    public void redPacketAnimationOpensGrabDialogAndGrabReachesServer() throws Exception {
        LivePlayerNewActivity room = enterRoom();
        final int balance = balance();
        assertTrue("种子观众的余额 " + balance, balance >= 200);
        click(room, R.id.iv_gift);
        View panel = waitFor("礼物面板", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getContentView();
        // 红包 200 钻：全屏动画播完弹出抢红包
        ShadowDialog.reset();
        // Dialogs were reset before this gift, so a dialog found later with the open button
        // belongs to the red packet.
        assertTrue(clickable(waitFor("礼物列表", () -> textView(panel, "200"))).performClick());
        click(panel, R.id.btn_send_gift);
        waitFor("服务端扣钻", () -> balance() == balance - 200 ? true : null);
        // Waits for a dialog that has the open button. Other dialogs shown in between yield null
        // and are skipped.
        Dialog packet = waitFor("抢红包", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rp_open_iv) != null ? ShadowDialog.getLatestDialog() : null);
        click(packet.getWindow().getDecorView(), R.id.dialog_rp_open_iv);
        // 服务端分出红包的一半（100 钻）
        final TextView got = (TextView) packet.findViewById(R.id.dialog_rp_open_diamond_tv);
        // The grab yields 100, half of the 200 packet. The balance drops by 200 and then rises by
        // 100, so it must end at balance minus 100.
        waitFor("抢到的钻石", () -> "100".equals(got.getText().toString()) ? true : null);
        assertEquals(balance - 100, balance());
    }

    @Test
    public void freeRoseOfATaskShowsInThePanelAndSendsAtOnce() throws Exception {
        LivePlayerNewActivity room = enterRoom();
        click(room, R.id.iv_gift);
        View panel = waitFor("礼物面板", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getContentView();
        // 进房即完成"观看直播"，服务端当即奖了免费玫瑰
        int roses = freeRoses();
        assertTrue("免费玫瑰 " + roses, roses >= 1);
        waitFor("面板上的免费玫瑰", () -> String.valueOf(roses).equals(roseCount(panel)) ? true : null);
        // 面板开着时关注主播，完成又一个任务：服务端经IM（36）让面板刷新
        server("/relation/createrelation", "{\"OpenId\":10001}");
        // Following OpenId 10001 must raise the cell by exactly one while the panel stays open.
        waitFor("关注任务的玫瑰", () -> String.valueOf(roses + 1).equals(roseCount(panel)) ? true : null);
        // freeGift picks the cell whose price is hidden, and clickable climbs to its selectable
        // ancestor.
        assertTrue(clickable(freeGift(panel)).performClick());
        click(panel, R.id.btn_send_gift);
        // Polls the consume list until an entry with GiftId 1 appears. The trailing comma keeps
        // ids such as 10 or 12 from matching.
        waitFor("服务端收下玫瑰", () -> server("/gift/queryconsumelist", "{\"StartIndex\":0,\"Count\":50}")
                .toString().contains("\"GiftId\":1,") ? true : null);
    }

    @Test
    public void replayOpensAndPlaysThroughPlayer() throws Exception {
        LiveMainActivity main = loginAndStart();
        // 小雨主页回放列表（ReplayFragment）的第一条，按该列表点击时的参数打开回放
        JsonObject vod = server("/vod/getvodlist", "{\"OpenId\":10001,\"StartIndex\":0,\"Count\":50}")
                .getAsJsonArray("VoddList").get(0).getAsJsonObject();
        // Room id, the video's viewer count, anchor id, live id and M3u8Url come from the first
        // list entry. The other literal arguments are passed as they stand.
        Router2.getInstance(main).getRouter().openPlayBack(Integer.parseInt(ROOM), 10, 2, "",
                vod.get("ViewerNum").getAsInt(), "小雨", vod.get("M3u8Url").getAsString(), 10001,
                vod.get("LiveId").getAsInt(), "");
        // openNext on the main activity yields the started replay screen, cast to its class.
        final LivePlayerVideoActivity replay = (LivePlayerVideoActivity) waitFor("回放页", () -> openNext(main));
        // The player is checked only after the surface was reported available.
        surfaceReady(replay);
        // isPlaying must turn true before the replay info text is checked.
        waitFor("回放开始播放", () -> replay.getPlayerPresenter().isPlaying() ? true : null);
        waitFor("回放信息", () -> texts(replay.getWindow().getDecorView()).toString().contains("人看过") ? true : null);
    }

    @Test
    public void shareReportsShareDoneToServer() throws Exception {
        LivePlayerNewActivity room = enterRoom();
        click(room, R.id.iv_share);
        PopupWindow share = waitFor("分享面板", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        click(share.getContentView(), R.id.share_weibo_image);
        // 分享替身完成后上报 /room/sharedone；服务端应答成功才记这条统计
        waitFor("分享完成上报", () -> MobclickAgent.getRecordedEvents().toString()
                .contains("live_share_event_result {type=success}") ? true : null);
    }

    // ---- 进房 ----

    /** 观众登录（与登录页成功后相同：存cookie和用户），从启动页到首页 */
    private LiveMainActivity loginAndStart() throws Exception {
        devServer();
        login("13900000000");
        // Cleared before registering, so only a connection made during this start sets it.
        mImConnected = false;
        // Registered here and unregistered in tearDown. onImConnected is the subscriber method.
        EventBus.getDefault().register(this);
        // The main activity is also kept in mMain for later pause and resume.
        return mMain = startApp();
    }

    /**
     * Runs when an EventRongIMConnect event is posted, and only sets the flag that enterRoom
     * polls.
     */
    @Subscribe
    public void onImConnected(KsyunEventBus.EventRongIMConnect event) {
        mImConnected = true;
    }

    /**
     * Runs after every test, and each test registers through loginAndStart.
     */
    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** 首页推荐里点小雨的直播，进入直播间并等IM入房完成 */
    private LivePlayerNewActivity enterRoom() throws Exception {
        final LiveMainActivity main = loginAndStart();
        // 首页启动时连IM；像用户一样等它连上再进房
        waitFor("IM 连上", () -> mImConnected ? true : null);
        final RecyclerView list = recommendList(main);
        View row = recommendedRow(list, "小雨的直播");
        // Clears earlier started intents so openNext below returns the room opened by this click,
        // not an intent left from startup.
        shadowOf(main.getApplication()).clearNextStartedActivities();
        assertTrue(row.performClick());
        final LivePlayerNewActivity room = (LivePlayerNewActivity) waitFor("直播间", () -> openNext(main));
        // Half a second of looper time lets the room's posted startup work run before the surface
        // is reported.
        pump(500);
        surfaceReady(room);
        // Returns only once the presenter exists and its isConnectedRongIM flag is set.
        waitFor("进房", () -> room.getRoomPresenter() != null && room.getRoomPresenter().isConnectedRongIM ? true : null);
        return room;
    }

    /** 画面的 SurfaceTexture 由系统渲染给出；Robolectric 不渲染，这里代为通知可用 */
    private static void surfaceReady(Activity screen) throws Exception {
        final TextureView view = (TextureView) screen.findViewById(R.id.textureView);
        // Waits until the screen has set its SurfaceTextureListener, then calls it directly with a
        // new SurfaceTexture and a 720 by 1280 size.
        waitFor("画面", () -> view.getSurfaceTextureListener());
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
    }

    // ---- 服务端 ----

    private static int freeRoses() throws Exception {
        // Returns GiftNum of the entry with GiftId 1, or 0 when the list has no such entry.
        for (com.google.gson.JsonElement e : server("/gift/queryfreegiftnum", "{}").getAsJsonArray("FreeGiftNumList")) {
            if (e.getAsJsonObject().get("GiftId").getAsInt() == 1) {
                return e.getAsJsonObject().get("GiftNum").getAsInt();
            }
        }
        return 0;
    }

    private static int balance() throws Exception {
        // Read fresh from the server on each call, so polling loops see balance changes.
        return server("/financial/getrechargeinfo", "{}").get("AccountBalance").getAsInt();
    }

    /** 以当前登录用户直接问后端替代服务 */
    private static JsonObject server(String path, String body) throws Exception {
        // Uses whichever cookie is stored now, so it follows the user logged in last.
        return server(path, body, UserInfoManager.getCookie());
    }

    /**
     * An explicit cookie lets a test act as another user. Callers pass an empty string where no
     * user is involved yet, such as a login.
     */
    private static JsonObject server(String path, String body, String cookie) throws Exception {
        return post(path, cookie, body);
    }

    // ---- 界面 ----

    private static boolean chatHas(ListView chat, String text) {
        // Scans the adapter items and matches only ChatMessage entries whose text equals the given
        // string exactly. Other item types are skipped.
        ListAdapter adapter = chat.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ChatMessage && text.equals(((ChatMessage) item).getText())) {
                return true;
            }
        }
        return false;
    }

    private static void click(Activity screen, int id) {
        click(screen.getWindow().getDecorView(), id);
    }

    private static void click(View root, int id) {
        View v = root.findViewById(id);
        // The id's resource entry name becomes the failure message when the view is missing.
        assertNotNull(root.getResources().getResourceEntryName(id), v);
        // performClick returns false when no click listener handled it, which fails the test.
        assertTrue(v.performClick());
        // 100 ms of looper time lets the work the click posted run before the next step.
        pump(100);
    }

    /**
     * Depth-first search, in child order, for the first TextView whose whole text equals the given
     * string. It returns null when none matches.
     */
    private static View textView(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = textView(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 面板上的免费礼物（不显示价格的那一格） */
    private static View freeGift(View v) {
        // The free cell is recognised by a diamond_price view that is INVISIBLE, and GONE does not
        // match. Its parent is returned as the cell.
        if (v.getId() == R.id.diamond_price && v.getVisibility() == View.INVISIBLE) {
            return (View) v.getParent();
        }
        // The loop condition also checks for ViewGroup, so the recursion stops at leaf views.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = freeGift(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String roseCount(View panel) {
        View rose = freeGift(panel);
        // Returns null while no free cell exists, so comparisons with String.valueOf fail and the
        // caller keeps polling.
        return rose == null ? null : ((TextView) rose.findViewById(R.id.tv_lian)).getText().toString();
    }

    /**
     * Returns the view itself when it is clickable, otherwise its nearest clickable ancestor.
     */
    private static View clickable(View v) {
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static void pump(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            // Each step advances the main looper by 100 ms and sleeps 20 ms of real time so work
            // from other threads can post back. The loop runs at least once and stops once ms of
            // wall time has passed. pump(500) makes at most about 25 steps, advancing the looper
            // up to about 2.5 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of losing it.
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }
}
