/*
 * Exposes a public, writable list of TopicInfo entries from the request package.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import com.ksyun.android.ddlive.bean.protocol.request.TopicInfo;

import java.util.List;

public class STQueryTopicListRsp {
    public List<TopicInfo> TopicInfoList;
}
