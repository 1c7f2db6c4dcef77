/*
 * Audit submission with name, contact numbers, agent id, ID card number and an image URL, filled
 * once by the constructor with no checks on any value.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 提交主播认证申请
 */
public class STAnchorSubmitAuditReq {
    private String Name;
    private String QQ;
    private String Phone;
    private int AgentId;
    private String IDCard;
    private String Url;

    public STAnchorSubmitAuditReq(String name, String qq, String phone, int agentId, String idCard, String url) {
        Name = name;
        QQ = qq;
        Phone = phone;
        AgentId = agentId;
        IDCard = idCard;
        Url = url;
    }
}
