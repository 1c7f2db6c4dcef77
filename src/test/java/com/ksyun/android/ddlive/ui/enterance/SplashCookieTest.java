/*
 * Checks how the splash screen handles a saved session against the dev backend. A cookie from a
 * real login must lead to the main page, and the stored cookie and user id must still hold
 * afterwards. A cookie the server rejects must end in an intent for the login route. The second
 * test covers a camera permission that was denied earlier with a rationale pending: the splash
 * closes, and after the permission is granted a fresh start reaches the main page. Both tests call
 * devEnvironment() first, and login goes through the app's own UserApi and BaseParser.
 */
package com.ksyun.android.ddlive.ui.enterance;

import static com.ksyun.android.ddlive.AppStartTest.devEnvironment;
import static com.ksyun.android.ddlive.AppStartTest.launch;
import static com.ksyun.android.ddlive.AppStartTest.openNext;
import static com.ksyun.android.ddlive.AppStartTest.waitFor;
import static com.ksyun.android.ddlive.testutil.Helpers.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.karumi.dexter.DexterActivity;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.UserLoginResponse;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.ui.enterance.view.SplashActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * 启动页检查上次留下的cookie：服务端认可的账号直接进首页；服务端不认的cookie去登录页
 */
@RunWith(RobolectricTestRunner.class)
public class SplashCookieTest {

    @Test
    public void storedCookieIsCheckedWithTheServer() throws Exception {
        devEnvironment();
        // 上次登录（种子账号 阿杰）留下的 cookie 和用户
        final UserLoginResponse login = login("13800000002", "123456");
        // Cookie and user id are stored the same way a finished login stores them, and
        // saveUserInfo comes after both setters so the saved user already carries the new id.
        UserInfoManager.setCookie(login.getUserKey());
        UserInfoManager.getUserInfo().setUserId(login.OpenId);
        UserInfoManager.saveUserInfo();

        // launch must reach LiveMainActivity. The two asserts then show that accepting the cookie
        // did not replace the stored session with another one.
        launch(LiveMainActivity.class);
        assertEquals(login.getUserKey(), UserInfoManager.getCookie());
        assertEquals(login.OpenId, UserInfoManager.getUserInfo().getUserId());

        // 服务端已不认的 cookie：去登录页
        UserInfoManager.setCookie("expired-cookie");
        // The SplashActivity is built only after the cookie was overwritten, so its check runs
        // with the expired value.
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A one-element array lets the anonymous Callable hand the intent it found back to the
        // loop.
        final Intent[] next = new Intent[1];
        // Loops until an intent that carries data appears. Intents without data, such as the one
        // for Dexter's permission screen, are consumed and the loop waits for the next one.
        while (next[0] == null || next[0].getData() == null) {
            final Activity from = screen;
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Each poll pops the application's next started intent, so an intent returned
                    // here is not seen again.
                    next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    return next[0] != null;
                }
            });
            // When the intent targets DexterActivity, that activity is built and set up so the
            // permission step runs and the splash can continue. The component null check covers
            // implicit intents such as the route intent.
            if (DexterActivity.class.getName().equals(next[0].getComponent() == null ? null
                    : next[0].getComponent().getClassName())) {
                screen = Robolectric.buildActivity(DexterActivity.class, next[0]).setup().get();
            }
        }
        // clearQuery drops the query parameters, so only scheme, host and path must equal the
        // login route. A route with extra parameters still passes.
        assertEquals("ksyapp://route/login", next[0].getData().buildUpon().clearQuery().build().toString());
    }

    @Test
    public void aStartAfterThePermissionNoticeChecksAgain() throws Exception {
        devEnvironment();
        Application app = RuntimeEnvironment.getApplication();
        // 上次拒绝过相机权限：启动页提示后关闭
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // Denied together with a rationale flag of true is how Android reports a permission the
        // user refused before.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Each poll passes the splash to openNext and succeeds once the splash is finishing.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                openNext(splash);
                return splash.isFinishing();
            }
        });

        // 在设置里允许后再打开：重新检查权限，进首页
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Granting the permission and clearing the rationale flag restores the normal state, so a
        // new launch must reach the main page.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        launch(LiveMainActivity.class);
    }

    /**
     * doLogin reports through a callback, and result turns that into a returned value. A reply
     * that is not a JSONObject fails the test with the reply in the message. Otherwise the parsed
     * response must be a success, and its payload is returned.
     */
    private static UserLoginResponse login(String phone, String password) throws Exception {
        Object reply = result(cb -> UserApi.doLogin("login_tag", phone, password, cb));
        assertTrue("login failed: " + reply, reply instanceof JSONObject);
        BaseResponse<UserLoginResponse> rsp = BaseParser.parseJsonObject((JSONObject) reply, UserLoginResponse.class);
        assertTrue(rsp.failMsg(), rsp.isSuccess());
        return rsp.getRspObject();
    }
}
