/*
 * Whole-site broadcast: Text is shown as is, and getExtraMsgModel parses the ExtraMsg JSON with
 * Gson into a room id, anchor id, play URL and gift message. Each call parses the string again, so
 * callers should keep the result.
 */
package com.ksyun.android.ddlive.bean.message;

import com.google.gson.Gson;

/**
 * 全站广播消息。ExtraMsg 为 JSON 字符串，带红包所在房间的信息。
 */
public class STAllRoomBroadcastMsg {
    public String Text;
    public String ExtraMsg;

    /**
     * 解析 ExtraMsg；为空时返回 null
     */
    public ExtraMsgModel getExtraMsgModel() {
        return new Gson().fromJson(ExtraMsg, ExtraMsgModel.class);
    }

    public static class ExtraMsgModel {
        public int RoomId;
        public int AnchorOpenId;
        public String HdlPlayUrl;
        public STGiftMsg GiftMsg;

        public int getRoomId() {
            return RoomId;
        }
    }
}
