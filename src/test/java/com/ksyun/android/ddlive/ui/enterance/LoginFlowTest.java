/*
 * Walks the login, register, password recovery and third-party login screens as a user would,
 * checking outcomes against the backend replacement. Each scenario starts from the login route the
 * splash screen uses, and each test gets a fresh dev setup from devServer. Accounts are made
 * either through the app's API with registerByApi or through the register screen, with SMS codes
 * read from the server log. An error is detected as a toast or as text anywhere in the window, and
 * success as the next started route, usually the main route.
 */
package com.ksyun.android.ddlive.ui.enterance;

import static com.ksyun.android.ddlive.testutil.Helpers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.WechatEntryActivity;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.STAnchorRecommendInfo;
import com.ksyun.android.ddlive.protocol.apiImp.RelationApi;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.testutil.BackendServer;
import com.ksyun.android.ddlive.ui.enterance.view.KsyunGetbackPswActivity;
import com.ksyun.android.ddlive.ui.enterance.view.KsyunRegisterActivity;
import com.ksyun.android.ddlive.ui.enterance.view.KsyunRegisterInfoActivity;
import com.ksyun.android.ddlive.ui.enterance.view.LoginNewActivity;
import com.ksyun.android.ddlive.ui.enterance.view.RecomandFollowAnchorActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * 登录、注册、找回密码和第三方登录：从启动页打开登录页的路由起，像用户一样操作页面，对后端替代服务。
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * Route opened on success; nextScreen accepts it with or without a query.
     */
    private static final String MAIN = "ksyapp://route/main";
    private Application mApp;

    @Before
    public void setUp() {
        // Resets the mode, EventBus and Dexter state that earlier tests left in the JVM.
        mApp = devServer();
    }

    @Test
    public void loginByPhoneAndPasswordReachesMainAsThatUser() throws Exception {
        String phone = newPhone();
        // The account exists before the screen opens, so only the login form itself is under test.
        int openId = registerByApi(phone, "secret12");

        Activity login = openLoginAsSplashDoes();
        type(login, R.id.et_phone, phone);
        // With the phone filled in and the password empty, the button stays disabled.
        assertFalse("空密码时登录按钮不可点", login.findViewById(R.id.btn_login).isEnabled());

        type(login, R.id.et_password, "wrong12");
        click(login, R.id.btn_login);
        waitForMessage(login, "登录密码错误");

        // Five digits fail the phone number check, shown as the format message.
        type(login, R.id.et_phone, "12345");
        click(login, R.id.btn_login);
        waitForMessage(login, login.getString(R.string.register_phone_num_incorrect));

        // 没注册的号：对话框请用户去注册，按钮打开注册页
        String unknown = newPhone();
        type(login, R.id.et_phone, unknown);
        click(login, R.id.btn_login);
        // Waits for the latest dialog and its title view, since the dialog can appear only after
        // the server answers.
        View ask = waitFor("对话框", () -> ShadowDialog.getLatestDialog() == null ? null
                : ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle));
        assertEquals("该手机号还没有注册，是否立即注册？", ((TextView) ask).getText().toString());
        TextView toRegister = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btnRight);
        assertEquals("去注册", toRegister.getText().toString());
        assertTrue(toRegister.performClick());
        // The register route carries the unknown phone number as its phoneNumber parameter.
        assertEquals(unknown, nextScreen("ksyapp://route/register").getData().getQueryParameter("phoneNumber"));

        // Back on the same login screen, the correct phone and password pair goes through.
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, "secret12");
        click(login, R.id.btn_login);
        nextScreen(MAIN);
        assertEquals(openId, UserInfoManager.getUserInfo().getUserId());
        assertFalse(UserInfoManager.getCookie().isEmpty());
        // A successful login finishes the login screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerWithCodeFillInfoAndFollowARecommendedAnchor() throws Exception {
        String phone = newPhone();
        Activity login = openLoginAsSplashDoes();
        click(login, R.id.tv_register);
        Activity register = open(nextScreen("ksyapp://route/register"), KsyunRegisterActivity.class);

        type(register, R.id.et_phone, phone);
        // sendCode returns the code the server logged for this phone.
        String code = sendCode(register, phone);
        type(register, R.id.et_password, "secret12");
        assertFalse("没填验证码时注册按钮不可点", register.findViewById(R.id.btn_register).isEnabled());
        // Picks a six-digit code that always differs from the real one: 222222 if the real code is
        // 111111, otherwise 111111.
        type(register, R.id.et_verification_code, code.equals("111111") ? "222222" : "111111");
        click(register, R.id.btn_register);
        waitForMessage(register, "验证码错误");

        type(register, R.id.et_verification_code, code);
        click(register, R.id.btn_register);
        Activity info = open(nextScreen("ksyapp://route/registerInfo"), KsyunRegisterInfoActivity.class);
        // The info screen loads recommended anchors into mList, and the test waits until that
        // field is non-null before any input.
        waitFor("推荐主播列表", () -> field(info.getClass(), "mList").get(info));
        // Submitting with an empty nickname must show the nickname message.
        click(info, R.id.btn_goLiveMain);
        waitForMessage(info, info.getString(R.string.register_info_nick_name_incorrect));

        type(info, R.id.et_nickname, "新用户");
        click(info, R.id.iv_woman);
        click(info, R.id.btn_goLiveMain);
        Activity follow = open(nextScreen("ksyapp://route/main/recommendFollowAnchor"),
                RecomandFollowAnchorActivity.class);
        RecyclerView list = (RecyclerView) follow.findViewById(R.id.mRecycleView);
        int count = list.getAdapter().getItemCount();
        assertTrue("推荐主播不足5个: " + count, count >= 5);
        // 推荐主播默认全部关注：只留第一个
        for (int i = 1; i < count; i++) {
            // Measures and lays out again on each round so the row at position i has a view
            // holder; findViewHolderForAdapterPosition gives null for rows that are not laid out.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 10000);
            // Each click turns off the default follow for that anchor.
            assertTrue(list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.btn_follow).performClick());
        }
        click(follow, R.id.ensure_button);
        nextScreen(MAIN);

        // Checked on the server, not the screen: after confirming, the first anchor, left
        // followed, is followed and the second is not.
        assertTrue(isFollowing(anchorOpenId(follow, 0)));
        assertFalse(isFollowing(anchorOpenId(follow, 1)));
    }

    @Test
    public void registerWithALetterInTheCodeShowsTheCodeError() throws Exception {
        Activity login = openLoginAsSplashDoes();
        click(login, R.id.tv_register);
        Activity register = open(nextScreen("ksyapp://route/register"), KsyunRegisterActivity.class);
        type(register, R.id.et_phone, newPhone());
        type(register, R.id.et_password, "secret12");
        // A letter among the digits is rejected with the code format message, without any code
        // having been sent.
        type(register, R.id.et_verification_code, "12345a");
        click(register, R.id.btn_register);
        waitForMessage(register, register.getString(R.string.register_verify_code_incorrect));
    }

    @Test
    public void recoverPasswordThenLoginWithTheNewOne() throws Exception {
        String phone = newPhone();
        registerByApi(phone, "oldpass1");

        Activity login = openLoginAsSplashDoes();
        type(login, R.id.et_phone, phone);
        click(login, R.id.tv_login_have_problems);
        Activity getBack = open(nextScreen("ksyapp://route/getBackPsw"), KsyunGetbackPswActivity.class);
        // The phone typed on the login screen is carried over to the recovery form.
        assertEquals(phone, ((EditText) getBack.findViewById(R.id.et_phone)).getText().toString());

        String code = sendCode(getBack, phone);
        type(getBack, R.id.et_verification_code, code.equals("111111") ? "222222" : "111111");
        assertFalse("空密码时提交按钮不可点", getBack.findViewById(R.id.btn_login).isEnabled());
        type(getBack, R.id.et_password, "newpass1");
        click(getBack, R.id.btn_login);
        waitForMessage(getBack, "验证码错误");

        type(getBack, R.id.et_verification_code, code);
        click(getBack, R.id.btn_login);
        nextScreen(MAIN);

        // A fresh login screen, where the old password must now fail and the new one succeed.
        login = openLoginAsSplashDoes();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, "oldpass1");
        click(login, R.id.btn_login);
        waitForMessage(login, "登录密码错误");
        type(login, R.id.et_password, "newpass1");
        click(login, R.id.btn_login);
        nextScreen(MAIN);
    }

    @Test
    public void thirdPartyLoginReachesMain() throws Exception {
        Activity login = openLoginAsSplashDoes();
        // 没装微信：授权失败，重试一次后提示
        click(login, R.id.login_wechat);
        // Without WeChat installed, the attempt ends with the general login error message.
        waitForMessage(login, login.getString(R.string.ksyun_login_error_all));
        // 微信回到应用时打开 <包名>.wxapi.WXEntryActivity：清单里的别名，对外可见，指向 WechatEntryActivity
        ActivityInfo wx = mApp.getPackageManager().getActivityInfo(
                new ComponentName(mApp.getPackageName(), mApp.getPackageName() + ".wxapi.WXEntryActivity"), 0);
        // The alias must point to WechatEntryActivity and be exported.
        assertEquals(WechatEntryActivity.class.getName(), wx.targetActivity);
        assertTrue(wx.exported);

        assertEquals(View.VISIBLE, login.findViewById(R.id.login_qq).getVisibility());
        // QQ login must reach main with a positive user id and a non-empty session cookie.
        click(login, R.id.login_qq);
        nextScreen(MAIN);
        assertTrue(UserInfoManager.getUserInfo().getUserId() > 0);
        assertFalse(UserInfoManager.getCookie().isEmpty());
    }

    // ---- 操作与等待 ----

    /** 启动页在没有登录时调用的路由：openLogin(false) */
    private Activity openLoginAsSplashDoes() throws Exception {
        // Calls the route the splash screen uses, then builds the login screen from the started
        // intent.
        Router2.getInstance(mApp).getRouter().openLogin(false);
        return open(nextScreen("ksyapp://route/login"), LoginNewActivity.class);
    }

    /** 点“获取验证码”，等倒计时开始（发送成功），从服务端日志取这条短信的验证码 */
    private static String sendCode(Activity a, String phone) throws Exception {
        click(a, R.id.btn_send_verify);
        View button = a.findViewById(R.id.btn_send_verify);
        waitFor("验证码已发送", () -> button.isEnabled() ? null : Boolean.TRUE);
        // Returns the last code the server logged for this phone, which is the one just sent.
        return waitFor("短信验证码", () -> BackendServer.verificationCode(phone));
    }

    private static void waitForMessage(Activity a, String text) throws Exception {
        // Passes when either the latest toast text or any TextView in the window shows the text;
        // hasText does not check visibility.
        waitFor("提示 " + text, () -> text.equals(ShadowToast.getTextOfLatestToast())
                || hasText(a.getWindow().getDecorView(), text) ? Boolean.TRUE : null);
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- 经应用自己的接口直接向服务端准备数据或核对 ----

    /** 注册一个手机号账号，返回它的openId */
    private static int registerByApi(String phone, String password) throws Exception {
        return register(phone, password).OpenId;
    }

    private static boolean isFollowing(int openId) throws Exception {
        // Asks the server through the app's relation API and reads Result from the RspJson string.
        JSONObject rsp = call(cb -> RelationApi.isRelated("test", 1, openId, cb));
        return new JSONObject(rsp.getString("RspJson")).getBoolean("Result");
    }

    private static int anchorOpenId(Activity follow, int position) throws Exception {
        // Reads the screen's private listItems list; positions follow adapter order, so position 0
        // is the anchor left followed.
        return ((List<STAnchorRecommendInfo>) field(follow.getClass(), "listItems").get(follow)).get(position).getOpenId();
    }
}
