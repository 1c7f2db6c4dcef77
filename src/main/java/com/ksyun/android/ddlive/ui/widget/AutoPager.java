/*
 * Runs a ViewPager as a self-advancing slideshow that ignores touch, so pages change only under
 * program control. Construction swaps the pager's private scroller by reflection for a subclass
 * that replaces every requested scroll duration with mSlideDuration, and makes the shared
 * interpolator linear. startSlideShow posts slideRunnable on the instance Handler; each run shows
 * pager_index, advances it and re-posts itself after last_duration until isLock is set or
 * stopSlideShow removes the pending post. reset puts back a plain Scroller with an ease-out curve.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * 自动循环viewpager
 */

public class AutoPager extends ViewPager {

    /**
     * Owned by this instance; its slide posts and removals all go through this Handler.
     */
    private Handler handle;
    /**
     * Next page slideRunnable will show; it rises by one per run and is never wrapped here, so the
     * adapter must cover the indexes reached.
     */
    public int pager_index = 1;
    public static final long START_DELAY = 100;
    /**
     * Assigned only in init and stays null if the reflection there throws, which setScrollDuration
     * depends on.
     */
    private ScrollerCustomDuration mScroller = null;
    //自动翻页的间隔
    public int last_duration = 1000;
    //我们定义的滑动动画时长
    public int mSlideDuration = 4000;
    //为true时停止自动翻页
    public boolean isLock = false;
    //自动翻页任务
    Runnable slideRunnable = new Runnable() {
        @Override
        public void run() {
            //锁定时不再翻页
            if (!isLock) {
                // Show the current index first, then advance, so with the initial value 1 the runs
                // show pages 1, 2, 3 and so on.
                setCurrentItem(pager_index);
                pager_index++;
                // Re-posting only inside the unlocked branch means a run while isLock is true ends
                // the chain; clearing isLock alone does not restart it.
                handle.postDelayed(slideRunnable, last_duration);
            }

        }
    };

    public AutoPager(Context context) {
        super(context);
        init(context);
    }


    public AutoPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The no-argument Handler binds to the looper of the thread that constructs the view, so
        // the slide runs execute there.
        handle = new Handler();

        try {
            java.lang.reflect.Field mScrollerField = ViewPager.class.getDeclaredField("mScroller");
            mScrollerField.setAccessible(true);

            java.lang.reflect.Field sInterpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolatorField.setAccessible(true);
            // sInterpolator is static, so the receiver argument is ignored and the linear curve
            // applies to every ViewPager in the process, not just this one.
            sInterpolatorField.set(ViewPager.class,new LinearInterpolator());

            // Reads the interpolator back from the static field just set, so the custom scroller
            // moves at constant speed.
            mScroller = new ScrollerCustomDuration(getContext(),
                    (Interpolator) sInterpolatorField.get(null));
            mScrollerField.set(this, mScroller);
        } catch (Exception e) {

        }
    }


    /**
     * 不拦截也不处理触摸事件, 用户无法手动滑动
     * */

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false from both touch handlers means the pager never intercepts or consumes
        // touches, so swiping cannot change pages.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * 重置viewpager的Scroller
     */
    public void reset() {

        try {
            java.lang.reflect.Field mScrollerField = ViewPager.class.getDeclaredField("mScroller");
            mScrollerField.setAccessible(true);

            java.lang.reflect.Field sInterpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolatorField.setAccessible(true);
            Class t_vp = ViewPager.class;
            Interpolator t_Interpolator = new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    // Ease-out curve (t-1)^5+1: at t=0.5 it gives -0.03125+1 = 0.96875, so most of
                    // the distance is covered early.
                    t -= 1.0f;
                    return t * t * t * t * t + 1.0f;
                }
            };
            sInterpolatorField.set(t_vp, t_Interpolator);

            Scroller t_Scroller = new Scroller(this.getContext(), t_Interpolator);
            // After this the pager uses a plain Scroller, so mSlideDuration and setScrollDuration
            // no longer affect slide speed, though mScroller still points at the custom instance.
            mScrollerField.set(this, t_Scroller);
        } catch (Exception e) {

        }
    }

    /**
     * 内部类, 用来自定义mScroller，从而控制viewpager页面切换动画效果的切换时间
     *
     * 修改 startScroll 函数, 用自定义的 Duration 替换默认的动画时长
     */
    public class ScrollerCustomDuration extends Scroller {

        /**
         * Create a Scroller with the specified interpolator. If the interpolator is
         * null, the default (viscous) interpolator will be used.
         *
         * @param context
         * @param interpolator
         */
        public ScrollerCustomDuration(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        /**
         * 设定自定义Duration
         * @param time
         */
        public void setScrollDurationDuration(int time){
            mSlideDuration = time;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Every scroll the pager starts is forced to last mSlideDuration, whatever duration it
            // asked for.
            mDefaultDuration = duration;

            super.startScroll(startX, startY, dx, dy, mSlideDuration);
        }

    }

    private int mDefaultDuration;

    /**
     * 自定义翻页间隔和滑动动画时长
     * @param time
     */
    public void setScrollDuration(int time) {
        // One value sets both the gap between page changes and the slide animation length, so a
        // slide ends just as the next one is due.
        last_duration = time;
        mScroller.setScrollDurationDuration(time);
    }

    public void startSlideShow(){
        // Each call adds another pending run, so stopSlideShow should come first if a chain may
        // already be running.
        handle.postDelayed(slideRunnable, START_DELAY);
    }

    public void stopSlideShow(){
        // Removes every pending post of slideRunnable from this Handler, ending the chain until
        // startSlideShow is called again.
        handle.removeCallbacks(slideRunnable);
    }
}
