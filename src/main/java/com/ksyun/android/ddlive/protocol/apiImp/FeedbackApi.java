/*
 * Sends feedback and report requests. Each method wraps its arguments in a request object. It
 * passes that object, together with the inherited action constant, a request tag and the callback,
 * to exeRequestWithCookie.
 */
package com.ksyun.android.ddlive.protocol.apiImp;

import com.ksyun.android.ddlive.bean.protocol.request.STCreateFeedbackReq;
import com.ksyun.android.ddlive.bean.protocol.request.STCreateReportReq;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.protocol.KsyunRequestTag;

/**
 * 意见反馈和举报
 */
public class FeedbackApi extends BaseModelApi {

    public static void CreateFeedback(String tag, String content, String phone, String model, String systemVersion,
                                      JsonResponseCallback callback) {
        exeRequestWithCookie(CreateFeedback, tag, new STCreateFeedbackReq(content, phone, model, systemVersion), callback);
    }

    public static void CreateReport(String reportType, String reportTags, int anchorId, String anchorNickName,
                                    int reportOpenId, String reportNickName, JsonResponseCallback callback) {
        // Uses the fixed FEEDBACK_TAG instead of a caller-supplied tag, unlike the other two
        // methods.
        exeRequestWithCookie(CreateReport, KsyunRequestTag.FEEDBACK_TAG,
                new STCreateReportReq(reportType, reportTags, anchorId, anchorNickName, reportOpenId, reportNickName),
                callback);
    }

    public static void queryReportListInfo(String tag, JsonResponseCallback callback) {
        // Sends no request object, using the overload that takes only the action, tag and
        // callback.
        exeRequestWithCookie(QueryReportListInfo, tag, callback);
    }
}
