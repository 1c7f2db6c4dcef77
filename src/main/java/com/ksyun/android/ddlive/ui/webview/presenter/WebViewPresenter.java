/*
 * Decides where to go when the web page is left. It first checks locally for a cookie and user id,
 * then checks the cookie with the server, and the result picks between the view's two close
 * methods.
 */
package com.ksyun.android.ddlive.ui.webview.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryCookieStatResponse;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.ui.webview.contract.WebViewContract;

import org.json.JSONObject;

public class WebViewPresenter implements WebViewContract.Presenter {
    private final WebViewContract.View mView;
    private final Context mContext;

    public WebViewPresenter(WebViewContract.View view, Context context) {
        mView = view;
        mContext = context;
    }

    /** 离开页面：cookie有效时带着能否恢复直播去主页，否则去登录页 */
    @Override
    public void onBack() {
        String cookie = UserInfoManager.getCookie();
        // With no cookie, or with user id 0, no request is sent and the view closes at once.
        if (TextUtils.isEmpty(cookie) || UserInfoManager.getUserInfo().getUserId() == 0) {
            mView.close();
            return;
        }
        UserApi.doCheckedCookieAction("web_view_tag", cookie, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                // Any request failure is handled the same as a logged-out state.
                mView.close();
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<QueryCookieStatResponse> rsp = BaseParser.parseJsonObject(response, QueryCookieStatResponse.class);
                // All three must hold to reach closeWithResult: a successful response, a body, and
                // AccountStat equal to 1; anything else, such as AccountStat 0, leads to close.
                if (rsp.isSuccess() && rsp.getRspObject() != null && rsp.getRspObject().AccountStat == 1) {
                    mView.closeWithResult(rsp.getRspObject().CanResume);
                } else {
                    mView.close();
                }
            }
        });
    }
}
