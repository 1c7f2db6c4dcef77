/*
 * Read-only pair of topic name and id; it sits in the request package, yet STQueryTopicListRsp
 * returns a list of it.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class TopicInfo {
    private String TopicName;
    private int TopicId;

    public String getTopicName() {
        return TopicName;
    }

    public int getTopicId() {
        return TopicId;
    }
}
