/*
 * Declares user search and follow actions. The view exposes the keyword through getSearchStr, and
 * doSearchAction takes no arguments. The view shows results, recommended anchors, empty and
 * no-network states, toasts, and follow changes by user id.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.protocol.response.STAnchorRecommendInfo;
import com.ksyun.android.ddlive.bean.protocol.response.STSearchUserInfo;

import java.util.List;

public interface SearchContract {
    interface View {
        void showLoading();

        void hideLoading();

        /**
         * showError and showMessage take an int rather than a string.
         */
        void showError(int msg);

        void loadListData(List<STSearchUserInfo> userInfos); //加载搜索用户列表

        String getSearchStr();//获取搜索框里面填写的关键字

        void isHavaEnoughAnchor(List<STAnchorRecommendInfo> atchorRecommendInfos); //首页3列主播信息数据加载

        void noNetEmptyData();//无网络空数据提示。

        void isUserRelated(boolean isSuccess); //用户关注成功操作

        void showToast(String msg);

        void showMessage(int msg);//空数据提示

        void emptyData(); //完全为空数据提示

        void refreshFansData(); //粉丝列表的刷新

        void hideKeyboard();

        void addFollowSuccess(int followUserId);//增加到关注列表

        void cancelFollowSuccess(int followUserId);//在关注列表删除数据
    }

    interface Presenter {
        void doSearchAction(); //用户搜索数据加载

        void doSearchRecommendAction();

        /**
         * Both relation calls take a relation type, a user id and a fans user id; the view has
         * addFollowSuccess and cancelFollowSuccess for the outcome.
         */
        void deleteRelation(int relationType, int userId, int fansUserId); //取消关注

        void createRelation(int relationType, int userId, int fansUserId); //关注
    }
}
