/*
 * Shows one user's following or fan list in a swipe-to-refresh RecyclerView and hands loading and
 * follow changes to MyRelationPresenter. onCreate reads the list type and user id from the intent
 * extras and builds the views. It then configures the presenter with setData and asks for the
 * first page. The presenter reports back through the MyRelationContract.View callbacks, which
 * replace or append rows in mList, toggle the refresh spinner and turn paging on or off. mList is
 * shared with UserInfoAdapter, so each change to it is followed by notifyDataSetChanged.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse;
import com.ksyun.android.ddlive.protocol.apiImp.RelationApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.MyRelationContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.MyRelationPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter.UserInfoAdapter;
import com.ksyun.android.ddlive.ui.widget.KsySwipeRefreshLayout;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注或粉丝的列表
 */
public class MyRelationActivity extends BaseLiveActivity implements MyRelationContract.View,
        UserInfoAdapter.ListClickListener, KsySwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = MyRelationActivity.class.getSimpleName();
    private RecyclerView mRecycleView;
    private LinearLayoutManager layoutManager;
    private Context mContext;
    /**
     * Backing list handed to UserInfoAdapter by reference; it is only cleared or appended to after
     * onCreate creates it, so the adapter always reads this same instance.
     */
    private List<RelationLisResponse.AnchorRelationUserInfo> mList;
    private UserInfoAdapter mAdapter;
    private MyRelationPresenter mMyRelationPresenter;
    /**
     * Gate for paging on scroll; it starts true and only setIsLoadingMore, called by the
     * presenter, changes it.
     */
    private boolean isLoadingMore = true;
    private KsySwipeRefreshLayout mSwipeRefresh;
    /**
     * 1 selects the following title and 2 the fan title; it stays 0 when the intent has no extras.
     */
    private int tab_relation;  //关注or粉丝列表
    private int OpenId;


    /**
     * 初始化Toolbar
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageButton ib_back_btn = (ImageButton) findViewById(R.id.ib_back_btn);
        TextView title = (TextView) findViewById(R.id.tv_title);
        // Any value other than 1 or 2 leaves the title as the layout defines it.
        if (tab_relation == 1) {
            title.setText(getResources().getString(R.string.tab_myinfofragment_concernednum_text));
        } else if (tab_relation == 2) {
            title.setText(getResources().getString(R.string.tab_myinfofragment_fannumber_text));
        }
        ib_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_my_relation);
        mContext = this;
        mList = new ArrayList<>();
        // Both extras must be read before initToolbar and initRecyclerView, because the title and
        // the adapter depend on tab_relation.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tab_relation = bundle.getInt("TAB_RELATION");
            OpenId = bundle.getInt("KEY_OPEN_ID");
        }
        initToolbar();
        initRecyclerView();
        RelationApi relationApi = new RelationApi();
        mMyRelationPresenter = new MyRelationPresenter(relationApi, this, mContext);
        // setData must come before getListData so that the first request uses this list type and
        // user id; false asks for a fresh first page.
        mMyRelationPresenter.setData(tab_relation, OpenId);
        mMyRelationPresenter.getListData(false);
    }

    /**
     *配置RecyclerView
     */
    public void initRecyclerView() {
        mSwipeRefresh = (KsySwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mSwipeRefresh.setOnRefreshListener(this);
        mRecycleView = (RecyclerView) findViewById(R.id.mRecycleView);
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        mRecycleView.setHasFixedSize(true);
        mAdapter = new UserInfoAdapter(mContext, mList, tab_relation);
        mRecycleView.setAdapter(mAdapter);
        mAdapter.setListClickListener(this);
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //最后一个可见的item的位置
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // 当前的子项的总条目数
                int totalItemCount = layoutManager.getItemCount();

                // Loads the next page when the last row is visible during a downward scroll. For
                // example, with 20 rows and row 19 visible, 19 + 1 >= 20 triggers it; dy > 0 keeps
                // upward scrolls and zero-offset layout passes from triggering it.
                if (lastVisibleItemPosition + 1 >= totalItemCount && dy > 0 && isLoadingMore) {
                    mMyRelationPresenter.getListData(true);
                }

            }
        });
    }

    @Override
    public void setRecyclerViewData(List<RelationLisResponse.AnchorRelationUserInfo> list, boolean add) {
        if (!add) {
            mList.clear();
        }
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();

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
    public void setIsLoadingMore(boolean b) {
        isLoadingMore = b;
    }

    @Override
    public void showRecyclerView() {

    }

    @Override
    public void emptyView() {

    }

    @Override
    public void showToast(String message) {
        // Shows the message with the application context rather than this activity.
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, message, 3500).show();
    }

    @Override
    public void onFollowBtnClicked(int position, boolean isUnFollow, RelationLisResponse.AnchorRelationUserInfo vodList) {
        // isUnFollow true removes the relation and false creates it; the row position travels with
        // the request so the success callback updates the same row.
        if (isUnFollow) {
            mMyRelationPresenter.deleteRelation(vodList.getOpenId(), position);
        } else {
            mMyRelationPresenter.createRelation(vodList.getOpenId(), position);
        }
    }

    @Override
    public void cancelFollowSuccess(int position) {
        // Changes only the local relation flag of that row; the list is not reloaded.
        mList.get(position).setRelationValue(false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void addFollowSuccess(int position) {
        mList.get(position).setRelationValue(true);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart and onResume in onResume, so analytics records each visit as one
        // page view.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads from the first page, and setRecyclerViewData then clears the
        // old rows.
        mMyRelationPresenter.getListData(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
}
