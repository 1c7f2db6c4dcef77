package com.ksyun.android.ddlive.ui.mainpage.contract;


public interface MyProfitContract {

    interface View {

    }
}
