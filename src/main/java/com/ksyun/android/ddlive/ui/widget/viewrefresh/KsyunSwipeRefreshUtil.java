/*
 * Wires a KsyunSwipeRefreshLayout, given in the constructor, to its own pull-to-refresh and
 * push-to-load-more callbacks. When either gesture starts loading, the inner view is locked from
 * scrolling. The stop methods unlock it and clear the matching indicator. Callers must call
 * stopRefresh, stopLoadMore or stopAllRefresh once their data arrives, or the inner view stays
 * locked. The distance and enable callbacks do nothing.
 */
package com.ksyun.android.ddlive.ui.widget.viewrefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.ksyun.android.ddlive.R;

public class KsyunSwipeRefreshUtil implements KsyunSwipeRefreshLayout.OnPullRefreshListener,
        KsyunSwipeRefreshLayout.OnPushLoadMoreListener  {

    private static final String TAG = KsyunSwipeRefreshUtil.class.getSimpleName();
    public static final boolean PUSH_TO_LOAD = false;
    public static final boolean PULL_TO_REFRESH = true;
    public static final int PAGE_SIZE = 50;
    private KsyunSwipeRefreshLayout mRefreshLayout;

    /**
     * Delay in milliseconds that stopRefresh waits before clearing the refresh state.
     */
    private int REFRESH_DELAY = 500;

    public KsyunSwipeRefreshUtil(KsyunSwipeRefreshLayout refreshLayout) {
        mRefreshLayout = refreshLayout;
    }

    /**
     * 获取上拉加载更多时的颜色图片
     */
    private static Drawable getPushBg(Context context,int distance) {

            if (0<=distance && distance <=17){
                return context.getResources().getDrawable(R.mipmap.ksyun_icon_push_bg1);
            } else if (18<=distance && distance <=35){
                return context.getResources().getDrawable(R.mipmap.ksyun_icon_push_bg2);
            }else if (36<=distance && distance <=53){
                return context.getResources().getDrawable(R.mipmap.ksyun_icon_push_bg3);
            }else if (54<=distance && distance <=71){
                return context.getResources().getDrawable(R.mipmap.ksyun_icon_push_bg4);
            }else if (72<=distance && distance <=89){
                return context.getResources().getDrawable(R.mipmap.ksyun_icon_push_bg5);
            }else if (90<=distance && distance <=107){
                return context.getResources().getDrawable(R.mipmap.ksyun_icon_push_bg6);
            }else if (108<=distance && distance <=124){
                return context.getResources().getDrawable(R.mipmap.ksyun_icon_push_bg7);
            }else if (125<=distance && distance <=142){
                return context.getResources().getDrawable(R.mipmap.ksyun_icon_push_bg8);
            }else if (143<=distance && distance <=160){
                return context.getResources().getDrawable(R.mipmap.ksyun_icon_push_bg9);
            }else if (161<=distance && distance <=160){
                return context.getResources().getDrawable(R.mipmap.ksyun_icon_push_bg10);
            }else if (161<=distance && distance <=178){
                return context.getResources().getDrawable(R.mipmap.ksyun_icon_push_bg11);
            }else if (179<=distance && distance <=196){
                return context.getResources().getDrawable(R.mipmap.ksyun_icon_push_bg12);
            }else if (197<=distance && distance <=214){
                return context.getResources().getDrawable(R.mipmap.ksyun_icon_push_bg13);
            }else if (215<=distance && distance <=232){
                return context.getResources().getDrawable(R.mipmap.ksyun_icon_push_bg14);
            }else if (233<=distance && distance <=250){
                return context.getResources().getDrawable(R.mipmap.ksyun_icon_push_bg15);
            }else if (251<=distance && distance <=268){
                return context.getResources().getDrawable(R.mipmap.ksyun_icon_push_bg16);
            }else if (269<=distance && distance <=286){
                return context.getResources().getDrawable(R.mipmap.ksyun_icon_push_bg17);
            }else if (287<=distance && distance <=322){
                return context.getResources().getDrawable(R.mipmap.ksyun_icon_push_bg18);
            }else if (323<=distance && distance <=340){
                return context.getResources().getDrawable(R.mipmap.ksyun_icon_push_bg19);
            }else if (340<=distance && distance <=357){
                return context.getResources().getDrawable(R.mipmap.ksyun_icon_push_bg20);
            }else{
                return context.getResources().getDrawable(R.mipmap.ksyun_icon_push_bg21);
            }
        }

    /**
     * 获取下拉刷新时的图片
     */
    private static Drawable getPullBg(Context context,int distance) {
        return context.getResources().getDrawable(R.mipmap.ksyun_icon_pull_bg21);
    }

    @Override
    public void onPullDistance(int i) {
    }

    @Override
    public void onPullEnable(boolean b) {

    }

    @Override
    public void onRefresh() {
        // Locks the inner view while the refresh runs; stopRefresh or stopAllRefresh unlock it.
        mRefreshLayout.setInnerViewCannotScroll(true);
    }

    @Override
    public void onPushDistance(int i) {
    }

    @Override
    public void onPushEnable(boolean b) {

    }

    @Override
    public void onLoadMore() {
        // Locks the inner view during loading; stopLoadMore or stopAllRefresh unlock it.
        mRefreshLayout.setInnerViewCannotScroll(true);
    }

    public void stopRefresh() {
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread. The unlock and the end of refreshing both happen
        // after REFRESH_DELAY ms, not right away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setInnerViewCannotScroll(false);
                mRefreshLayout.setRefreshing(false);
            }
        }, REFRESH_DELAY);
    }

    public void stopLoadMore() {
        // Unlike stopRefresh, this acts at once, with no delay.
        mRefreshLayout.setInnerViewCannotScroll(false);
        mRefreshLayout.setLoadMore(false);
    }

    public void stopAllRefresh() {
        // Clears both states at once. A stopRefresh posted earlier still runs later and sets the
        // same false values again.
        mRefreshLayout.setInnerViewCannotScroll(false);
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoadMore(false);
    }
}
