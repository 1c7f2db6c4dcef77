/*
 * Declares the list of the user's replays. The presenter loads the list and removes an entry by
 * list position and live id, and the view receives the list, the empty state and the position to
 * remove.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.business.MyReleaseInfo;

import java.util.List;

public interface MyReleaseContract {
    interface View{

        void setDataToRecyclerView(List<MyReleaseInfo> list);

        void hideProgreDialog();

        void showInfo(String str);

        void showEmpty();

        void removeReplay(int position);
    }
    interface Presenter{
        void getReplayList();

        void removeReplay(int position,int liveId);
    }
}
