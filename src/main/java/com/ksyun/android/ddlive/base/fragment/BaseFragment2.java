package com.ksyun.android.ddlive.base.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;

import org.greenrobot.eventbus.EventBus;

/**
 * 随软键盘变化的Fragment：键盘弹出时调用onSoftKeyboardShow，布局完成后调用onSoftKeyboardShowOver，
 * 收起时调用onSoftKeyboardHide。键盘状态变化时记入UserInfoManager并发出EventSoftKeyboardStatus
 * （bottom为可见区域底部），同一变化只发一次
 */
public abstract class BaseFragment2 extends BaseFragment {

    private static boolean sKeyboardShown;

    private View mDecorView;
    private boolean mKeyboardShown;
    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    checkKeyboard();
                }
            };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDecorView = getActivity().getWindow().getDecorView();
        mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    @Override
    public void onDestroyView() {
        if (mDecorView != null) {
            mDecorView.getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener);
            mDecorView = null;
        }
        super.onDestroyView();
    }

    private void checkKeyboard() {
        Rect visible = new Rect();
        mDecorView.getWindowVisibleDisplayFrame(visible);
        int height = mDecorView.getHeight();
        boolean shown = height > 0 && height - visible.bottom > height / 4;
        if (shown == mKeyboardShown) {
            return;
        }
        mKeyboardShown = shown;
        boolean changed = shown != sKeyboardShown;
        sKeyboardShown = shown;
        if (changed) {
            UserInfoManager.setIsKeyboardShow(shown);
        }
        final int bottom = visible.bottom;
        if (shown) {
            onSoftKeyboardShow();
            post(changed, KsyunEventBus.EventSoftKeyboardStatus.KEYBOARD_STATE_SHOW, bottom);
            final boolean postOver = changed;
            mDecorView.post(new Runnable() {
                @Override
                public void run() {
                    if (mKeyboardShown) {
                        onSoftKeyboardShowOver();
                        post(postOver, KsyunEventBus.EventSoftKeyboardStatus.KEYBOARD_STATE_SHOW_OVER, bottom);
                    }
                }
            });
        } else {
            onSoftKeyboardHide();
            post(changed, KsyunEventBus.EventSoftKeyboardStatus.KEYBOARD_STATE_HIDE, bottom);
        }
    }

    private static void post(boolean changed, int status, int bottom) {
        if (changed) {
            EventBus.getDefault().post(new KsyunEventBus.EventSoftKeyboardStatus(status, bottom));
        }
    }

    protected abstract void onSoftKeyboardShow();

    protected abstract void onSoftKeyboardHide();

    protected abstract void onSoftKeyboardShowOver();
}
