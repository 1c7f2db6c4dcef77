/*
 * One page of contribution entries with NextNumber and a TotalCount. Each STContributionInfo has
 * the same shape as STConsumeInfo in STQueryConsumeListRsp, except that its value field is
 * CharmValue instead of ConsumeValue.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.List;

public class STQueryContributionListRsp {
    private List<STContributionInfo> ContributionList;
    private int NextNumber;
    /**
     * Stored as given and not derived from the list size.
     */
    private int TotalCount;

    public List<STContributionInfo> getContributionList() {
        return ContributionList;
    }

    public int getNextNumber() {
        return NextNumber;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public static class STContributionInfo {
        private int OpenId;
        private String Url;
        private int Level;
        private int CharmValue;
        private String Name;

        public int getOpenId() {
            return OpenId;
        }

        public String getUrl() {
            return Url;
        }

        public int getLevel() {
            return Level;
        }

        public int getCharmValue() {
            return CharmValue;
        }

        public String getName() {
            return Name;
        }
    }
}
