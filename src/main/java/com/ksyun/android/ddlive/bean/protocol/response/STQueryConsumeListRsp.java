/*
 * One page of consumption entries with NextNumber and an AllConsume total. Each STConsumeInfo
 * gives a user's id, URL, level, name and ConsumeValue.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.List;

public class STQueryConsumeListRsp {
    private List<STConsumeInfo> ConsumeInfoList;
    private int NextNumber;
    /**
     * AllConsume is its own field and is not computed from the entries; a page whose values sum to
     * 300 can carry a different total.
     */
    private int AllConsume;

    public List<STConsumeInfo> getConsumeInfoList() {
        return ConsumeInfoList;
    }

    public int getNextNumber() {
        return NextNumber;
    }

    public int getAllConsume() {
        return AllConsume;
    }

    public static class STConsumeInfo {
        private int OpenId;
        private String Url;
        private int Level;
        private int ConsumeValue;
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

        public int getConsumeValue() {
            return ConsumeValue;
        }

        public String getName() {
            return Name;
        }
    }
}
