/*
 * Lists the user's consumption records with pull-to-refresh and paging on scroll.
 * MyConsumePresenter loads pages and calls back into this activity. loadedData fills the shared
 * list, setIsLoadingMore gates further paging, and showLoading and hideLoading drive the refresh
 * spinner. A pull-to-refresh or the first load replaces the list, while reaching the bottom
 * appends to it. Tapping a record's header asks the presenter for that user's open id, and the
 * presenter routes back through jumpToUserHomePage.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryConsumeListRsp;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.MyConsumeContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.MyConsumePresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter.ConsumeAdapter;
import com.ksyun.android.ddlive.ui.widget.KsySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyConsumeActivity extends BaseNetActivity implements View.OnClickListener, MyConsumeContract.View, KsySwipeRefreshLayout.OnRefreshListener {
    private MyConsumePresenter consumePresenter;
    private RecyclerView mRecycleView;
    private LinearLayoutManager mLayoutManager;
    private LinearLayout mLayoutNotData;
    private ConsumeAdapter consumeAdapter;
    private ImageButton mBackBtn;
    private TextView mTitleText;
    private KsySwipeRefreshLayout mSwipeRefresh;
    //是否加载更多
    private boolean isLoadingMore = true;
    /**
     * This list is shared with ConsumeAdapter, and loadedData changes it in place.
     */
    private List<STQueryConsumeListRsp.STConsumeInfo> mList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_consume_list);
        initView();
        initPresenter();
    }
    private void initPresenter(){
        UserApi mUserApi = new UserApi();
        consumePresenter = new MyConsumePresenter(mUserApi, this, this);
        // This is the first-page load, with isloadMore set to false, the same call that onRefresh
        // makes.
        consumePresenter.loadData(false);
    }
    private void initView(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mBackBtn = (ImageButton) findViewById(R.id.ib_back_btn);
        mTitleText = (TextView) findViewById(R.id.tv_title);
        mTitleText.setText(getResources().getString(R.string.live_consume_list));
        mSwipeRefresh = (KsySwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mSwipeRefresh.setOnRefreshListener(this);
        mLayoutNotData = (LinearLayout) findViewById(R.id.consume_list_no_data_view);
        mRecycleView = (RecyclerView) findViewById(R.id.mRecycleView);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(mLayoutManager);
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        mRecycleView.setHasFixedSize(true);
        mBackBtn.setOnClickListener(this);
        // The adapter starts with an empty list and a total count of 0 until loadedData supplies
        // real values.
        consumeAdapter = new ConsumeAdapter(this,mList,0L);
        mRecycleView.setAdapter(consumeAdapter);
        consumeAdapter.setmHeaderListener(new ConsumeAdapter.HeaderClickListener() {
            @Override
            public void onJumpUserPage(int position) {
                // The adapter position is shifted by one to index mList, so adapter position 1
                // reads mList.get(0).
                consumePresenter.jumpToUserHomePage(mList.get(position-1).getOpenId());
            }
        });

        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A load-more request fires when the last visible row is the last item, the scroll
                // is downward (dy > 0), and the presenter still allows paging. For example, with
                // 20 items and last visible index 19, 19 + 1 >= 20 holds. The check runs on every
                // downward scroll event while these conditions stay true.
                if ((mLayoutManager.findLastVisibleItemPosition() + 1) >= mLayoutManager.getItemCount() && dy > 0 && isLoadingMore) {
                    consumePresenter.loadData(true);
                }
            }
        });

    }
    @Override
    public void emptyView() {

    }

    /**
     * The loading state is shown only through the swipe-refresh spinner, for both refreshes and
     * load-more requests.
     */
    @Override
    public void hideLoading() {
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void jumpToUserHomePage(int openId) {
        Router2.getInstance(this).getRouter().openUserInfo(openId,"");
    }

    @Override
    public void loadedData(List<STQueryConsumeListRsp.STConsumeInfo> list, boolean isloadMore, int totalCount) {
        // A refresh (isloadMore false) replaces the records, and a load-more appends them. Either
        // way, totalCount is passed to the adapter before it is notified.
        if (!isloadMore) {
            mList.clear();
        }
        mList.addAll(list);
        consumeAdapter.setTotalCount(totalCount);
        consumeAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setIsLoadingMore(boolean isLoadingMore) {
        this.isLoadingMore = isLoadingMore;
    }

    @Override
    public void showLoading() {
        mSwipeRefresh.setRefreshing(true);
    }

    @Override
    public void onRefresh() {
        consumePresenter.loadData(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_back_btn) {
            finish();
        }
    }
}
