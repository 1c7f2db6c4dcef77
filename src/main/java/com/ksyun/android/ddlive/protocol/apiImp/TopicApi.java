/*
 * Lists topics through the body-less overload of exeRequestWithCookie. Adds a topic by wrapping
 * just its name in STAddTopicReq. Both report through the caller's callback.
 */
package com.ksyun.android.ddlive.protocol.apiImp;

import com.ksyun.android.ddlive.bean.protocol.request.STAddTopicReq;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;

/**
 * 直播话题
 */
public class TopicApi extends BaseModelApi {

    public static void queryTopicList(String tag, JsonResponseCallback callback) {
        exeRequestWithCookie(QueryTopicList, tag, callback);
    }

    public static void addTopic(String tag, String topicName, JsonResponseCallback callback) {
        exeRequestWithCookie(AddTopic, tag, new STAddTopicReq(topicName), callback);
    }
}
