/*
 * Carries a single TopicId int from an add-topic reply.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class STAddTopicRsp {
    private int TopicId;

    public int getTopicId() {
        return TopicId;
    }
}
