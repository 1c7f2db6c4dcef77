/*
 * Builds the personal center screen as one RecyclerView whose adapter shows a profile header row
 * followed by the menu items assembled in onCreateView. Each time the fragment resumes, it asks
 * the presenter for home page info, which comes back through showInfo and is kept for later
 * navigation. On resume it also fetches the private letter unread total into the messages item.
 * Menu ids reach jumpToOtherPage and header ids reach jumpToRelationList, and both resolve to
 * Router calls or a direct activity start.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.fragment.BaseFragment;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.dao.api.PrivateLetterApi;
import com.ksyun.android.ddlive.protocol.apiImp.HomePageApi;
import com.ksyun.android.ddlive.router.Router;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.ui.mainpage.contract.TabMyInfoFragmentContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.TabMyInfoFragmentPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter.PersonalCenterAdapter;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.telvirel.improvider.callback.IResultTypeCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心页：列表第一行为个人资料头部，其后为菜单项；点击经路由打开对应页面
 */
public class TabPersonalCenterFragment extends BaseFragment implements TabMyInfoFragmentContract.View {

    /**
     * 个人中心的一个菜单项。itemId 即 jumpToOtherPage 收到的菜单号
     */
    public static class PersonalCenterItem {
        /**
         * Id handed to jumpToOtherPage; it is independent of the item's position in the list.
         */
        private final int mItemId;
        private final String mItemName;
        /**
         * Set to 0 for every item built here except the account item.
         */
        private final int mItemIcon;
        /**
         * Not final because the unread-count callback in onResume writes it; it stays 0 until the
         * first result arrives.
         */
        private int mUnReadCount;

        PersonalCenterItem(int itemId, String itemName, int itemIcon) {
            mItemId = itemId;
            mItemName = itemName;
            mItemIcon = itemIcon;
        }

        public int getItemId() {
            return mItemId;
        }

        public String getItemName() {
            return mItemName;
        }

        public int getItemIcon() {
            return mItemIcon;
        }

        public int getUnReadCount() {
            return mUnReadCount;
        }
    }

    /**
     * Final and cleared at the start of onCreateView, so recreating the view refills the same list
     * instance for the new adapter instead of appending duplicates.
     */
    private final List<PersonalCenterItem> mItemList = new ArrayList<>();
    private PersonalCenterAdapter mAdapter;
    private TabMyInfoFragmentPresenter mPresenter;
    /**
     * Null until the first showInfo; jumpToRelationList and jumpToSet_up read it.
     */
    private HomePageInfoResponse mHomePageInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 菜单号与 PersonalCenterAdapter 按号显示的内容一致：1 未读消息数，2 钻石余额，4 等级，11 会员
        mItemList.clear();
        // Must stay at index 0, because the unread callback in onResume writes into
        // mItemList.get(0) and refreshes adapter position 1.
        mItemList.add(new PersonalCenterItem(1, "我的消息", 0));
        mItemList.add(new PersonalCenterItem(2, getString(R.string.my_account_title_text), R.mipmap.ksyun_icon_userinfo_account2));
        mItemList.add(new PersonalCenterItem(3, getString(R.string.my_release_activity_title), 0));
        mItemList.add(new PersonalCenterItem(6, getString(R.string.my_profit_title_text), 0));
        // Display order is the list order, not the id order: id 6 shows before id 4, and id 8 is
        // not used.
        mItemList.add(new PersonalCenterItem(4, "我的等级", 0));
        mItemList.add(new PersonalCenterItem(11, "会员", 0));
        mItemList.add(new PersonalCenterItem(10, "我的勋章", 0));
        mItemList.add(new PersonalCenterItem(9, getString(R.string.ksyun_authority_realname_title), 0));
        mItemList.add(new PersonalCenterItem(7, getString(R.string.my_invite_friend), 0));
        mItemList.add(new PersonalCenterItem(5, "设置", 0));
        RecyclerView list = new RecyclerView(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The profile route's page type from the loaded UI module is handed to the adapter, along
        // with this fragment as the contract view.
        mAdapter = new PersonalCenterAdapter(KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/profile"),
                getActivity(), mItemList, this);
        list.setAdapter(mAdapter);
        // onResume relies on this presenter, which holds because onCreateView runs before
        // onResume.
        mPresenter = new TabMyInfoFragmentPresenter(new HomePageApi(), this, getActivity());
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从打开的页面返回时资料和未读数可能已变，每次回到本页重新查询
        mPresenter.queryHomePageInfoData(UserInfoManager.getUserInfo().getUserId());
        PrivateLetterApi.getTotalUnreadCount(new IResultTypeCallback<Integer>() {
            @Override
            public void onSuccess(Integer unreadCount) {
                // Index 0 is the messages item (id 1); adapter positions are list index plus one
                // because the header takes position 0, hence notifyItemChanged(1).
                mItemList.get(0).mUnReadCount = unreadCount;
                mAdapter.notifyItemChanged(1);
            }

            // A failed query leaves the previously shown count unchanged.
            @Override
            public void onFailure(int code, String desc) {
            }
        });
    }

    /**
     * Looked up from the current activity on every call rather than cached.
     */
    private Router router() {
        return Router2.getInstance(getActivity()).getRouter();
    }

    @Override
    public void showInfo(HomePageInfoResponse response) {
        // Kept so header taps can use the open id and settings navigation can use the user
        // identity.
        mHomePageInfo = response;
        mAdapter.refreshItemData(response);
    }

    @Override
    public void jumpToOtherPage(int menuId) {
        // Ids without a case, such as 8, do nothing.
        switch (menuId) {
            case 1:
                jumpToMessage();
                break;
            case 2:
                jumpToMy_account();
                break;
            case 3:
                router().openMyRelease();
                break;
            case 4:
                jumpToMy_grade();
                break;
            case 5:
                jumpToSet_up();
                break;
            case 6:
                jumpToMy_profit();
                break;
            case 7:
                jumpToShareGetDrill();
                break;
            case 9:
                jumpToRealNameAuth();
                break;
            case 10:
                jumpToMedal();
                break;
            case 11:
                jumpToVip();
                break;
        }
    }

    @Override
    public void jumpToUserInfoPage() {
        router().openMyInfoModify();
    }

    /**
     * 头部各项：0 魅力值（云票榜），1 关注，2 粉丝，4 消费，5 头像（编辑资料）。资料未到时不跳转
     */
    @Override
    public void jumpToRelationList(int menuId) {
        // The check blocks every id, including 4 and 5, which do not use the open id.
        if (mHomePageInfo == null) {
            return;
        }
        int openId = mHomePageInfo.getOpenId();
        switch (menuId) {
            case 0:
                router().openCloudTicket(true, true, openId, 2);
                break;
            case 1:
                router().openMyAttention(true, true, openId);
                break;
            case 2:
                router().openMyFans(true, true, openId);
                break;
            case 4:
                router().openMyConsume(true, true);
                break;
            case 5:
                jumpToUserInfoPage();
                break;
        }
    }

    @Override
    public void jumpToVip() {
        router().openBuyVip(true, true, "");
    }

    @Override
    public void jumpToMedal() {
        router().openMedal(true, true);
    }

    @Override
    public void jumpToMessage() {
        router().openMyMessage("");
    }

    @Override
    public void jumpToRealNameAuth() {
        router().openAuthentication(true, true);
    }

    @Override
    public void jumpToSet_up() {
        // Before info arrives, the settings page opens with identity 0.
        router().openMySetup(mHomePageInfo == null ? 0 : mHomePageInfo.getUserIdentity());
    }

    @Override
    public void jumpToMy_profit() {
        router().openMyIncome(true, true);
    }

    @Override
    public void jumpToShareGetDrill() {
        // Started by class name instead of through the router.
        startActivity(new Intent().setClassName(getActivity(), "com.ksyun.android.ddlive.ui.mainpage.view.myinfo.ShareGetDrillActivity"));
    }

    @Override
    public void jumpToMy_grade() {
        router().openMyGrade(true, true);
    }

    @Override
    public void jumpToMy_account() {
        router().openThirdPay();
    }
}
