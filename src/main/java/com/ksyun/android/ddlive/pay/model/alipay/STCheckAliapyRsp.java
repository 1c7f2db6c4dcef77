/*
 * Response type for the Alipay result check; it declares no fields.
 */
package com.ksyun.android.ddlive.pay.model.alipay;

public class STCheckAliapyRsp {
}
