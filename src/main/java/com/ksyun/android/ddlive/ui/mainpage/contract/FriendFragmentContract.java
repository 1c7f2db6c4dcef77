/*
 * Declares the messages tab, which holds system messages and private letters. The presenter opens
 * or removes either kind of message, and the view shows the loading, empty, error and load-more
 * states and opens the chosen conversation.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.business.OtherInfo;

public interface FriendFragmentContract {
    interface View {
        void jumpToSystemMessage(int messageType, int unReadCount);

        void jumpToPrivateLetter(OtherInfo otherInfo);

        void showLoading();

        void hideLoading();

        void showEmptyView();

        void hideEmptyView();

        void showError(String msg);

        void refreshData();

        void setIsLoadingMore(boolean isLoadingMore);
    }

    interface Presenter {
        /**
         * The presenter takes a message count and a position here, while the view's method takes a
         * message type and an unread count.
         */
        void jumpToSystemMessage(int msgCount, int position);

        void jumpToPrivateLetter(OtherInfo otherInfo);

        /**
         * Both removals take the entry's list position and its session id.
         */
        void systemMessageRemove(int position, String sessionId);

        void privateLetterRemove(int position, String sessionId);
    }
}
