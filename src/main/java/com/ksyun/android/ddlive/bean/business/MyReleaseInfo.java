/*
 * Describes one of the user's own broadcasts with getters only. No method here assigns the fields,
 * so each keeps its default of 0 or null unless set by some means other than these methods.
 */
package com.ksyun.android.ddlive.bean.business;

public class MyReleaseInfo {
    private int ViewerNum;
    private String M3u8Url;
    private int OpenId;
    private int LiveId;
    private String Thumbnail;
    private String HeadUrl;
    private String NickName;
    private String AnchorPos;
    private String LiveName;
    private String TopicName;
    /**
     * An int, returned without conversion.
     */
    private int BeginLiveTime;

    public int getViewerNum() {
        return ViewerNum;
    }

    public String getM3u8Url() {
        return M3u8Url;
    }

    public int getOpenId() {
        return OpenId;
    }

    public int getLiveId() {
        return LiveId;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public String getHeadUrl() {
        return HeadUrl;
    }

    public String getNickName() {
        return NickName;
    }

    public String getAnchorPos() {
        return AnchorPos;
    }

    public String getLiveName() {
        return LiveName;
    }

    public String getTopicName() {
        return TopicName;
    }

    public int getBeginLiveTime() {
        return BeginLiveTime;
    }
}
