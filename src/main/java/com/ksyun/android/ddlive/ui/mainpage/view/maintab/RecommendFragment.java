/*
 * Shows the home recommend feed: a banner list and a list of recommended rooms in one
 * RecyclerView, with pull-to-refresh and load-more driven by the swipe layout. onViewCreated first
 * builds the views and the adapter, then creates the presenter and asks it for the banners and the
 * first page. The presenter's results arrive through setBannerViewData and setRecyclerViewData.
 * Those methods refill, in place, the two lists the adapter was built on, so the fragment and the
 * adapter share the same list objects. List taps are handed to the presenter, while the jumpTo
 * methods open the router screens for live play, replay or the anchor's profile. mIsRefreshing
 * blocks touches on the list from the start of a refresh or load-more until stopRefresh.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.fragment.BaseListFragment;
import com.ksyun.android.ddlive.bean.business.STBannerInfo;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRecommendListResponse;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.protocol.apiImp.MainPageApi;
import com.ksyun.android.ddlive.protocol.apiInterface.IMainPageAPi;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.RecommendContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.RecommendPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter.RecommendListAdapter;
import com.ksyun.android.ddlive.ui.module.switcher.ModuleLayoutSwitcher;
import com.ksyun.android.ddlive.ui.widget.KsySwipeRefreshLayout;
import com.ksyun.android.ddlive.ui.widget.RecyclerViewItemAnimator;
import com.ksyun.android.ddlive.ui.widget.WrapContentLinearLayoutManager;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class RecommendFragment extends BaseListFragment
        implements View.OnClickListener,
                RecommendContract.View,
                RecommendListAdapter.BannerClickListenner,
                RecommendListAdapter.ListClickListener,
                KsySwipeRefreshLayout.OnLoadMoreListener,
                KsySwipeRefreshLayout.OnRefreshListener {
    /**
     * The adapter keeps this exact list from initRecyclerView. It must be cleared and refilled,
     * never reassigned, or the adapter would keep showing the old items. It is null until
     * onViewCreated creates it.
     */
    private ArrayList<QueryRecommendListResponse.RecommendInfo> recommendInfoArrayList;
    private static final String TAG = RecommendFragment.class.getSimpleName();
    private LinearLayoutManager layoutManager;
    private RecyclerView mRecyclerView;
    private RecommendPresenter mPresenter;
    private Gson mGson;
    /**
     * Shared with the adapter in the same way as the recommend list. It is never reassigned, so
     * the null checks in onResume and setBannerViewData always pass.
     */
    List<STBannerInfo> mSTBannerInfoList = new ArrayList<>();
    private KsySwipeRefreshLayout mSwipeRefresh;
    private RecommendListAdapter mAdapter;
    private Context mContext;
    private IMainPageAPi mainPageApi;
    private RelativeLayout mEmptyViewRl;
    /**
     * Set by onRefresh and onLoadMore and cleared by stopRefresh. While it is true, the
     * RecyclerView touch listener swallows every touch.
     */
    private boolean mIsRefreshing = false;

    /**
     * return the live room info array which type is 1, taken from the given list
     */
    private ArrayList<QueryRecommendListResponse.RecommendInfo> filterVideo(ArrayList<QueryRecommendListResponse.RecommendInfo> jsonArray) {
        ArrayList<QueryRecommendListResponse.RecommendInfo> liveRoomArray = new ArrayList<>();
        // Input order is kept. For play types [1, 2, 1], the result holds the first and third
        // items. onListClicked treats every type other than 2 as live, but only type 1 is kept
        // here.
        for (int j = 0; j <= jsonArray.size() - 1; j++) {
            QueryRecommendListResponse.RecommendInfo obj = jsonArray.get(j);
            if (obj.getPlayType() == 1) {
                liveRoomArray.add(obj);
            }
        }
        return liveRoomArray;
    }

    private void getBannerData() {
        KsyLog.d(TAG, "getBannerData .... ");
        mPresenter.doQueryBannerListAction();
    }

    /**
     * The flags pass straight through to the presenter. The first load, a tap on the empty view
     * and a pull all use (true, true), onContentRefresh uses (true, false), and load-more uses
     * (false, true).
     */
    private void refreshData(boolean needReset, boolean isShowLoading) {
        mPresenter.doQueryRecommendListAction(needReset, isShowLoading);
    }

    private void setupViews(View view) {
        mSwipeRefresh = (KsySwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setOnLoadMoreListener(this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecycleView);
        mEmptyViewRl = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        mEmptyViewRl.setOnClickListener(this);
        // Returning true consumes the touch, so items cannot be tapped while a reload is pending.
        // The reload includes the 500 ms delay in setRecyclerViewData before the adapter is
        // notified.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //如果是刷新状态，就不响应触摸button事件
                return mIsRefreshing;
            }
        });
    }
    @Override
    public void hideEmptyView() {
        mSwipeRefresh.setVisibility(View.VISIBLE);
        mEmptyViewRl.setVisibility(View.GONE);
    }
    @Override
    public void hideLoading() {

        mSwipeRefresh.setRefreshing(false);
    }

    public void initRecyclerView() {
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)); // 设置 recyclerview 布局方式为纵向
        mRecyclerView.setItemAnimator(new RecyclerViewItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        // The adapter receives the two list references themselves. recommendInfoArrayList must
        // already exist here, which onViewCreated ensures by creating it before this call.
        mAdapter = new RecommendListAdapter(mContext, recommendInfoArrayList, mSTBannerInfoList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListClickListener(this);
        mAdapter.setBannerClickListener(this);
    }

    @Override
    public void jumpToAnchorUserInfo(int position, QueryRecommendListResponse.RecommendInfo info) {
        UmengUtils.reportCustomEvent(getActivity(), "home_click_event","type","personal_page");
        Router2.getInstance(getActivity()).getRouter().openUserInfo(info.getAnchorOpenId(),info.getAnchorName());
    }

    @Override
    public void jumpToLive(int position, QueryRecommendListResponse.RecommendInfo info) {
        // Besides the tapped item's fields and position, this passes the JSON of every type-1 item
        // currently loaded, as built by filterVideo.
        Router2.getInstance(mContext).getRouter().openLivePlay(
                info.getRoomId(),
                info.getAnchorLevel(),
                info.getAnchorSex(),
                info.getThumbnail(),
                info.getAnchorUrl(),
                info.getRoomUserNumber(),
                info.getAnchorName(),
                info.getPullStreamUrl(),
                info.getAnchorOpenId(),
                info.getAnchorInfo(),
                position,
                mGson.toJson(filterVideo(recommendInfoArrayList)));
        // filterVideo and the serialization run a second time just for this log line.
        KsyLog.d("mRelatedJsonArray = " + mGson.toJson(filterVideo(recommendInfoArrayList)));
    }

    @Override
    public void jumpToLiveReplay(int position, QueryRecommendListResponse.RecommendInfo info) {
        // Unlike openLivePlay, no thumbnail is passed, and the HLS URL and live id are used
        // instead of the pull stream URL.
        Router2.getInstance(mContext).getRouter().openPlayBack(
                info.getRoomId(),
                info.getAnchorLevel(),
                info.getAnchorSex(),

                info.getAnchorUrl(),
                info.getRoomUserNumber(),
                info.getAnchorName(),
                info.getHlsPlayUrl(),
                info.getAnchorOpenId(),
                info.getLiveId(),
                info.getAnchorInfo()
        );
    }

    @Override
    public void onBannerClicked(STBannerInfo info, int position, View view) {
        KsyLog.d("onBannerClicked", "info.getLinkUrl() = " +info.getLinkUrl());
        KsyLog.d("onBannerClicked", "info.getTitle() = " +info.getTitle());
        // A null or blank link stops here, before the analytics event is reported.
        if (info.getLinkUrl() == null || info.getLinkUrl().trim().length() == 0) {
            KsyLog.e("onBannerClicked", "info.getLinkUrl()  error ");
            return;
        }
        UmengUtils.reportCustomEvent(getActivity(), "home_click_event","type","banner");
        Uri uri = Uri.parse(info.getLinkUrl());
        LogUtil.d("VIP","RecommendFragment->onBannerClicked:"+uri.getPath());
        // Only the URI path is compared, so the host does not matter. The pay path and every other
        // link end up in the same call, which opens the link as a web page with the banner title.
        if(uri.getPath().equals("/my/vip")){//VIP功能
            Router2.getInstance(getActivity()).getRouter().openBuyVip(true,true,info.getTitle());
        }else if(uri.getPath().equals("/my/pay")){//自由充值功能
            Router2.getInstance(getActivity()).getRouter().openCommonNoInteractHtml(info.getLinkUrl(),true,true,info.getTitle());
            KsyLog.d("自由充值功能 info.getLinkUrl() = " + info.getLinkUrl());
        }else {
            KsyLog.d("onBannerClicked", "else info.getLinkUrl() = " +info.getLinkUrl());
            Router2.getInstance(getActivity()).getRouter().openCommonNoInteractHtml(info.getLinkUrl(),true,true,info.getTitle());

        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the empty view reloads from the first page and shows the loading indicator.
        if (v.getId() == R.id.rl_no_data) {
            refreshData(true, true);
        }
    }

    @Override
    protected void onContentRefresh() {
        // Reloads from the first page without showing the loading indicator.
        refreshData(true, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The Gson instance is created here, before any item can be tapped, because jumpToLive
        // serializes with it.
        mGson = new Gson();
        return inflater.inflate(ModuleLayoutSwitcher.getRecommendFragmentLayoutByType(), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // mAdapter is only set in onViewCreated, so this relies on the view having been created.
        mAdapter.releaseView();
    }

    @Override
    public void onListClicked(int position, QueryRecommendListResponse.RecommendInfo info) {
        UmengUtils.reportCustomEvent(getActivity(), "home_list_click_event","type","recommend");
        // Only play type 2 is routed to replay; every other value is routed to live.
        if (info.getPlayType() == 2) {
            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_room_watch_type","type","video");
            mPresenter.jumpToLiveReplay(position, info);

        } else {
            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_room_watch_type","type","live");
            mPresenter.jumpToLive(position, info);
        }
    }

    @Override
    public void onListClickedToAnchor(int position, QueryRecommendListResponse.RecommendInfo info) {
        mPresenter.jumpToAnchorUserInfo(position, info);
    }
    @Override
    public void onLoadMore() {
        // needReset is false, so the loaded items are kept and setRecyclerViewData appends the
        // next page.
        mIsRefreshing = true;
        refreshData(false, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        // The banner wheel is stopped while paused and started again in onResume.
        mAdapter.setBanneWheel(false);
    }

    @Override
    public void onRefresh() {
        mIsRefreshing = true;
        refreshData(true, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        mAdapter.setBanneWheel(true);
        // If no banners have been set yet, the presenter is asked for its locally stored banner
        // list.
        if (mSTBannerInfoList != null && mSTBannerInfoList.size() ==0) {
            KsyLog.d(TAG,"RecommendFragment onResume mSTBannerInfoList.size() == " + mSTBannerInfoList.size());
            mPresenter.getBannerListFromLocal();
        }
    }

    @Override
    protected void onShowNetworkConnectUI() {
    }

    @Override
    protected void onShowNetworkDisconnectUI() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = this.getActivity();
        recommendInfoArrayList = new ArrayList<>();
        setupViews(view);
        initRecyclerView();
        // The views and the adapter must exist before the presenter is created, since its results
        // touch mAdapter and mSwipeRefresh.
        mainPageApi = new MainPageApi();
        mPresenter = new RecommendPresenter(mainPageApi, this, getActivity());
        getBannerData();
        refreshData(true, true);
    }
    /**
     * remove duplicate items from recommendInfoArrayList, keeping their order
     */
    public void removeSameItem() {
        // LinkedHashSet keeps the first occurrence of each equal item in list order, so [A, B, A]
        // becomes [A, B]. Equality comes from RecommendInfo's equals and hashCode.
        Set set = new LinkedHashSet<QueryRecommendListResponse.RecommendInfo>();
        set.addAll(recommendInfoArrayList);
        recommendInfoArrayList.clear();
        recommendInfoArrayList.addAll(set);
    }

    public void scrollToTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void setBannerViewData(List<STBannerInfo> list) {
        // The contents are replaced in place so the adapter keeps seeing the same list.
        if (mSTBannerInfoList != null) {
            mSTBannerInfoList.clear();
            mSTBannerInfoList.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setRecyclerViewData(final List<QueryRecommendListResponse.RecommendInfo> list, final boolean isPullToRefresh) {
        // A pull-to-refresh replaces the items. Otherwise the page is appended and removeSameItem
        // drops repeats, so an item that appears again on a later page stays at its first
        // position.
        if (isPullToRefresh) {
            recommendInfoArrayList.clear();
        }
        recommendInfoArrayList.addAll(list);
        removeSameItem();
        // The empty view appears when the merged list has no items, for example when a refresh
        // returns nothing.
        if (recommendInfoArrayList.size() < 1) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
        // The Handler posts to the calling thread's looper. The adapter is notified, and touches
        // are re-enabled by stopRefresh, only 500 ms later, even though the list was already
        // changed above.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
                stopRefresh(isPullToRefresh);
            }
        };
        handler.postDelayed(runnable, 500);
    }
    @Override
    public void showEmptyView() {
        // The list is checked again, so a call made while items are loaded changes nothing. When
        // the list is empty, EventShowTab is also posted on the default EventBus.
        if (recommendInfoArrayList.size() < 1) {
            mSwipeRefresh.setVisibility(View.GONE);
            mEmptyViewRl.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new KsyunEventBus.EventShowTab());
        }
    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void showLoading() {
        mSwipeRefresh.setRefreshing(true);
    }

    @Override
    public void stopRefresh(boolean isPullToRefresh) {
        // The swipe layout's setLoadMore is called only after a load-more, not after a pull. Both
        // cases clear mIsRefreshing so the list accepts touches again.
        if (!isPullToRefresh) {
            mSwipeRefresh.setLoadMore();
        }
        mIsRefreshing = false;
    }
}
