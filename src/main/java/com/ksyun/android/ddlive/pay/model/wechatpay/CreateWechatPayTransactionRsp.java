/*
 * Response to creating a WeChat Pay transaction. TransactionId is public. The app id, partner id,
 * prepay id, package, nonce, timestamp and signature are private fields read through getters.
 */
package com.ksyun.android.ddlive.pay.model.wechatpay;

public class CreateWechatPayTransactionRsp {
    public String TransactionId;
    private String AppId;
    private String PartnerId;
    private String PrepayId;
    private String Package;
    private String Noncestr;
    private String TimeStamp;
    private String Sign;

    public String getAppId() {
        return AppId;
    }

    public String getPartnerId() {
        return PartnerId;
    }

    public String getPrepayId() {
        return PrepayId;
    }

    public String getPackage() {
        return Package;
    }

    public String getNoncestr() {
        return Noncestr;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public String getSign() {
        return Sign;
    }
}
