/*
 * Shows the blacklist and lets entries be removed from it. onCreate builds the toolbar, views and
 * RecyclerView, then creates BlackListPresenter and asks it to fetch, and the contract callbacks
 * onLoadedData and blackPeopleRemoved receive the results. Fetched entries go into mList, which
 * the adapter also holds. Tapping an entry's button reaches onFollowBtnClicked, which confirms
 * with a dialog and asks the presenter to remove the entry. blackPeopleRemoved then drops the row,
 * switches to the empty view when nothing is left, and closes the progress dialog.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.bean.business.UserBlackListInfo;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.BlackListContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.BlackListPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter.BlackListAdapter;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.widget.KsySwipeRefreshLayout;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends BaseNetActivity implements BlackListContract.View, BlackListAdapter.ListClickListener {
    private static final String TAG = BlackListActivity.class.getSimpleName();

    private BlackListPresenter mPresenter;
    private LinearLayoutManager layoutManager;
    private RecyclerView mRecycleView;
    private BlackListAdapter mAdapter;
    /**
     * Passed to BlackListAdapter, so adding to or clearing this list changes what the adapter
     * shows once it is notified.
     */
    private List<UserBlackListInfo> mList = new ArrayList<>();
    private KsySwipeRefreshLayout swipe_refresh;
    private TextView tv_prompt;
    private ImageView emptyImage;
    private LinearLayout no_data_view;
    /**
     * Read from the UI module config; emptyView uses the values 0 and 1 to pick the empty-state
     * image.
     */
    private int moduleType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_black_list);
        initToolbar();
        setUpViews();
        // The adapter is created before the presenter so that it exists when fetched data arrives
        // in onLoadedData.
        initRecyclerView();
        initPresenter();
    }

    private void initPresenter() {
        mPresenter = new BlackListPresenter(this);
        mPresenter.fetchData();
    }

    private void initToolbar() {
        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        ImageButton back = (ImageButton) findViewById(R.id.ib_back_btn);
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        Utils.modifyToolbarWithImageStyle(mToolBar, titleText, back);
        titleText.setText(getResources().getString(R.string.activity_black_list_title));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        moduleType = KsyunUIModule.getInstance().getUIModuleConfig().getModuleType();

    }

    private void setUpViews() {
        no_data_view = (LinearLayout) findViewById(R.id.black_list_no_data_view);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        swipe_refresh = (KsySwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is disabled, so the swipe gesture cannot start a reload.
        swipe_refresh.setEnabled(false);
        emptyImage = (ImageView) findViewById(R.id.iv_no_data_bg);

    }


    @Override
    public void blackPeopleRemoved(int position, UserBlackListInfo info) {
        // The empty check reads mList after the adapter removes the row, so it depends on the
        // adapter working on the same list instance handed to it in initRecyclerView.
        mAdapter.removeItem(position);
        if (mList.size() == 0) {
            emptyView();
        }
        // The progress dialog opened from the confirm dialog is closed only after the row is gone,
        // and then a snackbar confirms the removal.
        hideProgressDialog();
        showInfo(KsyunLiveClient.sApplicationContext.getString(R.string.black_has_disable));
    }

    @Override
    public void emptyView() {
        no_data_view.setVisibility(View.VISIBLE);
        mRecycleView.setVisibility(View.GONE);
        tv_prompt.setVisibility(View.GONE);
        // A moduleType other than 0 or 1 leaves the empty image as the layout set it.
        if (moduleType == 0) {
            emptyImage.setBackgroundResource(R.mipmap.ksyun_empty_view_icon);
        } else if (moduleType == 1) {
            emptyImage.setBackgroundResource(R.mipmap.m_1_icon_no_data);
        }
    }


    @Override
    public void hideProgreDialog() {
        // Implements the contract's method by forwarding to the base activity's dialog hiding.
        super.hideProgressDialog();
    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    public void showInfo(String message) {
        showSnackBar(message, false);
    }

    public void initRecyclerView() {
        mRecycleView = (RecyclerView) this.findViewById(R.id.mRecycleView);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        mRecycleView.setHasFixedSize(true);
        mAdapter = new BlackListAdapter(this, mList);
        mRecycleView.setAdapter(mAdapter);
        mAdapter.setListClickListener(this);
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // 向下滑动到列表底部，暂不加载更多
                if (lastVisibleItem + 1 >= totalItemCount && dy > 0) {

                }
            }
        });
    }


    @Override
    public void onFollowBtnClicked(final int position, final UserBlackListInfo info) {
        // Removal needs confirmation: only the confirm button shows progress and asks the
        // presenter to remove, and blackPeopleRemoved later completes the flow.
        DialogUtil.getInstants(this).CreateDialog(getResources().getString(R.string.activity_my_manager_dialog_title),
                getResources().getString(R.string.confirm_remove_black_list),
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.remove),
                new DialogUtil.DialogClick() {
                    @Override
                    public void onClick() {
                        showProgressDialog(getResources().getString(R.string.activity_my_release_remove_loading));
                        mPresenter.removeFromList(position, info);
                    }
                }, false);
    }

    @Override
    public void onLoadedData(List<UserBlackListInfo> list, boolean isLoadMoreData) {
        // A first load replaces the list and a load-more appends to it; with 10 rows, a fresh load
        // of 5 leaves 5 rows, while a load-more of 5 gives 15.
        if (!isLoadMoreData) {
            mList.clear();
        }
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng page tracking under TAG pairs with onPageStart in onResume, and each call sits
        // next to the matching session call.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);
    }
}
