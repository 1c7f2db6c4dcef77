/*
 * Request naming a topic to add.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 添加话题
 */
public class STAddTopicReq {
    private String TopicName;

    public STAddTopicReq(String topicName) {
        TopicName = topicName;
    }
}
