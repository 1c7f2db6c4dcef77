/*
 * Slides all children sideways together by one shared offset, from 0 (shown) to the view width
 * (cleared). onInterceptTouchEvent takes over a gesture once it is mostly horizontal beyond the
 * touch slop. onTouchEvent then follows the finger, and on release settle animates to the nearer
 * end and reports any change of state. Events that reach onTouchEvent also feed a GestureDetector,
 * whose single tap goes to the listener.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 直播间清屏层：向右横滑把上面的界面移出屏幕（清屏），向左横滑移回；单击空白处回调 SingleTapListener
 */
public class UIDraggerLayout extends FrameLayout {
    private static final long SETTLE_DURATION = 200;
    private final int mTouchSlop;
    private final GestureDetector mGestureDetector;
    private SingleTapListener mSingleTapListener;
    private float mDownX;
    private float mDownY;
    /**
     * Offset at touch-down; the drag adds finger travel to it, and the release compares the end
     * state with it.
     */
    private float mStartOffset;
    private boolean mDragging;
    private float mOffset;
    private ValueAnimator mAnimator;

    public UIDraggerLayout(Context context) {
        this(context, null);
    }

    public UIDraggerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mSingleTapListener != null) {
                    mSingleTapListener.onSingleTap();
                }
                return true;
            }
        });
    }

    public void setSingleTapListener(SingleTapListener listener) {
        mSingleTapListener = listener;
    }

    /** 立即清屏 */
    public void hideView() {
        cancelAnimation();
        // Before the first layout getWidth is 0, so the display width is used to move the children
        // fully off screen; no listener callback is made.
        setOffset(getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels);
    }

    /**
     * Stops any running settle and drops the listener, so no callbacks arrive after this call.
     */
    public void release() {
        cancelAnimation();
        mSingleTapListener = null;
    }

    private void setOffset(float offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(offset);
        }
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void settle(float target) {
        cancelAnimation();
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(SETTLE_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mStartOffset = mOffset;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // Only a move past the slop that is more horizontal than vertical starts a drag,
                // so vertical scrolling in children is left alone.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        // Once true, the rest of the gesture is delivered to onTouchEvent instead of the children.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mStartOffset = mOffset;
                // Returning true on down is needed to receive the following moves and the up.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                }
                if (mDragging) {
                    cancelAnimation();
                    // Clamped to 0..width, so dragging right from the cleared position moves
                    // nothing.
                    setOffset(Math.max(0, Math.min(getWidth(), mStartOffset + dx)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // 过半则清屏，否则移回
                    float target = mOffset > getWidth() / 2f ? getWidth() : 0;
                    settle(target);
                    // Callbacks fire only when the end state differs from the start. On a 1080 px
                    // view, dragging from 0 to 600 passes 540 and reports upward. Dragging from
                    // 1080 back to 700 settles at 1080 and reports nothing.
                    if (mSingleTapListener != null && (target > 0) != (mStartOffset > 0)) {
                        if (target > 0) {
                            mSingleTapListener.onDateUpward();
                        } else {
                            mSingleTapListener.onDateDownward();
                        }
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
