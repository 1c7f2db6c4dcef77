/*
 * Carries the result of a new-version check: update method, version text, download URL, release
 * notes, ApkMd5 and two delay values. The four string getters never return null, because a null or
 * empty field comes back as "". As a result, a missing field and an empty one look the same to
 * callers.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import android.text.TextUtils;

public class STCheckNewVersionRsp {
    /**
     * The int fields are public and have no accessors; each defaults to 0 when it is never set.
     */
    public int UpdateMethod;
    private String ApkMd5;
    private String AppNewVersion;
    public int Delay;
    public int NextCallDelay;
    private String Url;
    private String ReleaseNotes;

    public String getApkMd5() {
        return TextUtils.isEmpty(ApkMd5) ? "" : ApkMd5;
    }

    public String getAppNewVersion() {
        return TextUtils.isEmpty(AppNewVersion) ? "" : AppNewVersion;
    }

    public String getReleaseNotes() {
        return TextUtils.isEmpty(ReleaseNotes) ? "" : ReleaseNotes;
    }

    public String getUrl() {
        return TextUtils.isEmpty(Url) ? "" : Url;
    }

    @Override
    public String toString() {
        return "STCheckNewVersionRsp{" +
            "UpdateMethod=" + UpdateMethod +
            ", AppNewVersion='" + AppNewVersion + '\'' +
            ", Url='" + Url + '\'' +
            ", ReleaseNotes='" + ReleaseNotes + '\'' +
            ", ApkMd5='" + ApkMd5 + '\'' +
            ", Delay=" + Delay +
            ", NextCallDelay=" + NextCallDelay +
            '}';
    }
}
