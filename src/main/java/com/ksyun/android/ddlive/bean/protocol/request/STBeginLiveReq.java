/*
 * Start-live request with title, public flag, topic id and name, and description. IsPublic is a
 * boxed Boolean, so it can be left null.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 开始直播
 */
public class STBeginLiveReq {
    private String Title;
    private Boolean IsPublic;
    private long TopicId;
    private String TopicName;
    private String Description;

    public STBeginLiveReq(String title, Boolean isPublic, long topicId, String topicName, String description) {
        Title = title;
        IsPublic = isPublic;
        TopicId = topicId;
        TopicName = topicName;
        Description = description;
    }
}
