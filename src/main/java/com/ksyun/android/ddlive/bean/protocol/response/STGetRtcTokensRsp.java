/*
 * Holds a list of STRtcTokenInfo entries. The list keeps the IMTokenList name, and its getter and
 * setter use that name too.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.List;

public class STGetRtcTokensRsp {
    private List<STRtcTokenInfo> IMTokenList;

    public List<STRtcTokenInfo> getIMTokenList() {
        return IMTokenList;
    }

    public void setIMTokenList(List<STRtcTokenInfo> IMTokenList) {
        this.IMTokenList = IMTokenList;
    }
}
