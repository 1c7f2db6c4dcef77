/*
 * Loads the invite-reward data and forwards it to the view, and turns an invite click into a jump
 * to the invite screen. queryShareGetDrill shows loading and calls the static UserApi request.
 * Each callback then hides loading before showing either the data or a toast built from the
 * activity's string resources.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.ShareGetDrillResponse;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.ShareGetDrillContract;

import org.json.JSONObject;

public class ShareGetDrillPresenter implements ShareGetDrillContract.Presenter {

    private ShareGetDrillContract.View mView;
    private UserApi mIUserApi;
    /**
     * Used to read the string resources for the toasts shown by the request callbacks.
     */
    private final BaseLiveActivity shareActivity;
    private Context mContext;

    public ShareGetDrillPresenter(UserApi iUserApi, ShareGetDrillContract.View view,
            BaseLiveActivity activity) {
        mIUserApi = iUserApi;
        mView = view;
        shareActivity = activity;
    }

    @Override
    public void inviteClick() {//邀请
        mView.jumpToInvite();
    }

    @Override
    public void queryShareGetDrill() {//查询邀请奖励活动
        mView.showLoading();
        UserApi.doQueryShareGetDrill("share_get_drill_tag", new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                // Error code -1 shows the no-network text. Any other error shows the generic
                // failure text, which is also used when the response parses but reports no
                // success.
                if(error.getErrorCode() == -1){
                    mView.hideLoading();
                    mView.showToast(shareActivity.getString(R.string.app_not_have_network));
                }else {
                    mView.hideLoading();
                    mView.showToast(shareActivity.getResources().getString(R.string.get_share_data_failed));
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                mView.hideLoading();
                BaseResponse result = BaseParser.parseJsonObject(response,
                        ShareGetDrillResponse.class);
                if (result.isSuccess()){
                    // The cast holds because ShareGetDrillResponse is the class passed to
                    // parseJsonObject.
                    mView.showShareData((ShareGetDrillResponse)result.getRspObject());
                }else {
                    mView.showToast(shareActivity.getResources().getString(R.string.get_share_data_failed));
                }
            }
        });
    }
}
