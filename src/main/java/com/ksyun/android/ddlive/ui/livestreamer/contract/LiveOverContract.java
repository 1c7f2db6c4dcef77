/*
 * Pairs the presenter and view for the screen after a broadcast ends. It shows charm and viewer
 * counts, lets the user follow or unfollow by user id, and leaves the room by room id.
 */
package com.ksyun.android.ddlive.ui.livestreamer.contract;


public interface LiveOverContract {

    interface Presenter {

        void createRelation(int userId);

        void deleteRelation(int userId);

        void queryRelation(int userId);

        void jumpToLiveMainActivity();

        void doLeaveRoomAction(int roomId);
    }


    interface View {

        void hideLoading();

        /**
         * Tells the view whether the current user follows the anchor, after queryRelation,
         * createRelation or deleteRelation.
         */
        void isUserRelated(boolean one);

        void jumpToLiveMainActivity();

        void setCharmValue(int charmValue);

        void setViewerNum(int viewerNum);

        void showLoading();

        void showToast(String message);
    }
}
