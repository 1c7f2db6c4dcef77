/*
 * Report request naming the report type and tags, the reported anchor's id and nickname, and the
 * reporter's id and nickname; the fields are private and set only by the constructor.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 举报
 */
public class STCreateReportReq {
    private String ReportType;
    private String ReportTags;
    private int AnchorId;
    private String AnchorNickName;
    private int ReportOpenId;
    private String ReportNickName;

    public STCreateReportReq(String reportType, String reportTags, int anchorId, String anchorNickName, int reportOpenId, String reportNickName) {
        ReportType = reportType;
        ReportTags = reportTags;
        AnchorId = anchorId;
        AnchorNickName = anchorNickName;
        ReportOpenId = reportOpenId;
        ReportNickName = reportNickName;
    }
}
