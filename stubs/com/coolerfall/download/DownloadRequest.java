// Small replacement for the coolerfall download library (com.coolerfall.download.DownloadRequest): what to download where.
package com.coolerfall.download;

import android.content.Context;

public class DownloadRequest {
    public enum Priority {
        LOW, NORMAL, HIGH
    }

    /** Network type bits for setAllowedNetworkTypes; 0 allows any network. */
    public static final int NETWORK_MOBILE = 1;
    public static final int NETWORK_WIFI = 2;

    int downloadId;
    String url;
    String destFilePath;
    int retryTime = 1;
    int allowedNetworkTypes;
    Context context;
    Priority priority = Priority.NORMAL;
    DownloadCallback callback;

    public DownloadRequest setDownloadId(int downloadId) {
        this.downloadId = downloadId;
        return this;
    }

    public DownloadRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequest setDestFilePath(String destFilePath) {
        this.destFilePath = destFilePath;
        return this;
    }

    public DownloadRequest setRetryTime(int retryTime) {
        this.retryTime = Math.max(0, retryTime);
        return this;
    }

    public DownloadRequest setAllowedNetworkTypes(Context context, int types) {
        this.context = context.getApplicationContext();
        this.allowedNetworkTypes = types;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setDownloadCallback(DownloadCallback callback) {
        this.callback = callback;
        return this;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public String getUrl() {
        return url;
    }

    public String getDestFilePath() {
        return destFilePath;
    }
}
