/*
 * Parsed blacklist entry from the server, with public fields named after the reply keys;
 * convertToUserBlackInfo copies every field into the UserBlackListInfo entity that
 * BlackListCacheApi stores.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import com.ksyun.android.ddlive.bean.business.UserBlackListInfo;

/**
 * 服务器返回的一条黑名单记录
 */
public class STUserBlackListInfo {
    public int OpenId;
    public int BusinessId;
    public String NickName;
    public String Url;
    public int Sex;
    public int Level;
    public String Detail;
    public boolean IsOfficial;

    /**
     * 转成本地保存的黑名单记录
     */
    public UserBlackListInfo convertToUserBlackInfo() {
        // A new entity is built on each call, so later edits to the result leave this response
        // object unchanged.
        UserBlackListInfo info = new UserBlackListInfo();
        info.setOpenId(OpenId);
        info.setBusinessId(BusinessId);
        info.setNickName(NickName);
        info.setUrl(Url);
        info.setSex(Sex);
        info.setLevel(Level);
        info.setDetail(Detail);
        info.setIsOfficial(IsOfficial);
        return info;
    }
}
