/*
 * Runs the live SDK's entry checks against the user API and decides which screen the view opens.
 * The main chain starts at getOpenIdByToken, which stores the user and business ids and calls
 * getUserAttr; that compares the server profile with the host app's client info and either uploads
 * the client info or opens the live main screen. judgeCookie is a separate path that validates the
 * stored cookie. Shared state lives in UserInfoManager and in the configuration held by
 * KsyunLiveClient; network failures on the id and profile steps go to the host's leave listener.
 */
package com.ksyun.android.ddlive.sdk.enterance.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryClientOpenId;
import com.ksyun.android.ddlive.bean.protocol.response.QueryCookieStatResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryUserAttrResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryMyVipRightsRsp;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryVipRightsInfo;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.sdk.enterance.contract.EntranceContract;
import com.ksyun.android.ddlive.sdk.listener.ILeaveLiveListener;
import com.ksyun.android.ddlive.sdk.utils.UserInfoCompareUtil;
import com.ksyun.android.ddlive.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EntrancePresenter implements EntranceContract.Presenter {

    private EntranceContract.View mEntranceView;
    private final UserApi mIUserApi;
    private static final String TAG = "EntrancePresenter";
    /**
     * Activity handed to the leave listener and used to write preferences; held for the
     * presenter's lifetime.
     */
    private final Activity context;

    public EntrancePresenter(EntranceContract.View entranceView, Activity mContext) {
        mIUserApi = new UserApi();
        mEntranceView = entranceView;
        context = mContext;
    }

    /**
     * Passes the error code and message of a failed request to the leave listener from the client
     * configuration, so the host app decides what happens when entry fails.
     */
    private void setClientLeaveAction(Activity context, int error, String message){
        ILeaveLiveListener leaveLiveListener = KsyunLiveClient.getClientConfiguration().getLeaveLiveListener();
        leaveLiveListener.onLeaveLiveAction(context,error,message);
    }

    @Override
    public void getOpenIdByToken() {
        // The token from the client configuration is stored as the cookie before the open-id
        // request is sent.
        UserInfoManager.setCookie(KsyunLiveClient.getClientConfiguration().getToken());
        mIUserApi.doGetOpenIdByToken("default_tag", new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError ksvcHttpError) {
                setClientLeaveAction(context,ksvcHttpError.getErrorCode(),ksvcHttpError.getErrorMessage());
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.d("获取openId>>>", jsonObject.toString());
                BaseResponse baseResponse = BaseParser.parseJsonObject(jsonObject, QueryClientOpenId.class);
                // When the parsed response is not a success, neither the view nor the leave
                // listener is called, so the screen stays where it is.
                if (baseResponse.isSuccess()) {
                    // The returned OpenId becomes the SDK user id and is then used for the
                    // attribute query; BusinessId is stored alongside it.
                    UserInfoManager.getUserInfo().setUserId(((QueryClientOpenId) baseResponse.getRspObject()).OpenId);
                    UserInfoManager.setBusinessId(((QueryClientOpenId) baseResponse.getRspObject()).BusinessId);
                    getUserAttr(((QueryClientOpenId) baseResponse.getRspObject()).OpenId);//可以走界面了
                }
            }

        });
    }

    @Override
    public void getUserAttr(final int userId) {
        // The query takes a list of ids, so the single user id is wrapped in a one-element list;
        // the attribute ids to fetch come from the client user info.
        List<Integer> userIds = new ArrayList<>();
        userIds.add(userId);
        UserApi.doQueryUserInfo("default_tag", userIds, KsyunLiveClient.getClientConfiguration().getClientUserInfo().getUserAttrIdList(), new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError ksvcHttpError) {
                setClientLeaveAction(context,ksvcHttpError.getErrorCode(),ksvcHttpError.getErrorMessage());
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                BaseResponse baseResponse = BaseParser.parseJsonObject(jsonObject, QueryUserAttrResponse.class);
                if (baseResponse.isSuccess()) {
                    /**
                     * 获取用户信息以后判断是否有客户的信息，若没有，则上报
                     * 客户信息，若有，则将属性转化为SDK内部使用的userinfo对象，
                     * 然后对比信息。
                     */
                    UserInfo uerInfo = BaseParser.parseUserInfo(baseResponse, UserInfoManager.getUserInfo());
                    List<QueryUserAttrResponse.AttrListBean> attrlistfirst = ((QueryUserAttrResponse) baseResponse.getRspObject()).getUserAttrList();
                    // Only the first entry is read, matching the single id sent in the request.
                    QueryUserAttrResponse.AttrListBean firstUserAttr = attrlistfirst.get(0);
                    List<QueryUserAttrResponse.AttrListBean.UserAttrListBean> userAttrs = firstUserAttr.getUserAttrList();
                    // With no attributes stored, the client info is uploaded; uploadClientUserInfo
                    // opens the live main screen whatever its outcome.
                    if (userAttrs == null){//上报信息
                        uploadClientUserInfo();
                    }else {//对比信息是否已经变更
                        // A false result from compareUserInfo triggers an upload so the server
                        // copy matches the host app's data; true goes straight to the live main
                        // screen.
                        if (!UserInfoCompareUtil.compareUserInfo(uerInfo)){
                            uploadClientUserInfo();
                        }else {
                            mEntranceView.jumpToLiveMain();//可以走界面了
                        }
                    }
                }
            }
        });
        // Called right after the attribute request is issued, not from its callback, so the VIP
        // query runs alongside it and its result never gates navigation.
        getUserVipRights();
    }

    @Override
    public void getUserVipRights() {
        UserApi.doGetUserVipRights("entrance_tag", new JsonResponseCallback() {

            @Override
            public void onFailure(ApiError ksvcHttpError) {
                // Failures are only logged; the chest-effect and VIP flags keep their previous
                // values.
                KsyLog.d("CHEST_RIGHTS", "onFailure  ksvcHttpError = " + ksvcHttpError.message);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                BaseResponse rightsRspBaseResponse = BaseParser.parseJsonObject(jsonObject, STQueryMyVipRightsRsp.class);
                if (rightsRspBaseResponse.isSuccess()) {
                    STQueryMyVipRightsRsp queryMyVipRightsRsp = (STQueryMyVipRightsRsp) rightsRspBaseResponse.getRspObject();
                    KsyLog.d("CHEST_RIGHTS", " EntrancePresenter  rightsRspBaseResponse = " +
                            queryMyVipRightsRsp);
                    if (queryMyVipRightsRsp != null) {
                        List<STQueryVipRightsInfo> queryVipRightsInfoList = queryMyVipRightsRsp.getQueryVipRightsList();
                        if (queryVipRightsInfoList != null && queryVipRightsInfoList.size() > 0) {
                            // The flag ends true if any entry has attribute type 5, since the loop
                            // breaks there; otherwise every pass sets it false. For example, types
                            // [2, 5, 7] set false then true and stop, while [2, 7] leave it false.
                            // A null or empty list leaves the flag unchanged.
                            for (STQueryVipRightsInfo queryVipRightsInfo : queryVipRightsInfoList) {
                                if (5 == queryVipRightsInfo.getAttrType()) {
                                    UserInfoManager.setHaveChestEffect(true);
                                    break;
                                } else {
                                    UserInfoManager.setHaveChestEffect(false);
                                }
                            }
                        }

                    } else {
                        // A null payload clears both the chest-effect and VIP flags.
                        UserInfoManager.setHaveChestEffect(false);
                        UserInfoManager.setUserIsVip(false);
                    }
                } else {
                    // A non-success result is only logged and changes no flags.
                    KsyLog.d("CHEST_RIGHTS", "rightsRspBaseResponse.isFailed");
                }
            }

        });
    }

    @Override
    public void judgeCookie() {
        String actualCookie = UserInfoManager.getCookie();
        // With no stored cookie there is no server check; the login screen opens at once.
        if (TextUtils.isEmpty(actualCookie)) {
            mEntranceView.jumpToLogin();
        } else {
            UserApi.doCheckedCookieAction("default_tag", actualCookie, new JsonResponseCallback() {
                //Cookie有效性检测
                @Override
                public void onFailure(ApiError ksvcHttpError) {
                    mEntranceView.jumpToLogin();
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    BaseResponse baseResponse = BaseParser.parseJsonObject(jsonObject, QueryCookieStatResponse.class);
                    if (baseResponse.isSuccess()) {
                        int loginStat = ((QueryCookieStatResponse) baseResponse.getRspObject()).AccountStat;
                        // The official flag is saved on the in-memory user info and in preferences
                        // under is_official before the login branch, so it is kept even when the
                        // user is sent to login.
                        UserInfoManager.getUserInfo().setIsOfficial(((QueryCookieStatResponse) baseResponse.getRspObject()).isOfficial());
                        PreferencesUtil.putBoolean(context, "is_official", ((QueryCookieStatResponse) baseResponse.getRspObject()).isOfficial());
                        // Only an AccountStat of exactly 1 opens the live main screen; any other
                        // value, a non-success result or a network failure opens login.
                        if (loginStat == 1) {
                            mEntranceView.jumpToLiveMain();
                        } else {
                            mEntranceView.jumpToLogin();
                        }
                    } else {
                        mEntranceView.jumpToLogin();
                    }
                }
            });

        }

    }

    @Override
    public void uploadClientUserInfo() {
        // Name, avatar URL and sex are read from the client user info in the configuration.
        UserApi.doUploadClientInfoAction(
                "entrance_tag",
                KsyunLiveClient.getClientConfiguration().getClientUserInfo().getName(),
                KsyunLiveClient.getClientConfiguration().getClientUserInfo().getAvatarUrl(),
                KsyunLiveClient.getClientConfiguration().getClientUserInfo().getSex(),
                new JsonResponseCallback() {
                    @Override
                    public void onFailure(ApiError ksvcHttpError) {
                        LogUtil.d(TAG, "upload fail");
                        // The live main screen opens on failure, success and non-success alike;
                        // the upload result only changes the log line.
                        mEntranceView.jumpToLiveMain();
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // Parsed with no response class, since only the success flag is read.
                        BaseResponse baseResponse = BaseParser.parseJsonObject(jsonObject, null);
                        if (baseResponse.isSuccess()) {
                            LogUtil.d(TAG, "upload success");
                            mEntranceView.jumpToLiveMain();
                        } else {
                            LogUtil.d(TAG, "upload fail");
                            mEntranceView.jumpToLiveMain();
                        }
                    }
                });
    }
}
