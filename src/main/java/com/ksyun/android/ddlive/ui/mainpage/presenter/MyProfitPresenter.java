/*
 * Queries the current user's attributes through UserApi, merges the answer into the cached user
 * info, and then tells the view to show the profit. A network failure shows a fixed no-network
 * string. A rejection from the server shows the response's own failure message.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryUserAttrResponse;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.MyProfitContract;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收益：查询当前用户的全部属性，保存后由界面显示魅力值
 */
public class MyProfitPresenter {

    private final UserApi mUserApi;
    private final MyProfitContract.View mView;
    private final Context mContext;

    public MyProfitPresenter(UserApi userApi, MyProfitContract.View view, Context context) {
        mUserApi = userApi;
        mView = view;
        mContext = context;
    }

    public void getProfit() {
        List<Integer> users = new ArrayList<>();
        // The query lists only the current user's id, read from UserInfoManager, which must
        // already hold a logged-in user.
        users.add(UserInfoManager.getUserInfo().getUserId());
        List<Integer> attrTypes = new ArrayList<>();
        attrTypes.add(-1);
        // The callback keeps mView and mContext alive until the request completes.
        mUserApi.doQueryUserInfo("my_profit_tag", users, attrTypes, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                mView.showToast(mContext.getString(R.string.app_not_have_network));
            }

            @Override
            public void onSuccess(JSONObject response) {
                // Parsing only wraps the JSON; isSuccess then separates a server-side rejection
                // from success.
                BaseResponse<QueryUserAttrResponse> rsp = BaseParser.parseJsonObject(response, QueryUserAttrResponse.class);
                if (rsp.isSuccess()) {
                    // The merged user info is stored first, so showProfit runs after the cache
                    // already holds the new values.
                    UserInfoManager.setUserInfoAndSave(BaseParser.parseRoomInfo(rsp, UserInfoManager.getUserInfo()));
                    mView.showProfit();
                } else {
                    mView.showToast(rsp.failMsg());
                }
            }
        });
    }
}
