package com.ksyun.android.ddlive.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.ksyun.android.ddlive.AppConfig;
import com.ksyun.android.ddlive.bean.business.StartPageInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryStartPageListResponse;
import com.ksyun.android.ddlive.bean.protocol.response.UserRegisterResponce;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UniversalApi;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.testutil.BackendServer;
import com.ksyun.android.ddlive.utils.FileUtil;
import com.ksyun.android.ddlive.utils.MediaUtil;
import com.ksyun.android.ddlive.utils.PreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * 后台任务：应用启动时请求的 InitService 和它启动的 WorkerService 运行起来；服务端列出的启动页图片由
 * WorkerService 下载到本地；打开心跳后，用户状态上报到服务端
 */
@RunWith(RobolectricTestRunner.class)
public class WorkerServiceTest {

    @Test
    public void startPageImageIsDownloadedAndUserStateReported() throws Exception {
        BackendServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        PreferencesUtil.putInt("ENV_TYPE", 2);
        AppConfig.getInstance().initWithMode(app, PreferencesUtil.getInt("ENV_TYPE", 0));

        // 客户端初始化时请求启动的 InitService，以及它启动的 WorkerService
        Intent init = shadowOf(app).getNextStartedService();
        assertEquals(InitService.class.getName(), init.getComponent().getClassName());
        run(InitService.class, init);
        final Application a = app;
        Intent work = waitFor(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(a).getNextStartedService();
            }
        });
        assertEquals(WorkerService.class.getName(), work.getComponent().getClassName());
        ServiceController<WorkerService> worker = run(WorkerService.class, work);
        try {
            // 主页查询启动页后为每一页发出的下载事件
            BaseResponse<QueryStartPageListResponse> rsp = BaseParser.parseJsonObject(
                    call(cb -> UniversalApi.queryStartPageInfoRequest("test", cb)), QueryStartPageListResponse.class);
            StartPageInfo page = rsp.getRspObject().getStartPageList().get(0);
            final File local = new File(MediaUtil.getStartImageDir(), page.getId() + "." + FileUtil.getExtension(page.getImageUrl()));
            assertFalse(local.exists());
            EventBus.getDefault().post(new KsyunEventBus.DownloadCreateEvent(local.getPath(), page.getImageUrl(), page.getId()));
            waitFor(() -> local.exists() && local.length() > 0 ? true : null);
            try (InputStream in = new URL(page.getImageUrl()).openStream()) {
                Thread.sleep(200);
                assertArrayEquals(in.readAllBytes(), Files.readAllBytes(local.toPath()));
            }

            // 登录后主页打开心跳：状态上报到服务端
            UserInfoManager.setCookie(registerUser());
            EventBus.getDefault().post(new KsyunEventBus.EventStartService(true));
            waitFor(() -> serverLog().contains("/userstate/reportuserstate") ? true : null);
        } finally {
            EventBus.getDefault().post(new KsyunEventBus.EventStartService(false));
            worker.destroy();
        }
    }

    private static <T extends Service> ServiceController<T> run(Class<T> service, Intent intent) {
        return Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    private static String serverLog() throws Exception {
        return new String(Files.readAllBytes(BackendServer.logFile().toPath()), StandardCharsets.UTF_8);
    }

    private static String registerUser() throws Exception {
        final String phone = "135" + String.format("%08d", new Random().nextInt(100000000));
        call(cb -> UserApi.sendVerifyCodeAction("test", phone, UserInfoManager.getBusinessId(), 1, "", "", cb));
        String code = waitFor(() -> BackendServer.verificationCode(phone));
        BaseResponse<UserRegisterResponce> rsp = BaseParser.parseJsonObject(
                call(cb -> UserApi.doRegisterAction("test", phone, Integer.parseInt(code), "secret12", "test", cb)),
                UserRegisterResponce.class);
        assertTrue(rsp.failMsg(), rsp.isSuccess());
        return rsp.getRspObject().getUserKey();
    }

    private static JSONObject call(java.util.function.Consumer<JsonResponseCallback> request) throws Exception {
        final Object[] result = new Object[1];
        request.accept(new JsonResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                result[0] = response;
            }

            @Override
            public void onFailure(ApiError error) {
                result[0] = error;
            }
        });
        Object r = waitFor(() -> result[0]);
        assertTrue("请求失败: " + r, r instanceof JSONObject);
        return (JSONObject) r;
    }

    private static <T> T waitFor(Callable<T> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = condition.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(20);
        }
        fail("timed out");
        return null;
    }
}
