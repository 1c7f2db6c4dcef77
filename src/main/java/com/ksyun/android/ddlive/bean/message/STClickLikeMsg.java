/*
 * Describes a like event in a room: who liked, how many likes and likers, and the liker's rank,
 * honor icon, official flag and VIP data. The core fields are filled by one of two constructors
 * and read directly as public fields.
 */
package com.ksyun.android.ddlive.bean.message;

import java.util.List;

public class STClickLikeMsg {
    /**
     * 房间 ID
     */
    public int RoomId;
    /**
     * 点赞个数
     */
    public int Num;
    /**
     * 点赞人数
     */
    public int PeopleNum;
    /**
     * 谁给主播点赞
     */
    public String Name;
    public int BusinessId;
    /**
     * 等级
     */
    public int Level;
    public int OpenId;

    /**
     * 爵位图标
     */
    public String HonorUrl;

    /**
     * 是否为官方
     */
    public boolean IsOfficial;

    /**
     * Leaves IsOfficial false and HonorUrl null.
     */
    public STClickLikeMsg(int RoomId, int Num, int PeopleNum, int BusinessId,
                          int OpenId, String Name, int Level) {
        this.RoomId = RoomId;
        this.Num = Num;
        this.PeopleNum = PeopleNum;
        this.BusinessId = BusinessId;
        this.OpenId = OpenId;
        this.Name = Name;
        this.Level = Level;
    }

    /**
     * IsOfficial arrives as a boxed Boolean and is unboxed into the primitive field, so passing
     * null throws a NullPointerException.
     */
    public STClickLikeMsg(int RoomId, int Num, int PeopleNum, int BusinessId,
                          int OpenId, String Name, int Level, Boolean IsOfficial) {
        this.RoomId = RoomId;
        this.Num = Num;
        this.PeopleNum = PeopleNum;
        this.BusinessId = BusinessId;
        this.OpenId = OpenId;
        this.Name = Name;
        this.Level = Level;
        this.IsOfficial = IsOfficial;
    }

    /**
     * VipStatus and VipAttrList are private; VipStatus is reached through getVipStatus,
     * setVipStatus and getIsVip, VipAttrList only through its getter.
     */
    private int VipStatus;

    private List<Integer> VipAttrList;

    /**
     * VipStatus为1时是VIP
     */
    public boolean getIsVip() {
        // Any VipStatus other than 1, including the default 0, reports not VIP.
        if (VipStatus == 1) return true;
        else return false;
    }

    public List<Integer> getVipAttrList() {
        return VipAttrList;
    }

    public int getVipStatus() {
        return VipStatus;
    }

    public void setVipStatus(int pVipStatus) {
        this.VipStatus = pVipStatus;
    }
}
