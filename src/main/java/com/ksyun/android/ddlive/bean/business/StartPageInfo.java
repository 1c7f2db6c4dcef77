/*
 * Mutable holder for a start-page image entry, with seven fields that each have a getter and
 * setter: image URL, link URL, local image path, an id and three int timing values.
 */
package com.ksyun.android.ddlive.bean.business;

public class StartPageInfo {
    /**
     * All ints here, Id included, default to 0 rather than null, so an unset Id reads as 0.
     */
    private int StartTime;
    private int EndTime;
    /**
     * LocalImagePath is separate from ImageUrl; setting one never changes the other.
     */
    private String LocalImagePath;
    private String ImageUrl;
    private String LinkUrl;
    private int StayTime;
    private int Id;

    public int getStartTime() {
        return StartTime;
    }

    public int getEndTime() {
        return EndTime;
    }

    public String getLocalImagePath() {
        return LocalImagePath;
    }

    public void setLocalImagePath(String LocalImagePath) {
        this.LocalImagePath = LocalImagePath;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public int getStayTime() {
        return StayTime;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    public void setLinkUrl(String LinkUrl) {
        this.LinkUrl = LinkUrl;
    }

    public void setStartTime(int StartTime) {
        this.StartTime = StartTime;
    }

    public void setEndTime(int EndTime) {
        this.EndTime = EndTime;
    }

    public void setStayTime(int StayTime) {
        this.StayTime = StayTime;
    }
}
