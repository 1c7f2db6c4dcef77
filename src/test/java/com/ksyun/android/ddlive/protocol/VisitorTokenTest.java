package com.ksyun.android.ddlive.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ksyun.android.ddlive.AppConfig;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.VisitorCreateTokenResponse;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.testutil.BackendServer;
import com.ksyun.android.ddlive.utils.PreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 一个真实请求（游客登录）经Volley发到后端替代服务并解析回BaseResponse。
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorTokenTest {

    @Test
    public void visitorTokenComesBackParsed() throws Exception {
        BackendServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        // 环境设置选开发环境（2），接口主机为 dev.live.primary.example
        PreferencesUtil.putInt("ENV_TYPE", 2);
        AppConfig.getInstance().initWithMode(app, PreferencesUtil.getInt("ENV_TYPE", 0));

        final Object[] result = new Object[1];
        UserApi.doVisitorCreateToken(KsyunRequestTag.SPLASH_TAG, new JsonResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                result[0] = response;
            }

            @Override
            public void onFailure(ApiError error) {
                result[0] = error;
            }
        });
        long deadline = System.currentTimeMillis() + 20000;
        while (result[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue("no JSON reply: " + result[0], result[0] instanceof JSONObject);
        BaseResponse<VisitorCreateTokenResponse> rsp =
                BaseParser.parseJsonObject((JSONObject) result[0], VisitorCreateTokenResponse.class);
        assertTrue(rsp.failMsg(), rsp.isSuccess());
        assertNotNull(rsp.getRspObject());
        assertEquals(2, rsp.getRspObject().getAccountStat());
        assertFalse(rsp.getRspObject().getUserKey().isEmpty());
        assertTrue(rsp.getRspObject().getOpenId() > 0);
    }
}
