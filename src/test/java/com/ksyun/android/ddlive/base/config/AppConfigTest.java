/*
 * Checks that the environment and customer ID picked in AppConfigActivity are saved and move every
 * API request to another host. The test first runs against a fresh install, where ENV_TYPE reads
 * 0, the release prefix is the host and the version check fails. It then picks the dev environment
 * through the picker dialog and confirms, which must save 2 and finish the activity with
 * RESULT_OK. The app is re-initialised with the saved value, so the host becomes the dev primary
 * host and the request returns JSON. Picking customer 1019 then moves the host again without
 * another init. Preferences, the AppConfig singleton and BaseModelApi's host are shared across all
 * these steps, so their order matters.
 */
package com.ksyun.android.ddlive.base.config;

import static com.ksyun.android.ddlive.AppStartTest.idle;
import static com.ksyun.android.ddlive.testutil.Helpers.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ksyun.android.ddlive.AppConfig;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.protocol.apiImp.BaseModelApi;
import com.ksyun.android.ddlive.protocol.apiImp.UniversalApi;
import com.ksyun.android.ddlive.testutil.BackendServer;
import com.ksyun.android.ddlive.utils.PreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * 环境配置：在 AppConfigActivity 里选环境和客户ID并确定，保存下来；App 按它们取接口主机
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void chosenEnvironmentIsSavedAndChangesTheServerHost() throws Exception {
        // The backend must be running before call() is used; otherwise the JSON checks later in
        // the test cannot pass.
        BackendServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        // 新安装：线上环境(release)，它的主机不在 stubs/hosts 里，请求到不了
        assertEquals(0, PreferencesUtil.getInt("ENV_TYPE", 0));
        assertEquals(BaseModelApi.SERVER_PREFIX_RELEASE, BaseModelApi.getServerHost(GlobalConfig.getTimeout()));
        // The failure arrives as an ApiError object through the callback, not as a thrown
        // exception, so it is checked with instanceof.
        assertTrue(call() instanceof ApiError);

        // setup() drives the activity through create, start and resume, so its views exist before
        // findViewById is used.
        Activity config = Robolectric.buildActivity(AppConfigActivity.class).setup().get();
        TextView env = (TextView) config.findViewById(R.id.config_env_name_tv);
        assertEquals("线上环境(release)", env.getText().toString());
        // Picking dev changes only the label shown. Nothing reaches the preferences until confirm
        // is clicked.
        choose(config, R.id.config_env_name_ll, "开发环境(dev)");
        assertEquals("开发环境(dev)", env.getText().toString());
        config.findViewById(R.id.config_confirm_btn).performClick();
        // Flushes the main looper so the confirm handler's work, saving and finishing, is done
        // before the asserts.
        idle();
        assertTrue(config.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals(2, PreferencesUtil.getInt("ENV_TYPE", 0));

        // 重新进入App：启动时读取 ENV_TYPE（KsyunSDKBaseConfig 的做法），请求改发开发环境的主机
        AppConfig.getInstance().initWithMode(app, PreferencesUtil.getInt("ENV_TYPE", 0));
        // The host follows the saved environment only after initWithMode has been called with it.
        assertEquals("http://dev.live.primary.example/v2.0", BaseModelApi.getServerHost(GlobalConfig.getTimeout()));
        assertTrue(call() instanceof JSONObject);

        // 客户ID选 1019：请求改发它的主机
        config = Robolectric.buildActivity(AppConfigActivity.class).setup().get();
        // The customer row uses the same picker dialog as the environment row.
        choose(config, R.id.config_bid_ll, "示例客户09(1019)");
        config.findViewById(R.id.config_confirm_btn).performClick();
        idle();
        // No initWithMode runs between confirm and this check, so confirming a customer ID
        // switches the host by itself.
        assertEquals("http://dev.live.secondary.example/v2.0", BaseModelApi.getServerHost(GlobalConfig.getTimeout()));
        assertTrue(call() instanceof JSONObject);
    }

    /** 点开一行的选择框，选中一项并确定 */
    private static void choose(Activity config, int row, String value) {
        // Clicking the row opens the picker. getLatestDialog returns the dialog that was shown
        // most recently.
        config.findViewById(row).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker values = (NumberPicker) picker.findViewById(R.id.dialog_standard_selector_picker);
        // setValue takes an index into the displayed labels, so value must match one label
        // exactly. Otherwise indexOf gives -1.
        values.setValue(Arrays.asList(values.getDisplayedValues()).indexOf(value));
        picker.findViewById(R.id.dialog_standard_selector_confirm_tv).performClick();
    }

    /** 一次真实请求（版本检查）的结果：服务端的 JSON 或 ApiError */
    private static Object call() throws Exception {
        // Returns whatever the callback of the version-check request receives.
        return result(cb -> UniversalApi.checkNewVersionRequest("default_tag", cb));
    }
}
