/*
 * Shows a user's following or fan list, opened through a URI whose OpenId and RELATION_TYPE query
 * parameters choose the user and the list. onCreate builds the toolbar, the empty-state views and
 * the RecyclerView, then creates FansPresenter and asks for the first page. Data comes back
 * through the FansListContract.View callbacks: onLoadedData replaces or appends rows in mList,
 * emptyView shows a placeholder when no rows are held, and the follow results flip one row's flag.
 * mList is shared by reference with FansListAdapter, so each change is followed by
 * notifyDataSetChanged.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.ui.mainpage.contract.FansListContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.FansPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter.FansListAdapter;
import com.ksyun.android.ddlive.ui.widget.KsySwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/** 关注或粉丝列表 */
public class MyRelationNewActivity extends BaseNetActivity
    implements FansListContract.View, KsySwipeRefreshLayout.OnRefreshListener {

  private static final String TAG = MyRelationNewActivity.class.getSimpleName();
  private RecyclerView mRecycleView;
  private LinearLayoutManager layoutManager;
  private List<RelationLisResponse.AnchorRelationUserInfo> mList = new ArrayList<>();
  private FansListAdapter mAdapter;
  private boolean isLoadingMore = true;
  private KsySwipeRefreshLayout mSwipeRefresh;
  /**
   * 1 means the following list; 0 and every other value are treated as the fan list in the title
   * and in the empty-state text.
   */
  private int relationType = 0; // 关注or粉丝列表
  private int anchorOpenId;
  private FansPresenter mPresenter;
  private LinearLayout no_data_view;
  private TextView no_data_textview;
  private TextView tv_prompt;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Uri uri = getIntent().getData();
    // Without intent data, none of the layout, views or presenter is set up, which is why onResume
    // checks mAdapter for null.
    if (uri != null) {
      String openid = uri.toString();
      if (!TextUtils.isEmpty(openid)) {
        // Integer.parseInt throws NumberFormatException when a parameter is missing or not
        // numeric, so the URI must carry both parameters as numbers.
        anchorOpenId = Integer.parseInt(uri.getQueryParameter("OpenId"));
        relationType =
            Integer.parseInt(uri.getQueryParameter("RELATION_TYPE")); // 是关注还是粉丝列表
      }
      // The layout must be set before the find calls in initToolbar and setUpViews. The presenter
      // is created last so that its callbacks find the list, adapter and refresh layout ready.
      setContentView(R.layout.ksyun_activity_fans_list);
      initToolbar();
      setUpViews();
      initRecyclerView();
      initPresenter();
    }
  }

  /** 配置Presenter */
  private void initPresenter() {
    mPresenter = new FansPresenter(this, this);
    // false requests a fresh first page for this user and list type.
    mPresenter.fetchData(false, anchorOpenId, relationType);
  }

  /** 初始化Toolbar */
  private void initToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ImageButton ib_back_btn = (ImageButton) findViewById(R.id.ib_back_btn);
    TextView title = (TextView) findViewById(R.id.tv_title);
    if (relationType == 1) {
      title.setText(getResources().getString(R.string.live_player_topfragment_follow));
    } else {
      title.setText(getResources().getString(R.string.tab_myinfofragment_fannumber_text));
    }
    ib_back_btn.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            finish();
          }
        });
  }

  private void setUpViews() {
    no_data_view = (LinearLayout) findViewById(R.id.black_list_no_data_view);
    no_data_textview = (TextView) findViewById(R.id.no_data_tv);
    mSwipeRefresh = (KsySwipeRefreshLayout) findViewById(R.id.swipe_refresh);
    mSwipeRefresh.setOnRefreshListener(this);
    tv_prompt = (TextView) findViewById(R.id.tv_prompt);
    tv_prompt.setVisibility(View.GONE);
  }

  /** 配置RecyclerView */
  public void initRecyclerView() {
    mRecycleView = (RecyclerView) findViewById(R.id.mRecycleView);
    layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecycleView.setLayoutManager(layoutManager);
    mRecycleView.setItemAnimator(new DefaultItemAnimator());
    mRecycleView.setHasFixedSize(true);
    mAdapter = new FansListAdapter(this, mList);
    // The adapter reports only a position, so the row's open id is looked up in mList; the same
    // position is handed back in followSuccess or cancelSuccess.
    mAdapter.setListClickListener(
        new FansListAdapter.ListClickListener() {
          @Override
          public void onFollowBtnClicked(int position, boolean isUnFollow) {
            if (isUnFollow) {
              mPresenter.DoFollowAction(mList.get(position).getOpenId(), position);
            } else {
              mPresenter.DoCancelFollowAction(mList.get(position).getOpenId(), position);
            }
          }
        });
    mAdapter.setmHeaderListener(
        new FansListAdapter.HeaderClickListener() {
          @Override
          public void onJumpUserPage(int position) {
            // Turns the tapped row into its open id and leaves opening that user's page to the
            // presenter.
            mPresenter.jumpToUserHomePage(mList.get(position).getOpenId());
          }
        });
    mRecycleView.setAdapter(mAdapter);
    mRecycleView.addOnScrollListener(
        new RecyclerView.OnScrollListener() {
          @Override
          public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // 最后一个可见的item的位置
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            // 当前的子项的总条目数
            int totalItemCount = layoutManager.getItemCount();
            // Fetches the next page once the last row is visible during a downward scroll. For
            // example, with 15 rows and row 14 visible, 14 + 1 >= 15 triggers it; no further fetch
            // starts while isLoadingMore is false.
            if (lastVisibleItemPosition + 1 >= totalItemCount && dy > 0 && isLoadingMore) {
              mPresenter.fetchData(true, anchorOpenId, relationType);
            }
          }
        });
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
  public void emptyView() {
    // The placeholder appears only when no rows are held, so an empty later page leaves the
    // existing rows on screen.
    if (mList.size() < 1) {
      no_data_view.setVisibility(View.VISIBLE);
      if (relationType == 1) {
        no_data_textview.setText(getResources().getString(R.string.follow_no_data));
      } else (no_data_textview).setText(getResources().getString(R.string.fans_no_data));
      mRecycleView.setVisibility(View.GONE);
    }
  }

  @Override
  public void showInfo(String message) {
    showSnackBar(message, false);
  }

  @Override
  public void onLoadedData(List<RelationLisResponse.AnchorRelationUserInfo> bean, boolean flag) {
    if (!flag) {
      mList.clear();
    }
    mList.addAll(bean);
    if (mList.size() > 0) {
      no_data_view.setVisibility(View.GONE);
      mRecycleView.setVisibility(View.VISIBLE);
    }
    mAdapter.notifyDataSetChanged();
  }

  @Override
  public void cancelSuccess(int position) {
    // Only the local flag of that row changes; the list is not fetched again.
    mList.get(position).setRelationValue(false);
    mAdapter.notifyDataSetChanged();
  }

  @Override
  public void followSuccess(int position) {
    mList.get(position).setRelationValue(true);
    mAdapter.notifyDataSetChanged();
  }

  @Override
  public void jumpToUserHomePage(int anchorOpenid) {
    // Opens the profile through the app router, passing an empty second argument.
    Router2.getInstance(this).getRouter().openUserInfo(anchorOpenid, "");
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(TAG);
    MobclickAgent.onPause(this);
  }

  @Override
  public void onRefresh() {
    // Pull-to-refresh restarts from the first page with the same user and list type.
    mPresenter.fetchData(false, anchorOpenId, relationType);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Rebinds every row each time the screen returns to the foreground; mAdapter is null only when
    // onCreate found no intent data.
    if (mAdapter != null) {
      mAdapter.notifyDataSetChanged();
    }
    MobclickAgent.onPageStart(TAG);
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onShowNetworkConnectUI() {}

  @Override
  protected void onShowNetworkDisconnectUI() {}
}
