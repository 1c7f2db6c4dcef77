/*
 * Fragment base that keeps at most one loading dialog, created on show and dismissed and dropped
 * on hide.
 */
package com.ksyun.android.ddlive.base.fragment;

import android.support.v4.app.Fragment;

import com.ksyun.android.ddlive.ui.widget.CustomDialog;

/**
 * Fragment基类：加载中对话框
 */
public abstract class BaseFragment extends Fragment {

    private CustomDialog mProgressDialog;

    public void showProgressDialog(String title) {
        // Dismisses any earlier dialog first, so repeated calls never stack dialogs.
        hideProgressDialog();
        mProgressDialog = new CustomDialog(getActivity(), title);
        mProgressDialog.show();
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next show always builds a fresh
        // one.
        mProgressDialog = null;
    }
}
