/*
 * Fetches the current user's grade and either shows it on the view or shows a toast: a no-network
 * message for error code -1, and a request-error message for any other failure or an unsuccessful
 * response.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.MyGradeResponse;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.MyGradeContract;

import org.json.JSONObject;

/**
 * @ Description:我的等级Presenter实现
 */
public class MyGradePresenter implements MyGradeContract.Presenter {
    private UserApi mIUserApi;
    private MyGradeContract.View mView;
    /**
     * Used only to look up the toast strings.
     */
    private Context mContext;
     public MyGradePresenter(UserApi IUserApi, MyGradeContract.View view, Context context) {
        mIUserApi = IUserApi;
        mView = view;
        mContext = context;
    }

    @Override
    public void doGetMyGradeAction() {
        //callback中处理异步返回布局更新等
        UserApi.doQueryMyGrade("my_grade_tag",new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                // -1 is the code this branch treats as having no network; every other error code
                // gets the generic request-error text.
                if (error.getErrorCode() == -1) {
                    mView.ShowToast(mContext.getResources().getString(R.string.app_not_have_network));
                } else {
                    mView.ShowToast(mContext.getResources().getString(R.string.myleval_request_error));
                }
            }

            @Override
            public void onSuccess(final JSONObject response) {
                BaseResponse baseResponse = BaseParser.parseJsonObject(response, MyGradeResponse.class);
                // The response body is cast to MyGradeResponse only after success is confirmed.
                if (baseResponse.isSuccess()) {
                    mView.showMyGrade((MyGradeResponse) baseResponse.getRspObject());
                } else {
                    mView.ShowToast(mContext.getResources().getString(R.string.myleval_request_error));
                }

            }
        });

    }
}
