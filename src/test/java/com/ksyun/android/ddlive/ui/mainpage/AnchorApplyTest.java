/*
 * Takes a newly registered user through the anchor application and checks both the screens and the
 * server's audit state. setUp prepares the dev environment and grants the audio permissions. Each
 * test then registers its own user and moves between pages by taking each started Intent from
 * waitForNext and opening it. Photos are written as small JPEGs and delivered through the photo
 * slot's album picker. The server state is read with auditType, which the tests expect to be 1
 * before applying, 2 after submitting and 3 after approval; operatorAudit posts the approve or
 * refuse decision.
 */
package com.ksyun.android.ddlive.ui.mainpage;

import static com.ksyun.android.ddlive.testutil.Helpers.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.karumi.dexter.DexterActivity;
import com.ksyun.android.ddlive.AppStartTest;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.testutil.BackendServer;
import com.ksyun.android.ddlive.ui.livestreamer.view.LiveStreamerActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.AnchorAuthorityCommitFg;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.AnchorAuthorityExamineNewActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.AnchorAuthorityFailFg;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.AnchorAuthorityLoadingStepFragment;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.AnchorAuthorityRealNameExamineActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.AnchorAuthoritySecondStepFragment;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.AnchorServiceActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 成为主播：未申请的用户在首页点开播，看主播协议、同意，从实名页转到分步申请：姓名、手机和短信验证码，
 * 证件号和三张身份证照片（经KS3替身上传），提交后服务端记为待审核，再点开播显示等待页；审核通过后开播进准备页。
 * 对后端替代服务。
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorApplyTest {

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        AppStartTest.devEnvironment();
        mApp = RuntimeEnvironment.getApplication();
        // The audio permissions are granted up front; other permission checks still go through
        // DexterActivity, which the tests run explicitly.
        shadowOf(mApp).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
    }

    @Test
    public void stepsWithIdPhotosArePendingUntilPassedThenStartLiveOpensPrepare() throws Exception {
        // openId is kept for operatorAudit later in the test.
        int openId = newUser();
        LiveMainActivity main = openMain();
        assertEquals(1, auditType());

        // 未申请：先看主播协议，同意后到实名页，再转到分步申请
        click(main, R.id.live_btn);
        AnchorServiceActivity protocol = open(waitForNext(main), AnchorServiceActivity.class);
        click(protocol, R.id.tv_agree);
        AnchorAuthorityRealNameExamineActivity realName = open(waitForNext(protocol), AnchorAuthorityRealNameExamineActivity.class);
        click(realName, R.id.ksyun_authority_realname_tapthis_tv);
        // The activity is built through a controller, so the test can call recreate on it.
        ActivityController<AnchorAuthorityExamineNewActivity> applyScreen =
                Robolectric.buildActivity(AnchorAuthorityExamineNewActivity.class, waitForNext(realName)).setup();
        // 转屏重建后只显示一个第一步，步骤页不叠加
        applyScreen.recreate();
        AnchorAuthorityExamineNewActivity apply = applyScreen.get();
        // After recreation the test counts visible fragments; a step fragment restored on top of a
        // new one would push the count above 1.
        int shown = 0;
        for (Fragment f : apply.getSupportFragmentManager().getFragments()) {
            shown += f != null && f.isVisible() ? 1 : 0;
        }
        assertEquals(1, shown);

        // 第一步：姓名为空时下一步不可点
        String phone = newPhone();
        type(apply, R.id.ksyun_authority_first_step_phone_num_et, phone);
        click(apply, R.id.btn_send_verify);
        // The wait polls the backend until it has issued a code for this phone.
        String code = waitFor("短信验证码", () -> BackendServer.verificationCode(phone));
        type(apply, R.id.ksyun_authority_first_step_verify_et, code);
        // Phone number and code are filled in but the name is empty, so commit must stay disabled.
        assertFalse(apply.findViewById(R.id.ksyun_authority_first_step_commit_btn).isEnabled());
        type(apply, R.id.ksyun_authority_first_step_name_et, "李明");
        click(apply, R.id.ksyun_authority_first_step_commit_btn);
        // The second-step fragment may exist before it is shown, so the wait below checks
        // visibility.
        AnchorAuthoritySecondStepFragment second = fragment(apply, AnchorAuthoritySecondStepFragment.class);
        waitFor("第二步", () -> second.isVisible() ? true : null);

        // 第二步：证件号，正反面照片；缺手持照时提示，服务端仍是未申请
        type(apply, R.id.ksyun_authority_second_step_identify_num_et, "11010519491231002X");
        // Three distinct colours give three different images, which makes the per-slot byte
        // comparison further down meaningful.
        File[] photos = {photo("front", 0xFF3366CC), photo("back", 0xFF33CC66), photo("hand", 0xFFCC6633)};
        pickPhoto(apply, R.id.ksyun_authority_second_step_identify_first_img, photos[0]);
        waitFor("正面照上传", () -> second.hasFrontIdentifyImg() ? true : null);
        pickPhoto(apply, R.id.ksyun_authority_second_step_identify_second_img, photos[1]);
        waitFor("反面照上传", () -> second.hasBackIdentifyImg() ? true : null);
        click(apply, R.id.ksyun_authority_second_step_commit_btn);
        // Commit without the hand-held photo shows a message, and the audit type stays 1.
        waitForMessage(apply, apply.getString(R.string.anchor_anthority_presenter_enable_hand_identify_img));
        assertEquals(1, auditType());

        pickPhoto(apply, R.id.ksyun_authority_second_step_identify_third_img, photos[2]);
        waitFor("手持照上传", () -> second.hasThirdIdentifyImg() ? true : null);
        click(apply, R.id.ksyun_authority_second_step_commit_btn);
        AnchorAuthorityCommitFg commit = waitFor("提交成功页", () -> fragment(apply, AnchorAuthorityCommitFg.class));
        assertTrue(commit.isVisible());
        assertEquals(2, auditType());
        click(apply, R.id.fg_commit_jump_btn);
        // The jump button on the success page finishes the apply activity.
        assertTrue(apply.isFinishing());

        // 待审核：再点开播显示等待页
        click(main, R.id.live_btn);
        AnchorAuthorityExamineNewActivity waiting = open(waitForNext(main), AnchorAuthorityExamineNewActivity.class);
        assertTrue(fragment(waiting, AnchorAuthorityLoadingStepFragment.class).isVisible());

        // 审核后台看到三张照片（KS3替身上的原图压缩件），通过
        JsonObject passed = operatorAudit(openId, true, "");
        JsonArray urls = passed.getAsJsonArray("IdPhotos");
        assertEquals(3, urls.size());
        for (int i = 0; i < 3; i++) {
            String url = urls.get(i).getAsString();
            assertTrue(url, url.contains("/ks3/"));
            // The expected bytes come from the "ksyun_"-prefixed file beside each original, which
            // is the compressed copy the app uploaded; each downloaded body must match it byte for
            // byte.
            File sent = new File(photos[i].getParent(), "ksyun_" + photos[i].getName());
            try (InputStream in = new URL(url).openStream()) {
                assertArrayEquals(java.nio.file.Files.readAllBytes(sent.toPath()), in.readAllBytes());
            }
        }
        assertEquals(3, auditType());
        click(main, R.id.live_btn);
        // Once the application is passed, starting a live stream first opens DexterActivity;
        // running it lets the app go on to LiveStreamerActivity.
        Intent dexter = waitForNext(main);
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        Robolectric.buildActivity(DexterActivity.class, dexter).setup();
        Intent prepare = waitForNext(main);
        assertEquals(LiveStreamerActivity.class.getName(), prepare.getComponent().getClassName());
    }

    @Test
    public void wrongCodeUnknownAgentAndRefusedApplicationAreShown() throws Exception {
        int openId = newUser();
        Router2.getInstance(mApp).getRouter().openAnchorAuthority(0, "");
        // With null, waitForNext reads only the application's queue, because the page was opened
        // through the router.
        AnchorAuthorityExamineNewActivity apply = open(waitForNext(null), AnchorAuthorityExamineNewActivity.class);
        String phone = newPhone();
        type(apply, R.id.ksyun_authority_first_step_name_et, "王芳");
        type(apply, R.id.ksyun_authority_first_step_phone_num_et, phone);
        click(apply, R.id.btn_send_verify);
        String code = waitFor("短信验证码", () -> BackendServer.verificationCode(phone));
        // A code guaranteed to differ from the real one: 222222 if the real code is 111111,
        // otherwise 111111.
        type(apply, R.id.ksyun_authority_first_step_verify_et, code.equals("111111") ? "222222" : "111111");
        click(apply, R.id.ksyun_authority_first_step_commit_btn);
        waitForMessage(apply, apply.getString(R.string.verify_code_error));
        assertFalse(fragment(apply, AnchorAuthoritySecondStepFragment.class).isVisible());

        // 经纪人号：没有这个用户时提示；填种子主播“小雨”的号则进第二步，服务端记下经纪人
        type(apply, R.id.ksyun_authority_first_step_verify_et, code);
        // No user has this number, so commit must show agent_not_found.
        type(apply, R.id.ksyun_authority_first_step_agent_et, "99999999");
        click(apply, R.id.ksyun_authority_first_step_commit_btn);
        waitForMessage(apply, apply.getString(R.string.agent_not_found));
        // 10001 is the seeded anchor whose nickname is checked below.
        type(apply, R.id.ksyun_authority_first_step_agent_et, "10001");
        click(apply, R.id.ksyun_authority_first_step_commit_btn);
        waitFor("第二步", () -> fragment(apply, AnchorAuthoritySecondStepFragment.class).isVisible() ? true : null);
        // The response wraps a second JSON document as the string RspJson, which is parsed again
        // here.
        JSONObject agent = new JSONObject(call(cb -> UserApi.doQueryAgentId("test", cb)).getString("RspJson"));
        assertEquals("小雨", agent.getString("NickName"));

        // 不经界面交一份完整申请，审核不通过：开播显示失败页和原因
        JsonObject info = new JsonObject();
        info.addProperty("TureName", "王芳");
        info.addProperty("Phone", phone);
        info.addProperty("AnchorIDCard", "110105194912310021");
        info.addProperty("Url", "http://dev.live.primary.example/ks3/live-upload/x.jpg");
        // The submission goes straight to the server with the user's cookie, skipping the photo
        // steps.
        post("/account/anchorsubmitaudit", UserInfoManager.getCookie(), info.toString());
        operatorAudit(openId, false, "照片不清晰");
        // The main page is reopened so that the live button reads the refused state.
        Router2.getInstance(mApp).getRouter().openMain(false, false);
        LiveMainActivity main = open(waitForNext(null), LiveMainActivity.class);
        click(main, R.id.live_btn);
        AnchorAuthorityExamineNewActivity result = open(waitForNext(main), AnchorAuthorityExamineNewActivity.class);
        assertTrue(fragment(result, AnchorAuthorityFailFg.class).isVisible());
        // texts gathers the text of the whole view tree, so the reason counts wherever the fail
        // page places it.
        assertTrue(texts(result.getWindow().getDecorView()).contains("照片不清晰"));
    }

    @Test
    public void realNameWithHandPhotoGoesToZhimaWhosePassSubmitsTheApplication() throws Exception {
        newUser();
        // The real-name page is opened through the router with null arguments.
        Router2.getInstance(mApp).getRouter().openSesameCredit(null, null, null, false);
        ActivityController<AnchorAuthorityRealNameExamineActivity> c = Robolectric.buildActivity(
                AnchorAuthorityRealNameExamineActivity.class, waitForNext(null)).setup();
        AnchorAuthorityRealNameExamineActivity realName = c.get();
        String phone = newPhone();
        type(realName, R.id.ksyun_authority_realname_et, "赵磊");
        type(realName, R.id.ksyun_authority_realname_phone_num_et, phone);
        type(realName, R.id.ksyun_authority_realname_verify_et, "110105198001010015");
        click(realName, R.id.ksyun_authority_realname_send_verify_btn);
        type(realName, R.id.ksyun_authority_realname_verify_num_et,
                waitFor("短信验证码", () -> BackendServer.verificationCode(phone)));

        // 没有手持照时提示，不提交
        click(realName, R.id.ksyun_authority_realname_commit_btn);
        waitForMessage(realName, realName.getString(R.string.anchor_anthority_presenter_enable_hand_identify_img));
        pickPhoto(realName, R.id.ksyun_authority_realname_hand_img, photo("hand", 0xFF996633));
        waitFor("手持照上传", () -> realName.gethasUploadedRealNameImg() ? true : null);
        Thread.sleep(2100); // 提交按钮两秒内只认一次点击
        click(realName, R.id.ksyun_authority_realname_commit_btn);

        // 实名资料交上后去芝麻信用：没有支付宝时问是否下载
        waitFor("下载支付宝的询问", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("是否下载并安装支付宝完成认证?") ? true : null);
        // While the Alipay question is showing, nothing has been submitted and the audit type is
        // still 1.
        assertEquals(1, auditType());

        // 支付宝认证通过后回到实名页：提交申请，服务端待审核，打开提交成功页
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ksyapp://zmxy/webauth?params="
                + Uri.encode("{\"passed\":true,\"biz_no\":\"ZM2026\"}"))));
        AnchorAuthorityExamineNewActivity done = open(waitForNext(realName), AnchorAuthorityExamineNewActivity.class);
        assertTrue(fragment(done, AnchorAuthorityCommitFg.class).isVisible());
        JSONObject audit = new JSONObject(call(cb -> UserApi.doQueryauditstate("test", cb)).getString("RspJson"));
        // Type 2 means the application is pending; the server also records the Zhima certification
        // and the ID number typed earlier.
        assertEquals(2, audit.getInt("Type"));
        assertTrue(audit.getBoolean("bZhimaCertify"));
        assertEquals("110105198001010015", audit.getString("IDCard"));
    }

    // ---- 用户和服务端 ----

    /** 注册并登录一个新用户（还不是主播），返回其OpenId */
    private static int newUser() throws Exception {
        // Every call uses a new phone number, so each test works with an account nobody else
        // touches.
        String phone = newPhone();
        register(phone, "secret12");
        return login(phone, "secret12");
    }

    private static int auditType() throws Exception {
        JSONObject r = call(cb -> UserApi.doQueryauditstate("test", cb));
        // The audit state arrives wrapped in the RspJson string; Type is read from the inner
        // document.
        return new JSONObject(r.getString("RspJson")).getInt("Type");
    }

    private static JsonObject operatorAudit(int openId, boolean passed, String reason) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("OpenId", openId);
        body.addProperty("Passed", passed);
        body.addProperty("Reason", reason);
        // The decision is posted without a cookie; Reason is empty when the application is
        // approved.
        return post("/operator/auditanchor", null, body.toString());
    }

    // ---- 页面操作 ----

    private LiveMainActivity openMain() throws Exception {
        Router2.getInstance(mApp).getRouter().openMain(false, false);
        // The main page is opened through the router; the next app intent on the application queue
        // is the main activity.
        return open(waitForNext(null), LiveMainActivity.class);
    }

    private File photo(String name, int color) throws Exception {
        // The file lives in the app's cache directory and is overwritten when the same name is
        // used again.
        File f = new File(mApp.getCacheDir(), name + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(f)) {
            // A 64 by 48 bitmap filled with one colour, compressed to JPEG at quality 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** 点照片位，弹出框里选“从相册选择”，经Dexter查权限，相册返回这张图 */
    private void pickPhoto(Activity a, int slot, File photo) throws Exception {
        click(a, slot);
        // The slot click shows a popup window; its "从相册选择" entry starts the permission check.
        View popup = shadowOf(mApp).getLatestPopupWindow().getContentView();
        clickText(popup, "从相册选择");
        Robolectric.buildActivity(DexterActivity.class, waitForNext(a)).setup();
        idle();
        // The album request must use ACTION_PICK; it is answered with RESULT_OK and the photo's
        // file URI, and idle lets the upload begin.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
    }

    private static <T extends Fragment> T fragment(AppCompatActivity a, Class<T> type) {
        // Returns the first fragment of the requested type, or null when the manager holds none.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** 下一个被打开的本App页面（from为null时看应用）；系统的页面（相册、录屏授权）跳过 */
    private Intent waitForNext(Activity from) throws Exception {
        return resolve(waitFor("下一个页面", () -> {
            // The page's own queue is checked first, then the application's queue.
            Intent i = from == null ? null : shadowOf(from).getNextStartedActivity();
            i = i != null ? i : shadowOf(mApp).getNextStartedActivity();
            // An intent counts as the app's own if it uses the ksyapp scheme or names a component
            // in the app's package; any other intent has already been taken off the queue, so the
            // next poll moves on to the one after it.
            boolean ours = i != null && ("ksyapp".equals(i.getScheme()) || i.getComponent() != null
                    && i.getComponent().getPackageName().equals(mApp.getPackageName()));
            return ours ? i : null;
        }));
    }

    /** 提示条：给了页面时在页面顶上，给的是应用时是顶部Toast */
    private static void waitForMessage(Activity a, String message) throws Exception {
        // The wait succeeds once the message appears as text anywhere in the page's view tree or
        // is the latest toast.
        waitFor("提示 " + message, () -> texts(a.getWindow().getDecorView()).contains(message)
                || message.equals(ShadowToast.getTextOfLatestToast()) ? true : null);
    }
}
