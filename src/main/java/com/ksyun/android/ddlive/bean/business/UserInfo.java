/*
 * Mutable holder for one user's profile data: 25 private fields holding names, image URLs, text
 * attributes, flags and int counters, each with a plain getter and setter. No setter checks or
 * converts its argument, so negatives, zero and null strings are stored exactly as passed.
 */
package com.ksyun.android.ddlive.bean.business;

public class UserInfo {
    /**
     * Every int and boolean field defaults to 0 or false, so a field that was never filled cannot
     * be told apart from a real 0 or false.
     */
    private int Level;
    /**
     * String fields default to null, and getters such as getUserName return null until the
     * matching setter runs.
     */
    private String UserName;
    private String AvatarUrl;
    private int UserId;
    /**
     * IsVip is an int, not a boolean; this class does not define which values count as VIP.
     */
    private int IsVip;
    private String CoverImageUrl;
    private String UserAbstract;
    private int UserSex;
    private String UserStar;
    /**
     * UserBathdate is kept as free text under that exact name; nothing parses it or derives
     * UserAge from it, so the two can disagree.
     */
    private String UserBathdate;
    private String UserCity;
    private int UserAge;
    /**
     * IsAnchor and AnchorRoomId are independent fields; setting one leaves the other unchanged, so
     * keeping them consistent is up to the caller.
     */
    private boolean IsAnchor;
    private int AnchorRoomId;
    /**
     * UserMoney through ConcernedNum are plain ints with no bound check; a caller that adds to
     * them wraps around before the setter sees the value, for example 2147483647 + 1 gives
     * -2147483648.
     */
    private int UserMoney;
    private int UserInvest;
    private int UserDiamond;
    private int UserCharm;
    private int HistoryPlayNum;
    private int ConcernNum;
    private int ConcernedNum;
    private int UserPos;
    private int UserExperience;
    /**
     * UserThumbnail is stored separately from AvatarUrl and CoverImageUrl; nothing here keeps the
     * three image strings in step.
     */
    private String UserThumbnail;
    private boolean IsOfficial;

    public int getLevel() {
        return Level;
    }

    public String getUserName() {
        return UserName;
    }

    public String getAvatarUrl() {
        return AvatarUrl;
    }

    public void setAvatarUrl(String AvatarUrl) {
        this.AvatarUrl = AvatarUrl;
    }

    public int getUserId() {
        return UserId;
    }

    public int getIsVip() {
        return IsVip;
    }

    public void setIsVip(int IsVip) {
        this.IsVip = IsVip;
    }

    public String getCoverImageUrl() {
        return CoverImageUrl;
    }

    public String getUserAbstract() {
        return UserAbstract;
    }

    public int getUserSex() {
        return UserSex;
    }

    public String getUserStar() {
        return UserStar;
    }

    public String getUserBathdate() {
        return UserBathdate;
    }

    public String getUserCity() {
        return UserCity;
    }

    public int getUserAge() {
        return UserAge;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public void setUserSex(int UserSex) {
        this.UserSex = UserSex;
    }

    /**
     * Boolean getters use the get prefix, as in getIsAnchor and getIsOfficial, rather than is.
     */
    public boolean getIsAnchor() {
        return IsAnchor;
    }

    public void setIsAnchor(boolean IsAnchor) {
        this.IsAnchor = IsAnchor;
    }

    public int getAnchorRoomId() {
        return AnchorRoomId;
    }

    public void setAnchorRoomId(int AnchorRoomId) {
        this.AnchorRoomId = AnchorRoomId;
    }

    public void setLevel(int Level) {
        this.Level = Level;
    }

    public int getUserMoney() {
        return UserMoney;
    }

    public void setUserMoney(int UserMoney) {
        this.UserMoney = UserMoney;
    }

    public int getUserInvest() {
        return UserInvest;
    }

    public void setUserInvest(int UserInvest) {
        this.UserInvest = UserInvest;
    }

    public int getUserDiamond() {
        return UserDiamond;
    }

    public void setUserDiamond(int UserDiamond) {
        this.UserDiamond = UserDiamond;
    }

    public int getUserCharm() {
        return UserCharm;
    }

    public void setUserCharm(int UserCharm) {
        this.UserCharm = UserCharm;
    }

    public int getHistoryPlayNum() {
        return HistoryPlayNum;
    }

    public void setHistoryPlayNum(int HistoryPlayNum) {
        this.HistoryPlayNum = HistoryPlayNum;
    }

    public int getConcernNum() {
        return ConcernNum;
    }

    public void setConcernNum(int ConcernNum) {
        this.ConcernNum = ConcernNum;
    }

    public int getConcernedNum() {
        return ConcernedNum;
    }

    public void setConcernedNum(int ConcernedNum) {
        this.ConcernedNum = ConcernedNum;
    }

    public void setUserCity(String UserCity) {
        this.UserCity = UserCity;
    }

    public void setUserStar(String UserStar) {
        this.UserStar = UserStar;
    }

    public void setUserAge(int UserAge) {
        this.UserAge = UserAge;
    }

    public void setUserAbstract(String UserAbstract) {
        this.UserAbstract = UserAbstract;
    }

    public int getUserPos() {
        return UserPos;
    }

    public void setUserPos(int UserPos) {
        this.UserPos = UserPos;
    }

    public void setUserBathdate(String UserBathdate) {
        this.UserBathdate = UserBathdate;
    }

    public int getUserExperience() {
        return UserExperience;
    }

    public void setUserExperience(int UserExperience) {
        this.UserExperience = UserExperience;
    }

    public String getUserThumbnail() {
        return UserThumbnail;
    }

    public void setUserThumbnail(String UserThumbnail) {
        this.UserThumbnail = UserThumbnail;
    }

    public boolean getIsOfficial() {
        return IsOfficial;
    }

    public void setIsOfficial(boolean IsOfficial) {
        this.IsOfficial = IsOfficial;
    }

    public void setCoverImageUrl(String CoverImageUrl) {
        this.CoverImageUrl = CoverImageUrl;
    }
}
