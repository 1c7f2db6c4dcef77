/*
 * Forwards settings-screen clicks to the matching view navigation and handles logout.
 * exitLoginBtnClick calls the logout API. Only when the server reports success does it post a
 * logout event, disconnect and log out of IM, disable push, clear stored user data and reset some
 * global state, and then tell the view. Every failure shows a fixed error text and re-enables the
 * button.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.dao.OrmPersistManager;
import com.ksyun.android.ddlive.dao.api.PrivateLetterApi;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.im.KsyunIMManager;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.push.KSYPushManager;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.MySetUpContract;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.telvirel.improvider.callback.IResultCallback;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MySetUpPresenter implements MySetUpContract.Presenter {

    private UserApi mUserApi;
    private MySetUpContract.View mView;
    private Context mContext;

    public MySetUpPresenter(UserApi userApi, MySetUpContract.View view, Context context) {
        this.mUserApi = userApi;
        this.mView = view;
        this.mContext = context;
    }

    @Override
    public void aboutClick() {
        mView.jumpToAbout();
    }

    @Override
    public void myInfoClick() {
        mView.jumpToMyInfo();
    }

    @Override
    public void messageAlertClick() {
        mView.jumpToMessageSett();
    }

    @Override
    public void feedBackClick() {
        mView.jumpToFeedBack();
    }

    @Override
    public void myshopsClick() {
        mView.jumpToMyShops();
    }
    @Override
    public void myManagerClick() { mView.jumpToMyManager(); }
    @Override
    public void blackListClick() { mView.jumpToBlackList(); }

    /**
     * Both failure paths call isEnabledButton(true) so the user can retry. The success path does
     * not touch the button and calls logoutSuccess last, after all local session state has been
     * cleared.
     */
    @Override
    public void exitLoginBtnClick() {

        UserApi.doLogout("setup_tag", new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                mView.showError("退出失败,请稍后再试!");
                mView.isEnabledButton(true);
            }

            @Override
            public void onSuccess(JSONObject response) {
                // No response class is given because only the success flag is read here.
                BaseResponse baseResponse = BaseParser.parseJsonObject(response, null);
                if (baseResponse.isSuccess()) {
                    EventBus.getDefault().post(new KsyunEventBus.EventLogout());
                     //断开im 连接
                    KsyunIMManager.getInstance(KsyunLiveClient.sApplicationContext).disconnect();
                    KsyunIMManager.getInstance(KsyunLiveClient.sApplicationContext).logout();
                    //禁用推送通知消息
                    KSYPushManager.getInstance().disablePush(mContext.getApplicationContext());
                    //清除用户信息
                    UserInfoManager.clearUserInfo();
                    // Switches local persistence away from the logged-out account. It then flags
                    // tasks to be queried again and blanks the stored RTC token, so no token
                    // survives into the next session.
                    OrmPersistManager.getInstance(KsyunLiveClient.sApplicationContext).changeAccount();
                    GlobalInfo.setIsNeedToQueryTask(true);
                    PreferencesUtil.putString("RTC_TOKEN", "");
                    mView.logoutSuccess();
                } else {
                    mView.showError("退出失败,请稍后再试!");
                    mView.isEnabledButton(true);
                }
            }
        });
    }

    /**
     * Both result callbacks are empty, so success and failure of clearing conversations are
     * ignored alike.
     */
    private void clearPrivateLetterDb() {
        //清空私信数据库
        PrivateLetterApi.clearConversations(new IResultCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        }, 1, 3);
    }
}
