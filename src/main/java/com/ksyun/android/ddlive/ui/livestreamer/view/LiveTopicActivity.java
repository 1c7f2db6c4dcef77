/*
 * Screen where a streamer picks a topic, either from a three-column grid filled by
 * LiveTopicPresenter or by typing a new one. The activity builds the presenter and wires the back
 * button, the add button and list clicks to it. It then draws whatever the presenter reports back.
 * Each choice ends in setTopicResult, which packs the topic name, id and result type into the
 * activity result and finishes the screen.
 */
package com.ksyun.android.ddlive.ui.livestreamer.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.bean.protocol.request.TopicInfo;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.livestreamer.contract.LiveTopicContract;
import com.ksyun.android.ddlive.ui.livestreamer.presenter.LiveTopicPresenter;
import com.ksyun.android.ddlive.ui.livestreamer.view.adapter.LiveTopicAdapter;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LiveTopicActivity extends BaseNetActivity implements LiveTopicContract.View, LiveTopicAdapter.ListClickListener {
    /**
     * Codes passed to showError; each one maps to a single string resource there.
     */
    public static final int ERROR_ADD_TOPIC = 1;
    public static final int ERROR_EMPTY_TOPIC = 2;
    private EditText et_add_topic;
    private ImageButton live_back_btn;
    private TextView live_topic_add_btn;
    private LiveTopicAdapter mAdapter;
    private GridLayout mGridLayout;
    private LinearLayoutManager mLayoutManager;
    private LiveTopicPresenter mPresenter;
    private RecyclerView mRecycleView;
    private StaggeredGridLayoutManager mStageGridLayoutManager;
    private List<TopicInfo> mTopicInfoList;
    /**
     * Layout variant from KsyunUIModule. Values 0 and 1 pick between the two layouts, and 0 also
     * tints the title black.
     */
    private int mPageType = 0;

    @Override
    protected void onShowNetworkConnectUI() {
    }

    @Override
    protected void onShowNetworkDisconnectUI() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The page type must be known before setContentView, because it decides which layout is
        // inflated.
        this.mPageType = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/common/page");
        if (this.mPageType == 0) {
            setContentView(R.layout.ksyun_activity_live_topic);
        } else if (this.mPageType == 1) {
            setContentView(R.layout.ksyun_activity_live_topic_1);
        }
        // initWidget has to run before the query, because it creates mPresenter and the list that
        // loadListData fills.
        initWidget();
        this.mPresenter.doQueryTopicInfo();
    }

    private void initWidget() {
        // The presenter is created first, since the click listeners set up later in initOther call
        // into it.
        initPresenter();
        initToolbar();
        initRecyclerView();
        initOther();
    }

    private void initPresenter() {
        this.mPresenter = new LiveTopicPresenter(this);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView textView = (TextView) findViewById(R.id.tv_title);
        ImageButton imageButton = (ImageButton) findViewById(R.id.ib_back_btn);
        if (textView != null) {
            textView.setText(getResources().getString(R.string.ksyun_live_topic_title));
        }
        // Only page type 0 changes the title colour; type 1 keeps the colour from its layout.
        if (this.mPageType == 0) {
            textView.setTextColor(getResources().getColor(R.color.ksyun_color_black));
        } else if (this.mPageType == 1) {
        }
        Utils.modifyToolbarWithImageStyle(toolbar, textView, imageButton);
    }

    private void initRecyclerView() {
        this.mTopicInfoList = new ArrayList<>();
        this.mRecycleView = (RecyclerView) findViewById(R.id.topic_list);
        // Three columns, with orientation 1, which is StaggeredGridLayoutManager.VERTICAL.
        this.mStageGridLayoutManager = new StaggeredGridLayoutManager(3, 1);
        this.mRecycleView.setLayoutManager(this.mStageGridLayoutManager);
        // loadListData refills this same list object instead of replacing it, then notifies the
        // adapter it was handed to here.
        this.mAdapter = new LiveTopicAdapter(this, this.mTopicInfoList);
        this.mAdapter.setListClickListener(this);
        this.mRecycleView.setAdapter(this.mAdapter);
    }

    private void initOther() {
        this.et_add_topic = (EditText) findViewById(R.id.et_add_topic);
        this.live_topic_add_btn = (TextView) findViewById(R.id.live_topic_add_btn);
        this.live_back_btn = (ImageButton) findViewById(R.id.ib_back_btn);
        // The back button is only wired when the layout contains it. The add button below is used
        // without that check.
        if (this.live_back_btn != null) {
            this.live_back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveTopicActivity.this.mPresenter.chooseTopicCancel();
                }
            });
        }
        this.live_topic_add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveTopicActivity.this.mPresenter.chooseTopicSelfAddResult();
            }
        });
    }

    @Override
    public void onListClicked(int i, TopicInfo topicInfo) {
        // Clicking a list entry closes the screen at once, returning that topic as a type 3
        // result.
        this.mPresenter.chooseHotTopicResult(topicInfo.getTopicName(), topicInfo.getTopicId());
    }

    @Override
    public void loadListData(List<TopicInfo> list) {
        // Copies rather than keeps the presenter's list, so later changes to the presenter's list
        // do not reach the adapter until the next load.
        this.mTopicInfoList.clear();
        this.mTopicInfoList.addAll(list);
        this.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void emptyData() {
    }

    @Override
    public void showErrorMsg(String str) {
        // The message comes straight from the server's reply header for error 1250 and is not
        // mapped to a local string.
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, str, 3500).show();
    }

    @Override
    public void setTopicResult(String topicName, long topicId, int resultType) {
        Bundle bundle = new Bundle();
        // Names longer than five characters are cut to their first five, so "abcdefg" becomes
        // "abcde". An empty name stores "" with id 0, whatever id was passed in.
        if (!TextUtils.isEmpty(topicName)) {
            if (topicName.length() <= 5) {
                bundle.putString("KEY_ADD_TOPIC_RESULT", topicName);
                bundle.putLong("KEY_TOPIC_ID", topicId);
            } else {
                bundle.putString("KEY_ADD_TOPIC_RESULT", topicName.substring(0, 5));
                bundle.putLong("KEY_TOPIC_ID", topicId);
            }
        } else {
            bundle.putString("KEY_ADD_TOPIC_RESULT", "");
            bundle.putLong("KEY_TOPIC_ID", 0L);
        }
        bundle.putInt("KEY_TOPIC_RESULT_TYPE", resultType);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // Type 1 returns RESULT_CANCELED, and types 2 and 3 return RESULT_OK. The extras,
        // including the type, are attached in every case, and finish always runs.
        switch (resultType) {
            case 1:
                setResult(RESULT_CANCELED, intent);
                break;
            case 2:
            case 3:
                setResult(RESULT_OK, intent);
                break;
        }
        finish();
    }

    @Override
    public void showLoading() {
        showProgressDialog(getResources().getString(R.string.ksyun_live_topic_list_loading));
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    @Override
    public void showError(int i) {
        // Each known code replaces this with its string resource before the snack bar is shown.
        String str = null;
        switch (i) {
            case ERROR_ADD_TOPIC:
                str = getResources().getString(R.string.ksyun_live_topic_error_add_topic);
                break;
            case ERROR_EMPTY_TOPIC:
                str = getResources().getString(R.string.ksyun_live_topic_error_empty_topic);
                break;
        }
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, str, 3500).show();
    }

    @Override
    public String getTopicFieldStr() {
        // Trimmed, so a field holding only spaces reads as "" and the presenter reports
        // ERROR_EMPTY_TOPIC instead of sending it.
        String trim = this.et_add_topic.getText().toString().trim();
        return TextUtils.isEmpty(trim) ? "" : trim;
    }
}
