/*
 * Collects a feedback text and a phone number and submits them through FeedBackPresenter. The
 * submit control in the toolbar disables itself and calls submitFeedback. The presenter is built
 * in onCreate with a FeedbackApi. The contract methods here expose the trimmed field values and
 * let the presenter re-enable the button, show messages or loading, and close the screen through
 * submitSuccess.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.protocol.apiImp.FeedbackApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.FeedBackContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.FeedBackPresenter;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.umeng.analytics.MobclickAgent;

public class FeedBackActivity extends BaseLiveActivity implements FeedBackContract.View {

    private static final String TAG = FeedBackActivity.class.getSimpleName();

    private TextView mTv_right_title;  //右上角提交
    private Context mContext;
    private EditText mEt_feedBack;     //输入反馈
    private EditText mEt_phoneNumber;  //输入手机号码
    private TextView mTv_number;       //提示输入
    private FeedBackPresenter mFeedBackPresenter;
    private TextView mTv_text_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_feed_back);
        mContext = this;
        initToolbar();
        initView();
        FeedbackApi feedbackApi = new FeedbackApi();
        // Built after the views exist; the submit handler checks it for null before using it.
        mFeedBackPresenter = new FeedBackPresenter(feedbackApi, this, mContext);
    }

    private void initToolbar() {
        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        ImageButton back = (ImageButton) findViewById(R.id.ib_back_btn);
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        mTv_right_title = (TextView) findViewById(R.id.tv_right_title);
        titleText.setText(getResources().getString(R.string.feed_back_title_text));
        mTv_right_title.setText(getResources().getString(R.string.feed_back_submit_btn_text));
        mTv_text_phone = (TextView) findViewById(R.id.text_phone);
        // For these two user-agent values the phone label is set INVISIBLE, which hides it but
        // keeps its space in the layout.
        if (GlobalConfig.getUserAgent().equals("livebusinessa11") || GlobalConfig.getUserAgent().equals("mitaoxiu")) {
            mTv_text_phone.setVisibility(View.INVISIBLE);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBackActivity.this.finish();
            }
        });

        mTv_right_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFeedBackPresenter != null) {
                    // The button is disabled before submitting so that repeated taps do not send
                    // twice; setFeedBackBtnEnabled turns it back on.
                    setFeedBackBtnEnabled(false);
                    mFeedBackPresenter.submitFeedback();
                }
            }
        });
    }

    private void initView() {
        mEt_feedBack = (EditText) findViewById(R.id.et_feedBack);
        mEt_phoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
        mTv_number = (TextView) findViewById(R.id.tv_number);

        mEt_feedBack.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the trimmed length out of 200, so "  ok  " shows "2/200".
                String s = editable.toString().trim();
                mTv_number.setText(s.length() + "/200");
            }
        });
    }

    @Override
    public void setFeedBackBtnEnabled(boolean isOn) {
        mTv_right_title.setEnabled(isOn);
    }

    @Override
    public void submitSuccess() {
        finish();
    }

    @Override
    public void showToast(String msg) {
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, msg, 3500).show();
    }

    @Override
    public String getFeedBackContent() {
        // Never returns null: blank input gives "", and anything else gives the trimmed text.
        String content = mEt_feedBack.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            return content;
        }
        return "";
    }

    @Override
    public String getPhoneNumber() {
        // Follows the same rule as the feedback text, returning the trimmed value or "".
        String phoneNumber = mEt_phoneNumber.getText().toString().trim();
        if (!TextUtils.isEmpty(phoneNumber)) {
            return phoneNumber;
        }
        return "";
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
    protected void onPause() {
        super.onPause();
        // Umeng page tracking under TAG; here the page end comes before the session pause, just as
        // the page start comes before the session resume in onResume.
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
