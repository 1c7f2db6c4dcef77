/*
 * Detects the soft keyboard by comparing the window's visible frame with the decor view height on
 * every global layout pass. checkKeyboard reports only changes of state: it records the new state
 * in UserInfoManager and posts EventSoftKeyboardStatus events. Every live instance is registered
 * on EventBus from onCreate to onDestroy, so each one receives those events and routes them to its
 * three abstract hooks. The layout listener lives from onViewCreated to onDestroyView.
 */
package com.ksyun.android.ddlive.base.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 随软键盘变化的Fragment，创建时注册EventBus。根据窗口可见区域判断键盘弹出、收起：状态变化时记入
 * UserInfoManager并发出EventSoftKeyboardStatus（bottom为可见区域底部，弹出后布局完成再发SHOW_OVER），
 * 同一变化只发一次；收到该事件时调用onSoftKeyboardShow、onSoftKeyboardShowOver或onSoftKeyboardHide
 */
public abstract class BaseKeyboardFragment extends BaseFragment {

    /**
     * Static, so the last known state is shared by all instances. A change already reported by one
     * fragment is not posted again by another fragment's listener.
     */
    private static boolean sKeyboardShown;

    private View mDecorView;
    /**
     * Kept in a field so the same listener object can be removed in onDestroyView.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    checkKeyboard();
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The decor view spans the whole window, so its height is the reference the keyboard is
        // measured against.
        mDecorView = getActivity().getWindow().getDecorView();
        mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    @Override
    public void onDestroyView() {
        if (mDecorView != null) {
            // Removing the listener and clearing the field stops checkKeyboard from running
            // against a view this fragment no longer owns.
            mDecorView.getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener);
            mDecorView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The isRegistered check keeps a second destroy path from unregistering twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KsyunEventBus.EventSoftKeyboardStatus event) {
        switch (event.getStatus()) {
            case KsyunEventBus.EventSoftKeyboardStatus.KEYBOARD_STATE_SHOW:
                onSoftKeyboardShow();
                break;
            case KsyunEventBus.EventSoftKeyboardStatus.KEYBOARD_STATE_SHOW_OVER:
                onSoftKeyboardShowOver();
                break;
            case KsyunEventBus.EventSoftKeyboardStatus.KEYBOARD_STATE_HIDE:
                onSoftKeyboardHide();
                break;
            // Any other status is ignored.
            default:
                break;
        }
    }

    private void checkKeyboard() {
        Rect visible = new Rect();
        mDecorView.getWindowVisibleDisplayFrame(visible);
        int height = mDecorView.getHeight();
        // Treated as shown when more than a quarter of the height is covered. With height 1920 and
        // visible.bottom 1000, 920 exceeds 480, so it is shown. With visible.bottom 1800, 120 does
        // not, so it is hidden. Height 0 before layout always counts as hidden.
        boolean shown = height > 0 && height - visible.bottom > height / 4;
        // Layout passes fire often, so an unchanged state returns early and each change is posted
        // only once.
        if (shown == sKeyboardShown) {
            return;
        }
        sKeyboardShown = shown;
        UserInfoManager.setIsKeyboardShow(shown);
        // Captured as final so the posted runnable reports the same bottom as the SHOW event.
        final int bottom = visible.bottom;
        if (shown) {
            EventBus.getDefault().post(new KsyunEventBus.EventSoftKeyboardStatus(
                    KsyunEventBus.EventSoftKeyboardStatus.KEYBOARD_STATE_SHOW, bottom));
            // Posting defers SHOW_OVER until after the current layout pass. The recheck drops it
            // if a hide was detected in between.
            mDecorView.post(new Runnable() {
                @Override
                public void run() {
                    if (sKeyboardShown) {
                        EventBus.getDefault().post(new KsyunEventBus.EventSoftKeyboardStatus(
                                KsyunEventBus.EventSoftKeyboardStatus.KEYBOARD_STATE_SHOW_OVER, bottom));
                    }
                }
            });
        } else {
            EventBus.getDefault().post(new KsyunEventBus.EventSoftKeyboardStatus(
                    KsyunEventBus.EventSoftKeyboardStatus.KEYBOARD_STATE_HIDE, bottom));
        }
    }

    /**
     * The three hooks run on the main thread, in every registered instance, whenever any instance
     * posts the matching status.
     */
    protected abstract void onSoftKeyboardShow();

    protected abstract void onSoftKeyboardHide();

    protected abstract void onSoftKeyboardShowOver();
}
