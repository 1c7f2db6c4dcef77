/*
 * Pairs an RTC command number with a signal string. Both are set through the constructor and can
 * be changed through setters, and toString prints both with the signal quoted.
 */
package com.ksyun.android.ddlive.bean.message;

public class STRtcSignalMsg {

    private int RtcCmd;
    private String Signal;

    /**
     * No no-argument constructor is declared, so both values must be given at creation.
     */
    public STRtcSignalMsg(int RtcCmd, String Signal) {
        this.RtcCmd = RtcCmd;
        this.Signal = Signal;
    }

    public int getRtcCmd() {
        return RtcCmd;
    }

    public String getSignal() {
        return Signal;
    }

    public void setRtcCmd(int RtcCmd) {
        this.RtcCmd = RtcCmd;
    }

    public void setSignal(String Signal) {
        this.Signal = Signal;
    }

    @Override
    public String toString() {
        return "STRtcSignalMsg{" +
                "RtcCmd=" + RtcCmd +
                ", Signal='" + Signal + '\'' +
                '}';
    }
}
