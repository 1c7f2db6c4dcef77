/*
 * Holds one page of recommended rooms plus a NextNumber int. Each RecommendInfo describes a room
 * and its anchor; the first ten properties have setters, and the rest are read-only. Two entries
 * count as equal when both RoomId and LiveId match, so a HashSet or a contains check can drop an
 * entry repeated across pages even when its other fields differ.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.List;

public class QueryRecommendListResponse {
    /**
     * Returned as stored; null unless filled.
     */
    private List<RecommendInfo> RecommendList;
    private int NextNumber;

    public List<RecommendInfo> getRecommendList() {
        return RecommendList;
    }

    public int getNextNumber() {
        return NextNumber;
    }

    public static class RecommendInfo {
        private String Thumbnail;
        private String AnchorUrl;
        private int RoomId;
        private String AnchorName;
        private String PullStreamUrl;
        private int AnchorOpenId;
        private int RoomUserNumber;
        private int AnchorSex;
        private int AnchorLevel;
        private String AnchorInfo;
        private int PlayType;
        private String HlsPlayUrl;
        private int LiveId;
        private String AnchorTitle;
        private String TopicName;
        private String Location;
        private String AnchorPos;
        private int CharmDayRank;

        public String getThumbnail() {
            return Thumbnail;
        }

        public void setThumbnail(String Thumbnail) {
            this.Thumbnail = Thumbnail;
        }

        public String getAnchorUrl() {
            return AnchorUrl;
        }

        public void setAnchorUrl(String AnchorUrl) {
            this.AnchorUrl = AnchorUrl;
        }

        public int getRoomId() {
            return RoomId;
        }

        /**
         * RoomId feeds equals and hashCode, so changing it on an entry already held in a HashSet
         * leaves that entry unfindable there.
         */
        public void setRoomId(int RoomId) {
            this.RoomId = RoomId;
        }

        public String getAnchorName() {
            return AnchorName;
        }

        public void setAnchorName(String AnchorName) {
            this.AnchorName = AnchorName;
        }

        public String getPullStreamUrl() {
            return PullStreamUrl;
        }

        public void setPullStreamUrl(String PullStreamUrl) {
            this.PullStreamUrl = PullStreamUrl;
        }

        public int getAnchorOpenId() {
            return AnchorOpenId;
        }

        public void setAnchorOpenId(int AnchorOpenId) {
            this.AnchorOpenId = AnchorOpenId;
        }

        public int getRoomUserNumber() {
            return RoomUserNumber;
        }

        public void setRoomUserNumber(int RoomUserNumber) {
            this.RoomUserNumber = RoomUserNumber;
        }

        public int getAnchorSex() {
            return AnchorSex;
        }

        public void setAnchorSex(int AnchorSex) {
            this.AnchorSex = AnchorSex;
        }

        public int getAnchorLevel() {
            return AnchorLevel;
        }

        public void setAnchorLevel(int AnchorLevel) {
            this.AnchorLevel = AnchorLevel;
        }

        public String getAnchorInfo() {
            return AnchorInfo;
        }

        public void setAnchorInfo(String AnchorInfo) {
            this.AnchorInfo = AnchorInfo;
        }

        public int getPlayType() {
            return PlayType;
        }

        public String getHlsPlayUrl() {
            return HlsPlayUrl;
        }

        public int getLiveId() {
            return LiveId;
        }

        public String getAnchorTitle() {
            return AnchorTitle;
        }

        public String getTopicName() {
            return TopicName;
        }

        public String getLocation() {
            return Location;
        }

        public String getAnchorPos() {
            return AnchorPos;
        }

        public int getCharmDayRank() {
            return CharmDayRank;
        }

        /**
         * 同一房间的同一场直播（或回放）算同一项，翻页去重用。
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // instanceof also rejects null, so equals(null) returns false.
            if (!(o instanceof RecommendInfo)) return false;
            RecommendInfo that = (RecommendInfo) o;
            // Only the two ids are compared; name, URLs and counts are ignored, so room 42 with
            // live 7 matches another room 42 with live 7 even if its viewer count differs.
            return RoomId == that.RoomId && LiveId == that.LiveId;
        }

        @Override
        public int hashCode() {
            // Mixes the same two fields that equals uses, so equal entries hash alike; RoomId 42
            // and LiveId 7 give 31*42+7 = 1309. Different pairs can share a hash, for example (0,
            // 31) and (1, 0) both give 31, and equals then tells them apart. Large ids wrap around
            // in int arithmetic, which only changes the hash value.
            return 31 * RoomId + LiveId;
        }
    }
}
