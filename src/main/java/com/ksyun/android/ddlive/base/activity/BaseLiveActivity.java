/*
 * Base activity for the app's screens. It tracks whether the screen is in the foreground, swaps
 * fragments into a container while remembering the selected page index, keeps at most one progress
 * dialog open, and hides the soft keyboard on touch-down. Instances of the two live player
 * activity classes are pushed onto ActivityStack in onCreate, and destroying either of them clears
 * that stack. isForeground becomes true only in onResume and false in onPause, onStop and
 * onDestroy.
 */
package com.ksyun.android.ddlive.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.ksyun.android.ddlive.base.ActivityStack;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerNewActivity;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerVideoActivity;
import com.ksyun.android.ddlive.ui.widget.CustomDialog;
import com.ksyun.android.ddlive.ui.widget.LollipopProgressBar;

public abstract class BaseLiveActivity extends AppCompatActivity {
    /**
     * 当前页卡
     */
    protected int mCurrentFragmentIndex;

    protected LollipopProgressBar progressBar;
    private CustomDialog customDialog;

    /**
     * Marked volatile so that code reading it on another thread sees the latest value set by the
     * lifecycle callbacks.
     */
    protected volatile boolean isForeground;

    /**
     * 返回是否开始的Add操作
     */
    private boolean startAdd = false;

    /**
     * 用于隐藏软键盘
     */
    InputMethodManager manager;

    /**
     * 通过Class跳转界面
     */
    protected void switchActivityByClass(Class<?> cls) {

    }

    /**
     * 通过Class跳转界面，clearTop是否删除Activity堆栈
     */
    protected void switchActivityByClass(Class<?> cls, boolean clearTop) {
        Intent intent = new Intent(this, cls);
        if (clearTop) {
            // With clearTop, if the target activity already exists in this task, the activities
            // above it are finished rather than a second copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(intent);
    }

    /**
     * 通过下标切换Fragment 并设置当前页面的下标
     */
    protected void switchFragmentByIndex(int resId, Fragment fragment, int index) {
        FragmentTransaction trasaction = getSupportFragmentManager()
                .beginTransaction();
        trasaction.replace(resId, fragment);
        // commitAllowingStateLoss lets the swap run even after the state has been saved, but the
        // change can be lost if the activity is recreated. The index is recorded as soon as the
        // commit is scheduled, not when the transaction has actually run.
        trasaction.commitAllowingStateLoss();
        mCurrentFragmentIndex = index;

    }


    public void switchFragmentByIndex(int containerViewId, Fragment fragment, int index, boolean addToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(containerViewId, fragment);
        if (addToBackStack) {
            // Adding to the back stack makes a back press undo this replace, but
            // mCurrentFragmentIndex is not rolled back when that happens.
            fragmentTransaction.addToBackStack("untitled");
        }
        fragmentTransaction.commitAllowingStateLoss();
        mCurrentFragmentIndex = index;
    }

    public void hideProgressDialog() {
        // Does nothing when no dialog was ever shown or when it is already hidden.
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = ((InputMethodManager) getSystemService("input_method"));
        // Only the two live player activity classes are pushed onto ActivityStack; every other
        // subclass leaves it untouched.
        if (ActivityStack.isActivityOf(this, LivePlayerNewActivity.class)) {
            startAdd = true;
        }
        if (ActivityStack.isActivityOf(this, LivePlayerVideoActivity.class)) {
            startAdd = true;
        }
        if (startAdd) {
            ActivityStack.pushActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        isForeground = false;
        // The dialog is dismissed before super.onDestroy so that no dialog window outlives its
        // activity.
        hideProgressDialog();
        super.onDestroy();
        // Destroying a live player activity empties the whole ActivityStack, including any other
        // activities pushed earlier.
        if (ActivityStack.isActivityOf(this, LivePlayerNewActivity.class)) {
            ActivityStack.clear();
            startAdd = false;
        }
        if (ActivityStack.isActivityOf(this, LivePlayerVideoActivity.class)) {
            ActivityStack.clear();
            startAdd = true;
        }
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        isForeground = false;
        super.onStop();
    }

    /**
     * 按下时隐藏软键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on ACTION_DOWN when some view has focus and that view has a window token;
        // otherwise the event just passes to the default handling.
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && (getCurrentFocus() != null) && (getCurrentFocus().getWindowToken() != null)) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    public void showProgressDialog(String title) {
        // Any earlier dialog is dismissed first, so replacing the customDialog field never leaves
        // an old dialog on screen.
        hideProgressDialog();
        customDialog = new CustomDialog(BaseLiveActivity.this,
                title);
        customDialog.show();
    }
}
