/*
 * Models one comment or danmaku message in a room: the sender's identity and rank, text and image,
 * and display hints such as present type, position, duration and priority. Most fields are public
 * and also have plain accessors, and toString renders them as one line of text. VIP state is kept
 * as an int and turned into a boolean by getIsVip.
 */
package com.ksyun.android.ddlive.bean.message;

import java.util.List;

public class STCommentMsg {
    /**
     * STMessage declares the same three names with the same values 1, 2 and 3.
     */
    public static final int VERTICAL_SLIP = 1;// 垂直通道
    public static final int HORIZENTAL_SLIP = 2;// 水平通道
    public static final int CONTINIOUS = 3;

    /**
     * 房间id
     */
    public int RoomId;

    /**
     * 说评论的用户的Id
     */
    public int OpenId;

    /**
     * 等级
     */
    public int Level;


    /**
     * Holds a plain int; the class does not check it against the slip constants above.
     */
    public int PresentType;

    /**
     * x坐标
     */
    public int XCoord;

    /**
     * y坐标
     */
    public int YCoord;

    /**
     * 弹幕显示时间
     */
    public int PresentTime;

    /**
     * 优先级
     */
    public int Priority;

    /**
     * 弹幕文字内容
     */
    public String Text;

    /**
     * 图片url
     */
    public String ImageUrl;

    /**
     * 评论用户的用户名
     */
    public String Name;

    /**
     * BusinessId
     */
    public int BusinessId;

    /**
     * 是否官方
     */
    public boolean IsOfficial;

    /**
     * Public like the fields above, but also reachable through getHonorUrl and setHonorUrl.
     */
    public String HonorUrl;


    /**
     * Read through getVipAttrList and included in toString; it stays null unless assigned
     * elsewhere.
     */
    private List<Integer> VipAttrList;


    public int getBusinessId() {
        return BusinessId;
    }

    public String getHonorUrl() {
        return HonorUrl;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    /**
     * VipStatus为1时是VIP
     */
    public boolean getIsVip() {
        // Reads the private VipStatus declared at the end of the class; any value other than 1,
        // including the default 0, means not VIP.
        if (VipStatus == 1) return true;
        else return false;
    }

    public int getLevel() {
        return Level;
    }

    public String getName() {
        return Name;
    }

    /**
     * Boxes the primitive IsOfficial, so the result is never null.
     */
    public Boolean getOfficial() {
        return IsOfficial;
    }

    public int getOpenId() {
        return OpenId;
    }

    public int getPresentTime() {
        return PresentTime;
    }

    public int getPresentType() {
        return PresentType;
    }

    public int getPriority() {
        return Priority;
    }

    public int getRoomId() {
        return RoomId;
    }

    public String getText() {
        return Text;
    }

    public List<Integer> getVipAttrList() {
        return VipAttrList;
    }

    public int getXCoord() {
        return XCoord;
    }

    public int getYCoord() {
        return YCoord;
    }

    public void setBusinessId(int pBusinessId) {
        BusinessId = pBusinessId;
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

    /**
     * Unboxes the argument into the primitive field, so passing null throws a
     * NullPointerException.
     */
    public void setOfficial(Boolean pOfficial) {
        IsOfficial = pOfficial;
    }

    public void setOpenId(int pOpenId) {
        OpenId = pOpenId;
    }

    public void setPresentTime(int pPresentTime) {
        PresentTime = pPresentTime;
    }

    public void setPresentType(int pPresentType) {
        PresentType = pPresentType;
    }

    public void setPriority(int pPriority) {
        Priority = pPriority;
    }

    public void setRoomId(int pRoomId) {
        RoomId = pRoomId;
    }

    public void setText(String pText) {
        Text = pText;
    }

    public void setXCoord(int pXCoord) {
        XCoord = pXCoord;
    }

    public void setYCoord(int pYCoord) {
        YCoord = pYCoord;
    }

    @Override
    public String toString() {
        // Lists every field except VipStatus, so VIP state shows only indirectly through
        // VipAttrList; string fields are wrapped in single quotes and nulls print as the word
        // null.
        return "STCommentMsg{" +
                "RoomId=" + RoomId +
                ", OpenId=" + OpenId +
                ", Level=" + Level +
                ", PresentType=" + PresentType +
                ", XCoord=" + XCoord +
                ", YCoord=" + YCoord +
                ", PresentTime=" + PresentTime +
                ", Priority=" + Priority +
                ", Text='" + Text + '\'' +
                ", ImageUrl='" + ImageUrl + '\'' +
                ", Name='" + Name + '\'' +
                ", BusinessId=" + BusinessId +
                ", IsOfficial=" + IsOfficial +
                ", HonorUrl='" + HonorUrl + '\'' +
                ", VipAttrList=" + VipAttrList +
                '}';
    }

    /**
     * 是否是Vip
     */
    private int VipStatus;

}
