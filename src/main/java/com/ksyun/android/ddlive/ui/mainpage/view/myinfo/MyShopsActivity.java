/*
 * Lets the user set their shop link by choosing a base address from a popup list and typing a path
 * that is appended to it. onCreate binds the views, then builds a MyShopsPresenter over a UserApi
 * and starts the shop-list query. Taps on the base-address row and the save title are passed to
 * the presenter. The MyShopsContract.View methods below are its callbacks: they fill the fields,
 * open the popup with a list, return the combined URL through getMyUrl, and report save success or
 * errors.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.app.ActionBar;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.MyShopsContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.MyShopsPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter.MyShopsUrlAdapter;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;

import java.util.ArrayList;

/**
 * 类名称：MyShopsActivity
 * 类描述：电商后台链接设置页面
 */
public class MyShopsActivity extends BaseNetActivity implements View.OnClickListener, MyShopsContract.View {
    private MyShopsPresenter myShopsPresenter;
    private EditText mMyUrl;
    private LinearLayout mBaseUrl;
    private TextView tv_showurl;
    private ArrayList<String> shopUrlList;
    private PopupWindow popupWindow;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private View popView;
    private TextView mTv_right_title;

    //setup PopupWindow
    private void initUrlPop(View v, ArrayList<String> list) {
        if (popView == null) {
            popView = getLayoutInflater().inflate(R.layout.ksyun_popupwindow_showurl, null);

        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popView,
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            // A background drawable plus outside-touchable is what lets a tap outside the popup
            // dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            mRecyclerView = (RecyclerView) popView.findViewById(R.id.showurl_recyclerview);
            layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
            MyShopsUrlAdapter myShopsUrlAdapter = new MyShopsUrlAdapter(this, list);
            mRecyclerView.setAdapter(myShopsUrlAdapter);
            myShopsUrlAdapter.setOnItemClickListener(new MyShopsUrlAdapter.MyItemClickListener() {
                @Override
                public void onItemClick(int position, String showurl) {
                    showUrlList(showurl);
                    popupWindow.dismiss();
                }
            });
        }
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * @Title: setupData
     * @Description: 初始数据操作
     */
    private void setupData() {
        UserApi userApi=new UserApi();
        // The activity is passed twice, presumably as the context and as the contract view the
        // presenter reports back to.
        myShopsPresenter = new MyShopsPresenter(userApi,this,this);
        myShopsPresenter.queryBusinessShopList();
    }

    /**
     * @Title: setupViews
     * @Description: 初始化控件
     */
    private void setupViews() {
        // Called before setupData so every view field is bound before the presenter is created and
        // its query starts.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ImageButton imageButton = (ImageButton) findViewById(R.id.ib_back_btn);
        TextView title = (TextView) findViewById(R.id.tv_title);
        mTv_right_title = (TextView) findViewById(R.id.tv_right_title);
        title.setText(getResources().getString(R.string.myshops_title));
        mTv_right_title.setText(getResources().getString(R.string.myshops_save_text));
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 当前设置的地址
         */
        mMyUrl = (EditText) findViewById(R.id.et_myurl);
        mTv_right_title.setOnClickListener(this);
        mBaseUrl = (LinearLayout) findViewById(R.id.ll_baseurl);
        tv_showurl = (TextView) findViewById(R.id.tv_showurl);
        mBaseUrl.setOnClickListener(this);
    }


    @Override
    public void SaveSuccess() {
        // Shows the success message for 3500 ms and then closes the page.
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getResources().getString(R.string.activity_my_shop_save_success), 3500).show();
        finish();
    }

    /**
     * @Title: getMyUrl
     * @Description: 获取用户设置的url地址
     */
    @Override
    public String getMyUrl() {
        String myurl = mMyUrl.getText().toString().trim();
        String showurl = tv_showurl.getText().toString().trim();
        if (TextUtils.isEmpty(myurl)) {
            myurl = "";
        } else {
            if (showurl.endsWith("/")) {
                if (myurl.startsWith("/")) {
                    myurl = showurl + myurl.substring(1, myurl.length());
                } else {
                    myurl = showurl + myurl;
                }
            } else {
                if (myurl.startsWith("/")) {
                    myurl = showurl + myurl;
                } else {
                    myurl = showurl + "/" + myurl;
                }
            }
        }
        return myurl;
    }


    @Override
    public void onClick(View v) {
        // The row opens the address popup and the right-hand title saves. Both go through the
        // presenter rather than acting here.
        int id = v.getId();
        if (id == R.id.ll_baseurl) {
            myShopsPresenter.showUrlPop();
        } else if (id == R.id.tv_right_title) {
            myShopsPresenter.SetBusinessShopList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_myshops_activity);
        setupViews();
        setupData();

    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }




    /**
     * @param url
     * @Title: setMyshopDefaultUrl
     * @Description: 设置当前页面url
     */

    @Override
    public void setMyshopDefaultUrl(String url) {
        mMyUrl.setText(url);
    }


    /**
     * @param shopsUrlList
     * @Title: setshopBaseUrlList
     * @Description: 设置url链接pop数据
     */
    @Override
    public void setshopBaseUrlList(ArrayList<String> shopsUrlList) {
        this.shopUrlList = shopsUrlList;
    }

    /***
     * 错误信息
     */
    @Override
    public void showErrorToast(String errorMsg) {
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, errorMsg, 3500).show();
    }

    @Override
    public void showUrlList(String url) {
        tv_showurl.setText(url);
        mMyUrl.setText("");
    }

    @Override
    public void showUrlPop(ArrayList<String> shopsUrlList) {
        // A null list shows the "no URL" message instead of a popup, while an empty list still
        // opens it. mBaseUrl is the anchor whose window the popup is shown in.
        if (shopsUrlList != null) {
            initUrlPop(mBaseUrl, shopsUrlList);
        } else {
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getResources().getString(R.string.activity_my_shop_no_url), 3500).show();
        }
    }
}
