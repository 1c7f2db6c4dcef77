/*
 * Makes the base pager scroll vertically and loop when its adapter has three or more pages.
 * setAdapter wraps the caller's adapter in LoopAdapter, which reports LOOP_COUNT pages and maps
 * each internal position to an inner page with toInnerPosition; the pager starts at mOffset, the
 * middle, so it can scroll far either way. Every public position (getCurrentItem, setCurrentItem,
 * page change callbacks) is the internal one minus mOffset, so callers see 0 at the start and
 * negative numbers above it. Vertical motion comes from swapping touch coordinates before the base
 * class sees them and from a page transformer that moves pages vertically.
 */
package com.ksyun.android.ddlive.ui.widget.unlimitedpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ksyun.android.ddlive.ui.widget.viewpager.ViewPager;

import java.util.HashMap;
import java.util.Map;

/**
 * 上下滑动、首尾相接的 ViewPager：适配器的几个页面循环复用。
 * 对外的页面位置从 0 开始，可向前为负、向后无限增加，toInnerPosition 把它换算为适配器中的位置
 */
public class UnlimitedPager extends ViewPager {
    /** 循环时内部实际使用的页数，起始位置在其中间 */
    private static final int LOOP_COUNT = 3 * 100000;

    private PagerAdapter mInnerAdapter;
    private DataSetObserver mInnerObserver;
    /**
     * Internal position of public page 0: LOOP_COUNT / 2 = 150000 while looping, 0 otherwise;
     * every setAdapter resets it.
     */
    private int mOffset;
    private boolean mDisableScroll;
    /**
     * Public position when the last drag or setCurrentItem began; getIsNeedChangedPage compares
     * against it.
     */
    private int mDragStartItem;
    /**
     * Maps each caller's listener to the wrapper that shifts its positions, so
     * removeOnPageChangeListener can find the wrapper.
     */
    private final Map<OnPageChangeListener, OnPageChangeListener> mListeners = new HashMap<>();

    public UnlimitedPager(Context context) {
        this(context, null);
    }

    public UnlimitedPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // position is the page's offset from the current page in page units: a page at 1 is moved
        // left by one width and down by one height.
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // 抵消横向移动，改为纵向移动
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Added through super so it is not wrapped; getCurrentItem here already returns the public
        // position.
        super.addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_DRAGGING) {
                    mDragStartItem = getCurrentItem();
                }
            }
        });
    }

    private boolean isLooping() {
        // With fewer than three pages there is no looping: offset 0 and the real page count.
        return mInnerAdapter != null && mInnerAdapter.getCount() >= 3;
    }

    public int toInnerPosition(int position) {
        int count = mInnerAdapter == null ? 0 : mInnerAdapter.getCount();
        if (count == 0) {
            return 0;
        }
        // Adding count before the second modulo keeps negatives in range: with count 3, -1 maps to
        // 2 and 7 maps to 1.
        return ((position % count) + count) % count;
    }

    /** 正在滑向的页面与开始滑动时的页面不同 */
    public boolean getIsNeedChangedPage() {
        return getCurrentItem() != mDragStartItem;
    }

    public void setDisableScroll(boolean disableScroll) {
        mDisableScroll = disableScroll;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Detaching the observer from the old adapter stops that adapter's changes from moving
        // this pager.
        if (mInnerAdapter != null && mInnerObserver != null) {
            mInnerAdapter.unregisterDataSetObserver(mInnerObserver);
            mInnerObserver = null;
        }
        mInnerAdapter = adapter;
        mOffset = 0;
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        mInnerObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                PagerAdapter outer = getAdapter();
                if (outer != null) {
                    outer.notifyDataSetChanged();
                }
                // When the data grows to three or more pages while not looping, the pager moves
                // into the middle range on the same public page: current is read while mOffset is
                // still 0, then the item becomes 150000 + current.
                if (mOffset == 0 && isLooping()) {
                    int current = getCurrentItem();
                    mOffset = LOOP_COUNT / 2;
                    // A helper is needed because this.setCurrentItem would add mOffset again, and
                    // super inside this anonymous class names the observer's superclass.
                    super_setCurrentItem(mOffset + current, false);
                }
            }
        };
        adapter.registerDataSetObserver(mInnerObserver);
        if (isLooping()) {
            mOffset = LOOP_COUNT / 2;
        }
        super.setAdapter(new LoopAdapter());
        if (mOffset != 0) {
            // Moves to the middle so public page 0 is shown; without looping the pager already
            // starts at 0.
            super.setCurrentItem(mOffset, false);
        }
    }

    private void super_setCurrentItem(int item, boolean smooth) {
        super.setCurrentItem(item, smooth);
    }

    /** 三个页面循环复用，只能保留当前页前后各一页 */
    @Override
    public void setOffscreenPageLimit(int limit) {
        // With a limit of 2 the five kept positions would map onto three inner pages, so two
        // positions would ask for the same page.
        super.setOffscreenPageLimit(Math.min(limit, 1));
    }

    @Override
    public int getCurrentItem() {
        // Can be negative: internal 149998 with offset 150000 gives -2, which toInnerPosition
        // turns into inner page 1 for three pages.
        return super.getCurrentItem() - mOffset;
    }

    @Override
    public void setCurrentItem(int item) {
        // Recording the start here lets getIsNeedChangedPage work for programmatic moves too.
        mDragStartItem = getCurrentItem();
        super.setCurrentItem(item + mOffset);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        mDragStartItem = getCurrentItem();
        super.setCurrentItem(item + mOffset, smoothScroll);
    }

    @Override
    public void addOnPageChangeListener(final OnPageChangeListener listener) {
        OnPageChangeListener wrapper = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position - mOffset, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position - mOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        };
        mListeners.put(listener, wrapper);
        super.addOnPageChangeListener(wrapper);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        OnPageChangeListener wrapper = mListeners.remove(listener);
        // Falls back to the listener itself when no wrapper was stored for it.
        super.removeOnPageChangeListener(wrapper != null ? wrapper : listener);
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            // Scales each coordinate into the other axis' range so vertical movement reaches the
            // base class as horizontal movement; at 1080x1920, a touch at (540, 1440) becomes
            // (810, 960).
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves every touch to the children while scrolling is disabled.
        if (mDisableScroll) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The same event object is passed on to children after this call, so the swap is undone to
        // give them their real coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While scrolling is disabled, touches are not consumed and never reach the base class.
        return !mDisableScroll && super.onTouchEvent(swapXY(ev));
    }

    /** 把无限的位置映射到内部适配器的页面 */
    private class LoopAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Without looping, mOffset is 0 and positions below the count map to themselves, so
            // pages pass straight through.
            return isLooping() ? LOOP_COUNT : mInnerAdapter.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Internal positions are shifted by mOffset and then wrapped; 150004 with three pages
            // gives inner page 1.
            return mInnerAdapter.instantiateItem(container, toInnerPosition(position - mOffset));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mInnerAdapter.destroyItem(container, toInnerPosition(position - mOffset), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mInnerAdapter.setPrimaryItem(container, toInnerPosition(position - mOffset), object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mInnerAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mInnerAdapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mInnerAdapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return mInnerAdapter.getItemPosition(object);
        }

        @Override
        public Parcelable saveState() {
            return mInnerAdapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mInnerAdapter.restoreState(state, loader);
        }
    }
}
