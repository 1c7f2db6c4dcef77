/*
 * Models a private message between two users: sender and receiver ids, text content, sender
 * profile data, official flags and honor icons for both sides, plus an optional STRtcSignalMsg
 * payload. The ten-argument constructor fills the sender-side fields, ToOpenId and SenderHonorUrl,
 * while both official flags, ReceiverHonorUrl and RtcSignal are left for the setters or direct
 * assignment. Open ids are held as longs, though the ToOpenId inputs of the constructor and setter
 * are ints.
 */
package com.ksyun.android.ddlive.bean.message;

public class STMailMsg {

    /**
     * FromBusinessId is an int while both open ids are longs.
     */
    public int FromBusinessId;

    public long FromOpenId;

    public long ToOpenId;

    public String Content;

    public String FromName;

    public String FromAvatarUrl;

    public int FromLevel;

    public int FromSex;

    /**
     * 本地自定义字段
     */
    public String FromDescription; // 来源类型的描述

    /**
     * Neither official flag is set by any constructor; they start false and change only through
     * setters or direct assignment.
     */
    public boolean SenderIsOfficial; // 发送者是否是官方账号

    public boolean ReceiverIsOfficial; // 接收者是否是官方账号

    /**
     * Private, unlike the public fields above; the constructor fills only this sender-side icon.
     */
    private String SenderHonorUrl;

    private String ReceiverHonorUrl;

    /**
     * Optional payload that stays null unless set, and it is left out of toString.
     */
    public STRtcSignalMsg RtcSignal;

    /**
     * Leaves every field at its default: ids 0, flags false, strings and RtcSignal null.
     */
    public STMailMsg() {
    }

    /**
     * pToOpenId is an int widened into the long ToOpenId, so a receiver id beyond the int range
     * can only be stored by assigning the public field directly.
     */
    public STMailMsg(int pFromBusinessId, long pFromOpenId, int pToOpenId, String pContent,
                     String pFromName, String pFromAvatarUrl, int pFromLevel, int pFromSex,
                     String pFromDescription, String pSenderHonorUrl) {
        this.FromBusinessId = pFromBusinessId;
        this.FromOpenId = pFromOpenId;
        this.ToOpenId = pToOpenId;
        this.Content = pContent;
        this.FromName = pFromName;
        this.FromAvatarUrl = pFromAvatarUrl;
        this.FromLevel = pFromLevel;
        this.FromSex = pFromSex;
        this.FromDescription = pFromDescription;
        this.SenderHonorUrl = pSenderHonorUrl;
    }

    public String getContent() {
        return Content;
    }

    public String getFromAvatarUrl() {
        return FromAvatarUrl;
    }

    public int getFromBusinessId() {
        return FromBusinessId;
    }

    public String getFromDescription() {
        return FromDescription;
    }

    public int getFromLevel() {
        return FromLevel;
    }

    public String getFromName() {
        return FromName;
    }

    public long getFromOpenId() {
        return FromOpenId;
    }

    public int getFromSex() {
        return FromSex;
    }

    public String getReceiverHonorUrl() {
        return ReceiverHonorUrl;
    }

    public STRtcSignalMsg getRtcSignal() {
        return RtcSignal;
    }

    public String getSenderHonorUrl() {
        return SenderHonorUrl;
    }

    public long getToOpenId() {
        return ToOpenId;
    }

    public boolean isReceiverIsOfficial() {
        return ReceiverIsOfficial;
    }

    public boolean isSenderIsOfficial() {
        return SenderIsOfficial;
    }

    public void setContent(String pContent) {
        Content = pContent;
    }

    public void setFromAvatarUrl(String pFromAvatarUrl) {
        FromAvatarUrl = pFromAvatarUrl;
    }

    public void setFromBusinessId(int pFromBusinessId) {
        FromBusinessId = pFromBusinessId;
    }

    public void setFromDescription(String pFromDescription) {
        FromDescription = pFromDescription;
    }

    public void setFromLevel(int pFromLevel) {
        FromLevel = pFromLevel;
    }

    public void setFromName(String pFromName) {
        FromName = pFromName;
    }

    public void setFromOpenId(long pFromOpenId) {
        FromOpenId = pFromOpenId;
    }

    public void setFromSex(int pFromSex) {
        FromSex = pFromSex;
    }

    public void setReceiverHonorUrl(String pReceiverHonorUrl) {
        ReceiverHonorUrl = pReceiverHonorUrl;
    }

    public void setReceiverIsOfficial(boolean pReceiverIsOfficial) {
        ReceiverIsOfficial = pReceiverIsOfficial;
    }

    public void setRtcSignal(STRtcSignalMsg pRtcSignal) {
        RtcSignal = pRtcSignal;
    }

    public void setSenderHonorUrl(String pSenderHonorUrl) {
        SenderHonorUrl = pSenderHonorUrl;
    }

    public void setSenderIsOfficial(boolean pSenderIsOfficial) {
        SenderIsOfficial = pSenderIsOfficial;
    }

    /**
     * Takes an int like the constructor; the value is widened to long, so 42 is stored as 42L.
     */
    public void setToOpenId(int pToOpenId) {
        ToOpenId = pToOpenId;
    }

    @Override
    public String toString() {
        // Prints every field except RtcSignal, with string values wrapped in single quotes and
        // nulls printed as the word null.
        return "STMailMsg{" +
                "FromBusinessId=" + FromBusinessId +
                ", FromOpenId=" + FromOpenId +
                ", ToOpenId=" + ToOpenId +
                ", Content='" + Content + '\'' +
                ", FromName='" + FromName + '\'' +
                ", FromAvatarUrl='" + FromAvatarUrl + '\'' +
                ", FromLevel=" + FromLevel +
                ", FromSex=" + FromSex +
                ", FromDescription='" + FromDescription + '\'' +
                ", SenderIsOfficial=" + SenderIsOfficial +
                ", ReceiverIsOfficial=" + ReceiverIsOfficial +
                ", SenderHonorUrl='" + SenderHonorUrl + '\'' +
                ", ReceiverHonorUrl='" + ReceiverHonorUrl + '\'' +
                '}';
    }
}
