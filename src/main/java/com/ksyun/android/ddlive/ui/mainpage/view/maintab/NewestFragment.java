/*
 * Shows a two-column grid of recommended rooms loaded through NewsLivePresenter, and opens a live
 * or replay screen when an item is tapped. setupViews builds the list, adapter and presenter and
 * starts the first load. The presenter calls back into the NewsLiveContract.View methods here.
 * setRecyclerViewData merges each page into the one list the adapter shares, clearing it first on
 * a pull-to-refresh. mIsRefreshing is set when a refresh or load-more starts and cleared by
 * stopRefresh, and while it is set, touches on the list are swallowed. onResume and onPause report
 * page start and end to Umeng.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.fragment.BaseListFragment;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRecommendListResponse;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.protocol.apiImp.MainPageApi;
import com.ksyun.android.ddlive.protocol.apiInterface.IMainPageAPi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.NewsLiveContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.NewsLivePresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter.NewestListAdapter;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.module.switcher.ModuleLayoutSwitcher;
import com.ksyun.android.ddlive.ui.widget.KsySwipeRefreshLayout;
import com.ksyun.android.ddlive.ui.widget.RecycleViewGridLayoutDivider;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class NewestFragment extends BaseListFragment implements
        View.OnClickListener, NewsLiveContract.View,
        NewestListAdapter.ListClickListener, KsySwipeRefreshLayout.OnLoadMoreListener,
        KsySwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = NewestFragment.class.getSimpleName();

    private Context mContext;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridManger;
    private RelativeLayout mEmptyViewRl;
    private KsySwipeRefreshLayout mSwipeRefresh;
    private NewsLivePresenter mPresenter;
    private NewestListAdapter mAdapter;
    /**
     * Owned by this fragment and handed to the adapter once in setupViews. It is only changed in
     * place (clear, addAll), so the adapter keeps seeing the same list object.
     */
    private ArrayList<QueryRecommendListResponse.RecommendInfo> recommendInfoArrayList;

    private IMainPageAPi mainPageApi;
    /**
     * True from onRefresh or onLoadMore until stopRefresh runs; while true, the list's touch
     * listener consumes every touch.
     */
    private boolean mIsRefreshing = false;
    /**
     * Created in onCreateView, before setupViews starts any load, and used to serialize the
     * filtered list for the live player.
     */
    private Gson mGson;

    /**
     * Returns a new list with every entry of playType 2 (the replay case in onListClicked)
     * removed, leaving the input list as it is. For example, types [1, 2, 1] give the two type-1
     * entries in their original order.
     */
    private ArrayList<QueryRecommendListResponse.RecommendInfo> filterVideo(ArrayList<QueryRecommendListResponse.RecommendInfo> data) {
        ArrayList<QueryRecommendListResponse.RecommendInfo> result = new ArrayList<>();
        result.addAll(data);
        // Walks from the end so that a removal never shifts an entry that is still to be checked.
        for (int i = result.size() - 1; i >= 0; i--) {
            QueryRecommendListResponse.RecommendInfo info = result.get(i);
            if (info.getPlayType() == 2) {
                result.remove(info);
            }
        }
        return result;
    }

    private void refreshData(boolean isPullToRefresh, boolean showProgress) {
        mPresenter.doQueryNewsLiveListAction(isPullToRefresh, showProgress);
    }

    private void setupViews(View rootView) {
        mSwipeRefresh = (KsySwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setOnLoadMoreListener(this);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        // Two columns per row.
        mGridManger = new GridLayoutManager(getActivity(), 2);

        mEmptyViewRl = (RelativeLayout) rootView.findViewById(R.id.rl_no_data);
        mEmptyViewRl.setOnClickListener(this);

        mRecyclerView.setLayoutManager(mGridManger);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Page type 1 gets different divider spacing; type 0 and any other value share the same
        // spacing.
        switch (KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/livelist")) {
            case 0:
                mRecyclerView.addItemDecoration(new RecycleViewGridLayoutDivider(getActivity(), 6, 6));
                break;
            case 1:
                mRecyclerView.addItemDecoration(new RecycleViewGridLayoutDivider(getActivity(), 1, 5));
                break;
            default:
                mRecyclerView.addItemDecoration(new RecycleViewGridLayoutDivider(getActivity(), 6, 6));
                break;
        }
        // The list must exist before the adapter is built, since the adapter is given this
        // reference.
        recommendInfoArrayList = new ArrayList<>();
        mAdapter = new NewestListAdapter(getActivity(), recommendInfoArrayList);
        mAdapter.setListClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mainPageApi = new MainPageApi();
        mPresenter = new NewsLivePresenter(mainPageApi, this, getActivity());
        // First load: a pull-to-refresh that clears the list and shows progress. It needs the
        // presenter created on the line above.
        refreshData(true, true);

        // Returning true consumes the event, so the list cannot be scrolled or tapped until
        // stopRefresh clears mIsRefreshing.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // 如果没有刷新则监听滑屏消息
                if (mIsRefreshing) {
                    return true;
                } else {
                    return false;
                }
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

    @Override
    public void jumpToLive(int position, QueryRecommendListResponse.RecommendInfo recommendInfo) {
        // The player gets the tapped position and, as JSON, the current list with replay entries
        // removed, rebuilt by filterVideo on each tap.
        Router2.getInstance(mContext).getRouter().openLivePlay(recommendInfo.getRoomId(), recommendInfo.getAnchorLevel(), recommendInfo.getAnchorSex(), recommendInfo.getThumbnail(),
                recommendInfo.getAnchorUrl(), recommendInfo.getRoomUserNumber(), recommendInfo.getAnchorName(),
                recommendInfo.getPullStreamUrl(), recommendInfo.getAnchorOpenId(), recommendInfo.getAnchorInfo(), position, mGson.toJson(filterVideo(recommendInfoArrayList)));
    }

    @Override
    public void jumpToLiveReplay(int position, QueryRecommendListResponse.RecommendInfo recommendInfo) {
        // Replays are opened with the HLS URL and the live id rather than a pull-stream URL and
        // the list.
        Router2.getInstance(mContext).getRouter().openPlayBack(recommendInfo.getRoomId(), recommendInfo.getAnchorLevel(), recommendInfo.getAnchorSex(), recommendInfo.getAnchorUrl(),
                recommendInfo.getRoomUserNumber(), recommendInfo.getAnchorName(), recommendInfo.getHlsPlayUrl(), recommendInfo.getAnchorOpenId()
                , recommendInfo.getLiveId(), recommendInfo.getAnchorInfo());
    }

    @Override
    public void onClick(View view) {
        // Tapping the empty placeholder retries a full load with progress shown.
        if (view.getId() == R.id.rl_no_data) {
            refreshData(true, true);
        }
    }

    @Override
    protected void onContentRefresh() {
        // Same full reload as a pull, but without the progress indicator.
        refreshData(true, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mGson = new Gson();
        // The layout resource comes from ModuleLayoutSwitcher, so it must contain swipe_refresh,
        // recyclerview and rl_no_data for setupViews to find them.
        return inflater.inflate(ModuleLayoutSwitcher.getNewestFragmentLayoutByType(), container, false);
    }


    @Override
    public void onListClicked(int position, QueryRecommendListResponse.RecommendInfo recommendInfo) {
        UmengUtils.reportCustomEvent(getActivity(), "home_list_click_event", "type", "newest");

        // playType 2 is counted as a video watch and routed to replay; any other value is treated
        // as live. Both go through the presenter rather than opening a screen directly.
        if (recommendInfo.getPlayType() == 2) {
            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_room_watch_type", "type", "video");
            mPresenter.jumpToLiveReplay(position, recommendInfo);
        } else {
            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_room_watch_type", "type", "live");
            mPresenter.jumpToLive(position, recommendInfo);

        }
    }

    @Override
    public void onLoadMore() {
        // Load-more passes false, so setRecyclerViewData appends the page instead of clearing the
        // list.
        mIsRefreshing = true;
        refreshData(false, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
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
        // mContext is read by the jump methods to reach the router. It is set here, once the
        // fragment's view exists and getActivity is available.
        mContext = getActivity();
        setupViews(view);
    }


    /**
     * Rebuilds the list through a LinkedHashSet, which keeps only the first of any entries equal
     * under RecommendInfo's equals and hashCode and preserves their order. For example, [A, B, A]
     * becomes [A, B]. The list is changed in place, so the adapter's reference stays valid.
     */
    public void removeSameItem() {
        Set<QueryRecommendListResponse.RecommendInfo> hs = new LinkedHashSet<>();
        hs.addAll(recommendInfoArrayList);
        recommendInfoArrayList.clear();
        recommendInfoArrayList.addAll(hs);
    }

    public void scrollToTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void setRecyclerViewData(List<QueryRecommendListResponse.RecommendInfo> recommendInfoList, final boolean isPullToRefresh) {
        // A pull-to-refresh replaces the contents; a load-more page is appended to what is already
        // shown.
        if (isPullToRefresh) {
            recommendInfoArrayList.clear();
        }
        recommendInfoArrayList.addAll(recommendInfoList);
        // Duplicates are dropped after the merge, so an item returned on two pages appears once.
        removeSameItem();
        if (recommendInfoArrayList.size() < 1) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
        // The adapter is told at once, as its data has changed. new Handler() binds to the calling
        // thread's Looper, so this must run on a thread that has one. stopRefresh waits 500 ms,
        // and touches stay blocked until then.
        mAdapter.notifyDataSetChanged();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh(isPullToRefresh);
            }
        }, 500);

    }

    @Override
    public void showEmptyView() {
        // Checks the list itself, so a call made while items are present changes nothing.
        if (recommendInfoArrayList.size() < 1) {
            mSwipeRefresh.setVisibility(View.GONE);
            mEmptyViewRl.setVisibility(View.VISIBLE);
            Log.d("CHAN", "emp");
            // Posts EventShowTab on the default EventBus each time the empty view is shown.
            EventBus.getDefault().post(new KsyunEventBus.EventShowTab());
        }
    }

    @Override
    public void showError(String errorMessage) {
    }

    @Override
    public void showLoading() {
        mSwipeRefresh.setRefreshing(true);
    }

    @Override
    public void stopRefresh(boolean isPullToRefresh) {
        // Only a load-more ends with setLoadMore on the swipe layout. Both kinds clear
        // mIsRefreshing, which lets touches reach the list again.
        if (!isPullToRefresh) {
            mSwipeRefresh.setLoadMore();
        }
        mIsRefreshing = false;
    }
}
