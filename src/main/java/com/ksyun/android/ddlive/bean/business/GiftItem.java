/*
 * Describes one gift as plain fields with getters and setters that store values as given. By name,
 * the fields fall into remote Url fields and Local Uri fields. The class keeps each one
 * independent: setting a Url never changes a Local Uri, and the reverse.
 */
package com.ksyun.android.ddlive.bean.business;

public class GiftItem {
    private String LocalSetUri;
    private String GiftUrl;
    private int GiftFictitiousPrice;
    private String LocalUri;
    private int GiftId;
    private String GiftName;
    /**
     * Stored and returned unchanged; the class does nothing else with it.
     */
    private String RedPacketSecret;
    private int GiftAnimationType;
    private int GiftShownType;
    private String LocalKeyFrameUri;
    private String LocalLottieUri;
    /**
     * An int rather than a boolean, and getIsContinueSend returns the raw number without
     * interpreting it.
     */
    private int IsContinueSend;
    private String GiftAnimUrl;
    private String GiftKeyFrameUrl;
    private String GiftLottieUrl;

    /**
     * Local Uri fields stay null until their setters are called, so callers must handle null
     * before using a local copy.
     */
    public String getLocalSetUri() {
        return LocalSetUri;
    }

    public String getGiftUrl() {
        return GiftUrl;
    }

    /**
     * Returned as a plain int with no scaling or range check.
     */
    public int getGiftFictitiousPrice() {
        return GiftFictitiousPrice;
    }

    public String getLocalUri() {
        return LocalUri;
    }

    public int getGiftId() {
        return GiftId;
    }

    public String getGiftName() {
        return GiftName;
    }

    public String getRedPacketSecret() {
        return RedPacketSecret;
    }

    public void setRedPacketSecret(String RedPacketSecret) {
        this.RedPacketSecret = RedPacketSecret;
    }

    public int getGiftAnimationType() {
        return GiftAnimationType;
    }

    public int getGiftShownType() {
        return GiftShownType;
    }

    public String getLocalKeyFrameUri() {
        return LocalKeyFrameUri;
    }

    public String getLocalLottieUri() {
        return LocalLottieUri;
    }

    /**
     * Reads the raw IsContinueSend value; an unset gift returns 0.
     */
    public int getIsContinueSend() {
        return IsContinueSend;
    }

    public void setGiftId(int GiftId) {
        this.GiftId = GiftId;
    }

    public void setGiftName(String GiftName) {
        this.GiftName = GiftName;
    }

    public void setGiftUrl(String GiftUrl) {
        this.GiftUrl = GiftUrl;
    }

    public void setGiftFictitiousPrice(int GiftFictitiousPrice) {
        this.GiftFictitiousPrice = GiftFictitiousPrice;
    }

    public void setGiftAnimationType(int GiftAnimationType) {
        this.GiftAnimationType = GiftAnimationType;
    }

    public void setGiftShownType(int GiftShownType) {
        this.GiftShownType = GiftShownType;
    }

    public void setIsContinueSend(int IsContinueSend) {
        this.IsContinueSend = IsContinueSend;
    }

    public String getGiftAnimUrl() {
        return GiftAnimUrl;
    }

    public void setGiftAnimUrl(String GiftAnimUrl) {
        this.GiftAnimUrl = GiftAnimUrl;
    }

    public String getGiftKeyFrameUrl() {
        return GiftKeyFrameUrl;
    }

    public void setGiftKeyFrameUrl(String GiftKeyFrameUrl) {
        this.GiftKeyFrameUrl = GiftKeyFrameUrl;
    }

    public String getGiftLottieUrl() {
        return GiftLottieUrl;
    }

    public void setGiftLottieUrl(String GiftLottieUrl) {
        this.GiftLottieUrl = GiftLottieUrl;
    }

    /**
     * The four Local setters sit at the end of the class, apart from their getters near the top.
     */
    public void setLocalSetUri(String LocalSetUri) {
        this.LocalSetUri = LocalSetUri;
    }

    public void setLocalUri(String LocalUri) {
        this.LocalUri = LocalUri;
    }

    public void setLocalKeyFrameUri(String LocalKeyFrameUri) {
        this.LocalKeyFrameUri = LocalKeyFrameUri;
    }

    public void setLocalLottieUri(String LocalLottieUri) {
        this.LocalLottieUri = LocalLottieUri;
    }
}
