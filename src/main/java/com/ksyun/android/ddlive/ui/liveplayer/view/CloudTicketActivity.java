/*
 * Shows a ranked contribution list for one anchor, with the page title chosen by the contribution
 * type. onCreate reads the anchor id and type from the launching intent, either as extras or as
 * query parameters of its data URI, then builds the views and asks CloudTicketPresenter for the
 * first page. The presenter answers through the CloudTicketContract.View callbacks here.
 * setRecyclerViewData fills mList, and showLoading and hideLoading drive the swipe-refresh
 * spinner. setIsLoadingMore sets a flag that both gates further page requests from the scroll
 * listener and decides whether new data replaces or extends the list.
 */
package com.ksyun.android.ddlive.ui.liveplayer.view;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryContributionListRsp;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.protocol.apiImp.RelationApi;
import com.ksyun.android.ddlive.ui.liveplayer.contract.CloudTicketContract;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.CloudTicketPresenter;
import com.ksyun.android.ddlive.ui.liveplayer.view.adapter.CloudTicketAdapter;
import com.ksyun.android.ddlive.ui.widget.KsySwipeRefreshLayout;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CloudTicketActivity extends BaseNetActivity implements View.OnClickListener, CloudTicketContract.View, KsySwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = CloudTicketActivity.class.getSimpleName();
    private TextView mTitle;
    private ImageButton mLeft;
    private KsySwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRecyclerView;
    /**
     * Starts true. The scroll listener reads it to decide whether to request another page, and
     * setRecyclerViewData reads it to choose between appending and replacing. Only
     * setIsLoadingMore changes it.
     */
    private boolean isLoadingMore = true;
    private LinearLayoutManager layoutManager;
    private CloudTicketPresenter mPresenter;
    private CloudTicketAdapter mAdapter;
    /**
     * Row data for the adapter. It is handed over at construction and later changed in place, so
     * each change must be followed by a notify call on mAdapter.
     */
    private List<STQueryContributionListRsp.STContributionInfo> mList = new ArrayList<>();
    private int anchorOpenId;
    private int contributionType;

    private void setupViews() {
        mTitle = (TextView) findViewById(R.id.title);
        mLeft = (ImageButton) findViewById(R.id.left_btn);
        // Type 1 gets the weekly title; any other value, including the default 0, gets the charm
        // list title.
        if (contributionType == 1) {
            mTitle.setText(getResources().getString(R.string.activity_cloud_ticket_week_title));
        } else {
            mTitle.setText(getResources().getString(R.string.live_charm_list));
        }
        mLeft.setOnClickListener(this);
        mSwipeRefresh = (KsySwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mSwipeRefresh.setOnRefreshListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        // The adapter is built with contributionType, so onCreate must read the intent before
        // calling this method. The total count starts at 0 and is set later by
        // setRecyclerViewData.
        mAdapter = new CloudTicketAdapter(this, contributionType, mList, 0L);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setmHeaderListener(new CloudTicketAdapter.HeaderClickListener() {
            @Override
            public void onJumpUserPage(int position) {
                // position 0 is the header, so list items start at 1
                mPresenter.jumpToUserHomePage(mList.get(position - 1).getOpenId());
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Requests the next page only when scrolling down with the last row visible; e.g.
                // with 21 items and last visible position 20, 20 + 1 >= 21 holds. The third
                // argument true marks the request as a load-more, unlike the false passed from
                // onCreate and onRefresh.
                if (lastVisibleItemPosition + 1 >= layoutManager.getItemCount() && dy > 0 && isLoadingMore) {
                    mPresenter.getListData(anchorOpenId, contributionType, true);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_cloudticket);
        Uri data = getIntent().getData();
        // Without a data URI, the ids come from extras and default to 0. With a non-empty URI,
        // both query parameters must be present and numeric, because Integer.parseInt throws
        // otherwise.
        if (data == null) {
            anchorOpenId = getIntent().getIntExtra("Anchor_openId", 0);
            contributionType = getIntent().getIntExtra("ContributionType", 0);
        } else if (!TextUtils.isEmpty(data.toString())) {
            anchorOpenId = Integer.parseInt(data.getQueryParameter("Anchor_openId"));
            contributionType = Integer.parseInt(data.getQueryParameter("ContributionType"));
        }
        setupViews();
        RelationApi mRelationApi = new RelationApi();
        // The presenter is created after setupViews, so the scroll and header listeners installed
        // there reach it only through the mPresenter field at call time.
        mPresenter = new CloudTicketPresenter(mRelationApi, this, this);
        mPresenter.getListData(anchorOpenId, contributionType, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void hideLoading() {
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void showLoading() {
        mSwipeRefresh.setRefreshing(true);
    }

    @Override
    public void emptyView() {

    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showToast(String msg) {
        KsyunTopSnackBar.make(getApplicationContext(), msg, 3500).show();
    }

    @Override
    public void jumpToUserHomePage(int openid) {
        Router2 router2 = Router2.getInstance(this);
        router2.getRouter().openUserInfo(openid, "");
    }

    @Override
    public void setRecyclerViewData(List<STQueryContributionListRsp.STContributionInfo> list, long totalCount) {
        // When isLoadingMore is false the old rows are dropped first, so a refresh replaces the
        // list; otherwise the new page is appended.
        if (!isLoadingMore) mList.clear();
        mList.addAll(list);
        mAdapter.setTotalCount(totalCount);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showRecyclerView() {

    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from the start with the load-more flag false.
        mPresenter.getListData(anchorOpenId, contributionType, false);
    }

    @Override
    public void setIsLoadingMore(boolean status) {
        isLoadingMore = status;
    }
}
