/*
 * Sends a report through FeedbackApi.CreateReport and turns the outcome into one message for the
 * view. The logged-in user's id and name are added as the reporter. Network failure, an error
 * response and a success response each map to a string resource passed to the view's showToast.
 */
package com.ksyun.android.ddlive.ui.widget.report;

import android.content.Context;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.FeedbackApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.ReportPopupContract;

import org.json.JSONObject;

/**
 * Class description: 对主播进行举报
 */

public class ReportPopupPresenter implements ReportPopupContract.Presenter {
    private FeedbackApi mFeedbackApi;
    private ReportPopupContract.View mView;
    private Context mContext;
    private String reportNickName;
    private int reportOpenId;

    public ReportPopupPresenter(FeedbackApi feedbackApi, ReportPopupContract.View mView, Context mContext) {
        this.mFeedbackApi = feedbackApi;
        this.mView = mView;
        this.mContext = mContext;
        // The reporter's name and id are read once here, so every report from this presenter
        // carries the user who was logged in when it was built.
        reportNickName = UserInfoManager.getUserInfo().getUserName();
        reportOpenId = UserInfoManager.getUserInfo().getUserId();
    }

    @Override
    public void addReport(String reportType, String reportTags, int anchorId, String anchorNickName) {
        //举报回调
        mFeedbackApi.CreateReport(reportType, reportTags, anchorId, anchorNickName, reportOpenId, reportNickName,
                new JsonResponseCallback() {
                    @Override
                    public void onFailure(ApiError apiError) {
                        // An error code of -1 is shown as the no-network message; any other
                        // failure gets the generic report-failed text.
                        if (apiError.getCode() == -1) {
                            mView.showToast(mContext.getString(R.string.app_not_have_network));
                        } else {
                            mView.showToast(mContext.getResources().getString(R.string.report_popup_fail_text));
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // A response that arrives can still signal failure in its body; isSuccess
                        // on the parsed result chooses between the success and failure texts.
                        if (BaseParser.parseJsonObject(jsonObject, null).isSuccess()) {
                            mView.showToast(mContext.getResources().getString(R.string.report_popup_text));
                        } else {
                            mView.showToast(mContext.getResources().getString(R.string.report_popup_fail_text));
                        }
                    }
                });
    }
}
