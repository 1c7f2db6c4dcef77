/*
 * Shows the live rooms of followed anchors in a pull-to-refresh RecyclerView, with an empty-state
 * panel when the list is empty. Refresh, load-more, resume, the empty panel and the first view
 * setup all go through refreshData to FollowPresenter, which gets this fragment as its
 * FollowContract.View. The contract methods here are that view side: they load data, toggle
 * loading and empty states, and open screens through Router2. The fragment owns
 * recommendInfoArrayList, and the adapter renders that same list. mIsRefreshing blocks touches on
 * the list from the start of a swipe refresh or load-more until stopRefresh.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.fragment.BaseListFragment;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRecommendListResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRecommendListResponse.RecommendInfo;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.protocol.apiImp.MainPageApi;
import com.ksyun.android.ddlive.protocol.apiInterface.IMainPageAPi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.FollowContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.FollowPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter.LiveListAdapter;
import com.ksyun.android.ddlive.ui.module.switcher.ModuleLayoutSwitcher;
import com.ksyun.android.ddlive.ui.widget.KsySwipeRefreshLayout;
import com.ksyun.android.ddlive.ui.widget.RecyclerViewItemAnimator;
import com.ksyun.android.ddlive.ui.widget.WrapContentLinearLayoutManager;
import com.ksyun.android.ddlive.utils.AnchorUtils;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class FollowFragment extends BaseListFragment implements View.OnClickListener,
		FollowContract.View, LiveListAdapter.ListClickListener, KsySwipeRefreshLayout.OnLoadMoreListener, KsySwipeRefreshLayout.OnRefreshListener {
	private static final String TAG = FollowFragment.class.getSimpleName();
	private Button mBtnMoreLive;
	private Context mContext;
	private ArrayList<QueryRecommendListResponse.RecommendInfo> recommendInfoArrayList;
	private RecyclerView mRecyclerView;
	private LiveListAdapter mAdapter;
	private LinearLayoutManager layoutManager;
	private RelativeLayout mEmptyViewRl;
	private FollowPresenter mPresenter;
	private KsySwipeRefreshLayout mSwipeRefresh;
	private float scrollDistance, originY;
	/**
	 * True from onRefresh or onLoadMore until stopRefresh runs; the list's touch listener returns
	 * it, so touches are consumed in between.
	 */
	private boolean mIsRefreshing = false;
	private IMainPageAPi mainPageApi;
	/**
	 * Created in onCreateView, so it exists before any list click calls jumpToLive.
	 */
	private Gson mGson;
	/**
	 * May stay null; jumpToMoreLive then does nothing.
	 */
	private GoToMoreLiveListener mListener;

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		mGson = new Gson();
		// The chosen layout must contain mRecycleView, rl_nolive, btn_gomorelive and
		// swipe_refresh, or setupViews fails when it attaches listeners to a null view.
		return inflater.inflate(ModuleLayoutSwitcher.getFollowFragmentLayoutByType(), container, false);
	}

	@Override
	protected void onContentRefresh() {
		// Unlike every other caller, this one passes false as the second flag.
		refreshData(true, false);
	}

	@Override
	protected void onShowNetworkDisconnectUI() {

	}

	@Override
	protected void onShowNetworkConnectUI() {

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mContext = getActivity();
		// Must exist before initRecyclerView, because the adapter is handed this same instance and
		// later clear/addAll calls change what it shows.
		recommendInfoArrayList = new ArrayList<>();
		setupViews(view);
		initRecyclerView();
		mainPageApi = new MainPageApi();
		// The presenter must exist before refreshData, which calls it directly; the first load
		// uses true as its first flag, like a pull refresh.
		mPresenter = new FollowPresenter(mainPageApi, this, getActivity());
		refreshData(true, true);
	}

	/**
	 * The first flag is true for a full refresh and false for load-more, as onRefresh and
	 * onLoadMore show; both flags are passed on unchanged.
	 */
	private void refreshData(boolean flag, boolean showingFlag) {
		mPresenter.doQueryFollowListAction(flag, showingFlag);
	}

	private void setupViews(View view) {
		mRecyclerView = (RecyclerView)view.findViewById(R.id.mRecycleView);
		mEmptyViewRl = (RelativeLayout) view.findViewById(R.id.rl_nolive);
		mEmptyViewRl.setOnClickListener(this);
		mBtnMoreLive = (Button) view.findViewById(R.id.btn_gomorelive);
		mSwipeRefresh = (KsySwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
		mSwipeRefresh.setOnRefreshListener(this);
		mSwipeRefresh.setOnLoadMoreListener(this);
		mBtnMoreLive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPresenter.jumpToMoreLive();
			}
		});
		mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the event, so the list can't be scrolled or tapped while
				// a refresh or load-more is pending.
				return mIsRefreshing;
			}
		});
	}

	public void initRecyclerView() {
		mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		mRecyclerView.setItemAnimator(new RecyclerViewItemAnimator());
		mRecyclerView.setHasFixedSize(true);
		// The adapter shares recommendInfoArrayList by reference instead of holding its own copy.
		mAdapter = new LiveListAdapter(mContext, recommendInfoArrayList, false);
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setListClickListener(this);

	}

	@Override
	public void showLoading() {
		mSwipeRefresh.setRefreshing(true);
	}

	@Override
	public void showEmptyView() {
		mSwipeRefresh.setVisibility(View.GONE);
		mEmptyViewRl.setVisibility(View.VISIBLE);
		// Tells any subscriber on the default EventBus that the follow list came back empty.
		EventBus.getDefault().post(new KsyunEventBus.EventShowTab());
	}

	@Override
	public void showError(String errorMsg) {

	}

	@Override
	public void hideLoading() {
		mSwipeRefresh.setRefreshing(false);
	}

	@Override
	public void hideEmptyView() {
		mSwipeRefresh.setVisibility(View.VISIBLE);
		mEmptyViewRl.setVisibility(View.GONE);
	}

	@Override
	public void setRecyclerViewData(List<QueryRecommendListResponse.RecommendInfo> recommendInfoList, final boolean isPullToRfesh) {
		// For example, with [A, B] shown, a load-more returning [B, C] gives [A, B, B, C], then
		// [A, B, C] after removeSameItem; a pull refresh would first clear to an empty list.
		if (isPullToRfesh)
			recommendInfoArrayList.clear();
		recommendInfoArrayList.addAll(recommendInfoList);
		removeSameItem();
		// Checked after de-duplication, so a list of duplicates only still counts by its unique
		// items.
		if (recommendInfoArrayList.size() < 1) {
			showEmptyView();
		} else {
			hideEmptyView();
		}
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one, normally the main thread.
		Handler handler = new Handler();
		Runnable r = new Runnable() {
			@Override
			public void run() {
				mAdapter.notifyDataSetChanged();
				stopRefresh(isPullToRfesh);
			}
		};
		// The backing list is already changed here, but the adapter is only notified, and the
		// refresh state cleared, 500 ms later.
		handler.postDelayed(r, 500);

	}

	/**
	 * De-duplication relies on RecommendInfo's equals and hashCode. LinkedHashSet keeps the first
	 * occurrence of each item in its original order.
	 */
	public void removeSameItem() {
		Set<QueryRecommendListResponse.RecommendInfo> set = new LinkedHashSet<>();
		set.addAll(recommendInfoArrayList);
		recommendInfoArrayList.clear();
		recommendInfoArrayList.addAll(set);
	}

	@Override
	public void onListClicked(int position, RecommendInfo recommendInfo) {
		UmengUtils.reportCustomEvent(getActivity(), "home_list_click_event", "type", "follow");
		// play type 2 is a replay
		if (recommendInfo.getPlayType() == 2) {
			UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_room_watch_type", "type", "video");
			mPresenter.jumpToLiveReplay(position, recommendInfo);
		} else {
			UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_room_watch_type", "type", "live");
			mPresenter.jumpToLive(position, recommendInfo);
		}
	}

	@Override
	public void onListClickedToAnchor(int position, RecommendInfo recommendInfo) {
		mPresenter.jumpToAnchorUserInfo(position, recommendInfo);
	}

	public void scrollToTop() {
		// Guards calls made before onViewCreated has assigned the view.
		if (mRecyclerView != null) {
			mRecyclerView.scrollToPosition(0);
		}
	}

	@Override
	public void onLoadMore() {
		mIsRefreshing = true;
		refreshData(false, true);
	}

	@Override
	public void onRefresh() {
		mIsRefreshing = true;
		refreshData(true, true);
	}

	@Override
	public void jumpToLive(int position, RecommendInfo recommendInfo) {
		// Passes the clicked position and the whole current list, as JSON built by Gson from
		// AnchorUtils.extractLiveList, to the live player.
		Router2.getInstance(mContext).getRouter().openLivePlay(
				recommendInfo.getRoomId(),
				recommendInfo.getAnchorLevel(),
				recommendInfo.getAnchorSex(),
				recommendInfo.getThumbnail(),
				recommendInfo.getAnchorUrl(),
				recommendInfo.getRoomUserNumber(),
				recommendInfo.getAnchorName(),
				recommendInfo.getPullStreamUrl(), recommendInfo.getAnchorOpenId(), recommendInfo.getAnchorInfo(), position,
				mGson.toJson(AnchorUtils.extractLiveList(recommendInfoArrayList)));
	}

	@Override
	public void jumpToAnchorUserInfo(int position, RecommendInfo recommendInfo) {
		UmengUtils.reportCustomEvent(getActivity(), "home_click_event", "type", "personal_page");
		Router2.getInstance(getActivity()).getRouter().openUserInfo(recommendInfo.getAnchorOpenId(), recommendInfo.getAnchorName());
	}

	@Override
	public void jumpToMoreLive() {
		if (mListener != null) {
			mListener.ToMoreLive();
		}
	}

	public void setGoToMoreLiveListener(GoToMoreLiveListener listener) {
		mListener = listener;
	}

	@Override
	public void stopRefresh(boolean isPullToRefresh) {
		// setLoadMore runs only after a load-more; mIsRefreshing is cleared in both cases, which
		// re-enables touches.
		if (!isPullToRefresh)
			mSwipeRefresh.setLoadMore();
		mIsRefreshing = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume; onPageStart here pairs with onPageEnd in onPause.
		refreshData(true, true);
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void jumpToLiveReplay(int position, RecommendInfo recommendInfo) {
		Router2.getInstance(mContext).getRouter().openPlayBack(
				recommendInfo.getRoomId(),
				recommendInfo.getAnchorLevel(),
				recommendInfo.getAnchorSex(),
				recommendInfo.getAnchorUrl(),
				recommendInfo.getRoomUserNumber(),
				recommendInfo.getAnchorName(),
				recommendInfo.getHlsPlayUrl(), recommendInfo.getAnchorOpenId(), recommendInfo.getLiveId(), recommendInfo.getAnchorInfo());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_nolive) {
			// Tapping the empty panel retries a full refresh.
			refreshData(true, true);
		}
	}

	/**
	 * Implemented by the host so the "more live" button can hand navigation back to it.
	 */
	public interface GoToMoreLiveListener {
		void ToMoreLive();
	}
}
