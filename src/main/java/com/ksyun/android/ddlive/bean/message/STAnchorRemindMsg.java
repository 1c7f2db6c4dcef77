/*
 * Anchor reminder holding a reason, text and a numeric SubType, with no logic.
 */
package com.ksyun.android.ddlive.bean.message;

public class STAnchorRemindMsg {
    public String Reason;
    public String Text;
    public int SubType;
}
