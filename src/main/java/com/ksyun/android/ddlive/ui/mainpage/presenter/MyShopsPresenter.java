/*
 * Manages the user's shop link. queryBusinessShopList fetches the default URL and a list of base
 * URLs, SetBusinessShopList submits the URL currently entered in the view, and showUrlPop hands
 * the cached base URLs to a popup. shopBaseUrlList is filled only by a successful query, so
 * showUrlPop passes null until one has completed.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryShopUrlListRsp;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.MyShopsContract;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyShopsPresenter implements MyShopsContract.Presenter {

    private UserApi mIUserApi;
    private MyShopsContract.View mView;
    private Context mContext;
    /**
     * Cached from the last successful query that returned a non-null list; a later response with a
     * null list keeps the previous value.
     */
    private ArrayList<String> shopBaseUrlList;



    public MyShopsPresenter(UserApi userApi, MyShopsContract.View view, Context context) {
        this.mIUserApi = userApi;
        this.mView = view;
        this.mContext = context;

    }

    /**
     * The view's URL is read twice, once for the emptiness check and once for the request. A null
     * or empty URL shows a validation toast and sends nothing. Request failures and server
     * failures show the same submission-failed toast.
     */
    @Override
    public void SetBusinessShopList() {
        if (TextUtils.isEmpty(mView.getMyUrl())) {
            mView.showErrorToast(mContext.getResources().getString(R.string.myshopurl_not_null));
        } else {
            UserApi.doSetbusinessshoplist("default_tag", mView.getMyUrl(), new JsonResponseCallback() {
                @Override
                public void onFailure(ApiError apiError) {

                    mView.showErrorToast(mContext.getResources().getString(R.string.submission_failed));
                }

                @Override
                public void onSuccess(JSONObject response) {
                    BaseResponse baseResponse = BaseParser.parseJsonObject(response, null);
                    if (baseResponse.isSuccess()) {
                        mView.SaveSuccess();
                    } else {
                        mView.showErrorToast(mContext.getResources().getString(R.string.submission_failed));
                    }
                }
            });
        }
    }


    /**
     * Request failures and server failure responses are both ignored, leaving the cached list and
     * the view unchanged.
     */
    @Override
    public void queryBusinessShopList() {

        UserApi.doQueryshopurllist("default_tag",  new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError apiError) {
                
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse baseResponse = BaseParser.parseJsonObject(response, STQueryShopUrlListRsp.class);
                if (baseResponse.isSuccess()) {

                    String defaultUrl = ((STQueryShopUrlListRsp)baseResponse.getRspObject()).getShopUrlInfo().getDefaultUrl();
                    if (((STQueryShopUrlListRsp)baseResponse.getRspObject()).getShopUrlInfo().getShopBaseUrlList() != null) {
                        shopBaseUrlList = ((STQueryShopUrlListRsp)baseResponse.getRspObject()).getShopUrlInfo().getShopBaseUrlList();
                    }
                    // An empty default URL leaves whatever the view already shows.
                    if (!TextUtils.isEmpty(defaultUrl)) {
                        mView.setMyshopDefaultUrl(defaultUrl);
                    }
                }
            }
        });
    }

    @Override
    public void showUrlPop() {
        mView.showUrlPop(shopBaseUrlList);
    }
}
