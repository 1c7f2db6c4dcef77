/*
 * Drives the my-account screen: it fetches home-page info for the user id read at construction,
 * loads the recharge price list into a list it owns and hands to the view, and starts a recharge
 * for a chosen price through the channel picked by the tapped button's view id. Every network
 * result arrives in an anonymous JsonResponseCallback or IPayResultCallback that calls straight
 * into the view. The Alipay and WeChat recharges report through one shared callback that hides
 * loading, then refreshes the balance or shows a toast.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.app.Activity;
import android.content.Context;

import com.ksyun.android.ddlive.R;

import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.GetRechargeInfoResponse;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.pay.IPayResultCallback;
import com.ksyun.android.ddlive.pay.KSYFinancialManager;
import com.ksyun.android.ddlive.pay.model.JSRechargeModel;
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
    /**
     * Owned price list; the same instance is cleared and refilled on each successful load and
     * passed to the view every time.
     */
    private List<GetRechargeInfoResponse.PriceListBean> mList;
    private HomePageApi mHomePageApi;
    private int openId;

    public MyAccountPresenter(FinancialApi IFinancialApi, MyAccountContract.View view, Context context) {
        mFinancialApi = IFinancialApi;
        mView = view;
        mContext = context;
        mList = new ArrayList<>();
        mHomePageApi = new HomePageApi();
        // Read once here, so UserInfoManager must already hold a user; a later change of user is
        // not seen by queryHomePageInfoData.
        openId = UserInfoManager.getUserInfo().getUserId();
    }

    @Override
    public void queryHomePageInfoData() {
        // On failure nothing reaches the view; on success the parsed HomePageInfoResponse is shown
        // only when the response reports success.
        mHomePageApi.doQueryHomepageInfoReq("my_account_tag", openId, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse baseResponse = BaseParser.parseJsonObject(response, HomePageInfoResponse.class);
                if (baseResponse.isSuccess()) {
                    mView.showInfo((HomePageInfoResponse) baseResponse.getRspObject());
                }
            }
        });
    }

    @Override
    public void getRechargeList() {
        FinancialApi.getRechargeInfo("my_account_tag", new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                mView.emptyView();
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<GetRechargeInfoResponse> rsp = BaseParser.parseJsonObject(response, GetRechargeInfoResponse.class);
                // Any of these falls through to emptyView: an unsuccessful response, a missing
                // body, a null price list or an empty one.
                if (rsp.isSuccess() && rsp.getRspObject() != null && rsp.getRspObject().getPriceList() != null
                        && !rsp.getRspObject().getPriceList().isEmpty()) {
                    // Clearing first keeps repeated calls from stacking duplicate prices in the
                    // shared list.
                    mList.clear();
                    mList.addAll(rsp.getRspObject().getPriceList());
                    mView.setRecyclerViewData(mList);
                    mView.showRecyclerView();
                } else {
                    mView.emptyView();
                }
            }
        });
    }

    /**
     * 按所选支付方式（id 为支付按钮）充值所选价格；结果：成功刷新余额，失败提示
     */
    @Override
    public void accountRecharge(GetRechargeInfoResponse.PriceListBean item, int id) {
        JSRechargeModel model = new JSRechargeModel();
        model.setDiamondPrice(item.getPriceInYuan());
        model.setDiamondAmount(item.getDiamondAmount());
        // The price item's numeric id becomes the goods name as text, so an item with id 3 is sold
        // as "3".
        model.setGoodsName(String.valueOf(item.getId()));
        // Both outcomes hide the loading indicator; success asks the view to refresh the balance,
        // failure shows a fixed failure toast.
        IPayResultCallback callback = new IPayResultCallback() {
            @Override
            public void onSuccess() {
                mView.hideLoading();
                mView.refreshBalance();
            }

            @Override
            public void onFailed(String code) {
                mView.hideLoading();
                mView.showToast("充值失败");
            }
        };
        if (id == R.id.btn_alipay_pay) {
            // mContext must be an Activity here, or the cast throws ClassCastException.
            KSYFinancialManager.getInstance().aliPayChargeAccount((Activity) mContext, model, callback);
        } else if (id == R.id.btn_weChat_pay) {
            // WeChat is only tried when its app is installed and supported; otherwise loading is
            // hidden and a client-unavailable toast is shown without calling the callback.
            if (KSYFinancialManager.getInstance().isWXAppInstalledAndSupported(mContext)) {
                KSYFinancialManager.getInstance().weixinchargeAccount(model, callback);
            } else {
                mView.hideLoading();
                mView.showToast(mContext.getString(R.string.wechat_client_inavailable));
            }
        } else {
            // SDK支付：服务端建单，没有支付SDK来付，充值未完成
            FinancialApi.createSDKTransaction("my_account_tag", model.getGoodsName(), model.getDiamondPrice(), 4, new JsonResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    callback.onFailed("1");
                }

                @Override
                public void onFailure(ApiError error) {
                    callback.onFailed("1");
                }
            });
        }
    }
}
