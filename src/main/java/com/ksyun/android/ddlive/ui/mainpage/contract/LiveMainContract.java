/*
 * Declares the main screen's view and presenter. The presenter requests start page, home page,
 * user, rights, report list, unread message, audit, VIP and black list data, handles the live
 * button and tab changes, and sets up the push connection and im message sync. The view receives
 * the results as toasts, dialogs, popups and page jumps, including the anchor application,
 * protocol, VIP and GPS permission flows.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import android.content.Context;

import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryMyVipInfoRsp;
import com.ksyun.android.ddlive.bean.protocol.response.VipGoodsInfo;

import java.util.List;

/**
 * 主界面的契约
 */

public interface LiveMainContract {
    interface View {
        void showLoading();

        void hideLoading();

        void jumpToLiveStreamPrepare();

        void jumpToLiveStreamWithResume();

        void showErrorToast(String str);

        void showInfo(HomePageInfoResponse response);

        void showNewMessageInTab(); //tab切换时消息面板显示最新消息

        void getUnReadMessage(int msgCount); //获取未读消息回调

        void jumpToAnchorSubmitActivity(String name);  //跳转到个人信息提交页

        void jumpToAnchorProtocol(); //跳转到主播协议页面

        /**
         * Takes the audit status together with a message to show with it.
         */
        void jumpToAnchorAuthority(int status,String msg); //跳转到主播申请页面

        void checkGpsPermission();

        void showPermissionDenied(); // 无GPS权限提示

        void showNoChargeAlert();


        /**
         * The type selects which of the two windows is shown, and the VIP info supplies its
         * content.
         */
        void showVipInfoDialog(int type, STQueryMyVipInfoRsp vipInfo);//显示VIP有效期弹窗or等级认证成功窗口

        void showVipListPop(List<VipGoodsInfo> vipInfos); //开通主播VIP弹窗
    }

    interface Presenter {
        void clickLiveBtn(); //点击直播按钮

        void onResume();//onResume后的数据请求

        void queryStartPageInfo(); //启动页面请求

        void tabChanged(String tabName); //切换tab

        void queryHomePageInfoData(int rankNum);   //首页数据请求

        void queryUserInfo();//获取用户信息

        void querUserRights();    //获取用户权限信息

        void queryReportListInfo(); //获取举报列表信息

        void getUnReadMessag(); //获取未读消息

        void queryAuditState();  //获取主播认证的状态

        void getSystemMessage(); //初始几条系统消息的数据获取

        void initBlackList();    //初始化黑名单列表

        /**
         * Both the presenter and the view declare jumpToLiveStreamWithResume, so the presenter can
         * hand the jump on to the view.
         */
        void jumpToLiveStreamWithResume(); //跳转直播

        /**
         * This is the only presenter call that takes a Context.
         */
        void initPushConnection(Context context);

        void initSyncMessage(); //同步im消息

        void giveUpLiveStream(); //执行结束直播接口

        void querVipGoodsList(); //获取主播VIP商品列表

        void buyVip(long equtyId); //购买VIP

        void queryVipStatus();  //查询VIP的状态

        void setMedalHonor(int honorId); //设置勋章称号


    }
}
