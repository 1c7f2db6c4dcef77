/*
 * Wraps a list of integer user-attribute event codes; the getter hands back the stored list
 * reference itself, which stays null until set.
 */
package com.ksyun.android.ddlive.bean.message;

import java.util.List;

public class STChangeEventMsg {
    /**
     * 用户属性事件列表
     */
    private List<Integer> UserAttrEventList;


    public List<Integer> getUserAttrEventList() {
        return UserAttrEventList;
    }

    public void setUserAttrEventList(List<Integer> pUserAttrEventList) {
        this.UserAttrEventList = pUserAttrEventList;
    }
}
