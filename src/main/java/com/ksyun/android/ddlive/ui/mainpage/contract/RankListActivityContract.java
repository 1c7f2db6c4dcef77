/*
 * Rank list activity view with no methods.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;


public interface RankListActivityContract {

    interface View {

    }
}
