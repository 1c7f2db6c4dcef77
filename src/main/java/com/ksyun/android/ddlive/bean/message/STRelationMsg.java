/*
 * Follow notice carrying the follower's room, name, avatar, id, level, business id, official flag
 * and honor URL; the constructor fills every field except VipStatus.
 */
package com.ksyun.android.ddlive.bean.message;

/**
 * 关注消息：谁（OpenId、Name）关注了房间 RoomId 的主播。
 */
public class STRelationMsg {
    public int RoomId;
    public String Name;
    public String ImageUrl;
    public int OpenId;
    public int Level;
    public int BusinessId;
    public boolean IsOfficial;
    public String HonorUrl;
    /**
     * Has no constructor parameter or setter, so it stays 0 for objects built with the
     * constructor, and getIsVip returns false for them.
     */
    private int VipStatus;

    public STRelationMsg(int roomId, String name, String imageUrl, int openId, int level,
                         int businessId, boolean isOfficial, String honorUrl) {
        RoomId = roomId;
        Name = name;
        ImageUrl = imageUrl;
        OpenId = openId;
        Level = level;
        BusinessId = businessId;
        IsOfficial = isOfficial;
        HonorUrl = honorUrl;
    }

    public String getName() {
        return Name;
    }

    public int getOpenId() {
        return OpenId;
    }

    public boolean isOfficial() {
        return IsOfficial;
    }

    /**
     * VipStatus为1时是VIP
     */
    public boolean getIsVip() {
        return VipStatus == 1;
    }
}
