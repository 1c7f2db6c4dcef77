/*
 * Grade page: the presenter fetches the user's grade and passes the whole response to showMyGrade.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.protocol.response.MyGradeResponse;

public interface MyGradeContract {

    interface Presenter {

        void doGetMyGradeAction();


    }


    interface View {

        void hideLoading();

        void showLoading();


        void ShowToast(String content);

        void showMyGrade(MyGradeResponse response);
    }
}
