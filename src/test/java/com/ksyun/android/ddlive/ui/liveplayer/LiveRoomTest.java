package com.ksyun.android.ddlive.ui.liveplayer;

import static com.ksyun.android.ddlive.AppStartTest.openNext;
import static com.ksyun.android.ddlive.AppStartTest.recommendList;
import static com.ksyun.android.ddlive.AppStartTest.rows;
import static com.ksyun.android.ddlive.AppStartTest.startApp;
import static com.ksyun.android.ddlive.AppStartTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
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
import com.google.gson.JsonParser;
import com.karumi.dexter.Dexter;
import com.ksyun.android.ddlive.AppConfig;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.ChatMessage;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.UserLoginResponse;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.testutil.BackendServer;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerNewActivity;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerVideoActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.ui.widget.GiftItemLayout;
import com.ksyun.android.ddlive.ui.widget.PeriscopeLayout;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * 看直播、礼物、回放、分享（jobs 11、12、13、27）：观众从首页进小雨的直播间（房间 1001），对后端替代服务和IM、播放器替身。
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    private static final String API = "http://dev.live.primary.example/v2.0";
    private static final String ROOM = "1001";
    private volatile boolean mImConnected;

    @Test
    public void enterLiveShowsRoomAndWatchersCommentsComeBackEmptyCommentNotSent() throws Exception {
        LivePlayerNewActivity room = enterRoom();
        final TextView watchers = (TextView) room.findViewById(R.id.tv_watcher_num);
        waitFor("观众数", () -> watchers.getText().length() > 0 ? true : null);
        JsonObject info = server("/room/queryroominfo", "{\"RoomId\":" + ROOM + "}");
        assertEquals(info.get("MatchAllPeopleNum").getAsString(), watchers.getText().toString());
        assertTrue(texts(room.getWindow().getDecorView()).contains("小雨"));

        click(room, R.id.iv_liveroom_chat);
        final ListView chat = (ListView) room.findViewById(R.id.lv_chat_list);
        int before = chat.getAdapter().getCount();
        // 空白评论不发送
        ((EditText) room.findViewById(R.id.et_mb_liveroom_input)).setText("   ");
        click(room, R.id.btn_mb_liveroom_input_send);
        pump(500);
        assertEquals(before, chat.getAdapter().getCount());

        ((EditText) room.findViewById(R.id.et_mb_liveroom_input)).setText("你好主播");
        click(room, R.id.btn_mb_liveroom_input_send);
        waitFor("自己的评论回到聊天列表", () -> chatHas(chat, "你好主播") ? true : null);

        // 房间里另一位观众（阿杰）经后端发的评论，由后端经IM替身的聊天室送到本房间
        String other = server("/account/userlogin", "{\"Mobile\":\"13800000002\",\"Password\":\"123456\"}", "")
                .get("UserKey").getAsString();
        server("/room/userenterorquitroom", "{\"RoomId\":" + ROOM + ",\"Action\":1}", other);
        server("/room/sendcomment", "{\"RoomId\":" + ROOM + ",\"Content\":\"来了\",\"PresentType\":1}", other);
        waitFor("别人的评论", () -> chatHas(chat, "来了") ? true : null);
    }

    @Test
    public void giftLowersServerBalanceAndAnimatesOverBalanceRefused() throws Exception {
        LivePlayerNewActivity room = enterRoom();
        final int balance = balance();
        assertTrue("种子观众的余额 " + balance, balance >= 100);

        click(room, R.id.iv_gift);
        PopupWindow gifts = waitFor("礼物面板", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        View panel = gifts.getContentView();
        // 跑车 100 钻
        waitFor("礼物列表", () -> textView(panel, "100"));
        assertTrue(clickable(textView(panel, "100")).performClick());
        click(panel, R.id.btn_send_gift);
        final GiftItemLayout[] slots = ((PeriscopeLayout) room.findViewById(R.id.periscope)).getGiftItemLayouts();
        waitFor("礼物动画", () -> slots[0] != null || slots[1] != null ? true : null);
        waitFor("服务端扣钻", () -> balance() == balance - 100 ? true : null);

        // 点魅力值：弹出小雨的魅力贡献榜（H5 页），列着送礼的观众
        click(room, R.id.rl_charm_value);
        PopupWindow charms = waitFor("贡献榜", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != gifts
                ? shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() : null);
        String url = shadowOf((android.webkit.WebView) charms.getContentView().findViewById(R.id.popwindow_charm_list_wb)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://dev.m.primary.example/my/charms?"));
        assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("观众小王"));
        charms.dismiss();

        // 城堡 1000 钻，超过余额：服务端拒绝（3001），提示充值，余额不变
        ShadowDialog.reset();
        assertTrue(clickable(textView(panel, "1000")).performClick());
        click(panel, R.id.btn_send_gift);
        Dialog charge = waitFor("余额不足", ShadowDialog::getLatestDialog);
        assertTrue(texts(charge.getWindow().getDecorView()).contains(room.getString(R.string.no_money_for_comments_title)));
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
        assertTrue(clickable(waitFor("礼物列表", () -> textView(panel, "200"))).performClick());
        click(panel, R.id.btn_send_gift);
        waitFor("服务端扣钻", () -> balance() == balance - 200 ? true : null);
        Dialog packet = waitFor("抢红包", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rp_open_iv) != null ? ShadowDialog.getLatestDialog() : null);
        click(packet.getWindow().getDecorView(), R.id.dialog_rp_open_iv);
        // 服务端分出红包的一半（100 钻）
        final TextView got = (TextView) packet.findViewById(R.id.dialog_rp_open_diamond_tv);
        waitFor("抢到的钻石", () -> "100".equals(got.getText().toString()) ? true : null);
        assertEquals(balance - 100, balance());
    }

    @Test
    public void replayOpensAndPlaysThroughPlayer() throws Exception {
        LiveMainActivity main = loginAndStart();
        // 小雨主页回放列表（ReplayFragment）的第一条，按该列表点击时的参数打开回放
        JsonObject vod = server("/vod/getvodlist", "{\"OpenId\":10001,\"StartIndex\":0,\"Count\":50}")
                .getAsJsonArray("VoddList").get(0).getAsJsonObject();
        Router2.getInstance(main).getRouter().openPlayBack(Integer.parseInt(ROOM), 10, 2, "",
                vod.get("ViewerNum").getAsInt(), "小雨", vod.get("M3u8Url").getAsString(), 10001,
                vod.get("LiveId").getAsInt(), "");
        final LivePlayerVideoActivity replay = (LivePlayerVideoActivity) waitFor("回放页", () -> openNext(main));
        surfaceReady(replay);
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
        BackendServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        PreferencesUtil.putInt("ENV_TYPE", 2);
        AppConfig.getInstance().initWithMode(app, 2);
        final Object[] r = new Object[1];
        UserApi.doLogin("test", "13900000000", "123456", new JsonResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                r[0] = response;
            }

            @Override
            public void onFailure(ApiError error) {
                r[0] = error;
            }
        });
        waitFor("登录", () -> r[0]);
        // Dexter 把实例（连同创建它的 Application）存在静态字段里；每个测试有新的 Application，重新初始化
        Field dexter = Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        dexter.set(null, null);
        Dexter.initialize(app);
        BaseResponse<UserLoginResponse> rsp = BaseParser.parseJsonObject((JSONObject) r[0], UserLoginResponse.class);
        assertTrue(rsp.failMsg(), rsp.isSuccess());
        UserInfoManager.setCookie(rsp.getRspObject().getUserKey());
        UserInfoManager.setUserInfo(rsp.getRspObject());
        mImConnected = false;
        EventBus.getDefault().register(this);
        return startApp();
    }

    @Subscribe
    public void onImConnected(KsyunEventBus.EventRongIMConnect event) {
        mImConnected = true;
    }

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
        View row = waitFor("推荐里小雨的直播", () -> {
            // 像用户一样把这一行滚进屏幕
            for (int i = 0; i < rows(list).size(); i++) {
                if (rows(list).get(i).contains("小雨的直播")) {
                    list.scrollToPosition(i);
                }
            }
            layout(main.getWindow().getDecorView());
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains("小雨的直播")) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
        shadowOf(main.getApplication()).clearNextStartedActivities();
        assertTrue(row.performClick());
        final LivePlayerNewActivity room = (LivePlayerNewActivity) waitFor("直播间", () -> openNext(main));
        pump(500);
        surfaceReady(room);
        waitFor("进房", () -> room.getRoomPresenter() != null && room.getRoomPresenter().isConnectedRongIM ? true : null);
        return room;
    }

    /** 画面的 SurfaceTexture 由系统渲染给出；Robolectric 不渲染，这里代为通知可用 */
    private static void surfaceReady(Activity screen) throws Exception {
        final TextureView view = (TextureView) screen.findViewById(R.id.textureView);
        waitFor("画面", () -> view.getSurfaceTextureListener());
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
    }

    // ---- 服务端 ----

    private static int balance() throws Exception {
        return server("/financial/getrechargeinfo", "{}").get("AccountBalance").getAsInt();
    }

    /** 以当前登录用户直接问后端替代服务 */
    private static JsonObject server(String path, String body) throws Exception {
        return server(path, body, UserInfoManager.getCookie());
    }

    private static JsonObject server(String path, String body, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("UserKey", cookie);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JsonObject r = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            return JsonParser.parseString(r.get("RspJson").getAsString()).getAsJsonObject();
        }
    }

    // ---- 界面 ----

    private static boolean chatHas(ListView chat, String text) {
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
        assertNotNull(root.getResources().getResourceEntryName(id), v);
        assertTrue(v.performClick());
        pump(100);
    }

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

    private static View clickable(View v) {
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** 按屏幕大小量一次、排一次版，让列表生成可点的行 */
    private static void layout(View root) {
        android.util.DisplayMetrics dm = root.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, dm.widthPixels, dm.heightPixels);
    }

    private static void pump(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    private static <T> T waitFor(String what, Callable<T> value) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        T v;
        while ((v = value.call()) == null) {
            assertTrue("超时：" + what, System.currentTimeMillis() < deadline);
            pump(100);
        }
        return v;
    }
}
