/*
 * Declares a report popup: the presenter sends a report by live id, user id, report type and
 * content, and the view shows a toast.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

public interface ReportPopupContract {
    interface View {
        void showToast(String msg);
    }

    interface Presenter {
        void addReport(String liveId, String userId, int reportType, String content);
    }
}
