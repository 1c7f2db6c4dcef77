/*
 * Carries a room's audience count together with PK standing, charm value and task progress. Every
 * field is reached through plain getters and setters that store and return values as given, with
 * no checks and no derived values.
 */
package com.ksyun.android.ddlive.bean.message;

public class STAudienceNumMsg {
    /**
     * RoomId and Num are public, so they can be read or written directly as well as through the
     * accessors.
     */
    public int RoomId;

    public int Num;

    private int BusinessId;

    private boolean PkControl;

    /**
     * Held as a long, unlike the other numeric PK and task fields, which are ints.
     */
    private long PkCharmGap;

    private int PkRank;

    /** 魅力值 */
    private int CharmValue;

    /**
     * getCharmValue and setCharmValue work on this lowercase field; the capitalised CharmValue
     * above is read and written by none of this class's methods.
     */
    public int charmValue;

    private boolean TaskAwardIsAllDraw;

    /**
     * TaskCompleteNum and TaskTotalNum are stored independently, so nothing here keeps the
     * completed count at or below the total.
     */
    private int TaskCompleteNum;

    private int TaskTotalNum;

    public int getBusinessId() {
        return BusinessId;
    }

    public int getCharmValue() {
        return charmValue;
    }

    public int getNum() {
        return Num;
    }

    public long getPkCharmGap() {
        return PkCharmGap;
    }

    public int getPkRank() {
        return PkRank;
    }

    public int getRoomId() {
        return RoomId;
    }

    public int getTaskCompleteNum() {
        return TaskCompleteNum;
    }

    public int getTaskTotalNum() {
        return TaskTotalNum;
    }

    public boolean isPkControl() {
        return PkControl;
    }

    public boolean isTaskAwardIsAllDraw() {
        return TaskAwardIsAllDraw;
    }

    public void setBusinessId(int pBusinessId) {
        BusinessId = pBusinessId;
    }

    public void setCharmValue(int pCharmValue) {
        charmValue = pCharmValue;
    }

    public void setNum(int pNum) {
        Num = pNum;
    }

    public void setPkCharmGap(long pPkCharmGap) {
        PkCharmGap = pPkCharmGap;
    }

    public void setPkControl(boolean pPkControl) {
        PkControl = pPkControl;
    }

    public void setPkRank(int pPkRank) {
        PkRank = pPkRank;
    }

    public void setRoomId(int pRoomId) {
        RoomId = pRoomId;
    }

    public void setTaskAwardIsAllDraw(boolean pTaskAwardIsAllDraw) {
        TaskAwardIsAllDraw = pTaskAwardIsAllDraw;
    }

    public void setTaskCompleteNum(int pTaskCompleteNum) {
        TaskCompleteNum = pTaskCompleteNum;
    }

    public void setTaskTotalNum(int pTaskTotalNum) {
        TaskTotalNum = pTaskTotalNum;
    }
}
