/*
 * Holds one user's profile data for a home page: picture URL, name, ids, level, counts, room
 * state, VIP fields and more, with plain getters and setters. It implements Parcelable so it can
 * be passed between Android components: writeToParcel writes the fields in a fixed sequence, and
 * the Parcel constructor, reached through CREATOR, reads them back in exactly that sequence.
 * RealNameAuth and HonorBaseList are not in that sequence, so a copy rebuilt from a Parcel holds
 * false and null for them. getIsVip turns VipStatus into a yes/no value.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HomePageInfoResponse implements Parcelable {
    /**
     * Android looks up this static field by name to rebuild instances; createFromParcel delegates
     * to the Parcel constructor, and newArray allocates an array of the given size filled with
     * nulls.
     */
    public static final Creator<HomePageInfoResponse> CREATOR = new Creator<HomePageInfoResponse>() {
        @Override
        public HomePageInfoResponse createFromParcel(Parcel in) {
            return new HomePageInfoResponse(in);
        }

        @Override
        public HomePageInfoResponse[] newArray(int size) {
            return new HomePageInfoResponse[size];
        }
    };
    /**
     * Url, Name, OpenId, Sex, Level, CharmValue and RoomId are public, so code can set them
     * directly as well as through the setters.
     */
    public String Url;
    public String Name;
    public int OpenId;
    private String Sign;
    public int Sex;
    public int Level;
    private int AccountBalance;
    public int CharmValue;
    private int FanNumber;
    private int ConcernedNum;
    public int RoomId;
    private int RoomState;
    /**
     * Each boolean travels through the Parcel as a single byte.
     */
    private boolean IsRecommender;
    private int UserConsume;
    private boolean RealNameAuth;
    /**
     * Not written to or read from the Parcel, so it is lost when the object is passed that way.
     */
    private List<STHonorBaseInfo> HonorBaseList;
    private boolean IsOfficial;
    private int UrlAuditType;
    private String AuditUrl;
    private int UserIdentity;
    private String Income;
    //vip到期时间
    private int VipEndTime;
    //vip属性字符串
    private String VipAttrStr;
    //vip会员状态 1=是会员
    private int VipStatus;

    public HomePageInfoResponse() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. FanNumber comes before
     * AccountBalance in both methods, unlike the order the fields are declared in. A new field
     * needs a read and a write at the same position in both methods; otherwise every later value
     * lands in the wrong field.
     */
    protected HomePageInfoResponse(Parcel in) {
        Url = in.readString();
        Name = in.readString();
        OpenId = in.readInt();
        Sign = in.readString();
        Sex = in.readInt();
        Level = in.readInt();
        FanNumber = in.readInt();
        AccountBalance = in.readInt();
        CharmValue = in.readInt();
        ConcernedNum = in.readInt();
        RoomId = in.readInt();
        RoomState = in.readInt();
        // Any non-zero byte reads back as true; the writer only ever writes 1 or 0.
        IsRecommender = in.readByte() != 0;
        UserConsume = in.readInt();
        IsOfficial = in.readByte() != 0;
        UrlAuditType = in.readInt();
        AuditUrl = in.readString();
        UserIdentity = in.readInt();
        Income = in.readString();
        VipEndTime = in.readInt();
        VipAttrStr = in.readString();
        VipStatus = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 because none of the written values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Url);
        dest.writeString(Name);
        dest.writeInt(OpenId);
        dest.writeString(Sign);
        dest.writeInt(Sex);
        dest.writeInt(Level);
        dest.writeInt(FanNumber);
        dest.writeInt(AccountBalance);
        dest.writeInt(CharmValue);
        dest.writeInt(ConcernedNum);
        dest.writeInt(RoomId);
        dest.writeInt(RoomState);
        // true is written as 1 and false as 0, which the constructor turns back into a boolean
        // with != 0.
        dest.writeByte((byte) (IsRecommender ? 1 : 0));
        dest.writeInt(UserConsume);
        dest.writeByte((byte) (IsOfficial ? 1 : 0));
        dest.writeInt(UrlAuditType);
        dest.writeString(AuditUrl);
        dest.writeInt(UserIdentity);
        dest.writeString(Income);
        dest.writeInt(VipEndTime);
        dest.writeString(VipAttrStr);
        dest.writeInt(VipStatus);
    }

    public int getAccountBalance() {
        return AccountBalance;
    }

    public String getAuditUrl() {
        return AuditUrl;
    }

    public int getCharmValue() {
        return CharmValue;
    }

    public int getConcernedNum() {
        return ConcernedNum;
    }

    public int getFanNumber() {
        return FanNumber;
    }

    public List<STHonorBaseInfo> getHonorBaseList() {
        return HonorBaseList;
    }

    public String getIncome() {
        return Income;
    }

    /**
     * True only when VipStatus is exactly 1; 0, 2 or any other value gives false.
     */
    public boolean getIsVip() {
        return VipStatus == 1;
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

    public int getRoomId() {
        return RoomId;
    }

    public int getRoomState() {
        return RoomState;
    }

    public int getSex() {
        return Sex;
    }

    public String getSign() {
        return Sign;
    }

    public String getUrl() {
        return Url;
    }

    public int getUrlAuditType() {
        return UrlAuditType;
    }

    public int getUserConsume() {
        return UserConsume;
    }

    public int getUserIdentity() {
        return UserIdentity;
    }

    public String getVipAttrStr() {
        return VipAttrStr;
    }

    public int getVipEndTime() {
        return VipEndTime;
    }

    /**
     * The raw status, for callers that need more than getIsVip's yes/no.
     */
    public int getVipStatus() {
        return VipStatus;
    }

    public boolean isOfficial() {
        return IsOfficial;
    }

    public boolean isRealNameAuth() {
        return RealNameAuth;
    }

    public boolean isRecommender() {
        return IsRecommender;
    }

    public void setAccountBalance(int accountBalance) {
        AccountBalance = accountBalance;
    }

    public void setAuditUrl(String auditUrl) {
        AuditUrl = auditUrl;
    }

    public void setCharmValue(int charmValue) {
        CharmValue = charmValue;
    }

    public void setConcernedNum(int concernedNum) {
        ConcernedNum = concernedNum;
    }

    public void setFanNumber(int fanNumber) {
        FanNumber = fanNumber;
    }

    public void setHonorBaseList(List<STHonorBaseInfo> honorBaseList) {
        HonorBaseList = honorBaseList;
    }

    public void setIncome(String income) {
        Income = income;
    }

    public void setLevel(int level) {
        Level = level;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setOfficial(boolean official) {
        IsOfficial = official;
    }

    public void setOpenId(int openId) {
        OpenId = openId;
    }

    public void setRealNameAuth(boolean realNameAuth) {
        RealNameAuth = realNameAuth;
    }

    public void setRecommender(boolean recommender) {
        IsRecommender = recommender;
    }

    public void setRoomId(int roomId) {
        RoomId = roomId;
    }

    public void setRoomState(int roomState) {
        RoomState = roomState;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public void setSign(String sign) {
        Sign = sign;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public void setUrlAuditType(int urlAuditType) {
        UrlAuditType = urlAuditType;
    }

    public void setUserConsume(int userConsume) {
        UserConsume = userConsume;
    }

    public void setUserIdentity(int userIdentity) {
        UserIdentity = userIdentity;
    }

    public void setVipEndTime(int vipEndTime) {
        VipEndTime = vipEndTime;
    }

    public void setVipStatus(int vipStatus) {
        VipStatus = vipStatus;
    }

    @Override
    public String toString() {
        // Debug text covering the parceled fields up to VipEndTime; VipAttrStr and VipStatus are
        // left out, and UserIdentity and VipEndTime are printed inside quotes.
        return "HomePageInfoResponse{" +
            "Url='" + Url + '\'' +
            ", Name='" + Name + '\'' +
            ", OpenId=" + OpenId +
            ", Sign='" + Sign + '\'' +
            ", Sex=" + Sex +
            ", Level=" + Level +
            ", FanNumber=" + FanNumber +
            ", AccountBalance=" + AccountBalance +
            ", CharmValue=" + CharmValue +
            ", ConcernedNum=" + ConcernedNum +
            ", RoomId=" + RoomId +
            ", RoomState=" + RoomState +
            ", IsRecommender=" + IsRecommender +
            ", UserConsume=" + UserConsume +
            ", IsOfficial=" + IsOfficial +
            ", UrlAuditType=" + UrlAuditType +
            ", AuditUrl='" + AuditUrl + '\'' +
            ", UserIdentity='" + UserIdentity + '\'' +
            ", Income='" + Income + '\'' +
            ", VipEndTime='" + VipEndTime + '\'' +
            '}';
    }
}
