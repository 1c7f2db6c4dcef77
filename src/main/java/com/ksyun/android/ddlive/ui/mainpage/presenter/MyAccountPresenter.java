package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.GetRechargeInfoResponse;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.FinancialApi;
import com.ksyun.android.ddlive.protocol.apiImp.HomePageApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.MyAccountContract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @ Description:我的账户界面Presenter
 */
public class MyAccountPresenter implements MyAccountContract.Presenter {

    private FinancialApi mFinancialApi;
    private MyAccountContract.View mView;
    private Context mContext;
    private List<GetRechargeInfoResponse.PriceListBean> mList;
    private HomePageApi mHomePageApi;
    private int openId;

    public MyAccountPresenter(FinancialApi IFinancialApi, MyAccountContract.View view, Context context) {
        mFinancialApi = IFinancialApi;
        mView = view;
        mContext = context;
        mList = new ArrayList<>();
        mHomePageApi = new HomePageApi();
        // The user id is read once here, so every home-page query from this presenter uses the id
        // held at construction time.
        openId = UserInfoManager.getUserInfo().getUserId();
    }

    @Override
    public void queryHomePageInfoData() {
        mHomePageApi.doQueryHomepageInfoReq("my_account_tag", openId, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
            }

            @Override
            public void onSuccess(JSONObject response) {
                // The cast below holds because the parser is given HomePageInfoResponse.class.
                BaseResponse baseResponse = BaseParser.parseJsonObject(response, HomePageInfoResponse.class);
                // If the server reports failure, nothing is shown and the view keeps its current
                // content.
                if (baseResponse.isSuccess()) {
                    mView.showInfo((HomePageInfoResponse) baseResponse.getRspObject());
                }
            }
        });
    }

    @Override
    public void getRechargeList() {
    }

    @Override
    public void accountRecharge(GetRechargeInfoResponse.PriceListBean item, int id) {
    }
}
