/*
 * Holds the fields of an anchor authority upload, set one by one through setters that store values
 * as given. Only Step, TureName and AnchorIDCard can be read back through getters. No method in
 * this class reads the other fields.
 */
package com.ksyun.android.ddlive.bean.authority;

public class AnchorAuthorityUploadInfo {
    private int AgentId;
    private int Step;
    private String TureName;
    private String Phone;
    private String Captcha;
    private String AnchorIDCard;
    private String Url;
    private String BizNo;
    /**
     * Its setter is named setbRetZmxy, following the field name exactly.
     */
    private boolean bRetZmxy;
    private String IdCardReverseUrl;
    private String IdCardWithHandUrl;

    public void setAgentId(int AgentId) {
        this.AgentId = AgentId;
    }

    public int getStep() {
        return Step;
    }

    public void setStep(int Step) {
        this.Step = Step;
    }

    public String getTureName() {
        return TureName;
    }

    public void setTureName(String TureName) {
        this.TureName = TureName;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public void setCaptcha(String Captcha) {
        this.Captcha = Captcha;
    }

    public String getAnchorIDCard() {
        return AnchorIDCard;
    }

    public void setAnchorIDCard(String AnchorIDCard) {
        this.AnchorIDCard = AnchorIDCard;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public void setBizNo(String BizNo) {
        this.BizNo = BizNo;
    }

    public void setbRetZmxy(boolean bRetZmxy) {
        this.bRetZmxy = bRetZmxy;
    }

    public void setIdCardReverseUrl(String IdCardReverseUrl) {
        this.IdCardReverseUrl = IdCardReverseUrl;
    }

    public void setIdCardWithHandUrl(String IdCardWithHandUrl) {
        this.IdCardWithHandUrl = IdCardWithHandUrl;
    }
}
