/*
 * Holds the user profile a third-party platform returns on login. Plain getters and setters store
 * each field as given, except gender, which is mapped from a platform string to the Gender enum.
 */
package com.ksyun.android.ddlive.apshare.login;

/**
 * 第三方平台返回的用户信息
 */
public class UserInfoBundle {

    public enum Gender {
        MALE, FEMALE, UNKNOWN
    }

    private String platform;
    private String userPlatOpenId;
    private String unionId;
    private String userName;
    private String userIcon;
    /**
     * Stays UNKNOWN until setUserGender is called, so the getter never returns null.
     */
    private Gender userGender = Gender.UNKNOWN;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getUserPlatOpenId() {
        return userPlatOpenId;
    }

    public void setUserPlatOpenId(String userPlatOpenId) {
        this.userPlatOpenId = userPlatOpenId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public Gender getUserGender() {
        return userGender;
    }

    /**
     * 平台的性别标记："m"为男，"f"为女，其他为未知
     */
    public void setUserGender(String gender) {
        // Constant-first equals makes a null gender fall through to UNKNOWN. The match is
        // case-sensitive: "m" gives MALE, but "M" gives UNKNOWN.
        if ("m".equals(gender)) {
            userGender = Gender.MALE;
        } else if ("f".equals(gender)) {
            userGender = Gender.FEMALE;
        } else {
            userGender = Gender.UNKNOWN;
        }
    }
}
