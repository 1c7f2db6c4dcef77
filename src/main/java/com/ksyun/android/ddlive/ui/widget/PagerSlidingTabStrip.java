/*
 * Builds one TextView tab per adapter page inside a horizontally scrolling LinearLayout.
 * setViewPager registers an inner page listener, takes the current item and builds the tabs. From
 * then on the listener keeps mCurrentPosition and mCurrentPositionOffset in step with the pager,
 * scrolls the strip to keep the current tab centred, triggers the underline redraw in onDraw and
 * forwards each callback to the optional delegate. Text colours change only when a page is
 * selected or scrolling goes idle, while the underline follows every scroll frame.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：每页一个标签（取自适配器的 getPageTitle），点击标签切换页面，
 * 标签下的指示线随页面滑动移动，当前标签文字高亮
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mIndicatorHeight;
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegateListener;
    /**
     * Index of the page at the left of the current scroll, as reported by the pager; the underline
     * starts from this tab.
     */
    private int mCurrentPosition;
    /**
     * Fraction 0..1 of the way from mCurrentPosition to the next page; 0 when settled.
     */
    private float mCurrentPositionOffset;
    private final int mTextColor = Color.parseColor("#99FFFFFF");
    private final int mSelectedTextColor = Color.WHITE;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill viewport lets the tab row stretch to full width when the tabs are narrower than the
        // strip; drawing is enabled because a ViewGroup skips onDraw by default, and the underline
        // is drawn there.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        mIndicatorPaint.setColor(Color.WHITE);
    }

    /**
     * Call after the pager has its adapter, since the tabs are built once here from getCount and
     * getPageTitle; each call also registers another page listener on the pager.
     */
    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new PageListener());
        mCurrentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    /** 标签栏监听 ViewPager 后，页面变化再转给此监听 */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegateListener = listener;
    }

    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        // A pager without an adapter yields an empty strip.
        int count = mPager.getAdapter() == null ? 0 : mPager.getAdapter().getCount();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(mPager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting through the pager routes back through PageListener, which updates
                    // colours and the underline.
                    mPager.setCurrentItem(position);
                }
            });
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        updateTabStyles();
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public TextView getTextView(int position) {
        // Returns null for an index outside the built tabs.
        return (TextView) mTabsContainer.getChildAt(position);
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setTextColor(i == mCurrentPosition ? mSelectedTextColor : mTextColor);
        }
    }

    private void scrollToChild(int position, int offset) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab shifted by offset: e.g. tab left 300, width 100, strip width 400 and
            // offset 0 scroll to 300 - 150 = 150.
            smoothScrollTo(tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = mTabsContainer.getChildAt(mCurrentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        // Between pages the underline blends toward the next tab: current 0..100, next 100..250
        // and offset 0.5 give 50..175.
        if (next != null && mCurrentPositionOffset > 0f) {
            left += (next.getLeft() - left) * mCurrentPositionOffset;
            right += (next.getRight() - right) * mCurrentPositionOffset;
        }
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            View tab = mTabsContainer.getChildAt(position);
            if (tab != null) {
                // The offset grows with the swipe fraction, so the strip scrolls smoothly between
                // tabs instead of jumping on selection.
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            invalidate();
            if (mDelegateListener != null) {
                mDelegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentPosition = position;
            mCurrentPositionOffset = 0f;
            updateTabStyles();
            invalidate();
            if (mDelegateListener != null) {
                mDelegateListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Re-reads the pager's item so the highlight and underline end on the settled page
                // with no partial offset.
                mCurrentPosition = mPager.getCurrentItem();
                mCurrentPositionOffset = 0f;
                updateTabStyles();
                invalidate();
            }
            if (mDelegateListener != null) {
                mDelegateListener.onPageScrollStateChanged(state);
            }
        }
    }
}
