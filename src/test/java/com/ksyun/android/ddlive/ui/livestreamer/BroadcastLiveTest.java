package com.ksyun.android.ddlive.ui.livestreamer;

import static com.ksyun.android.ddlive.testutil.Helpers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.karumi.dexter.DexterActivity;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.protocol.apiImp.MainPageApi;
import com.ksyun.android.ddlive.protocol.apiImp.RoomApi;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.ui.livestreamer.view.LiveOverActivity;
import com.ksyun.android.ddlive.ui.livestreamer.view.LiveStreamerActivity;
import com.ksyun.android.ddlive.ui.livestreamer.view.LiveTopicActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;


/**
 * 开播：从首页的开播按钮进准备页，上传封面、填标题、选或添加话题、开播；推流替身以服务端的推流地址推流，
 * 美颜和摄像头切换作用于推流替身，观众的评论经IM替身到达主播页，主播禁言观众，结束后结束页显示服务端算出的统计。
 * 对后端替代服务。
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastLiveTest {

    /**
     * Application returned by devServer. Its shadow takes permission grants and records started
     * activities and popups.
     */
    private Application mApp;
    /**
     * Filled by the EventBus callback and searched by pushStatus, both synchronized on the list
     * itself.
     */
    private final List<KsyunEventBus.EventPushStreamStatus> mPushEvents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mApp = devServer();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every push status event posted while registered is kept, in arrival order.
     */
    @Subscribe
    public void onPushStatus(KsyunEventBus.EventPushStreamStatus event) {
        synchronized (mPushEvents) {
            mPushEvents.add(event);
        }
    }

    @Test
    public void titleAndTopicGoLiveViewerCommentShowsAndEndShowsServerStatistics() throws Exception {
        // login returns the anchor's open id, later matched against AnchorOpenId and used as the
        // gift's ToOpenId.
        int anchor = login("13800000004");
        LiveStreamerActivity streamer = openStreamerFromMainPage(false);

        // 封面：从相册选图、裁剪，经KS3替身上传，服务端记下封面地址
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        click(streamer, R.id.top_cover_img);
        clickText(shadowOf(mApp).getLatestPopupWindow().getContentView(), "从相册选择");
        // Choosing the album first goes through Dexter. Setting it up lets the check pass with the
        // permissions granted just above.
        Robolectric.buildActivity(DexterActivity.class, waitForNext(streamer)).setup();
        idle();
        Intent pick = shadowOf(streamer).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 64 by 64 JPEG of one colour in the cache directory serves as the picked photo.
        File photo = new File(mApp.getCacheDir(), "cover.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (OutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(streamer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        Intent crop = shadowOf(streamer).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop request names an output Uri. Copying the photo there stands in for the crop
        // screen, so the uploaded bytes must equal the photo file.
        Files.copy(photo.toPath(), new File(((Uri) crop.getParcelableExtra("output")).getPath()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        shadowOf(streamer).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // Polls the app's cover list until the first URL contains /ks3/ and returns that URL.
        String cover = waitFor("封面上传", () -> {
            JsonObject list = rsp(call(cb -> UserApi.doGetMyCoverPicReq("test", cb)));
            String url = list.getAsJsonArray("CoverPicUrlList").get(0).getAsJsonObject().get("CoverPicUrl").getAsString();
            return url.contains("/ks3/") ? url : null;
        });
        try (InputStream in = new URL(cover).openStream()) {
            // The downloaded cover must equal the photo file byte for byte.
            assertTrue(java.util.Arrays.equals(Files.readAllBytes(photo.toPath()), in.readAllBytes()));
        }
        waitFor("界面上的封面", () -> cover.equals(UserInfoManager.getUserInfo().getCoverImageUrl()) ? true : null);
        // Drains the remaining started intents, such as those for the album and crop, so the next
        // waitForNext sees only the topic screen.
        while (shadowOf(streamer).getNextStartedActivity() != null) {
            // 相册和裁剪是系统的页面
        }

        type(streamer, R.id.et_live_name, "周末开唱");
        click(streamer, R.id.iv_add_topic);
        // peek keeps the for-result record, whose intent is needed later to deliver the result,
        // while waitForNext takes the started intent itself.
        Intent topicRequest = shadowOf(streamer).peekNextStartedActivityForResult().intent;
        LiveTopicActivity topics = open(waitForNext(streamer), LiveTopicActivity.class);
        final RecyclerView list = (RecyclerView) topics.findViewById(R.id.topic_list);
        waitFor("话题列表", () -> list.getAdapter().getItemCount() > 0 ? true : null);
        // The list is laid out first so its first row exists as a child to click.
        layout(list);
        clickText(list.getChildAt(0), "#唱歌#");
        assertTrue(topics.isFinishing());
        // The topic screen's result code and intent are forwarded by hand to the streamer.
        shadowOf(streamer).receiveResult(topicRequest, shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());
        idle();
        // The chosen topic goes in front of the typed title, so 周末开唱 becomes #唱歌#周末开唱. The server
        // stores the two parts separately, as checked below.
        assertEquals("#唱歌#周末开唱", text(streamer, R.id.et_live_name));

        click(streamer, R.id.iv_friends); // 不分享
        click(streamer, R.id.start_live_btn);

        // 服务端：房间开播，标题和话题
        JsonObject item = waitFor("服务端列表里的直播", () -> liveItem(anchor));
        assertEquals("周末开唱", item.get("AnchorTitle").getAsString());
        assertEquals("唱歌", item.get("TopicName").getAsString());
        int roomId = item.get("RoomId").getAsInt();

        // 倒计时后推流替身以服务端给的推流地址打开推流
        JsonObject push = rsp(call(cb -> new RoomApi().getPushStreamUrl("test", roomId, item.get("LiveId").getAsInt(), cb)));
        // The event with status 1 must carry the push URL that the server gives for this room and
        // live.
        KsyunEventBus.EventPushStreamStatus opened = waitFor("推流打开", () -> pushStatus(1));
        assertEquals(push.get("Url").getAsString(), opened.pushUrl);

        // 切换摄像头
        boolean front = streamer.getStreamerPresenter().isFontCamera();
        click(streamer, R.id.iv_switch_camera);
        // One click must invert the value isFontCamera reported before it.
        assertEquals(!front, streamer.getStreamerPresenter().isFontCamera());

        // 美颜：更多工具里打开美颜面板，关掉美颜，推流器撤下美颜滤镜
        assertFalse(streamer.getStreamerPresenter().getImgTexFilterMgt().getFilter().isEmpty());
        click(streamer, R.id.iv_streamer_more_tool);
        // The more-tools popup is the latest popup. Its beauty entry opens another popup, which
        // then becomes the latest and holds the toggle.
        assertTrue(shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(R.id.pop_more_tool_beauty_tv).performClick());
        idle();
        assertTrue(shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(R.id.beauty_toogle_btn).performClick());
        idle();
        assertTrue(streamer.getStreamerPresenter().getImgTexFilterMgt().getFilter().isEmpty());

        // 观众进房、发弹幕（扣一钻，主播得一魅力），服务端把评论经IM替身广播到房间
        JsonObject viewer = post("/account/userlogin", null, "{\"Mobile\":\"13900000000\",\"Password\":\"123456\"}");
        String key = viewer.get("UserKey").getAsString();
        // The viewer enters with Action 1 before commenting, and each call uses the viewer's key
        // as the cookie.
        post("/room/userenterorquitroom", key, "{\"RoomId\":" + roomId + ",\"Action\":1}");
        post("/room/sendcomment", key, "{\"RoomId\":" + roomId + ",\"PresentType\":2,\"Content\":\"主播唱得好\"}");
        final ListView chat = (ListView) streamer.findViewById(R.id.lv_chat_list);
        waitFor("评论显示在主播页的聊天列表", () -> chatRow(chat, "主播唱得好"));

        // 观众送一根棒棒糖（10 钻，主播得 10 魅力）：聊天列表里这一行写送礼的人和礼物
        post("/gift/sendgift", key, "{\"GiftId\":2,\"GiftNum\":1,\"ToOpenId\":" + anchor + "}");
        // The row's texts are joined without separators, so the sender, the colon and the gift
        // text are matched as one string.
        String gift = String.join("", texts(waitFor("送礼的一行", () -> chatRow(chat, "送了一个"))));
        assertTrue(gift, gift.contains("观众小王: 送了一个棒棒糖"));

        // 禁言：主播点这条评论打开观众的资料卡，更多→禁言→确认；服务端从此拒绝他的评论
        assertTrue(chatRow(chat, "主播唱得好").performClick());
        // Waits for a popup whose more button is shown. Popups without it, or with it hidden,
        // yield null.
        View card = waitFor("资料卡", () -> {
            View c = shadowOf(mApp).getLatestPopupWindow() == null ? null
                    : shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(R.id.btn_more);
            return c != null && c.isShown() ? c : null;
        });
        assertTrue(card.performClick());
        idle();
        assertTrue(shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(R.id.ll_forbid).performClick());
        idle();
        // The confirm button is found by the app's own confirm string in the latest dialog.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), streamer.getString(R.string.confirm));
        // Sends a raw comment as the viewer until the server refuses it with ErrNo 1300.
        waitFor("服务端禁言", () -> postRaw("/room/sendcomment", key,
                "{\"RoomId\":" + roomId + ",\"PresentType\":1,\"Content\":\"再说一句\"}")
                .getAsJsonObject("RspHeader").get("ErrNo").getAsInt() == 1300 ? true : null);

        // 结束直播：确认后结束页显示服务端的统计
        click(streamer, R.id.iv_liveover);
        Dialog dialog = waitFor("结束确认", ShadowDialog::getLatestDialog);
        clickText(dialog.getWindow().getDecorView(), streamer.getString(R.string.confirm));
        LiveOverActivity over = open(waitForNext(streamer), LiveOverActivity.class);
        // One viewer entered. Charm 11 is 1 from the comment plus 10 from the lollipop.
        assertEquals("1", text(over, R.id.tv_viewer_num));
        assertEquals("11", text(over, R.id.tv_charm_value));
        assertTrue(streamer.isFinishing());
        // Once the live has ended, this anchor must be missing from the list.
        assertNull("直播已结束", liveItem(anchor));
    }

    @Test
    public void deniedPermissionIsToldOwnTopicIsAddedAndEmptyTitleStillGoesLive() throws Exception {
        int anchor = login("13800000005");
        // true runs the denied-permission path before the preparation screen opens.
        LiveStreamerActivity streamer = openStreamerFromMainPage(true);

        // 自己添加话题：空话题被提示；新话题经服务端添加后带回准备页
        click(streamer, R.id.iv_add_topic);
        Intent topicRequest = shadowOf(streamer).peekNextStartedActivityForResult().intent;
        LiveTopicActivity topics = open(waitForNext(streamer), LiveTopicActivity.class);
        // Adding with an empty field only shows a toast, and the topic screen stays open.
        click(topics, R.id.live_topic_add_btn);
        assertEquals(topics.getString(R.string.ksyun_live_topic_error_empty_topic), ShadowToast.getTextOfLatestToast());
        assertFalse(topics.isFinishing());
        type(topics, R.id.et_add_topic, "夜跑");
        click(topics, R.id.live_topic_add_btn);
        waitFor("话题已添加", () -> topics.isFinishing() ? true : null);
        shadowOf(streamer).receiveResult(topicRequest, shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());
        idle();
        // With no title typed, the field holds only the added topic.
        assertEquals("#夜跑#", text(streamer, R.id.et_live_name));

        click(streamer, R.id.iv_friends);
        click(streamer, R.id.start_live_btn);
        JsonObject item = waitFor("服务端列表里的直播", () -> liveItem(anchor));
        // The server stores an empty title, with the topic kept separately.
        assertEquals("", item.get("AnchorTitle").getAsString());
        assertEquals("夜跑", item.get("TopicName").getAsString());
        waitFor("推流打开", () -> pushStatus(1));
        // Ends the live through RoomApi, so the anchor is not left live on the shared backend.
        call(cb -> new RoomApi().endLive("test", item.get("RoomId").getAsInt(), cb));
    }

    @Test
    public void topicAfterTitleTextIsColoured() throws Exception {
        login("13800000003");
        LiveStreamerActivity streamer = openStreamerFromMainPage(false);

        // 标题在前、话题在后：着色的正是话题
        type(streamer, R.id.et_live_name, "今晚一起来#唱歌#");
        Spanned title = (Spanned) ((TextView) streamer.findViewById(R.id.et_live_name)).getText();
        ForegroundColorSpan[] spans = title.getSpans(0, title.length(), ForegroundColorSpan.class);
        // Exactly one colour span must exist, and it must cover the trailing topic, not the title
        // text before it.
        assertEquals(1, spans.length);
        assertEquals("#唱歌#", title.subSequence(title.getSpanStart(spans[0]), title.getSpanEnd(spans[0])).toString());
    }

    // ---- 首页开播 ----

    /**
     * 首页点开播：审核通过后经Dexter查权限。denied为true时用户此前拒绝过：提示未授权，再次向系统申请，
     * 用户仍拒绝，不进准备页；授权后再点开播才进
     */
    private LiveStreamerActivity openStreamerFromMainPage(boolean denied) throws Exception {
        // The main screen is opened through the router from the application, so waitForNext(null)
        // checks only the application's started intents.
        Router2.getInstance(mApp).getRouter().openMain(false, false);
        LiveMainActivity main = open(waitForNext(null), LiveMainActivity.class);
        click(main, R.id.live_btn);
        Intent dexter = waitForNext(main);
        // The live button must lead to Dexter's activity. Building it from that intent runs the
        // permission check.
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        ActivityController<DexterActivity> c = Robolectric.buildActivity(DexterActivity.class, dexter);
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS};
        // The package manager shadow controls the rationale flags for the three permissions.
        ShadowApplicationPackageManager pm = Shadow.extract(mApp.getPackageManager());
        if (!denied) {
            shadowOf(mApp).grantPermissions(perms);
            // With all three granted, setting up Dexter passes straight through.
            c.setup();
        } else {
            shadowOf(mApp).denyPermissions(perms);
            try {
                for (String p : perms) {
                    pm.setShouldShowRequestPermissionRationale(p, true);
                }
                c.setup();
                waitFor("提示未授权", () -> texts(main.getWindow().getDecorView())
                        .contains(main.getString(R.string.user_not_give_permission)) ? true : null);
                Intent next = shadowOf(mApp).peekNextStartedActivity();
                // Until the user answers, no intent with the ksyapp scheme may have been started.
                assertTrue("未答复前不进准备页", next == null || !"ksyapp".equals(next.getScheme()));
                ShadowActivity.PermissionsRequest request = shadowOf(c.get()).getLastRequestedPermission();
                assertNotNull("再次申请权限", request);
                int[] results = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                // Answers the repeated request with DENIED for each requested permission, for
                // example three entries for three permissions.
                c.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            } finally {
                // Resets the rationale flags even when an assertion above failed.
                for (String p : perms) {
                    pm.setShouldShowRequestPermissionRationale(p, false);
                }
            }
            idle();
            Intent next = shadowOf(mApp).peekNextStartedActivity();
            assertTrue("拒绝后不进准备页", next == null || !"ksyapp".equals(next.getScheme()));
            shadowOf(mApp).grantPermissions(perms);
            click(main, R.id.live_btn);
            // Only this second attempt, after granting, leads on to the preparation screen.
            Robolectric.buildActivity(DexterActivity.class, waitForNext(main)).setup();
        }
        return open(waitForNext(main), LiveStreamerActivity.class);
    }

    // ---- 服务端核对（经应用自己的接口），和另一台设备上的观众 ----

    /** 最新直播列表里这位主播的直播，没有时null */
    private JsonObject liveItem(int anchor) throws Exception {
        // Requests the first 50 entries through MainPageApi, and only those are searched.
        JsonObject list = rsp(call(cb -> new MainPageApi().doQueryRecommendListAction("test", 0, 50, 3, 0, 0, cb)));
        for (com.google.gson.JsonElement e : list.getAsJsonArray("RecommendList")) {
            if (e.getAsJsonObject().get("AnchorOpenId").getAsInt() == anchor) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Returns the first collected event with the given status, or null so waitFor keeps polling.
     */
    private KsyunEventBus.EventPushStreamStatus pushStatus(int status) {
        synchronized (mPushEvents) {
            for (KsyunEventBus.EventPushStreamStatus e : mPushEvents) {
                if (e.status == status) {
                    return e;
                }
            }
        }
        return null;
    }

    private static JsonObject rsp(JSONObject response) throws Exception {
        // The app's callbacks return a JSONObject whose RspJson field holds the payload as a
        // string, which is parsed again with Gson.
        return JsonParser.parseString(response.getString("RspJson")).getAsJsonObject();
    }

    // ---- 页面操作 ----

    /** 下一个被打开的本App页面（from为null时看应用）；系统的页面（如权限对话框）跳过 */
    private Intent waitForNext(Activity from) throws Exception {
        // Checks the given activity's started intents first, then the application's. An intent
        // with no component and a package other than this app's yields null and polling continues.
        // Each check pops the intent, so a skipped one is gone. Intents with no component and no
        // package are kept.
        return resolve(waitFor("下一个页面", () -> {
            Intent i = from == null ? null : shadowOf(from).getNextStartedActivity();
            i = i != null ? i : shadowOf(mApp).getNextStartedActivity();
            return i == null || i.getComponent() == null && i.getPackage() != null
                    && !i.getPackage().equals(mApp.getPackageName()) ? null : i;
        }));
    }

    /** 聊天列表里含这段文字的一行，没有时null */
    private static View chatRow(ListView chat, String part) {
        // Builds each row from the adapter with no recycled view and returns the first whose
        // joined texts contain the part.
        for (int i = 0; i < chat.getAdapter().getCount(); i++) {
            View v = chat.getAdapter().getView(i, null, chat);
            if (String.join("", texts(v)).contains(part)) {
                return v;
            }
        }
        return null;
    }
}
