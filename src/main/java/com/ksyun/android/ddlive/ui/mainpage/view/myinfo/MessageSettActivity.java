/*
 * Shows a message-alert settings screen with two switches, one for fan alerts and one for follow
 * alerts, and a list of followed users that each carry their own toggle. Both switch states are
 * read from preferences on create and written back on every change, then passed to the presenter.
 * The presenter is given this activity as its view: it loads the follow list and fills or shows
 * the list through the view callbacks below. Per-user toggles come back through the adapter's
 * click listener and are passed on to the presenter.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse;
import com.ksyun.android.ddlive.protocol.apiImp.RelationApi;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.MessageSettContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.MessageSettPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter.MessageAdapter;
import com.ksyun.android.ddlive.ui.module.switcher.ModuleLayoutSwitcher;
import com.ksyun.android.ddlive.ui.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.ksyun.android.ddlive.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MessageSettActivity extends BaseNetActivity implements MessageSettContract.View, MessageAdapter.ListClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = MessageSettActivity.class.getSimpleName();
    private RecyclerView mRecycleView;
    private ToggleButton mTb_fans;
    private ToggleButton mTb_follow;

    /**
     * This one list object is shared with the adapter, so setRecyclerViewData refills it in place
     * instead of replacing it.
     */
    private List<RelationLisResponse.AnchorRelationUserInfo> mList;
    /**
     * Cached switch states, true when no preference is stored yet; togglefollow also decides
     * whether showRecyclerView may show the list.
     */
    private boolean togglefans;
    private boolean togglefollow;

    private Context mContext;

    private MessageAdapter mAdapter;

    MessageSettPresenter mMessageSettPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ModuleLayoutSwitcher.getMessageSetByType());
        mContext = this;
        mList = new ArrayList<>();

        // These keys must match the ones written in onCheckedChanged, or the saved choice would
        // not be read back.
        togglefans = PreferencesUtil.getBoolean(mContext, "ToggleFans", true);
        togglefollow = PreferencesUtil.getBoolean(mContext, "ToggleFollow", true);
        initToolbar();
        initView();
        initRecyclerView();
        // The presenter is built before the switches are set, so any listener call caused by
        // setChecked finds it non-null.
        RelationApi mRelationApi = new RelationApi();
        UserApi mUserApi = new UserApi();
        mMessageSettPresenter = new MessageSettPresenter(mRelationApi, mUserApi, this, mContext);
        mMessageSettPresenter.getFollowList();

        // If this changes a button's state, onCheckedChanged runs, saves the same value again and
        // notifies the presenter.
        mTb_fans.setChecked(togglefans);
        mTb_follow.setChecked(togglefollow);
        // Passed explicitly because setChecked only calls the listener when the state actually
        // changes, e.g. a saved true on a button that is already checked.
        mMessageSettPresenter.isFollowRemind(this.togglefollow);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageButton ibBack = (ImageButton) findViewById(R.id.ib_back_btn);
        TextView asTitle = (TextView) findViewById(R.id.tv_title);
        asTitle.setText(getResources().getString(R.string.message_sett_title));
        Utils.modifyToolbarWithImageStyle(toolbar, asTitle, ibBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mRecycleView = (RecyclerView) findViewById(R.id.mRecycleView);
        mTb_fans = (ToggleButton) findViewById(R.id.tb_fans);
        mTb_follow = (ToggleButton) findViewById(R.id.tb_follow);
        mTb_fans.setOnCheckedChangeListener(this);
        mTb_follow.setOnCheckedChangeListener(this);
    }

    /**
     * Binds the adapter to mList and registers this activity for per-row toggle clicks.
     */
    public void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(linearLayoutManager);
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        mRecycleView.setHasFixedSize(true);
        mRecycleView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext).color(mContext.getResources().getColor(R.color.divider_color)).build());
        mAdapter = new MessageAdapter(mContext, mList);
        mRecycleView.setAdapter(mAdapter);
        mAdapter.setListClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {

    }

    /**
     * With follow alerts off this does nothing, so a list hidden earlier stays hidden.
     */
    @Override
    public void showRecyclerView() {
        if (togglefollow) {
            mRecycleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideRecyclerView() {
        // GONE rather than INVISIBLE, so the list also gives up its space in the layout.
        mRecycleView.setVisibility(View.GONE);
    }

    @Override
    public void emptyView() {

    }

    @Override
    public void setRecyclerViewData(List<RelationLisResponse.AnchorRelationUserInfo> list) {
        // Clears before adding so rows from an earlier load are not repeated; an empty list leaves
        // the adapter with no rows.
        mList.clear();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String errorMsg) {
    }
    @Override
    public void showToast(String message) {
    }
    @Override
    public void onToggleButtonClicked(int openId, RelationLisResponse.AnchorRelationUserInfo info, boolean isChecked) {
        // Sends the open id given by the adapter together with the row user's open id; info is
        // used without a null check.
        mMessageSettPresenter.toggleFollowNotifyItemClicked(openId, info.getOpenId(), isChecked);

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the two switch ids are handled; events from any other button are ignored.
        int id = buttonView.getId();
        if (id == R.id.tb_fans) {

                PreferencesUtil.putBoolean(mContext, "ToggleFans", isChecked);
                togglefans = isChecked;
                // Guards against events before the presenter exists; the preference and field are
                // still updated in that case.
                if (mMessageSettPresenter != null) {
                    mMessageSettPresenter.toggleFansNotifyMsg(isChecked);

                }
        } else if (id == R.id.tb_follow) {

                PreferencesUtil.putBoolean(mContext, "ToggleFollow", isChecked);
                togglefollow = isChecked;
                if (mMessageSettPresenter != null) {
                    mMessageSettPresenter.toggleFollowNotifyMsg(isChecked);
                    // After a follow switch change, the new state also goes to isFollowRemind, the
                    // same call onCreate makes after restoring the switches.
                    mMessageSettPresenter.isFollowRemind(this.togglefollow);
                }
        }
    }
}
