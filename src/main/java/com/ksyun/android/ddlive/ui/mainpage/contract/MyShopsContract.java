package com.ksyun.android.ddlive.ui.mainpage.contract;

import java.util.ArrayList;

public interface MyShopsContract {

    interface Presenter {

    }


    interface View {

        void SaveSuccess();

        String getMyUrl();

        void setMyshopDefaultUrl(String url);

        void showErrorToast(String errorMsg);

        void showUrlPop(ArrayList<String> shopsUrlList);
    }
}
