/*
 * Shows one anchor's replays in a two-column grid and opens playback when one is tapped. onCreate
 * reads the anchor open id and the HomePageInfo from the arguments. onCreateView binds the views
 * and disables pulling on the swipe layout. onViewCreated builds mList and the adapter before
 * creating the presenter, which requests the first page. The presenter fills mList through
 * setRecyclerViewData and switches paging through setIsLoadingMore. A scroll listener asks for the
 * next page when the last item becomes visible during a downward scroll.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.fragment.BaseNetFragment;
import com.ksyun.android.ddlive.bean.business.MyReleaseInfo;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.ReplayFragmentContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.ReplayFragmentPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter.ReplayListAdapter;
import com.ksyun.android.ddlive.ui.widget.KsySwipeRefreshLayout;
import com.ksyun.android.ddlive.ui.widget.RecycleViewGridLayoutDivider;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;

import java.util.ArrayList;
import java.util.List;

public class ReplayFragment extends BaseNetFragment implements ReplayFragmentContract.View {
    private RecyclerView mRecyclerView;
    private LinearLayout emptyView;
    private List<MyReleaseInfo> mList;
    private ReplayFragmentPresenter mPresenter;
    private ReplayListAdapter mAdapter;
    private HomePageInfoResponse mUserInfo;
    private KsySwipeRefreshLayout mSwipeRefresh;
    private int anchorOpenId;
    /**
     * Starts true so scrolling can request more pages until the presenter passes false to
     * setIsLoadingMore.
     */
    private boolean isLoadingMore = true;

    private void initMvp(){
        mPresenter=new ReplayFragmentPresenter(this,getActivity(),anchorOpenId);
        // false marks the first page, so setRecyclerViewData replaces rather than appends.
        mPresenter.getListData(false);
    }

    private void setUpRecyclerView(){
        mList=new ArrayList<>();
        mAdapter=new ReplayListAdapter(getActivity(), mList);
        mRecyclerView.setHasFixedSize(true);
        final RecycleViewGridLayoutDivider itemDecoration= new RecycleViewGridLayoutDivider(getActivity(),10,10);
        mRecyclerView.addItemDecoration(itemDecoration);

        final GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(),2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnClickReplayItemListener(new ReplayListAdapter.OnClickReplayItemListener() {
            @Override
            public void replayItemOnClick(int pos) {
                // Room id, level, sex, avatar URL and name come from the HomePageInfo argument.
                // Viewer count, m3u8 URL, open id and live id come from the tapped item. mUserInfo
                // is null when that argument was not supplied.
                MyReleaseInfo myrInfo=mList.get(pos);
                Router2.getInstance(getActivity()).getRouter().openPlayBack(
                        mUserInfo.getRoomId(),
                        mUserInfo.getLevel(),
                        mUserInfo.getSex(),
                        mUserInfo.getUrl(),
                        myrInfo.getViewerNum(),
                        mUserInfo.getName(),
                        myrInfo.getM3u8Url(),
                        myrInfo.getOpenId(),
                        myrInfo.getLiveId(),
                        ""
                        );
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The listener fires once the last visible index plus one reaches the item count
                // while dy is positive. With 10 items, last visible index 9 during a downward
                // scroll requests the next page.
                if((gridLayoutManager.findLastVisibleItemPosition()+1) >= gridLayoutManager.getItemCount() && dy>0){
                    if(isLoadingMore){
                        mPresenter.getListData(true);
                    }
                }
            }
        });
    }

    @Override
    public void emptyView() {
        mRecyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt yields 0 when the key is absent.
            anchorOpenId = bundle.getInt("AnchorOpenId");
            mUserInfo=bundle.getParcelable("HomePageInfo");
            if (mUserInfo != null) {
                Log.e("ROOM_ID----->",String.valueOf(mUserInfo.getRoomId()));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ksyun_fragment_replay, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        emptyView= (LinearLayout) view.findViewById(R.id.empty_view);
        mSwipeRefresh= (KsySwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        // Pulling is disabled; the swipe layout only shows the loading spinner through showLoading
        // and hideLoading.
        mSwipeRefresh.setEnabled(false);
        return view;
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

        // The list and the adapter must exist before initMvp, since the presenter's results write
        // into mList and notify mAdapter.
        setUpRecyclerView();
        initMvp();
    }

    @Override
    public void setIsLoadingMore(boolean isLoadingMore) {
        this.isLoadingMore=isLoadingMore;
    }

    @Override
    public void setRecyclerViewData(List<MyReleaseInfo> list, boolean isLoadMore) {
        // The first page replaces the contents, and load-more pages are appended as received.
        if(!isLoadMore){
            mList.clear();
        }

        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void showLoading() {
        mSwipeRefresh.setRefreshing(true);
    }

    @Override
    public void showRecyclerView() {

    }

    @Override
    public void showToast(String text) {
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,text, 3500).show();
    }
}
