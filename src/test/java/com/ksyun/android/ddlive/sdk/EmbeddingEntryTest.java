/*
 * Runs the embedding path end to end against the local backend replacement. A phone user is
 * registered directly on the server, and the live client is initialised with that user's key as
 * its token. Login must land on the main route with that user as the session. Opening a seeded
 * room must then start the live player, which reports entering the room to the server. The
 * leave-live listener records every callback, so the test can assert that none fired.
 */
package com.ksyun.android.ddlive.sdk;

import static com.ksyun.android.ddlive.testutil.Helpers.newPhone;
import static com.ksyun.android.ddlive.testutil.Helpers.nextScreen;
import static com.ksyun.android.ddlive.testutil.Helpers.post;
import static com.ksyun.android.ddlive.testutil.Helpers.serverLog;
import static com.ksyun.android.ddlive.testutil.Helpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.ksyun.android.ddlive.AppConfig;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.qiutian.LiveSdkInitializer;
import com.ksyun.android.ddlive.sdk.entity.KsyunClientUserInfo;
import com.ksyun.android.ddlive.sdk.listener.ILeaveLiveListener;
import com.ksyun.android.ddlive.testutil.BackendServer;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerNewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 接入：宿主应用（自己的 Application）初始化直播客户端、用自己用户的 token 登录、打开直播间
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmbeddingEntryTest {

    @Test
    public void hostInitialisesLogsInAndOpensARoom() throws Exception {
        // Starts the backend process, or reuses one already answering on the port, before anything
        // sends a request to it.
        BackendServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        // 开发环境（AppConfigActivity 保存的设置），初始化时读取
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("ENV_TYPE", 2).commit();

        // 宿主应用的初始化
        LiveSdkInitializer.initLiveSdk(app);
        // Filled by the leave listener with "code message" entries; it is final so the anonymous
        // listener can add to it.
        final List<String> left = new ArrayList<>();
        JSONObject hostUser = hostUser();
        KsyunLiveClient.init(app, new KsyunLiveConfiguration.Builder()
                .setToken(hostUser.getString("UserKey"))
                .setClientUserInfo(new KsyunClientUserInfo("宿主用户", "http://host.example/avatar.png", 1, Arrays.asList(1, 2, 3)))
                .setLeaveLiveListener(new ILeaveLiveListener() {
                    @Override
                    public void onLeaveLiveAction(Activity activity, int errorCode, String message) {
                        left.add(errorCode + " " + message);
                    }
                })
                .build());
        // Confirms that initialisation read the ENV_TYPE value written above.
        assertEquals(2, AppConfig.getInstance().getMode());
        UserInfoManager.setCookie(""); // 登录前没有会话，入口把宿主的 token 作为会话

        // A plain activity with no layout is enough as the host screen that login and openRoom
        // start from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        KsyunLiveClient.login(host);
        nextScreen("ksyapp://route/main");
        // An empty list means login never handed control back through the leave listener;
        // otherwise its entries become the failure message.
        assertTrue(left.toString(), left.isEmpty());
        // The session must belong to the user from hostUser: its OpenId becomes the user id and
        // its UserKey the cookie.
        assertEquals(hostUser.getInt("OpenId"), UserInfoManager.getUserInfo().getUserId());
        assertEquals(hostUser.getString("UserKey"), UserInfoManager.getCookie());

        // 种子数据里小雨（10001）正在直播的房间
        KsyunLiveClient.openRoom(host, 1001, 10001);
        // The route must resolve to the live player screen, which is then created with that intent
        // so that it enters the room.
        Intent room = nextScreen("ksyapp://route/livePlay/home");
        assertEquals(LivePlayerNewActivity.class.getName(), room.getComponent().getClassName());
        Robolectric.buildActivity(LivePlayerNewActivity.class, room).setup();
        assertEquals(1001, UserInfoManager.getCurrentRoomId());
        // 直播页进了这个房间
        waitFor("进房", () -> serverLog().contains("/room/userenterorquitroom {\"RoomId\":1001,\"Action\":1}") ? true : null);
    }

    /** 宿主应用的用户在服务端的 token：宿主自己的注册（手机号 + 短信验证码）得到的会话 */
    private static JSONObject hostUser() throws Exception {
        // Registers through raw server requests, not through the app: it requests a code, reads
        // the code from the server log, then registers. post returns the parsed RspJson, which is
        // re-parsed into org.json so getString and getInt can be used.
        String phone = newPhone();
        post("/account/sendrecaptcha", null, "{\"Mobile\":\"" + phone + "\",\"Type\":1}");
        String code = waitFor("短信验证码", () -> BackendServer.verificationCode(phone));
        return new JSONObject(post("/account/userregister", null,
                "{\"Mobile\":\"" + phone + "\",\"VerifyCode\":\"" + code + "\",\"Password\":\"secret12\"}").toString());
    }
}
