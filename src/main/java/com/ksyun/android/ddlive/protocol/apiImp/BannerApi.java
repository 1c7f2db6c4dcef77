/*
 * Requests one page of banners: queryBannerListReq wraps start and len in an STQueryBannerListReq,
 * and BaseModelApi sends it as the JSON body of a POST to QUERYBANNERLIST with the UserKey header.
 */
package com.ksyun.android.ddlive.protocol.apiImp;

import com.ksyun.android.ddlive.bean.protocol.request.STQueryBannerListReq;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.protocol.apiInterface.IBannerApi;

public class BannerApi extends BaseModelApi implements IBannerApi {
    @Override
    public void queryBannerListReq(String cookie, int start, int len, JsonResponseCallback responseCallback) {
        exeRequestWithCookie(QUERYBANNERLIST, cookie, new STQueryBannerListReq(start, len), responseCallback);
    }


}
