/*
 * Describes one user entering or leaving a room: isEnter tells which, and the other fields
 * describe the user (id, name, avatar, level, business id, honor URL, official flag and VIP data).
 * Public fields can be written directly, while IsEnter, VipStatus, HasEffect and VipAttrList are
 * private and reached through accessors.
 */
package com.ksyun.android.ddlive.bean.message;

import java.util.List;

/**
 * 用户进出房间消息
 */
public class STRoomInOutMsg {
    /**
     * Kept by reference, since the setter does not copy the list; the getter returns null until a
     * list is set.
     */
    private List<Integer> VipAttrList;
    public int RoomId;
    public String ImageUrl;
    public int OpenId;
    public String Name;
    public int Level;
    public int BusinessId;
    public String HonorUrl;
    public boolean IsOfficial;
    private boolean IsEnter;
    /**
     * getIsVip is true only when VipStatus is exactly 1; any other value, including the default 0,
     * reads as non-VIP.
     */
    private int VipStatus;
    /**
     * Has a getter but no setter in this class.
     */
    private boolean HasEffect;

    public List<Integer> getVipAttrList() {
        return VipAttrList;
    }

    public void setVipAttrList(List<Integer> VipAttrList) {
        this.VipAttrList = VipAttrList;
    }

    public void setRoomId(int RoomId) {
        this.RoomId = RoomId;
    }

    public String getName() {
        return Name;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int Level) {
        this.Level = Level;
    }

    public boolean isEnter() {
        return IsEnter;
    }

    public String getHonorUrl() {
        return HonorUrl;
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

    public void setIsEnter(boolean IsEnter) {
        this.IsEnter = IsEnter;
    }

    public int getVipStatus() {
        return VipStatus;
    }

    public void setVipStatus(int VipStatus) {
        this.VipStatus = VipStatus;
    }

    public boolean getHasEffect() {
        return HasEffect;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    public void setOpenId(int OpenId) {
        this.OpenId = OpenId;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setBusinessId(int BusinessId) {
        this.BusinessId = BusinessId;
    }
}
