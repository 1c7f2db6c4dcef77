/*
 * Wraps a router-built implementation of the nested Navigator interface, so user page code can
 * open the follow list, the fans list or a private letter by calling plain Java methods. Each
 * Navigator method carries a Route address and RouteParam names, kept at runtime, for
 * Router2.create to read.
 */
package com.ksyun.android.ddlive.router;

import android.content.Context;

import com.ksyun.android.ddlive.router.annotation.Route;
import com.ksyun.android.ddlive.router.annotation.RouteParam;

/**
 * 用户主页上的跳转：关注、粉丝列表和私信
 */
public class UserActionHelper {

    /**
     * Both list methods point at the same address, so the list shown depends only on the
     * relationType argument and not on which method is called.
     */
    public interface Navigator {
        /**
         * RELATION_TYPE 1 为关注列表
         */
        @Route(value = "ksyapp://route/personCenter/relation")
        void openFollowList(@RouteParam(value = "OpenId") int openId, @RouteParam(value = "RELATION_TYPE") int relationType);

        /**
         * RELATION_TYPE 2 为粉丝列表
         */
        @Route(value = "ksyapp://route/personCenter/relation")
        void openFansList(@RouteParam(value = "OpenId") int openId, @RouteParam(value = "RELATION_TYPE") int relationType);

        /**
         * Sex and level are passed as strings, while the official flag stays a boolean.
         */
        @Route(value = "ksyapp://route/personCenter/myMessage/privateLetter")
        void openPrivateLetter(@RouteParam(value = "KEY_ANCHOR_OPEN_ID") String targetOpenId, @RouteParam(value = "KEY_ANCHOR_URL") String targetIcon,
                               @RouteParam(value = "KEY_ANCHOR_NAME") String targetName, @RouteParam(value = "KEY_ROOM_ID") String targetRoom,
                               @RouteParam(value = "KEY_ANCHOR_SEX") String targetSex, @RouteParam(value = "KEY_ANCHOR_LEVEL") String targetLevel,
                               @RouteParam(value = "KEY_IS_OFFICIAL") boolean targetIsOfficial);
    }

    private final Navigator mNavigator;

    private UserActionHelper(Context context) {
        mNavigator = Router2.getInstance(context).create(Navigator.class);
    }

    public static UserActionHelper getInstance(Context context) {
        // Builds a new helper, and so a new Navigator from Router2, on every call; nothing is
        // cached despite the getInstance name.
        return new UserActionHelper(context);
    }

    public Navigator getNavigator() {
        return mNavigator;
    }
}
