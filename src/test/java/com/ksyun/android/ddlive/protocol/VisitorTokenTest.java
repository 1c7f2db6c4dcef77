/*
 * Sends a real visitor-login request to the dev environment and parses the reply. ENV_TYPE is
 * saved as 2 and AppConfig is re-initialised from it, so the request goes to the dev primary host.
 * The JSON delivered to the callback is parsed by BaseParser into a VisitorCreateTokenResponse,
 * and its fields are checked.
 */
package com.ksyun.android.ddlive.protocol;

import static com.ksyun.android.ddlive.testutil.Helpers.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ksyun.android.ddlive.AppConfig;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.VisitorCreateTokenResponse;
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
        // The backend has to be running before the request is made.
        BackendServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        // 环境设置选开发环境（2），接口主机为 dev.live.primary.example
        PreferencesUtil.putInt("ENV_TYPE", 2);
        // Saving the preference alone does not move the host; initWithMode applies the saved
        // value.
        AppConfig.getInstance().initWithMode(app, PreferencesUtil.getInt("ENV_TYPE", 0));

        Object reply = result(cb -> UserApi.doVisitorCreateToken(KsyunRequestTag.SPLASH_TAG, cb));
        // The reply is put in the message, so a failure shows the ApiError that came back instead.
        assertTrue("no JSON reply: " + reply, reply instanceof JSONObject);
        BaseResponse<VisitorCreateTokenResponse> rsp =
                BaseParser.parseJsonObject((JSONObject) reply, VisitorCreateTokenResponse.class);
        // failMsg is used as the assertion message, so a failed reply shows its error text.
        assertTrue(rsp.failMsg(), rsp.isSuccess());
        assertNotNull(rsp.getRspObject());
        assertEquals(2, rsp.getRspObject().getAccountStat());
        // The user key must be present and non-empty, and the open ID must be positive.
        assertFalse(rsp.getRspObject().getUserKey().isEmpty());
        assertTrue(rsp.getRspObject().getOpenId() > 0);
    }
}
