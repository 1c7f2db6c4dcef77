package com.ksyun.android.ddlive.push.http;

import com.ksyun.android.ddlive.protocol.apiImp.BaseModelApi;

/**
 * 推送相关请求（KsyunPushEvent持有一个实例，目前没有调用任何请求）
 */
public class PushApi extends BaseModelApi {
}
