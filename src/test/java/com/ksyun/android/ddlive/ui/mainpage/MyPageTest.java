/*
 * Tests the My page flows against the backend service and the KS3 upload endpoint. Each test
 * registers a user with its own cookie, then start() opens the main activity on tab "1" and waits
 * until the page shows that user's id. Navigation is checked by route: a click queues an Intent on
 * the shadow activity or application, nextFrom polls for it and matches its URI against the
 * expected route, and open() shows the page. Server state is checked directly through the app's
 * API classes, with call, result and waitFor all bound to the shared TIMEOUT. start() must run
 * before the helpers that use mMain and mApp.
 */
package com.ksyun.android.ddlive.ui.mainpage;

import static com.ksyun.android.ddlive.AppStartTest.rows;
import static com.ksyun.android.ddlive.AppStartTest.startApp;
import static com.ksyun.android.ddlive.testutil.Helpers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.jsbridge.webview.view.CommonWebViewActivity;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.ManagerApi;
import com.ksyun.android.ddlive.protocol.apiImp.RelationApi;
import com.ksyun.android.ddlive.protocol.apiImp.RoomApi;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.router.UserActionHelper;
import com.ksyun.android.ddlive.testutil.Helpers;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.ui.widget.KsyunFragmentTabHost;
import com.ksyun.android.ddlive.utils.MedalUtils;
import com.ksyun.android.ddlive.service.InitService;
import com.ksyun.android.ddlive.service.WorkerService;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.ui.widget.KsyunFragmentTabHost;
import com.ksyun.android.ddlive.utils.MediaUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 我的页：从首页"我的"标签起像用户一样操作，对后端替代服务和 KS3 替代品。
 */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    /**
     * Passed to every Helpers call, result and waitFor wrapper in this file.
     */
    private static final long TIMEOUT = 25000;
    /**
     * mApp and mMain are set only by start(String). Helpers that read them fail with a null
     * pointer if no test has called start yet.
     */
    private Application mApp;
    private LiveMainActivity mMain;

    /**
     * JUnit runs this after every test, including failed ones.
     */
    @After
    public void tearDown() {
        unregisterIm();
    }

    @Test
    public void editingNicknameAndAvatarReachesServerAndMyPage() throws Exception {
        // The returned user id is used to query this user's attributes on the server.
        int me = start();
        Activity setup = fromMyTab(R.id.ll_set_up, "ksyapp://route/personCenter/mySetup");
        Activity info = open(click(setup, R.id.ll_my_info, "ksyapp://route/personCenter/myInfoModify"));

        // 空昵称：对话框里提示昵称不能为空，不发请求
        int sets = count(serverLog(), "/account/setuserattr");
        assertTrue(info.findViewById(R.id.et_nickname).performClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("  ");
        assertTrue(dialog.findViewById(R.id.btnRight).performClick());
        idle();
        // The error appears inside the dialog, which stays open.
        assertEquals(info.getString(R.string.myinfo_nick_not_null), ((TextView) dialog.findViewById(R.id.tv_error_msg)).getText().toString());
        assertEquals(sets, count(serverLog(), "/account/setuserattr"));

        ((EditText) dialog.findViewById(R.id.edit_text)).setText("新昵称");
        assertTrue(dialog.findViewById(R.id.btnRight).performClick());
        // waitFor keeps polling while the callable returns null and stops at the first non-null
        // value.
        waitFor("昵称存到服务端", () -> "新昵称".equals(attr(me, 1)) ? true : null);
        waitFor("对话框关闭", () -> dialog.isShowing() ? null : true);
        assertEquals("新昵称", ((TextView) info.findViewById(R.id.et_nickname)).getText().toString());

        // 头像：从相册选图 → 裁剪 → 经 KS3 替代品上传 → 地址存到服务端
        assertTrue(info.findViewById(R.id.rl_photo).performClick());
        // The latest popup is the photo source menu, and child 0 is taken to be the gallery
        // option.
        PopupWindow popup = shadowOf(mApp).getLatestPopupWindow();
        assertTrue(((ViewGroup) popup.getContentView()).getChildAt(0).performClick());
        // 先经 Dexter 查权限（已授予），再打开相册
        Intent pick = waitFor("打开相册", () -> {
            Intent dexter = shadowOf(mApp).getNextStartedActivity();
            if (dexter != null && dexter.getComponent() != null && dexter.getComponent().getClassName().endsWith("DexterActivity")) {
                Robolectric.buildActivity(com.karumi.dexter.DexterActivity.class, dexter).setup();
            }
            org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(info).getNextStartedActivityForResult();
            return r != null && Intent.ACTION_PICK.equals(r.intent.getAction()) ? r.intent : null;
        });
        // The file holds 2048 seeded random bytes, not a real image.
        File picked = new File(mApp.getCacheDir(), "picked.png");
        Files.write(picked.toPath(), imageBytes());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The next for-result intent after the pick must be the crop request.
        Intent crop = waitFor("裁剪", () -> shadowOf(info).getNextStartedActivityForResult()).intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The test writes the cropped image to the crop's output path itself, then reports
        // RESULT_OK with an empty intent.
        Uri output = crop.getParcelableExtra("output");
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(imageBytes());
        }
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The avatar attribute is read twice, and the second read is the one returned.
        String avatar = waitFor("头像存到服务端", () -> attr(me, 2).contains("/ks3/") ? attr(me, 2) : null);
        // The upload path must contain this user's id.
        assertTrue(avatar, avatar.contains("/ks3/live-upload/u" + me + "/"));
        // The stored object is downloaded back from the saved URL. The length is compared because
        // it must match all 2048 bytes.
        byte[] stored = new java.net.URL(avatar).openStream().readAllBytes();
        assertEquals(imageBytes().length, stored.length);
        // 头像审核中：资料页显示新头像和审核标记
        waitFor("审核标记", () -> info.findViewById(R.id.iv_photo_overlay).getVisibility() == View.VISIBLE ? true : null);

        // 回到"我的"：显示服务端的新昵称
        info.finish();
        setup.finish();
        KsyunFragmentTabHost tabHost = (KsyunFragmentTabHost) mMain.findViewById(android.R.id.tabhost);
        tabHost.setCurrentTabByTag("0");
        idle();
        tabHost.setCurrentTabByTag("1");
        waitFor("我的页昵称", () -> "新昵称".equals(myTabText(R.id.tv_name)) ? true : null);
    }

    @Test
    public void followsFansAndBlackListShowWhatTheServerHolds() throws Exception {
        // 另一个用户关注我
        String fanCookie = register();
        int fan = UserInfoManager.getUserInfo().getUserId();
        String myCookie = register();
        int me = UserInfoManager.getUserInfo().getUserId();
        // The fan's cookie is used so that the relation is created as the fan, following me. The
        // cookie is then switched back to act as me.
        UserInfoManager.setCookie(fanCookie);
        call(cb -> RelationApi.CreateRelation("test", 1, me, cb));
        UserInfoManager.setCookie(myCookie);
        call(cb -> RelationApi.CreateRelation("test", 1, 10001, cb));
        call(cb -> RelationApi.operaRelationBlackList("test", UserInfoManager.getBusinessId(), 10004, 0, 1, cb));
        // The app is started with my cookie, so the pages show my relations.
        start(myCookie);

        // The list is opened through the navigator, not by a click, so next() only watches the
        // application's queue.
        UserActionHelper.getInstance(mApp).getNavigator().openFollowList(me, 1);
        Activity follows = open(next("ksyapp://route/personCenter/relation"));
        RecyclerView list = (RecyclerView) follows.findViewById(R.id.mRecycleView);
        waitFor("关注列表", () -> rows(list).toString().contains("小雨") ? true : null);
        // Exactly one followed user is expected.
        assertEquals(1, list.getAdapter().getItemCount());
        UserActionHelper.getInstance(mApp).getNavigator().openFansList(me, 2);
        Activity fans = open(next("ksyapp://route/personCenter/relation"));
        RecyclerView fanList = (RecyclerView) fans.findViewById(R.id.mRecycleView);
        waitFor("粉丝列表", () -> fanList.getAdapter().getItemCount() == 1 ? true : null);
        // The fan's row must show the nickname the server holds for that user.
        assertTrue(rows(fanList).toString(), rows(fanList).toString().contains(attrOf(fan, 1)));

        // "我的"页上点关注数、粉丝数：打开服务端的关注、粉丝网页，列出服务端所存的
        assertTrue(relationPage(R.id.ll_concernedNum, "ksyapp://route/personCenter/myAttention").contains("小雨"));
        assertTrue(relationPage(R.id.ll_fanNumber, "ksyapp://route/personCenter/myFans").contains(attrOf(fan, 1)));

        // 黑名单：首页启动时从服务端同步；长按移出，服务端随之移出
        Activity setup = fromMyTab(R.id.ll_set_up, "ksyapp://route/personCenter/mySetup");
        Activity black = open(click(setup, R.id.ll_my_blacklist, "ksyapp://route/personCenter/mySetup/blackList"));
        RecyclerView blackList = (RecyclerView) black.findViewById(R.id.mRecycleView);
        waitFor("黑名单", () -> rows(blackList).toString().contains("小鹿") ? true : null);
        // A RecyclerView creates view holders only after layout, so the list is laid out before
        // position 0 is fetched.
        layout(blackList);
        // The long press opens a confirm dialog, and btnRight confirms it.
        assertTrue(blackList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_info_ll).performLongClick());
        idle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick());
        // The server's blacklist state is polled, not the list view.
        waitFor("移出黑名单", () -> blackStat(10004) == 1 ? true : null);
        waitFor("列表变空", () -> blackList.getAdapter().getItemCount() == 0 ? true : null);
    }

    @Test
    public void deletingAReplayRemovesItAndAManagerIsRemoved() throws Exception {
        // A live is started and ended so that a replay exists, and user 10001 is made a manager of
        // that room.
        String cookie = register();
        JSONObject live = json(call(cb -> new RoomApi().beginLive("test", "我的测试直播", true, 0, "聊天", "", cb)));
        call(cb -> new RoomApi().endLive("test", live.optInt("RoomId"), cb));
        call(cb -> ManagerApi.OperRoomManager("test", live.optInt("RoomId"), 10001, 1, cb));
        start(cookie);
        // The page is opened through Router2 directly, then checked by its route.
        com.ksyun.android.ddlive.router.Router2.getInstance(mApp).getRouter().openMyRelease();
        Activity release = open(next("ksyapp://route/personCenter/myRelease"));
        RecyclerView list = (RecyclerView) release.findViewById(R.id.recyclerview);
        waitFor("回放列表", () -> rows(list).toString().contains("我的测试直播") ? true : null);
        layout(list);
        // The long press on the first replay opens the delete confirmation.
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_release_item).performLongClick());
        idle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick());
        waitFor("列表移除", () -> list.getAdapter().getItemCount() == 0 ? true : null);
        // After the list empties, the server's replay list must be empty too.
        JSONObject vods = json(call(cb -> com.ksyun.android.ddlive.protocol.apiImp.ReplayApi.queryMyReplayList("test", 0, 20, cb)));
        assertEquals(0, vods.optJSONArray("VoddList").length());
        release.finish();

        // 主播的设置页有"我的管理员"：列出房管，长按移除，服务端随之移除
        Activity setup = fromMyTab(R.id.ll_set_up, "ksyapp://route/personCenter/mySetup");
        // The My Managers row is expected to be visible for this user, who has hosted a live.
        assertEquals(View.VISIBLE, setup.findViewById(R.id.ll_my_manager).getVisibility());
        Activity managers = open(click(setup, R.id.ll_my_manager, "ksyapp://route/personCenter/mySetup/myManager"));
        RecyclerView managerList = (RecyclerView) managers.findViewById(R.id.recyclerview);
        waitFor("房管列表", () -> rows(managerList).toString().contains("小雨") ? true : null);
        layout(managerList);
        assertTrue(managerList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_parent_view).performLongClick());
        idle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick());
        // The manager list is queried again on each poll until it comes back empty.
        waitFor("服务端移除房管", () -> {
            JSONObject rsp = json(call(cb -> ManagerApi.queryManagerList("test", live.optInt("RoomId"), cb)));
            return rsp.getJSONArray("RoomManagerList").length() == 0 ? true : null;
        });
    }

    @Test
    public void gradeInviteShopFeedbackAndLogout() throws Exception {
        // A fresh user is expected at level 1 with a value of 0/100.
        int me = start();
        // 等级：服务端的等级和经验
        Activity grade = fromMyTab(R.id.ll_my_grade, "ksyapp://route/personCenter/myGrade");
        waitFor("等级", () -> "1".equals(text(grade, R.id.tv_level)) ? true : null);
        assertEquals("0/100", text(grade, R.id.tv_value));
        grade.finish();

        // 邀请码
        Activity invite = fromMyTab(R.id.ll_share_get_drill, null);
        // The invite code shown must equal the user id.
        waitFor("邀请码", () -> String.valueOf(me).equals(text(invite, R.id.invite_code)) ? true : null);
        invite.finish();

        Activity setup = fromMyTab(R.id.ll_set_up, "ksyapp://route/personCenter/mySetup");
        // 新的店铺地址：存到服务端，再进来时显示
        Activity shops = open(click(setup, R.id.ll_my_shops, null));
        // This waits for the shop page to load before the base-address selector is used.
        idleFor(1500);
        // The tap opens a popup of site bases, and the first entry is chosen.
        assertTrue(shops.findViewById(R.id.ll_baseurl).performClick());
        RecyclerView sites = (RecyclerView) shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(R.id.showurl_recyclerview);
        layout(sites);
        assertTrue(sites.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_myshopsurl).performClick());
        assertEquals("http://dev.m.primary.example/shop", text(shops, R.id.tv_showurl));
        ((EditText) shops.findViewById(R.id.et_myurl)).setText("my");
        assertTrue(shops.findViewById(R.id.tv_right_title).performClick());
        // Saving finishes the activity, and that is the signal that the save is done.
        waitFor("店铺地址存好", () -> shops.isFinishing() ? true : null);
        Activity shops2 = open(click(setup, R.id.ll_my_shops, null));
        waitFor("显示店铺地址", () -> "http://dev.m.primary.example/shop/my".equals(text(shops2, R.id.et_myurl)) ? true : null);
        shops2.finish();

        // 意见反馈：空内容提示、不发请求；有内容时到达服务端
        Activity feedback = open(click(setup, R.id.ll_feedback, "ksyapp://route/personCenter/mySetup/feedback"));
        // Submitting empty feedback must leave the request count unchanged and keep the page open.
        int before = count(serverLog(), "/feedback/createfeedback");
        assertTrue(feedback.findViewById(R.id.tv_right_title).performClick());
        idle();
        assertEquals(before, count(serverLog(), "/feedback/createfeedback"));
        assertTrue(!feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.et_feedBack)).setText("希望增加夜间模式");
        ((EditText) feedback.findViewById(R.id.et_phoneNumber)).setText("13912345678");
        assertTrue(feedback.findViewById(R.id.tv_right_title).performClick());
        waitFor("反馈到达服务端", () -> serverLog().contains("希望增加夜间模式") ? true : null);

        // 退出登录：回到登录页，cookie 清掉，服务端会话失效
        String cookie = UserInfoManager.getCookie();
        assertTrue(setup.findViewById(R.id.exit_login_btn).performClick());
        idle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick());
        Intent login = waitFor("打开登录", () -> {
            Intent i = shadowOf(setup).getNextStartedActivity();
            return i != null && i.getData() != null && i.getData().toString().startsWith("ksyapp://route/login") ? i : null;
        });
        // The login route must carry IS_LOGIN_OUT=true.
        assertEquals("true", login.getData().getQueryParameter("IS_LOGIN_OUT"));
        assertTrue(UserInfoManager.getCookie() == null || UserInfoManager.getCookie().isEmpty());
        UserInfoManager.setCookie(cookie);
        // result is used instead of call because the check is expected to fail. Either a non-JSON
        // result or a JSON reply that BaseParser marks unsuccessful passes.
        Object stale = result(cb -> UserApi.doCheckedCookieAction("test", cookie, cb));
        assertTrue(!(stale instanceof JSONObject) || !BaseParser.parseJsonObject((JSONObject) stale, null).isSuccess());
    }

    @Test
    public void grantedMedalShowsOnTheMainPageAndIsWorn() throws Exception {
        int me = start();
        // 审核后台授予勋章：服务端经IM（39）告诉应用，首页弹出勋章层；点佩戴，服务端记下，应用取回所戴的勋章
        String url = "http://dev.live.primary.example/static/gift5.png";
        // The medal is granted through the operator endpoint, not by the app.
        post("/operator/granthonor", null, "{\"OpenId\":" + me + ",\"HonorId\":7,\"HonorName\":\"土豪勋章\",\"HonorUrl\":\"" + url + "\"}");
        ShadowWindowManagerImpl windows = Shadow.extract(mMain.getSystemService(Context.WINDOW_SERVICE));
        // The window views are searched on each poll until one of them holds the medal text view.
        View medal = waitFor("勋章层", () -> windows.getViews().stream()
                .filter(v -> v.findViewById(R.id.live_main_medal_tv) != null).findFirst().orElse(null));
        assertEquals("土豪勋章", ((TextView) medal.findViewById(R.id.live_main_medal_tv)).getText().toString());
        // Tapping the jump icon wears the medal. The wait passes once the worn medal URL, as
        // MedalUtils reads it from the honor list, equals the granted URL.
        assertTrue(medal.findViewById(R.id.live_main_medal_jump_iv).performClick());
        waitFor("戴上勋章", () -> url.equals(MedalUtils.getHonorUrl(UserInfoManager.getHonorBaseList())) ? true : null);
    }

    @Test
    public void aboutPageUpdateCheckFindsThePublishedVersion() throws Exception {
        // 审核后台发布 1.8.0（应用是 1.7.0）；应用初始化时请求的后台服务在 WiFi 下载安装包
        com.ksyun.android.ddlive.AppStartTest.devEnvironment();
        // Any bytes can serve as the package, because only the downloaded file's length is
        // compared.
        byte[] apk = imageBytes();
        publishVersion("1.8.0", apk);
        Application app = RuntimeEnvironment.getApplication();
        // The active network is set to a connected WiFi link, since the download is expected only
        // on WiFi.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The app's start queued InitService. The test builds and starts it, then polls for the
        // next service it starts and runs it as WorkerService.
        Robolectric.buildService(InitService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ServiceController<WorkerService> worker = Robolectric.buildService(WorkerService.class,
                waitFor("后台服务", () -> shadowOf(app).getNextStartedService())).create().startCommand(0, 1);
        try {
            start();
            // The file name is built from the user agent plus "_new.apk" in the update directory.
            File downloaded = new File(MediaUtil.getUpdateApkDir(), GlobalConfig.getUserAgent() + "_new.apk");
            waitFor("安装包下载好", () -> downloaded.length() == apk.length ? true : null);

            // 设置 → 关于：网页的"检查更新"按钮经 js 桥查更新，弹出新版本和说明
            Activity setup = fromMyTab(R.id.ll_set_up, "ksyapp://route/personCenter/mySetup");
            Activity about = open(click(setup, R.id.ll_about, "ksyapp://route/personCenter/mySetup/about"));
            WebView web = (WebView) about.findViewById(R.id.webView);
            // The page HTML is fetched from the last loaded URL. The regex takes the data-bridge
            // value of the element whose text begins with the check-update label, and jsSend sends
            // it through the bridge.
            String html = new String(new java.net.URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
            Matcher button = Pattern.compile("data-bridge='([^']+)'[^>]*>检查更新").matcher(html);
            assertTrue(html, button.find());
            jsSend(web, button.group(1));
            // The latest dialog is accepted only once it has the version text view, so earlier
            // dialogs are skipped.
            Dialog update = waitFor("新版本", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_version_tv) != null ? ShadowDialog.getLatestDialog() : null);
            assertEquals("最新版本：1.8.0", ((TextView) update.findViewById(R.id.dialog_update_version_tv)).getText().toString());
            assertEquals("修复了已知问题", ((TextView) update.findViewById(R.id.dialog_update_note_tv)).getText().toString());
        } finally {
            // 再发布应用自己的版本：同一 JVM 里之后的测试没有更新
            publishVersion("1.7.0", apk);
            // The finally block always restores the app's own version, posts
            // EventStartService(false) and destroys the worker, so later tests in the same JVM see
            // no update.
            EventBus.getDefault().post(new KsyunEventBus.EventStartService(false));
            worker.destroy();
        }
    }

    // ---- helpers ----

    /** 审核后台发布版本（测试自己的调用） */
    private static void publishVersion(String version, byte[] apk) throws Exception {
        // The package bytes are Base64-encoded into the JSON, and the version string is pasted in
        // unescaped.
        post("/operator/publishversion", null, "{\"AppNewVersion\":\"" + version + "\",\"UpdateMethod\":1,\"ReleaseNotes\":\"修复了已知问题\",\"Apk\":\""
                + java.util.Base64.getEncoder().encodeToString(apk) + "\"}");
    }

    private int start() throws Exception {
        return start(register()) ;
    }

    /**
     * The cookie must be set before startApp so that the app loads this user. The id shown in
     * tv_liveId confirms that the My page has loaded them.
     */
    private int start(String cookie) throws Exception {
        UserInfoManager.setCookie(cookie);
        mMain = startApp();
        mApp = RuntimeEnvironment.getApplication();
        KsyunFragmentTabHost tabHost = (KsyunFragmentTabHost) mMain.findViewById(android.R.id.tabhost);
        tabHost.setCurrentTabByTag("1");
        int me = UserInfoManager.getUserInfo().getUserId();
        waitFor("我的页", () -> String.valueOf(me).equals(myTabText(R.id.tv_liveId)) ? true : null);
        return me;
    }

    /** 点"我的"标签上的一行，打开它启动的页面 */
    private Activity fromMyTab(int row, String route) throws Exception {
        // The application's queue is cleared so that an Intent started earlier is not taken as the
        // result of this click.
        View tab = mMain.getSupportFragmentManager().findFragmentByTag("1").getView();
        shadowOf(mApp).clearNextStartedActivities();
        assertTrue(tab.findViewById(row).performClick());
        return open(nextFrom(mMain, route));
    }

    /** 网页按登录 cookie 取用户（与 BaseNetworkActivity 加载时所设的 cookie 相同） */
    private String relationPage(int row, String route) throws Exception {
        // The page is finished before its response is read. The connection sends the login cookie
        // under the name ksyunapp_cookie.
        CommonWebViewActivity page = (CommonWebViewActivity) fromMyTab(row, route);
        String url = waitFor("网页地址", () -> shadowOf(page.getWebView()).getLastLoadedUrl());
        java.net.URLConnection c = new java.net.URL(url).openConnection();
        c.setRequestProperty("Cookie", "ksyunapp_cookie=" + UserInfoManager.getCookie());
        page.finish();
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private Intent click(Activity a, int id, String route) throws Exception {
        assertTrue(a.findViewById(id).performClick());
        return nextFrom(a, route);
    }

    private Intent next(String route) throws Exception {
        return nextFrom(null, route);
    }

    /**
     * Each poll checks the given activity's queue first, then the application's. The route matches
     * when it is exact or followed by "?". For example, a ".../mySetup" route accepts
     * ".../mySetup?x=1" but not ".../mySetup/blackList".
     */
    private Intent nextFrom(Activity from, String route) throws Exception {
        Intent intent = waitFor("打开 " + route, () -> {
            Intent i = from == null ? null : shadowOf(from).getNextStartedActivity();
            return i != null ? i : shadowOf(mApp).getNextStartedActivity();
        });
        if (route != null) {
            String uri = intent.getData().toString();
            assertTrue("打开的是 " + uri, uri.startsWith(route + "?") || uri.equals(route));
        }
        return resolve(intent);
    }

    /**
     * Returns null while the fragment has no view yet, so waitFor keeps polling.
     */
    private String myTabText(int id) {
        View tab = mMain.getSupportFragmentManager().findFragmentByTag("1").getView();
        return tab == null ? null : ((TextView) tab.findViewById(id)).getText().toString();
    }

    /** 注册一个新用户并登录，返回它的 cookie */
    private static String register() throws Exception {
        com.ksyun.android.ddlive.AppStartTest.devEnvironment();
        return signUp().getUserKey();
    }

    /** 服务端所存的用户属性（1 昵称，2 头像） */
    private static String attrOf(int openId, int type) throws Exception {
        JSONObject rsp = json(call(cb -> UserApi.doQueryUserInfo("test", java.util.Collections.singletonList(openId), java.util.Collections.singletonList(type), cb)));
        JSONArray list = rsp.getJSONArray("UserAttrList").getJSONObject(0).getJSONArray("UserAttrList");
        return list.getJSONObject(0).optString("ValueString");
    }

    private static String attr(int openId, int type) throws Exception {
        return attrOf(openId, type);
    }

    /**
     * getInt throws if BlackListStat is missing from the reply.
     */
    private static int blackStat(int openId) throws Exception {
        return json(call(cb -> RelationApi.queryUserBlackListRelation("test", UserInfoManager.getBusinessId(), openId, cb))).getInt("BlackListStat");
    }

    /**
     * Seed 7 gives the same 2048 bytes on every call, so the byte arrays from separate calls
     * match.
     */
    private static byte[] imageBytes() {
        byte[] b = new byte[2048];
        new Random(7).nextBytes(b);
        return b;
    }


    /**
     * The counter advances 100 per step while the real sleep is only 20 ms. idleFor(1500) runs 15
     * steps, about 300 ms of real sleep.
     */
    private static void idleFor(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            idle();
            Thread.sleep(20);
        }
    }

    /**
     * Binds TIMEOUT to Helpers.result, which returns the raw response.
     */
    private static Object result(Consumer<JsonResponseCallback> request) throws Exception {
        return Helpers.result(TIMEOUT, request);
    }

    /**
     * Binds TIMEOUT to Helpers.call.
     */
    private static JSONObject call(Consumer<JsonResponseCallback> request) throws Exception {
        return Helpers.call(TIMEOUT, request);
    }

    /**
     * Binds TIMEOUT to Helpers.waitFor. The string names the awaited state.
     */
    private static <T> T waitFor(String what, Callable<T> condition) throws Exception {
        return Helpers.waitFor(TIMEOUT, what, condition);
    }
}
