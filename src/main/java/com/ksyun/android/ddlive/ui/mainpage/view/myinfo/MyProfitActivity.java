/*
 * Shows the user's charm value. onCreate builds the toolbar and the text view, then creates
 * MyProfitPresenter with a new UserApi, this view and the context, and asks it for the profit. The
 * presenter answers through showProfit or showToast. showProfit takes no value; it reads the charm
 * value from UserInfoManager's stored user info at the moment it runs. Umeng page and session
 * tracking are paired in onResume and onPause.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.MyProfitContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.MyProfitPresenter;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.umeng.analytics.MobclickAgent;

public class MyProfitActivity extends BaseNetActivity implements MyProfitContract.View {
    private TextView mTv_charmValue;
    private MyProfitPresenter mMyProfitPresenter;
    private Context mContext;
    private static final String TAG = MyProfitActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_my_profit);
        // mContext must be set before the presenter is built, since it is passed to the
        // presenter's constructor.
        mContext = this;
        initToolbar();
        initView();
        UserApi userApi = new UserApi();
        mMyProfitPresenter = new MyProfitPresenter(userApi,this,mContext);
        // Called after initView, so mTv_charmValue exists whenever showProfit is called back.
        mMyProfitPresenter.getProfit();
    }

    private void initView(){
        mTv_charmValue = (TextView)findViewById(R.id.tv_charmValue);
    }

    private void initToolbar(){
        Toolbar toolbar =(Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageButton mBackButton = (ImageButton)findViewById(R.id.ib_back_btn);
        TextView title = (TextView)findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.my_profit_title_text));
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    @Override
    public void showProfit() {
        // 显示魅力值
        mTv_charmValue.setText(String.valueOf(UserInfoManager.getUserInfo().getUserCharm()));
    }

    @Override
    public void showToast(String info) {
        // Shown with the application context and a duration argument of 1500.
        KsyunTopSnackBar.make(this.getApplicationContext(), info,
                1500).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart and onPageEnd use TAG as the page name, so the two calls pair up for this
        // screen.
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
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }
}
