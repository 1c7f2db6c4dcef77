/*
 * Runs the two startup steps of the splash screen. onCreate picks a stored launch ad that is live
 * at the current second and whose image file exists on disk, and passes it, or null, to the view.
 * judgeCookie then picks the first real page: with a stored cookie and a known user, the cookie is
 * checked with the server, and the reply leads to the live list or to login. With no cookie, a
 * visitor account is requested first. The server's official flag is saved to preferences and to
 * the in-memory user as a side effect of a valid check.
 */
package com.ksyun.android.ddlive.ui.enterance.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.ksyun.android.ddlive.AppConfig;
import com.ksyun.android.ddlive.bean.business.StartPageInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryCookieStatResponse;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.login2.VisitorLoginManager;
import com.ksyun.android.ddlive.dao.OrmPersistManager;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.enterance.contract.SplashContract;
import com.ksyun.android.ddlive.utils.PreferencesUtil;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class SplashPresenter implements SplashContract.Presenter {
    private final SplashContract.View mSplashMvpView;

    /**
     * This context is used for preferences and the visitor manager, while the ad lookup uses the
     * application context.
     */
    private final Context context;

    public SplashPresenter(SplashContract.View splashMvpView,Context context) {
        this.mSplashMvpView = splashMvpView;
        this.context = context;
    }

    @Override
    public void onCreate() {
       //从数据库中读取开机广告实体,
        StartPageInfo pageInfo = null;
        try {
            List<StartPageInfo> startPageInfos = OrmPersistManager.getInstance(KsyunLiveClient.sApplicationContext)
                    .readObjects(StartPageInfo.class);
            // The loop does not stop at a match, so when several ads qualify, the last one in the
            // list read from the database wins.
            for (StartPageInfo startPageInfo : startPageInfos) {
                long currentTime = System.currentTimeMillis();
                // The clock is cut to whole seconds to match the unit the ad bounds are compared
                // in, e.g. 12,345,678 ms becomes 12,345 s.
                int seconds = (int) (currentTime / 1000);

                //判断当前开机广告是否在有效期内,判断本地广告的图片地址是否存在
                if(startPageInfo.getStartTime() >= seconds || startPageInfo.getEndTime() <= seconds
                        || startPageInfo.getLocalImagePath() == null ||
                        !new File(startPageInfo.getLocalImagePath()).exists() ){
                    continue;
                }else{
                    pageInfo = startPageInfo;
                }
            }
        } catch (Exception e) {
            // A failure while reading leaves pageInfo as it was, either null or the last match
            // found before the failure, and the view is still told what to show.
            e.printStackTrace();
        }
        //显示开机广告
        mSplashMvpView.showAdImage(pageInfo);
    }

    /**
     * 验证cookie自动登录
     */
    @Override
    public void judgeCookie() {
        // Auto-login is tried only with a non-empty cookie and a stored user whose id is not 0.
        // Without a cookie a visitor account is made first. Every other path ends at the login
        // page, including a failed request, an unsuccessful reply and a null body.
        String cookie = UserInfoManager.getCookie();
        boolean isNeedAutoLogin = false;
        if (!TextUtils.isEmpty(cookie)) {
            if (UserInfoManager.getUserInfo() != null && UserInfoManager.getUserInfo().getUserId() != 0) {
                isNeedAutoLogin = true;
            }
        }
        if (isNeedAutoLogin) {
            UserApi.doCheckedCookieAction("splash_tag", cookie, new JsonResponseCallback() {
                @Override
                public void onFailure(ApiError error) {
                    mSplashMvpView.jumpToLogin();
                }

                @Override
                public void onSuccess(JSONObject response) {
                    BaseResponse<QueryCookieStatResponse> tResponse = BaseParser.parseJsonObject(response, QueryCookieStatResponse.class);
                    if (tResponse.isSuccess()) {
                        if (tResponse.getRspObject() != null) {
                            int accountStat = tResponse.getRspObject().AccountStat;
                            //是否是官方
                            UserInfoManager.getUserInfo().setIsOfficial(tResponse.getRspObject().isOfficial());
                            //保存用户是否是官方
                            PreferencesUtil.putBoolean(context, "is_official",
                                    tResponse.getRspObject().isOfficial());
                            if (accountStat == 1) {//cookie有效,跳转到直播列表页面
                                AppConfig appConfig = AppConfig.getInstance();
                                // Only the valid-cookie path stores the reply's open id, cast to
                                // long, through setBuildTime on the AppConfig singleton.
                                appConfig.setBuildTime((long) tResponse.getRspObject().getOpenId());

                                // CanResume from the reply is forwarded to the view, whereas the
                                // visitor path below always passes false.
                                mSplashMvpView.jumpToLiveMain(tResponse.getRspObject().CanResume);
                            } else {
                                mSplashMvpView.jumpToLogin();
                            }
                        } else { //服务器返回数据错误
                            mSplashMvpView.jumpToLogin();
                        }
                    } else { //cookie无效
                        mSplashMvpView.jumpToLogin();
                    }
                }
            });
        } else if (TextUtils.isEmpty(cookie)) {
            //首次启动没有cookie：申请游客账号，以游客身份进入直播列表
            VisitorLoginManager.getInstance(context).createVisitorToken(new JsonResponseCallback() {
                @Override
                public void onFailure(ApiError error) {
                    mSplashMvpView.jumpToLogin();
                }

                @Override
                public void onSuccess(JSONObject response) {
                    // A successful visitor request is not enough on its own: the page is chosen by
                    // whether a cookie exists afterwards, read back from UserInfoManager.
                    if (TextUtils.isEmpty(UserInfoManager.getCookie())) {
                        mSplashMvpView.jumpToLogin();
                    } else {
                        mSplashMvpView.jumpToLiveMain(false);
                    }
                }
            });
        } else {
            // Reached when a cookie exists but the stored user is null or has id 0; no server
            // check is made.
            mSplashMvpView.jumpToLogin();
        }
    }
}
