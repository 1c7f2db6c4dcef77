package com.ksyun.android.ddlive.ui.mainpage.contract;


public interface MyMessageContract {

    interface Presenter {

    }


    interface View {

    }
}
