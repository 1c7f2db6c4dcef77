/*
 * Chooses where to go after the ad page. With no stored cookie or a user id of 0, it goes straight
 * to login. Otherwise it shows loading, asks the server about the cookie, and goes to main only
 * when the reply succeeds with AccountStat 1, passing CanResume along. Every other outcome,
 * including a network failure, leads to login.
 */
package com.ksyun.android.ddlive.jsbridge.webview.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryCookieStatResponse;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.jsbridge.webview.contract.ADHtmlContract;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;

import org.json.JSONObject;

public class ADHtmlPresenter implements ADHtmlContract.Presenter {
    private final ADHtmlContract.View mView;
    private final Context mContext;

    public ADHtmlPresenter(ADHtmlContract.View view, Context context) {
        mView = view;
        mContext = context;
    }

    /** 有cookie且cookie仍有效时去主页，否则去登录页 */
    @Override
    public void judgeCookie() {
        String cookie = UserInfoManager.getCookie();
        // Both checks are local and need no request, so a missing login skips the network call
        // entirely.
        if (TextUtils.isEmpty(cookie) || UserInfoManager.getUserInfo().getUserId() == 0) {
            mView.jumpToLogin();
            return;
        }
        mView.showLoading();
        UserApi.doCheckedCookieAction("ad_html_tag", cookie, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                // Loading is hidden before navigating on every path, so the indicator never stays
                // up.
                mView.hideLoading();
                mView.jumpToLogin();
            }

            @Override
            public void onSuccess(JSONObject response) {
                mView.hideLoading();
                BaseResponse<QueryCookieStatResponse> rsp = BaseParser.parseJsonObject(response, QueryCookieStatResponse.class);
                // A successful envelope without a body object also counts as failure and leads to
                // login.
                if (rsp.isSuccess() && rsp.getRspObject() != null && rsp.getRspObject().AccountStat == 1) {
                    mView.jumpToMain(rsp.getRspObject().CanResume);
                } else {
                    mView.jumpToLogin();
                }
            }
        });
    }
}
