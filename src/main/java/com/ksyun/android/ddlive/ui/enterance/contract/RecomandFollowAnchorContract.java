/*
 * Contract for following several recommended anchors at once by a list of ids, with a View that
 * shows loading and errors and moves to the main page.
 */
package com.ksyun.android.ddlive.ui.enterance.contract;

import java.util.List;

public interface RecomandFollowAnchorContract {

    interface Presenter {

        void repeatedRelationmultianchor(List<Integer> anchoridsList);
    }


    interface View {
        void showLoading();

        void hideLoading();

        void junmpToMain();

        void showError(String error);

    }

}
