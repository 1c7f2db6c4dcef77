/*
 * Holds the bucket, object key, domain and download URL for an upload. The private fields have no
 * setters, so only reflection can fill them.
 */
package com.ksyun.android.ddlive.ui.enterance.model;

public class Ks3UploadInfo {
    private String BucketName;
    private String ObjectKey;
    private String Ks3Domain;
    private String DownloadUrl;

    public String getBucketName() {
        return BucketName;
    }

    public String getObjectKey() {
        return ObjectKey;
    }

    public String getKs3Domain() {
        return Ks3Domain;
    }

    public String getDownloadUrl() {
        return DownloadUrl;
    }
}
