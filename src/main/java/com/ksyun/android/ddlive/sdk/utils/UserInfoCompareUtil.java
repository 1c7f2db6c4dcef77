/*
 * Checks whether the server's user info still matches what the host app passed in through its
 * configuration.
 */
package com.ksyun.android.ddlive.sdk.utils;

import android.text.TextUtils;

import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.sdk.entity.KsyunClientUserInfo;

/**
 * 比较服务器上的用户信息与宿主应用传入的用户信息
 */
public class UserInfoCompareUtil {

    /**
     * 昵称、头像和性别都相同时返回true
     */
    public static boolean compareUserInfo(UserInfo userInfo) {
        // Needs the two-argument KsyunLiveClient.init to have stored a configuration that holds
        // user info; otherwise this dereference fails.
        KsyunClientUserInfo clientUserInfo = KsyunLiveClient.getClientConfiguration().getClientUserInfo();
        // TextUtils.equals treats two nulls as equal, so a name missing on both sides still
        // matches. The attribute id list is not compared.
        return TextUtils.equals(userInfo.getUserName(), clientUserInfo.getName())
                && TextUtils.equals(userInfo.getAvatarUrl(), clientUserInfo.getAvatarUrl())
                && userInfo.getUserSex() == clientUserInfo.getSex();
    }
}
