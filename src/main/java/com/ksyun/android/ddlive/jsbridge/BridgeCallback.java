package com.ksyun.android.ddlive.jsbridge;

/**
 * 原生业务(如创建充值订单)完成后回传给网页的结果
 */
public interface BridgeCallback extends CallBackFunction {
}
