/*
 * Maps a room type code to the request tag used for that room's network calls. Any code other than
 * 1, 2 or 3 gets DEFAULT_TAG.
 */
package com.ksyun.android.ddlive.utils;

import com.ksyun.android.ddlive.protocol.KsyunRequestTag;

public class TypeUtil {
    /**
     * 房间类型：1 观看直播，2 回放，3 主播推流
     */
    public static String getRequestTagByRoomType(int roomType) {
        switch (roomType) {
            case 1:
                return KsyunRequestTag.PLAYER_LIVE_TAG;
            case 2:
                return KsyunRequestTag.REPLAY_TAG;
            case 3:
                return KsyunRequestTag.STREAMER_TAG;
            default:
                return KsyunRequestTag.DEFAULT_TAG;
        }
    }
}
