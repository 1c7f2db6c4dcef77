/*
 * Requests the global configuration list under DEFAULT_TAG. On success the response goes to
 * BaseParser.parseGlobalInfo, and the log records only whether that produced a GlobalInfo. A
 * failure is only logged. Nothing is returned to the caller, so any effect beyond the log comes
 * from what BaseParser does while parsing.
 */
package com.ksyun.android.ddlive.utils;

import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.protocol.KsyunRequestTag;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UniversalApi;

import org.json.JSONObject;

/**
 * 带 cookie 查询全局配置：成功时写入 GlobalInfo；cookie 校验失败（1010）由 BaseParser 发出
 * EventResponse，界面据此退出登录
 */
public class checkCookieUtil {
    private static final String TAG = "checkCookieUtil";

    public static void queryGlobalConfig() {
        UniversalApi.queryGlobalConfigListRequest(KsyunRequestTag.DEFAULT_TAG, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                KsyLog.e(TAG, "queryGlobalConfig failed");
            }

            @Override
            public void onSuccess(JSONObject response) {
                GlobalInfo globalInfo = BaseParser.parseGlobalInfo(response);
                KsyLog.d(TAG, "queryGlobalConfig " + (globalInfo != null ? "ok" : "failed"));
            }
        });
    }
}
