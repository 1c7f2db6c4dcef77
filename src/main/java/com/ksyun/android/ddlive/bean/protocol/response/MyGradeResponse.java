/*
 * Read-only grade data: Level, ExperienceValue, a CriticalValue and an OtherText string. The class
 * does no arithmetic between these values, so any progress figure has to be worked out by the
 * caller.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class MyGradeResponse {
    private int CriticalValue;
    private int Level;
    private int ExperienceValue;
    private String OtherText;

    public int getCriticalValue() {
        return CriticalValue;
    }

    public int getLevel() {
        return Level;
    }

    public int getExperienceValue() {
        return ExperienceValue;
    }

    public String getOtherText() {
        return OtherText;
    }
}
