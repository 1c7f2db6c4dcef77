/*
 * Plain data holder for a list of report types, each with a numeric type and a display name.
 */
package com.ksyun.android.ddlive.ui.widget.report.model;

import java.util.List;

public class STQueryReportTypeInfoRsp {
    public List<STReportTypeInfo> ReportTypeInfoList;

    public static class STReportTypeInfo {
        public int ReportType;
        public String ReportTypeName;
    }
}
