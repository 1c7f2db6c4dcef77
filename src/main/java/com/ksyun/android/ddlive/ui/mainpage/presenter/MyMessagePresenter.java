/*
 * Holds the message-page view and an empty MessageListResponse list; every contract method has an
 * empty body, so no call loads data, navigates or changes state.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import com.ksyun.android.ddlive.bean.protocol.response.MessageListResponse;
import com.ksyun.android.ddlive.ui.mainpage.contract.MyMessageContract;

import java.util.ArrayList;
import java.util.List;

public class MyMessagePresenter implements MyMessageContract.Presenter {
    private final MyMessageContract.View mvpView;
    private final List<MessageListResponse> mList;
    public MyMessagePresenter(MyMessageContract.View view) {
        mvpView = view;
        mList = new ArrayList<MessageListResponse>();
    }

    @Override
    public void doGetDataAction() {

    }

    @Override
    public void jumpToPrivateLetter(int currentItem) {

    }

    @Override
    public void ignoreNotRead() {

    }

    @Override
    public void deleteRelation(int focusPosition) {

    }

}
