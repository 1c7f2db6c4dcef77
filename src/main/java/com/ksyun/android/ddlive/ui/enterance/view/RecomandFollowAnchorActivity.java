package com.ksyun.android.ddlive.ui.enterance.view;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.bean.protocol.response.STAnchorRecommendInfo;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.enterance.contract.RecomandFollowAnchorContract;
import com.ksyun.android.ddlive.ui.enterance.presenter.RecomandFollowAnchorPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter.RecomandFollowAnchorAdapter;
import com.ksyun.android.ddlive.ui.widget.KsySwipeRefreshLayout;
import com.ksyun.android.ddlive.ui.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.ksyun.android.ddlive.utils.UmengUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Recommended-anchors screen. The list arrives as JSON in the "list" query parameter of the
 * intent's data Uri. Confirming sends the followed anchors' openIds, and skipping goes straight to
 * the main page.
 */
public class RecomandFollowAnchorActivity extends BaseNetActivity implements View.OnClickListener, RecomandFollowAnchorContract.View, RecomandFollowAnchorAdapter.ListClickListener {

    private LinearLayout mLinearLayout;
    private KsySwipeRefreshLayout refreshLayout;
    private Button ensureButton;
    private RecyclerView mRecycleView;
    private RecomandFollowAnchorAdapter anchorAdapter;
    private LinearLayoutManager layoutManager;
    private RecomandFollowAnchorPresenter anchorPresenter;
    private TextView backButton;

    private static final String EXTA_JSON_STRING = "list";
    private String jsonString;
    Gson gson = new Gson();
    private List<STAnchorRecommendInfo> listItems;
    private List<Integer> followIdItems;
    public   static final String  TAG ="RecomandFollowAnchorActivity";

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recomand_follow_anchor);
        // With no data Uri, no views are bound and no listeners are set. Only the back key then
        // leads anywhere.
        Uri anchorUri = getIntent().getData();
        if (anchorUri != null) {
            if (!TextUtils.isEmpty(anchorUri.toString())) {
//          2.取出newJson的String
                jsonString = anchorUri.getQueryParameter(EXTA_JSON_STRING);
            }
//          3.List<STAnchorRecommendInfo> 集合
            Type type = new TypeToken<List<STAnchorRecommendInfo>>() {
            }.getType();
//          4.Json反序列化
            listItems = gson.fromJson(jsonString, type);
            followIdItems = new ArrayList<Integer>();
            initToolbar();
            setUpViews();
            // initRecyclerView must run after listItems is parsed, because the adapter is built
            // from that list.
            initRecyclerView();
            initPresenter();
        }
    }

    private void initPresenter() {
        anchorPresenter = new RecomandFollowAnchorPresenter(this);
    }

    private void initRecyclerView() {

        mRecycleView = (RecyclerView) findViewById(R.id.mRecycleView);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        mRecycleView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .color(this.getResources().getColor(R.color.chat_message_date_text))
                        .margin(0, 0).build());
        mRecycleView.setHasFixedSize(true);
        anchorAdapter = new RecomandFollowAnchorAdapter(this, listItems);
        mRecycleView.setAdapter(anchorAdapter);
        anchorAdapter.setListClickListener(this);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageButton backBtn = (ImageButton) findViewById(R.id.ib_back_btn);
        // The toolbar back button is hidden. The ways out are skip, confirm or the back key, and
        // all of them reach the main page.
        backBtn.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        backButton = (TextView) findViewById(R.id.tv_right_title);
        backButton.setText("跳过");
        backButton.setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText("推荐关注");
        textView.setTextColor(getResources().getColor(R.color.live_primary_colors));
    }

    private void setUpViews() {
        mLinearLayout = (LinearLayout) findViewById(R.id.activity_recomand_follow_anchor);
        refreshLayout = (KsySwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is off because the list comes only from the Uri, not from a reload.
        refreshLayout.setEnabled(false);
        ensureButton = (Button) findViewById(R.id.ensure_button);
        ensureButton.setOnClickListener(this);
    }

    @Override
    public void showLoading() {
        showProgressDialog("加载中,请稍候...");
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void junmpToMain() {
        Router2.getInstance(this).getRouter().openMain(true, false);
        this.finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ensure_button) {
            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,"entrance_recommend_event","type","follow_confirm");
            showLoading();
            if (listItems != null && listItems.size() > 0) {
                // Each followed anchor contributes its openId. Unfollowed ones are left out.
                for (STAnchorRecommendInfo stAnchorRecommendInfo : listItems) {
                    if (stAnchorRecommendInfo.isFollow()) {
                        followIdItems.add(stAnchorRecommendInfo.getOpenId());
                    }
                }
                LogUtil.d(TAG,"Onclick  followIdItems.szie ="+followIdItems.size());
                // If nothing is followed, no request is sent and the user goes straight to the
                // main page. Otherwise the loading dialog stays up for the presenter call.
                if (followIdItems.size() > 0) {
                    LogUtil.d(TAG,"followIdItems.size = " + followIdItems.size() + "  提交server");
                    anchorPresenter.repeatedRelationmultianchor(followIdItems);
                } else {
                    LogUtil.d(TAG,"followIdItems.size = " + followIdItems.size() + "  不提交server");
                    hideLoading();
                    junmpToMain();
                }
            } else {
                KsyLog.e(" listItems == null ");
            }
        } else if (view.getId() == R.id.tv_right_title) {
            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,"entrance_recommend_event","type","follow_skip");
            hideLoading();
            junmpToMain();
        }
    }

    @Override
    public void onFollowBtnClicked(int position, int pagerPosition) {

        // position indexes listItems directly. pagerPosition is not used.
        STAnchorRecommendInfo info = listItems.get(position);
        if (info.isFollow()) {
            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,"entrance_recommend_event","type","follow_cancle");
            // Only the item's flag is toggled here. Nothing is sent until confirm, where the flags
            // are read back.
            info.setFollow(false);
        } else {
            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,"entrance_recommend_event","type","followed");
            info.setFollow(true);
        }
        // Every row is redrawn so the follow button reflects the new flag.
        anchorAdapter.notifyDataSetChanged();

    }
    /**
     * 按返回键回到首页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back acts like skip. It opens the main page and finishes, instead of only closing
            // this screen.
            junmpToMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
