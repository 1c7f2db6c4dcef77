/*
 * Pairs the presenter and view for shop URL settings: a list of base URLs to pick from, a default
 * URL, and saving the user's own URL.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import java.util.ArrayList;

public interface MyShopsContract {

    interface Presenter {

        void showUrlPop();

        void SetBusinessShopList();

        void queryBusinessShopList();


    }


    interface View {

        void setshopBaseUrlList(ArrayList<String> shopsUrlList);

        void showUrlList(String url);


        void SaveSuccess();

        String getMyUrl();

        void setMyshopDefaultUrl(String url);

        void showErrorToast(String errorMsg);

        void showUrlPop(ArrayList<String> shopsUrlList);
    }
}
