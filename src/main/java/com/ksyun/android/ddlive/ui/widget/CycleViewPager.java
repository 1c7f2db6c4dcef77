/*
 * Shows banners in a ViewPager with a row of indicator dots on top, all built in code. For more
 * than one banner, setData installs a new adapter with two edge copy pages, and the page-change
 * listener jumps silently from a copy to its real page. toRealIndex maps every page to its banner.
 * Auto-scroll is a self-reposting runnable on a main-thread handler, controlled by setWheel and
 * stopped on detach.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ksyun.android.ddlive.bean.business.STBannerInfo;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图：多于一张时首尾相接循环，并按 delay 自动翻页；底部圆点指示当前图片。
 * 循环时页面为 [末张, 第1张 .. 末张, 第1张]，回调给出的 position 为页面下标
 */
public class CycleViewPager extends FrameLayout {

    public interface ImageCycleViewListener {
        void onImageClick(STBannerInfo info, int position, View imageView);
    }

    private final ViewPager mViewPager;
    private final LinearLayout mIndicatorLayout;
    /**
     * Bound to the main looper, so timed page turns run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<STBannerInfo> mInfos = new ArrayList<>();
    private ImageCycleViewListener mListener;
    private int mSelectedRes;
    private int mUnselectedRes;
    /**
     * Milliseconds between automatic page turns.
     */
    private int mDelay = 3000;
    private boolean mIsCycle;
    private boolean mIsWheel;

    /**
     * Reposts itself only while both flags hold, so clearing either ends the loop at its next run;
     * moving onto page count + 1 is undone by the idle handler.
     */
    private final Runnable mWheelRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsCycle && mIsWheel) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                mHandler.postDelayed(this, mDelay);
            }
        }
    };

    public CycleViewPager(Context context) {
        this(context, null);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicatorLayout = new LinearLayout(context);
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = margin;
        addView(mIndicatorLayout, lp);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(toRealIndex(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Waits for idle so the jump happens after the scroll animation. With 3 banners,
                // resting on page 0 (copy of the last) jumps to page 3, and page 4 (copy of the
                // first) jumps to page 1, without animation.
                if (state == ViewPager.SCROLL_STATE_IDLE && mIsCycle) {
                    int current = mViewPager.getCurrentItem();
                    int count = mInfos.size();
                    if (current == 0) {
                        mViewPager.setCurrentItem(count, false);
                    } else if (current == count + 1) {
                        mViewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    /**
     * A resource of 0 leaves a dot's image unchanged. Call this before setData, which paints the
     * dots once; otherwise they stay blank until the page changes.
     */
    public void setIndicators(int selectedRes, int unselectedRes) {
        mSelectedRes = selectedRes;
        mUnselectedRes = unselectedRes;
    }

    /**
     * A turn already posted keeps the old delay; the new value applies from the next post.
     */
    public void setDelay(int delay) {
        mDelay = delay;
    }

    public boolean isCycle() {
        return mIsCycle;
    }

    /** 开始或停止自动翻页 */
    public void setWheel(boolean wheel) {
        mIsWheel = wheel;
        // Removing first keeps only one pending runnable, so repeated calls do not stack extra
        // page turns.
        mHandler.removeCallbacks(mWheelRunnable);
        if (wheel && mIsCycle) {
            mHandler.postDelayed(mWheelRunnable, mDelay);
        }
    }

    public void setData(List<STBannerInfo> infos, ImageCycleViewListener listener) {
        // The banners are copied into mInfos, and null is treated as an empty list.
        mInfos.clear();
        if (infos != null) {
            mInfos.addAll(infos);
        }
        mListener = listener;
        // With one banner or none, there are no copy pages, no dots and no auto-scroll.
        mIsCycle = mInfos.size() > 1;
        mIndicatorLayout.removeAllViews();
        if (mIsCycle) {
            int margin = (int) (3 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < mInfos.size(); i++) {
                ImageView dot = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(margin, 0, margin, 0);
                mIndicatorLayout.addView(dot, lp);
            }
        }
        mViewPager.setAdapter(new BannerAdapter());
        if (mIsCycle) {
            // Page 1 is the first real banner; page 0 is the copy of the last.
            mViewPager.setCurrentItem(1, false);
        }
        updateIndicator(0);
        // Restarts or stops the timer with the stored flag, since cycling may have changed.
        setWheel(mIsWheel);
    }

    private int toRealIndex(int page) {
        if (!mIsCycle) {
            return page;
        }
        int count = mInfos.size();
        // Java's % keeps the sign, so the added count handles page 0: with 3 banners, ((0 - 1) % 3
        // + 3) % 3 = 2, and page 4 gives 0. Cycling needs at least 2 banners, so count is never 0
        // here.
        return ((page - 1) % count + count) % count;
    }

    private void updateIndicator(int selected) {
        for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
            // With no dots, or an index past the last dot, no dot is marked.
            int res = i == selected ? mSelectedRes : mUnselectedRes;
            if (res != 0) {
                ((ImageView) mIndicatorLayout.getChildAt(i)).setImageResource(res);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer but keeps mIsWheel, so reattaching does not resume scrolling until
        // setWheel or setData runs.
        mHandler.removeCallbacks(mWheelRunnable);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // In cycle mode, the two extra pages hold the edge copies.
            return mIsCycle ? mInfos.size() + 2 : mInfos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final STBannerInfo info = mInfos.get(toRealIndex(position));
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String local = info.getLocalImagePath();
            // An existing local file takes priority over the URL; with neither, the page stays
            // blank.
            if (!TextUtils.isEmpty(local) && new File(local).exists()) {
                Picasso.with(getContext()).load(new File(local)).into(imageView);
            } else if (!TextUtils.isEmpty(info.getImageUrl())) {
                Picasso.with(getContext()).load(info.getImageUrl()).into(imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onImageClick(info, position, imageView);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
