/*
 * Pairs the presenter and view for the account page. The presenter loads the user's home page info
 * and the recharge price list, then starts a recharge for a chosen price. After that the view
 * refreshes the balance.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import java.util.List;

import com.ksyun.android.ddlive.bean.protocol.response.GetRechargeInfoResponse;

import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;

public interface MyAccountContract {

    interface Presenter {

        void queryHomePageInfoData();

        void getRechargeList();

        /**
         * Takes the chosen price entry along with a separate id for this recharge.
         */
        void accountRecharge(GetRechargeInfoResponse.PriceListBean item, int id);


    }


    interface View {

        void emptyView();

        void hideLoading();

        void refreshBalance();

        void setRecyclerViewData(List<GetRechargeInfoResponse.PriceListBean> infos);

        void showEquivalentConversion(String equivalentConversion);

        void showLoading();

        void showRecyclerView();

        void showToast(String content);


        void showInfo(HomePageInfoResponse homePageInfoResponse);
    }
}
