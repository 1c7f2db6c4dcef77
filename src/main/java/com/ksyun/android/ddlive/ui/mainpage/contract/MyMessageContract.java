/*
 * Pairs the presenter and view for the private message list: loading, opening a conversation,
 * marking all as read and deleting an entry.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.protocol.response.MessageListResponse;

import java.util.List;

public interface MyMessageContract {

    interface Presenter {

        void doGetDataAction();

        void jumpToPrivateLetter(int currentItem);

        void ignoreNotRead();

        void deleteRelation(int focusPosition);
    }


    interface View {

        void loadListData(List<MessageListResponse> topicListBean);

        /**
         * The error arrives as an int id, not as text.
         */
        void showError(int msgId);

        void emptyData();

        void showLoading();

        void hideLoading();
    }
}
