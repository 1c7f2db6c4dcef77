package com.ksyun.android.ddlive.utils;

import com.ksyun.android.ddlive.bean.protocol.response.QueryRecommendListResponse;

import java.util.ArrayList;
import java.util.List;

public class AnchorUtils {
    /**
     * 只保留正在直播的条目（PlayType 1），供直播间上下切换使用
     */
    public static ArrayList<QueryRecommendListResponse.RecommendInfo> extractLiveList(
            List<QueryRecommendListResponse.RecommendInfo> list) {
        ArrayList<QueryRecommendListResponse.RecommendInfo> lives = new ArrayList<>();
        if (list != null) {
            for (QueryRecommendListResponse.RecommendInfo info : list) {
                if (info.getPlayType() == 1) {
                    lives.add(info);
                }
            }
        }
        return lives;
    }
}
