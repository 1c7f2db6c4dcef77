/*
 * Models a gift event in a room: the sender's identity and rank, the gift's type, count and combo
 * streak, charm value, and optional extras such as a red packet secret, consumption type and
 * gaming type. The early fields are public and the later ones private, and every field has a plain
 * getter and setter. getIsVip derives a boolean from VipStatus, and toString prints every field in
 * declaration order.
 */
package com.ksyun.android.ddlive.bean.message;

import java.util.List;

public class STGiftMsg {
    /**
     * 房间 ID
     */
    public int RoomId;

    /**
     * nickname
     */
    public String Name;

    /**
     * 头像
     */
    public String ImageUrl;

    /**
     * 送礼物用户 ID
     */
    public int OpenId;

    /**
     * 送礼物用户等级
     */
    public int Level;

    /**
     * 礼物类型
     */
    public int GiftType;

    /**
     * 连击数
     */
    public int ContiniousTimes;

    /**
     * 额外文本
     */
    public String ExtraText;

    /**
     * 用户名
     */
    public String UserName;

    /**
     * 魅力值
     */
    public int CharmValue;

    /**
     * BusinessId and the fields above are public, so they can be assigned directly as well as
     * through the setters, which store values without checks.
     */
    public int BusinessId;

    /**
     * 是否官方
     */
    public boolean IsOfficial;

    /**
     * Public and also reachable through getHonorUrl and setHonorUrl.
     */
    public String HonorUrl;
    /**
     * VipAttrList and the fields below are private, reachable only through the accessors.
     */
    private List<Integer> VipAttrList;
    /**
     * 礼物数量
     */
    private int GiftNum;

    /**
     * 红包密文
     */
    private String RedPacketSecret;

    /**
     * 消费类型
     */
    private int ConsumeType;

    /**
     * 玩法类型
     */
    private int GamingType;

    /**
     * Raw VIP code: getVipStatus returns it unchanged, while getIsVip collapses it to a boolean.
     */
    private int VipStatus;

    public int getBusinessId() {
        return BusinessId;
    }

    public int getCharmValue() {
        return CharmValue;
    }

    public int getConsumeType() {
        return ConsumeType;
    }

    public int getContiniousTimes() {
        return ContiniousTimes;
    }

    public String getExtraText() {
        return ExtraText;
    }

    public int getGamingType() {
        return GamingType;
    }

    /**
     * GiftNum, GiftType and ContiniousTimes are independent fields; none is derived from another
     * here.
     */
    public int getGiftNum() {
        return GiftNum;
    }


    public int getGiftType() {
        return GiftType;
    }

    public String getHonorUrl() {
        return HonorUrl;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    /**
     * Returns true only for VipStatus 1; values such as 0, 2 or -1 all give false.
     */
    public boolean getIsVip() {
        if (VipStatus == 1) return true;
        else return false;
    }

    public int getLevel() {
        return Level;
    }

    public String getName() {
        return Name;
    }

    public int getOpenId() {
        return OpenId;
    }

    public String getRedPacketSecret() {
        return RedPacketSecret;
    }

    public int getRoomId() {
        return RoomId;
    }

    public String getUserName() {
        return UserName;
    }

    public List<Integer> getVipAttrList() {
        return VipAttrList;
    }

    public int getVipStatus() {
        return VipStatus;
    }

    /**
     * Named isOfficial while its setter is setOfficial; both work on the IsOfficial field.
     */
    public boolean isOfficial() {
        return IsOfficial;
    }

    public void setBusinessId(int pBusinessId) {
        BusinessId = pBusinessId;
    }

    public void setCharmValue(int pCharmValue) {
        CharmValue = pCharmValue;
    }

    public void setConsumeType(int pConsumeType) {
        ConsumeType = pConsumeType;
    }

    public void setContiniousTimes(int pContiniousTimes) {
        ContiniousTimes = pContiniousTimes;
    }

    public void setExtraText(String pExtraText) {
        ExtraText = pExtraText;
    }

    public void setGamingType(int pGamingType) {
        GamingType = pGamingType;
    }

    public void setGiftNum(int pGiftNum) {
        GiftNum = pGiftNum;
    }

    public void setGiftType(int pGiftType) {
        GiftType = pGiftType;
    }

    public void setHonorUrl(String pHonorUrl) {
        HonorUrl = pHonorUrl;
    }

    public void setImageUrl(String pImageUrl) {
        ImageUrl = pImageUrl;
    }

    public void setLevel(int pLevel) {
        Level = pLevel;
    }

    public void setName(String pName) {
        Name = pName;
    }

    public void setOfficial(boolean pOfficial) {
        IsOfficial = pOfficial;
    }

    public void setOpenId(int pOpenId) {
        OpenId = pOpenId;
    }

    public void setRedPacketSecret(String pRedPacketSecret) {
        RedPacketSecret = pRedPacketSecret;
    }

    public void setRoomId(int pRoomId) {
        RoomId = pRoomId;
    }

    public void setUserName(String pUserName) {
        UserName = pUserName;
    }

    /**
     * Stores the given list reference as is, so later changes the caller makes to that list show
     * through getVipAttrList.
     */
    public void setVipAttrList(List<Integer> pVipAttrList) {
        VipAttrList = pVipAttrList;
    }

    public void setVipStatus(int pVipStatus) {
        VipStatus = pVipStatus;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and nulls print as the word null, so an unset
        // ExtraText appears as ExtraText='null'.
        return "STGiftMsg{" +
                "RoomId=" + RoomId +
                ", Name='" + Name + '\'' +
                ", ImageUrl='" + ImageUrl + '\'' +
                ", OpenId=" + OpenId +
                ", Level=" + Level +
                ", GiftType=" + GiftType +
                ", ContiniousTimes=" + ContiniousTimes +
                ", ExtraText='" + ExtraText + '\'' +
                ", UserName='" + UserName + '\'' +
                ", CharmValue=" + CharmValue +
                ", BusinessId=" + BusinessId +
                ", IsOfficial=" + IsOfficial +
                ", HonorUrl='" + HonorUrl + '\'' +
                ", VipAttrList=" + VipAttrList +
                ", GiftNum=" + GiftNum +
                ", RedPacketSecret='" + RedPacketSecret + '\'' +
                ", ConsumeType=" + ConsumeType +
                ", GamingType=" + GamingType +
                ", VipStatus=" + VipStatus +
                '}';
    }
}
