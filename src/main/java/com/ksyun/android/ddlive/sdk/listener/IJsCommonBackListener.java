package com.ksyun.android.ddlive.sdk.listener;

/**
 * H5页面返回点击回调
 */
public interface IJsCommonBackListener {
}
