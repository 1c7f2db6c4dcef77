/*
 * Declares matching update methods for the about page's view and presenter, each taking a jsbridge
 * CallBackFunction to answer through.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.jsbridge.CallBackFunction;

/**
 * about contract
 */

public interface AboutContract {
    interface View {
        void update(CallBackFunction callBack);
    }
    interface Presenter {
        void update(CallBackFunction callBack);
    }
}
