/*
 * Fetches homepage info for one openId through HomePageApi and passes the parsed
 * HomePageInfoResponse to the view's showRelationNumber. The view and API are supplied by the
 * caller, and the request is tagged "my_relation_list_tag".
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.HomePageApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.MyRelationListContract;

import org.json.JSONObject;

public class MyRelationListPresenter implements MyRelationListContract.Presenter {
    private HomePageApi mHomePageApi;
    private MyRelationListContract.View mView;
    private Context mContext;

    public MyRelationListPresenter(HomePageApi homePageApi, MyRelationListContract.View view, Context context) {
        mHomePageApi = homePageApi;
        mView = view;
        mContext = context;
    }

    @Override
    public void queryHomePageInfoData(int openId) {
        mHomePageApi.doQueryHomepageInfoReq("my_relation_list_tag", openId, new JsonResponseCallback() {
            // A failed request and an unsuccessful reply both leave the view unchanged; only a
            // successful parse updates the relation numbers.
            @Override
            public void onFailure(ApiError e) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse baseResponse = BaseParser.parseJsonObject(response, HomePageInfoResponse.class);
                if (baseResponse.isSuccess()) {
                    HomePageInfoResponse infoResponse = (HomePageInfoResponse) baseResponse.getRspObject();
                    mView.showRelationNumber(infoResponse);
                }
            }
        });

    }
}
