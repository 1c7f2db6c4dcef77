/*
 * Adds load-more to SwipeRefreshLayout through two triggers that both lead to tryLoadMore. The
 * first is a downward scroll of a RecyclerView child, hooked when the listener is set. The second
 * is a finger lift after an upward swipe longer than the touch slop. tryLoadMore fires onLoadMore
 * only when the content can't scroll further down, and mLoadingMore then blocks further calls
 * until the caller signals the end with setLoadMore.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 下拉刷新布局，另外支持上拉加载更多：内容已到底部时继续上滑（或列表滚动到底部）回调
 * OnLoadMoreListener，直到 setLoadMore() 表示本次加载结束
 */
public class KsySwipeRefreshLayout extends SwipeRefreshLayout {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener mLoadMoreListener;
    /**
     * True from the moment onLoadMore fires until setLoadMore clears it; while true, neither
     * trigger starts another load.
     */
    private boolean mLoadingMore;
    private final int mTouchSlop;
    private float mDownY;
    private RecyclerView mRecyclerView;

    public KsySwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public KsySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        // Only direct children are searched, so the list must already be added when this is
        // called; the identity check keeps repeated calls from adding a second scroll listener to
        // the same list.
        RecyclerView list = findRecyclerView();
        if (list != null && list != mRecyclerView) {
            mRecyclerView = list;
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0) {
                        tryLoadMore();
                    }
                }
            });
        }
    }

    /** 本次加载更多已结束 */
    public void setLoadMore() {
        mLoadingMore = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mDownY - ev.getY() > mTouchSlop) {
            tryLoadMore();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void tryLoadMore() {
        if (mLoadMoreListener == null || mLoadingMore || isRefreshing() || getChildCount() == 0) {
            return;
        }
        View target = mRecyclerView != null ? mRecyclerView : getChildAt(getChildCount() - 1);
        if (!target.canScrollVertically(1)) {
            mLoadingMore = true;
            mLoadMoreListener.onLoadMore();
        }
    }

    private RecyclerView findRecyclerView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) getChildAt(i);
            }
        }
        return null;
    }
}
