/*
 * Wraps the list of STIMTokenInfo entries from a token reply; the list is both a public field and
 * reachable through the accessors.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.List;

public class STGetImTokensRsp {
    public List<STIMTokenInfo> IMTokenList;

    public List<STIMTokenInfo> getIMTokenList() {
        return IMTokenList;
    }

    public void setIMTokenList(List<STIMTokenInfo> IMTokenList) {
        this.IMTokenList = IMTokenList;
    }
}
