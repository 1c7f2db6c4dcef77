/*
 * Shows the user's level and experience progress toward the next level. onCreate asks
 * MyGradePresenter for the grade, then builds the toolbar and views. The presenter answers through
 * showMyGrade, which fills the ring progress bar and text fields, or through ShowToast for
 * messages. hideLoading and showLoading do nothing here, so no loading indicator appears.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.bean.protocol.response.MyGradeResponse;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.MyGradeContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.MyGradePresenter;
import com.ksyun.android.ddlive.ui.widget.RoundProgressBar;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.umeng.analytics.MobclickAgent;

public class MyGradeActivity extends BaseNetActivity implements MyGradeContract.View{
    private static final String TAG = MyGradeActivity.class.getSimpleName();
    private RoundProgressBar mProgressbar;
    private MyGradePresenter  mPresenter;
    private TextView mValue;
    private TextView mLevel;
    private TextView mExperienceText;
    private TextView mExperienceInfoText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_my_grade);

        UserApi myUserApi = new UserApi();
        mPresenter = new MyGradePresenter(myUserApi, this, this);
        // The request is sent before initToolbar and setupViews bind the views, while showMyGrade
        // writes into the fields that setupViews assigns.
        mPresenter.doGetMyGradeAction();
        initToolbar();
        setupViews();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageButton ibBack = (ImageButton) findViewById(R.id.ib_back_btn);
        TextView mTitleText = (TextView) findViewById(R.id.tv_title);
        mTitleText.setText("我的等级");
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupViews() {
        mLevel = (TextView) findViewById(R.id.tv_level);
        mValue = (TextView) findViewById(R.id.tv_value);
        mProgressbar = (RoundProgressBar) findViewById(R.id.progressbar);
        // 设置进度条相关属性
        mProgressbar.setRoundWidth(5.0f);
        mProgressbar.setCricleProgressColor(getResources().getColor(R.color.live_primary_colors));
        mProgressbar.setCricleColor(getResources().getColor(R.color.global_background));
        mProgressbar.setTextIsDisplayable(false);
        mExperienceText = (TextView)findViewById(R.id.tv_experience);
        mExperienceInfoText =(TextView)findViewById(R.id.tv_experience_content);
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
    public void ShowToast(String content) {
        // Messages are shown for 3500 ms on the application context.
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,content,3500).show();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showMyGrade(MyGradeResponse response) {
        // The maximum is set before the progress, so the progress is measured against the critical
        // value. For example, experience 30 with a critical value of 100 shows "30/100" and fills
        // 30 of 100.
        mProgressbar.setMax(response.getCriticalValue());
        // Concatenating with an empty string turns the level into text for setText.
        mLevel.setText(response.getLevel()+"");
        mValue.setText(response.getExperienceValue()+"/"+response.getCriticalValue());
        mProgressbar.setProgress(response.getExperienceValue());
        // The experience label is only ever made visible here and never hidden again. The info
        // text is set even when it is empty.
        if(!TextUtils.isEmpty(response.getOtherText())){
            mExperienceText.setVisibility(View.VISIBLE);
        }
        mExperienceInfoText.setText(response.getOtherText());
    }
}
