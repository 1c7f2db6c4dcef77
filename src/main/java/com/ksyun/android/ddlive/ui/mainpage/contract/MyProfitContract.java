/*
 * The profit page's view only shows the profit or a toast.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;


public interface MyProfitContract {

    interface View {

        void showProfit();

        void showToast(String info);


    }
}
