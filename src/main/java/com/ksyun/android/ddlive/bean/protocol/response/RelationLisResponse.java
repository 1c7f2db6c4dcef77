/*
 * Holds a page of related users, a NextNumber value and a separate ContributionList, both lists of
 * AnchorRelationUserInfo. Each entry carries identity, level, a relation flag, a Remind flag and
 * CharmValue. Most fields have a getter and setter pair, but CreateTime can only be set, and
 * CharmValue and IsOfficial can only be read.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.List;

public class RelationLisResponse {
    private List<AnchorRelationUserInfo> RelationUserList;
    private int NextNumber;
    /**
     * Its own field, not derived from RelationUserList.
     */
    private List<AnchorRelationUserInfo> ContributionList;

    public List<AnchorRelationUserInfo> getRelationUserList() {
        return RelationUserList;
    }

    public int getNextNumber() {
        return NextNumber;
    }

    public List<AnchorRelationUserInfo> getContributionList() {
        return ContributionList;
    }

    public static class AnchorRelationUserInfo {
        private int OpenId;
        private int Level;
        private String UserDesc;
        private int SexType;
        /**
         * CreateTime is a long, while the other numbers in this entry are ints.
         */
        private long CreateTime;
        private boolean RelationValue;
        private String Name;
        private String Url;
        private int CharmValue;
        private boolean Remind;
        private boolean IsOfficial;

        public int getOpenId() {
            return OpenId;
        }

        public void setOpenId(int OpenId) {
            this.OpenId = OpenId;
        }

        public int getLevel() {
            return Level;
        }

        public void setLevel(int Level) {
            this.Level = Level;
        }

        public String getUserDesc() {
            return UserDesc;
        }

        public void setUserDesc(String UserDesc) {
            this.UserDesc = UserDesc;
        }

        public int getSexType() {
            return SexType;
        }

        public void setSexType(int SexType) {
            this.SexType = SexType;
        }

        public void setCreateTime(long CreateTime) {
            this.CreateTime = CreateTime;
        }

        public boolean isRelationValue() {
            return RelationValue;
        }

        public void setRelationValue(boolean RelationValue) {
            this.RelationValue = RelationValue;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }

        public int getCharmValue() {
            return CharmValue;
        }

        public boolean isRemind() {
            return Remind;
        }

        /**
         * Named isOfficial for the field IsOfficial, like the same getter in
         * QueryCookieStatResponse and STSearchUserInfo.
         */
        public boolean isOfficial() {
            return IsOfficial;
        }

        public void setRemind(boolean Remind) {
            this.Remind = Remind;
        }
    }
}
