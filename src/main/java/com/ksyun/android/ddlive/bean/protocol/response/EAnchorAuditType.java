/*
 * Read-only audit record for an anchor with identity fields, a certify flag, a Type code and a
 * Reason string; only getters are declared.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class EAnchorAuditType {
    private String TrueName;
    private String Phone;
    private String IDCard;
    private boolean bZhimaCertify;
    private int Type;
    private String Reason;

    public String getTrueName() {
        return TrueName;
    }

    public String getPhone() {
        return Phone;
    }

    public String getIDCard() {
        return IDCard;
    }

    /**
     * The getter keeps the field name bZhimaCertify as written, so callers must use
     * isbZhimaCertify.
     */
    public boolean isbZhimaCertify() {
        return bZhimaCertify;
    }

    public int getType() {
        return Type;
    }

    public String getReason() {
        return Reason;
    }
}
