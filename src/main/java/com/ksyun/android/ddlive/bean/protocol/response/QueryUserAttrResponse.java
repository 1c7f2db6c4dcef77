/*
 * Nests the reply in two levels: one outer entry per user, keyed by a long OpenId, each holding
 * attribute items with a type code and both value slots. To read a nickname, a caller finds the
 * user's OpenId in the outer list, then finds AttrType 1 in the inner list and takes its
 * ValueString.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.List;

/**
 * 用户属性查询结果：每个用户一项，每项带属性列表（AttrType 决定取 ValueInt 还是 ValueString）。
 */
public class QueryUserAttrResponse {
    private List<AttrListBean> UserAttrList;

    public List<AttrListBean> getUserAttrList() {
        return UserAttrList;
    }

    public static class AttrListBean {
        /**
         * A long here, while the request classes use int open ids, so comparing it with an int id
         * widens the int.
         */
        private long OpenId;
        private List<UserAttrListBean> UserAttrList;

        public long getOpenId() {
            return OpenId;
        }

        public List<UserAttrListBean> getUserAttrList() {
            return UserAttrList;
        }

        public static class UserAttrListBean {
            private int AttrType;
            private int ValueInt;
            private String ValueString;

            public int getAttrType() {
                return AttrType;
            }

            public int getValueInt() {
                return ValueInt;
            }

            public String getValueString() {
                return ValueString;
            }
        }
    }
}
