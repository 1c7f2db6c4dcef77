package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.protocol.response.MyGradeResponse;

public interface MyGradeContract {

    interface Presenter {

    }


    interface View {

        void ShowToast(String content);

        void showMyGrade(MyGradeResponse response);
    }
}
