/*
 * Contract for performing a share and reporting its outcome through ShareCallback.
 */
package com.ksyun.android.ddlive.share;

public interface ShareService {
    void share(String url, int businessId, String text, String shareImage, int roomId, int anchorOpenId, int platformType, int liveId, int screenType, ShareCallback callback);
}
