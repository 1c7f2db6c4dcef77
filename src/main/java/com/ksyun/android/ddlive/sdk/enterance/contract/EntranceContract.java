/*
 * MVP contract for the SDK entry screen: the presenter checks login state and profile data over
 * the network, then tells the view to open the live main screen, the login screen or the
 * registration info screen.
 */
package com.ksyun.android.ddlive.sdk.enterance.contract;

public interface EntranceContract {

    interface View {

        void jumpToLiveMain();

        void jumpToLogin();

        void jumpToKsyunRegisterInfo();

    }

    interface Presenter {

        /**
         * 通过token获取userId
         */
        void getOpenIdByToken();

        /**
         * 获取用户属性，包括用户头像，用户昵称
         * @param userId
         */
        void getUserAttr(int userId);

        /**
         * 获取用户VIP属性
         */
        void getUserVipRights();

        /**
         * 判断出入的cookie来检查用户账号发合法性
         */
        void judgeCookie();

        /**
         * 上传客户信息（昵称、头像、性别）
         */
        void uploadClientUserInfo();
    }
}
