/*
 * Shows the user's account page: avatar, name, open id and balance, plus a list of recharge prices
 * with three payment buttons that act as a single choice. onCreate builds the views and adapter,
 * then asks MyAccountPresenter for the home-page info and the recharge list if a network is
 * available. The presenter's side of the contract is the view methods here, such as showInfo,
 * setRecyclerViewData and showToast. Tapping a price shows a blocking dialog and passes the chosen
 * payment button's id to accountRecharge. A recharge event on the bus shows a success message and
 * re-queries the home-page info.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.bean.protocol.response.GetRechargeInfoResponse;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.protocol.apiImp.FinancialApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.MyAccountContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.MyAccountPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter.RechargePriceAdapter;
import com.ksyun.android.ddlive.ui.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.TopSnakeBarUtil;
import com.ksyun.android.ddlive.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAccountActivity extends BaseNetActivity implements View.OnClickListener, MyAccountContract.View, RechargePriceAdapter.ListClickListener {
    private static final String TAG = MyAccountActivity.class.getSimpleName();

    private TextView mTv_account_balance, mTv_equivalent_conversion;

    /**
     * These buttons keep exactly one selected state between them, and onListClick reads that state
     * to decide which payment method id to send.
     */
    private Button mBtn_alipay_pay, mBtn_weChat_pay;
    private Button mBtn_xiaomi_pay;
    private TextView mTv_name, mTv_openId;
    private SimpleDraweeView mIv_photo;
    private Context mContext;
    private RecyclerView mRecycleView;
    private RechargePriceAdapter mAdapter;
    /**
     * The activity owns this list and the adapter is built over it, so setRecyclerViewData changes
     * its contents in place rather than replacing the reference.
     */
    private List<GetRechargeInfoResponse.PriceListBean> mList;
    private MyAccountPresenter mMyAccountPresenter;
    private ProgressDialog progressDialog;
    //用于控制progressDialog消失
    private boolean isClickCharge = false;

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageButton ibBack = (ImageButton) findViewById(R.id.ib_back_btn);
        TextView mTitleText = (TextView) findViewById(R.id.tv_title);
        mTitleText.setText(getResources().getString(R.string.my_account_title_text));
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        // The dialog cannot be cancelled by the user. It only goes away through hideLoading: on
        // the no-network branch of onListClick, when the recharge ends, or in onStop after a
        // price was tapped.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.activity_my_account_charge_loading));
        progressDialog.setCancelable(false);

        mRecycleView = (RecyclerView) findViewById(R.id.mRecycleView);
        mTv_equivalent_conversion = (TextView) findViewById(R.id.tv_equivalent_conversion);
        mIv_photo = (SimpleDraweeView) findViewById(R.id.iv_photo);
        mTv_name = (TextView) findViewById(R.id.tv_name);
        mTv_openId = (TextView) findViewById(R.id.tv_openId);
        mTv_account_balance = (TextView) findViewById(R.id.tv_account_balance);
        mBtn_weChat_pay = (Button) findViewById(R.id.btn_weChat_pay);
        mBtn_alipay_pay = (Button) findViewById(R.id.btn_alipay_pay);
        mBtn_xiaomi_pay = (Button) findViewById(R.id.btn_xiaomi_pay);

        mBtn_weChat_pay.setOnClickListener(this);
        mBtn_alipay_pay.setOnClickListener(this);
        mBtn_xiaomi_pay.setOnClickListener(this);
        // WeChat is selected by default, so a payment method is already chosen before the user
        // taps any button.
        mBtn_weChat_pay.setSelected(true);
    }

    @Override
    public void emptyView() {

    }

    @Override
    public void hideLoading() {
        progressDialog.dismiss();
    }

    /**
     * This must run after initView, which binds mRecycleView, and after onCreate creates mList,
     * because the adapter wraps that list instance.
     */
    public void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(linearLayoutManager);
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        mRecycleView.setHasFixedSize(true);
        HorizontalDividerItemDecoration item_line;
        item_line = new HorizontalDividerItemDecoration.Builder(mContext).color(mContext.getResources().getColor(R.color.divider_color)).build();
        mRecycleView.addItemDecoration(item_line);
        mAdapter = new RechargePriceAdapter(mContext, mList);
        mRecycleView.setAdapter(mAdapter);
        mAdapter.setListClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch selects one button and clears the other two, so at most one method is
        // selected at a time.
        if (id == R.id.btn_weChat_pay) {
            mBtn_weChat_pay.setSelected(true);
            mBtn_alipay_pay.setSelected(false);
            mBtn_xiaomi_pay.setSelected(false);
        } else if (id == R.id.btn_alipay_pay) {
            mBtn_weChat_pay.setSelected(false);
            mBtn_alipay_pay.setSelected(true);
            mBtn_xiaomi_pay.setSelected(false);
        } else if (id == R.id.btn_xiaomi_pay) {
            mBtn_weChat_pay.setSelected(false);
            mBtn_alipay_pay.setSelected(false);
            mBtn_xiaomi_pay.setSelected(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_my_account);
        mContext = this;
        mList = new ArrayList<>();
        initToolbar();
        initView();
        initRecyclerView();
        // The presenter is created only after the views and adapter exist, because the results it
        // delivers are written into them.
        FinancialApi financialApi = new FinancialApi();
        mMyAccountPresenter = new MyAccountPresenter(financialApi, this, mContext);
        // Without a network, neither request is sent and only a 1500 ms snack bar appears. The
        // empty network-change callbacks below do not retry the requests.
        if (Utils.isNetworkAvailable(getApplicationContext())) {
            mMyAccountPresenter.queryHomePageInfoData();
            mMyAccountPresenter.getRechargeList();
        } else {
            KsyunTopSnackBar.make(getApplicationContext(), getString(R.string.app_not_have_network), 1500).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * This runs on the main thread, so refreshBalance can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KsyunEventBus.EventRecharge mEventRecharge) {
        Log.d("ZXY", "refreshBalance");
        //充值余额刷新
        refreshBalance();
    }

    @Override
    public void onListClick(int position, GetRechargeInfoResponse.PriceListBean bean) {
        // The dialog is shown before the network check. Without a network it is hidden at once;
        // with one it stays up until the recharge ends or onStop.
        showLoading();
        isClickCharge = true;
        if (Utils.isNetworkAvailable(getApplicationContext())) {
            Log.d("创建订单", "true");
            // The id is chosen by checking Alipay, then Xiaomi, and otherwise falling back to
            // WeChat. For example, with Xiaomi selected, R.id.btn_xiaomi_pay is passed.
            mMyAccountPresenter.accountRecharge(bean, mBtn_alipay_pay.isSelected() ? R.id.btn_alipay_pay
                    : mBtn_xiaomi_pay.isSelected() ? R.id.btn_xiaomi_pay : R.id.btn_weChat_pay);
        } else {
            TopSnakeBarUtil.showSnakeBar(getString(R.string.account_not_network));
            hideLoading();
        }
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
        Log.d("ZXY", "resume");
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("ZXY", "stop");
        // isClickCharge is set in onListClick and is not cleared anywhere in this class. After the
        // first price tap, every later onStop therefore calls dismiss on the dialog.
        if (isClickCharge == true) {
            hideLoading();
        }
    }

    @Override
    public void refreshBalance() {
        // This shows the recharge-success message for 3500 ms on the application context. It then
        // repeats the same home-page query that onCreate makes, so the balance can be redrawn.
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getResources().getString(R.string.my_account_recharge_success), 3500).show();
        mMyAccountPresenter.queryHomePageInfoData();
    }

    @Override
    public void setRecyclerViewData(List<GetRechargeInfoResponse.PriceListBean> infos) {
        // Clearing and then adding keeps the adapter's list reference valid. An empty infos list
        // leaves the price list empty.
        mList.clear();
        mList.addAll(infos);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEquivalentConversion(String equivalentConversion) {
        mTv_equivalent_conversion.setText(equivalentConversion);
    }

    @Override
    public void showInfo(HomePageInfoResponse homePageInfoResponse) {
        // When the URL is empty, an empty string is passed instead, so the default avatar, given
        // as both the placeholder and the failure image, is what appears.
        if (!TextUtils.isEmpty(homePageInfoResponse.getUrl())) {
            //请求网络加载图片
            ImageLoader.displayImage(mIv_photo, homePageInfoResponse.getUrl(), mContext.
                    getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), mContext.getResources().
                    getDrawable(R.mipmap.ksyun_default_avatar_50), true);

        } else {
            ImageLoader.displayImage(mIv_photo, "", mContext.
                    getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), mContext.getResources().
                    getDrawable(R.mipmap.ksyun_default_avatar_50), true);

        }
        mTv_name.setText(homePageInfoResponse.getName());
        // The live-id label string is prefixed to the open id.
        mTv_openId.setText(getResources().getString(R.string.tab_myinfofragment_liveid_text) + homePageInfoResponse.getOpenId());
        // The numeric balance is converted to a string and passed through Utils.showCharmValue
        // before it is displayed.
        String charmValue = Utils.showCharmValue(String.valueOf(homePageInfoResponse.getAccountBalance()));
        mTv_account_balance.setText(charmValue);
    }

    @Override
    public void showLoading() {
        progressDialog.show();
    }

    @Override
    public void showRecyclerView() {

    }

    @Override
    public void showToast(String content) {
        // Messages from the presenter are shown for 1500 ms on the application context.
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, content, 1500).show();
    }

}
