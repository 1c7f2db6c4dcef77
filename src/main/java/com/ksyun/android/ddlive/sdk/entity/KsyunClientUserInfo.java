/*
 * Holds the name, avatar URL, sex and attribute ids that the host app supplies, set once in the
 * constructor with no setters. UserInfoCompareUtil checks the first three against the server's
 * user info.
 */
package com.ksyun.android.ddlive.sdk.entity;

import java.util.List;

/**
 * 宿主应用传入的用户信息
 */
public class KsyunClientUserInfo {

    private String name;
    private String avatarUrl;
    private int sex;
    /**
     * The list reference is kept as passed, so later changes the caller makes to that list show
     * through getUserAttrIdList.
     */
    private List<Integer> userAttrIdList;

    public KsyunClientUserInfo(String name, String avatarUrl, int sex, List<Integer> userAttrIdList) {
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.sex = sex;
        this.userAttrIdList = userAttrIdList;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getSex() {
        return sex;
    }

    public List<Integer> getUserAttrIdList() {
        return userAttrIdList;
    }
}
