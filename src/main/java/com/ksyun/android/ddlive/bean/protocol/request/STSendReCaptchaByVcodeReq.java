/*
 * Collects the mobile number, a business id and a Type code for an SMS code request, together with
 * an image code (Vcode) and its VcodeKey, all fixed at construction.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 发送短信验证码（需要时带图片验证码）
 */
public class STSendReCaptchaByVcodeReq {
    private String Mobile;
    private int BusinessId;
    private int Type;
    private String Vcode;
    private String VcodeKey;

    public STSendReCaptchaByVcodeReq(String mobile, int businessId, int type, String vcode, String vcodeKey) {
        Mobile = mobile;
        BusinessId = businessId;
        Type = type;
        Vcode = vcode;
        VcodeKey = vcodeKey;
    }
}
