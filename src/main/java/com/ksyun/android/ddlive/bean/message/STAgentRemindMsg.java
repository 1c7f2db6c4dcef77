/*
 * Carries a reminder as two public string fields, Reason and Text, with no logic.
 */
package com.ksyun.android.ddlive.bean.message;

public class STAgentRemindMsg {
    public String Reason;
    public String Text;
}
