/*
 * Drives the user-profile screen. Each query or action sends a request tagged "user_info_tag"
 * through HomePageApi or RelationApi. In the callback it parses the JSON with BaseParser and
 * pushes the result to the view as profile info, follow state, black-list UI or a toast. A failure
 * with error code -1 is shown as a no-network toast. queryHomePageInfoData caches the parsed
 * profile in userInfo, and doBlackPeople reads that cache, so a profile query must succeed before
 * black-listing. The button methods only forward to the view.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;
import android.util.Log;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.UserBlackListInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.bean.protocol.response.IsRelatedResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryUserBlackListRelationRsp;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.dao.api.BlackListCacheApi;
import com.ksyun.android.ddlive.dao.api.NotifyCacheApi;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.HomePageApi;
import com.ksyun.android.ddlive.protocol.apiImp.RelationApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.UserInfoContract;

import org.json.JSONObject;

public class UserInfoPresenter implements UserInfoContract.Presenter {

    /**
     * Relation type sent with every follow query, create and delete request.
     */
    public static final int USERRELATIONTYPE = 1;
    private final HomePageApi mIHomePageApi;
    private final UserInfoContract.View mView;
    private final RelationApi mRelationApi;
    private final Context mContext;
    /**
     * Last profile loaded with a non-null response object; it stays null until then, and
     * doBlackPeople dereferences it.
     */
    private HomePageInfoResponse userInfo;

    public UserInfoPresenter(HomePageApi iHomePageApi, UserInfoContract.View view, Context context) {
        mIHomePageApi = iHomePageApi;
        mView = view;
        mContext = context;
        // Unlike the home page API, the relation API is created here instead of being passed in.
        mRelationApi = new RelationApi();
    }

    @Override
    public void queryHomePageInfoData(final int openId) {
        mIHomePageApi.doQueryHomepageInfoReq("user_info_tag", openId, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {

                // Only error code -1 gives feedback; any other failure of the profile query is
                // silent.
                if (error.getErrorCode() == -1) {
                    mView.showToast(mContext.getString(R.string.app_not_have_network));
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<HomePageInfoResponse> resp = BaseParser.parseJsonObject(response, HomePageInfoResponse.class);
                // Logs the requested id beside the signed-in user's id and the raw response.
                KsyLog.d("lixp", "openId = " + openId + ">>>>>>>>UserInfoManager.getUserInfo().getUserId() = " + UserInfoManager.getUserInfo().getUserId()
                        + ">>>>>>>response =" + response);

                if (resp.isSuccess()) {
                    if (null != resp.getRspObject()) {
                        // The view gets the profile before it is cached. A successful response
                        // with no object leaves any earlier userInfo in place.
                        mView.showInfo(resp.getRspObject());
                        userInfo = resp.getRspObject();
                    } else {
                        KsyLog.e("null == resp.getRspObject()");
                    }

                } else {
                    String msg = resp.failMsg();
                    if (null != mView) {
                        mView.showToast(msg);

                    }
                }
            }
        });
    }

    @Override
    public void queryRelation(int openeId) {
        mRelationApi.isRelated("user_info_tag", USERRELATIONTYPE, openeId, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                if (error.getErrorCode() == -1) {
                    mView.showToast(mContext.getString(R.string.app_not_have_network));
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<IsRelatedResponse> resp = BaseParser.parseJsonObject(response, IsRelatedResponse.class);
                if (resp.isSuccess()) {
                    // Hands the server's result flag straight to the view as the follow state.
                    mView.isUserRelated(resp.getRspObject().isResult());
                } else {
                    String msg = resp.failMsg();
                    if (null != mView) {
                        mView.showToast(msg);
                    }
                }
            }
        });
    }

    @Override
    public void createRelation(final int openId) {
        mRelationApi.CreateRelation("user_info_tag", USERRELATIONTYPE, openId, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                // Unlike the query, any failure other than -1 still shows the follow-failed text.
                if (error.getErrorCode() == -1) {
                    mView.showToast(mContext.getString(R.string.app_not_have_network));
                } else {
                    mView.showToast(mContext.getString(R.string.follow_fail_text));
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<IsRelatedResponse> resp = BaseParser.parseJsonObject(response, IsRelatedResponse.class);
                if (resp.isSuccess()) {
                    // A successful response whose result is false changes nothing and shows
                    // nothing.
                    if (resp.getRspObject().isResult()) {
                        mView.isUserRelated(true);

                        mView.showToast("关注成功");
                        // Asks the view to reload fan data so it matches the new relation.
                        mView.refreshFansData();

                    }
                } else {
                    String msg = resp.failMsg();
                    mView.showToast(msg);
                }
            }
        });

    }

    @Override
    public void deleteRelation(int openId) {
        mRelationApi.DeleteRelation("user_info_tag", USERRELATIONTYPE, openId, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                if (error.getErrorCode() == -1) {
                    mView.showToast(mContext.getString(R.string.app_not_have_network));
                } else {
                    mView.showToast(mContext.getString(R.string.cancel_follow_fail_text));
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<IsRelatedResponse> resp = BaseParser.parseJsonObject(response, IsRelatedResponse.class);
                if (resp.isSuccess()) {
                    if (resp.getRspObject().isResult()) {
                        mView.isUserRelated(false);
                        mView.showToast(mContext.getString(R.string.cancel_follow_success_text));
                        mView.refreshFansData();
                    }
                    // Following notifications for this id are re-enabled on any successful
                    // response, even when the result flag is false.
                    NotifyCacheApi.enableFollowingNotify(openId);
                } else {
                    // A server-side failure shows the fixed cancel-failed text, not the server's
                    // message as createRelation does.
                    mView.showToast(mContext.getString(R.string.cancel_follow_fail_text));
                }
            }
        });
    }

    @Override
    public void followButton() {
        mView.followButton();
    }

    @Override
    public void pulBlackButton() {
        mView.pulBlackButton();
    }

    @Override
    public void doBlackPeople(final boolean blackStatus) {
        Log.e("BLACK_STATUS", blackStatus + "");
        // The target id comes from the cached userInfo, not from a parameter. The business id and
        // anchor room id come from the signed-in user. The operation code is 1 when blackStatus is
        // true (adding to the black list) and 2 when removing.
        mRelationApi.operaRelationBlackList("user_info_tag", UserInfoManager.getBusinessId(), userInfo.getOpenId(), UserInfoManager.getUserInfo().getAnchorRoomId(), blackStatus ? 1 : 2, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                // Every failure, no-network included, shows the same black-list failure text.
                mView.showToast(mContext.getResources().getString(R.string.black_fail));
            }

            @Override
            public void onSuccess(JSONObject response) {
                // No response class is given, so only the success flag is read; a failed response
                // gives no feedback.
                BaseResponse<Object> resp = BaseParser.parseJsonObject(response, null);
                if (resp.isSuccess()) {
                    boolean blackstatus = blackStatus;
                    mView.setBlackUi(blackStatus);
                    // When black-listing, the view drops the follow state and a UserBlackListInfo
                    // copied from the cached profile goes into the local black-list cache. When
                    // removing, the id leaves the cache if present, with no toast.
                    if (blackstatus) {
                        mView.isUserRelated(false);
                        UserBlackListInfo info = new UserBlackListInfo();
                        info.setOpenId(userInfo.getOpenId());
                        info.setBusinessId(UserInfoManager.getBusinessId());
                        info.setDetail(userInfo.getSign());
                        info.setLevel(userInfo.getLevel());
                        info.setNickName(userInfo.getName());
                        info.setSex(userInfo.getSex());
                        info.setUrl(userInfo.getUrl());
                        BlackListCacheApi.addUserInBlackList(info);
                        mView.showToast(mContext.getResources().getString(R.string.black_success));
                    } else {
                        BlackListCacheApi.removeUserInBlackListIfExist(userInfo.getOpenId());
                    }
                    // Fan data is reloaded after either direction.
                    mView.refreshFansData();
                }

            }
        });

    }

    //查询当前是否已经将此人加入黑名单，查询结果即是否加入黑名单
    @Override
    public void queryBlackPeopleState(final int openId) {
        mRelationApi.queryUserBlackListRelation("user_info_tag",
                UserInfoManager.getBusinessId(), openId, new JsonResponseCallback() {
                    @Override
                    public void onFailure(ApiError error) {
                        if (error.getErrorCode() == -1) {
                            mView.showToast(mContext.getString(R.string.app_not_have_network));
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        BaseResponse<QueryUserBlackListRelationRsp> resp = BaseParser.parseJsonObject(response, QueryUserBlackListRelationRsp.class);
                        // A failed response or one with no object leaves the black-list UI as it
                        // was.
                        if (resp.isSuccess() && resp.getRspObject() != null) {
                            // Only BlackListStat 2 marks the user as black-listed; any other value
                            // clears the black-list UI.
                            if (resp.getRspObject().BlackListStat == 2) {
                                Log.e("QUErY", "--." + "success");
                                mView.setBlackUi(true);
                            } else {
                                mView.setBlackUi(false);
                            }
                        }
                    }
                });
    }


    @Override
    public void reportButton() {
        mView.reportButton();
    }

}
