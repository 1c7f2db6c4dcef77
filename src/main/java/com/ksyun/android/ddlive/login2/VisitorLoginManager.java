/*
 * Tracks a visitor (guest) session as a per-process singleton. Construction reads the persisted
 * in-use flag once, and nothing here changes it afterwards. createVisitorToken asks the server for
 * a guest account; on a successful parse it stores the token and profile in preferences and
 * updates the shared UserInfoManager cookie and user fields. requestLogin reports the cached flag
 * and, when it is true, forwards the caller's flag to a registered LoginListener.
 */
package com.ksyun.android.ddlive.login2;

import android.content.Context;
import android.widget.Toast;

import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.VisitorCreateTokenResponse;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.protocol.KsyunRequestTag;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.utils.GsonUtil;
import com.ksyun.android.ddlive.utils.PreferencesUtil;

import org.json.JSONObject;

public class VisitorLoginManager {
    private static final String TAG = VisitorLoginManager.class.getSimpleName();
    private static VisitorLoginManager instance = null;
    private Context context;

    /**
     * Preference keys for the guest token, the serialized guest profile and the in-use flag.
     */
    private static String visitorTokenKey = "visitor_token_userkey";
    private static String visitorUserInfoKey = "visitor_user_info";
    private static String visitorInUseKey = "visitor_useing";
    private String token = null;
    private boolean loggedIn = false;
    private boolean pluginAccountSystem = true;
    private LoginListener loginListener;

    private VisitorLoginManager(Context context) {
        this.context = context;
        // An absent key yields false, so a fresh install starts logged out.
        loggedIn = PreferencesUtil.getBoolean(this.context, visitorInUseKey, false);
    }

    /**
     * Only the Context from the very first call is kept; contexts passed to later calls are
     * ignored.
     */
    public static VisitorLoginManager getInstance(Context context) {
        if (null == instance) {
            synchronized (VisitorLoginManager.class) {
                if (null == instance) {
                    instance = new VisitorLoginManager(context);
                }
            }
        }
        return instance;
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 首次启动：向服务端申请游客账号，保存游客token和资料，并以游客的UserKey作为cookie使用App
     */
    public void createVisitorToken(final JsonResponseCallback callback) {
        UserApi.doVisitorCreateToken(KsyunRequestTag.SPLASH_TAG, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                callback.onFailure(error);
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<VisitorCreateTokenResponse> rsp = BaseParser.parseJsonObject(response, VisitorCreateTokenResponse.class);
                // When the parse fails or has no body, nothing is stored and the cookie is left
                // unchanged.
                if (rsp.isSuccess() && rsp.getRspObject() != null) {
                    VisitorCreateTokenResponse visitor = rsp.getRspObject();
                    token = visitor.getToken();
                    PreferencesUtil.putString(visitorTokenKey, token);
                    // The whole response bean is saved as JSON, so the profile can be rebuilt
                    // later without another request.
                    PreferencesUtil.putString(visitorUserInfoKey, GsonUtil.bean2Json(visitor));
                    UserInfoManager.setCookie(visitor.getUserKey());
                    // openId is narrowed to int for the stored user id.
                    UserInfoManager.getUserInfo().setUserId((int) visitor.getOpenId());
                    UserInfoManager.getUserInfo().setUserName(visitor.getNickName());
                    // Runs after the id and name are set, so the saved record includes both.
                    UserInfoManager.saveUserInfo();
                    KsyLog.d(TAG, "visitor openId = " + visitor.getOpenId());
                }
                // Reached on both the success and the rejected-response path, so callers must
                // check the response themselves.
                callback.onSuccess(response);
            }
        });
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Returns the cached flag. If it is false, nothing else happens. If it is true, the flag is
     * either sent to loginListener (when pluginAccountSystem is set) or a toast is shown.
     */
    public boolean requestLogin(int flag) {
        // The local copy shadows the field; the result is read once at entry.
        boolean loggedIn = this.loggedIn;
        if (loggedIn) {
            if (pluginAccountSystem) {
                if (loginListener != null) {
                    loginListener.onLoginResult(flag);
                    KsyLog.d(TAG, "mIKSYRequestLoginListener not null");
                } else {
                    KsyLog.d(TAG, "mIKSYRequestLoginListener is null");
                }
            } else {
                showToast("使用插件的账户体系");
            }
        }
        return loggedIn;
    }

}
