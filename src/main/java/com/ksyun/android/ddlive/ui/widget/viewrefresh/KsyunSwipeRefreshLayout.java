package com.ksyun.android.ddlive.ui.widget.viewrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ksyun.android.ddlive.ui.widget.KsySwipeRefreshLayout;

/**
 * 下拉刷新、上拉加载更多的布局；刷新或加载期间可禁止内部视图滚动
 */
public class KsyunSwipeRefreshLayout extends KsySwipeRefreshLayout {

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onPushDistance(int distance);

        void onPushEnable(boolean enable);
    }

    private boolean mInnerViewCannotScroll;

    public KsyunSwipeRefreshLayout(Context context) {
        super(context);
    }

    public KsyunSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPullRefreshListener(final OnPullRefreshListener listener) {
        setOnRefreshListener(listener == null ? null : new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    public void setOnPushLoadMoreListener(final OnPushLoadMoreListener listener) {
        setOnLoadMoreListener(listener == null ? null : new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                listener.onLoadMore();
            }
        });
    }

    /** 为 true 时内部视图收不到触摸，无法滚动 */
    public void setInnerViewCannotScroll(boolean cannotScroll) {
        mInnerViewCannotScroll = cannotScroll;
    }

    /** false 表示加载更多已结束 */
    public void setLoadMore(boolean loadMore) {
        if (!loadMore) {
            setLoadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return mInnerViewCannotScroll || super.dispatchTouchEvent(ev);
    }
}
