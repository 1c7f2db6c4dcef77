/*
 * Mutable holder for one banner, with nine fields that each have a getter and setter: title, image
 * and link URLs, a local image path, an id, and four int time or platform values.
 */
package com.ksyun.android.ddlive.bean.business;

public class STBannerInfo {
    private String Title;
    private String ImageUrl;
    /**
     * The int fields default to 0 when never set, so 0 cannot be told apart from an unset value;
     * no unit or range is enforced here.
     */
    private int UpdateTime;
    private String LocalImagePath;
    /**
     * BannerId is a boxed Long, unlike the int fields, so it stays null until assigned and
     * getBannerId can return null.
     */
    private Long BannerId;
    private int StartTime;
    private int EndTime;
    private int Platform;
    private String LinkUrl;

    public String getTitle() {
        return Title;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public int getUpdateTime() {
        return UpdateTime;
    }

    public String getLocalImagePath() {
        return LocalImagePath;
    }

    public void setLocalImagePath(String LocalImagePath) {
        this.LocalImagePath = LocalImagePath;
    }

    public Long getBannerId() {
        return BannerId;
    }

    public int getStartTime() {
        return StartTime;
    }

    public int getEndTime() {
        return EndTime;
    }

    public int getPlatform() {
        return Platform;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setBannerId(Long BannerId) {
        this.BannerId = BannerId;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    public void setLinkUrl(String LinkUrl) {
        this.LinkUrl = LinkUrl;
    }

    public void setPlatform(int Platform) {
        this.Platform = Platform;
    }

    public void setStartTime(int StartTime) {
        this.StartTime = StartTime;
    }

    public void setEndTime(int EndTime) {
        this.EndTime = EndTime;
    }

    public void setUpdateTime(int UpdateTime) {
        this.UpdateTime = UpdateTime;
    }
}
