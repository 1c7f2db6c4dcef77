/*
 * Turns my-info tab clicks into view navigation calls and loads the home page data for a user id.
 * The response is parsed into a HomePageInfoResponse and shown only when it reports success and
 * carries a payload. Failures are only logged, so the view is never told that a load failed.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.bean.business.OtherInfo;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.HomePageApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.TabMyInfoFragmentContract;

import org.json.JSONObject;

public class TabMyInfoFragmentPresenter implements TabMyInfoFragmentContract.Presenter {
    private final static String TAG = TabMyInfoFragmentPresenter.class.getSimpleName();
    private HomePageApi mHomePageApi;
    private TabMyInfoFragmentContract.View mView;
    private Context mContext;
    private OtherInfo otherInfo;

    public TabMyInfoFragmentPresenter(HomePageApi homePageApi, TabMyInfoFragmentContract.View view
            , Context context) {
        this.mHomePageApi = homePageApi;
        this.mView = view;
        this.mContext = context;
    }

    @Override
    public void my_accountClick() {
        mView.jumpToMy_account();
    }

    @Override
    public void my_gradeClick() {
        mView.jumpToMy_grade();
    }

    @Override
    public void set_upClick() {
        mView.jumpToSet_up();
    }

    @Override
    public void share_drillClick() {
        mView.jumpToShareGetDrill();
    }

    @Override
    public void my_profitClick() {
        mView.jumpToMy_profit();
    }

    @Override
    public void menuChanged(int tab) {
        // The tab value passes through unchanged to the relation list screen.
        mView.jumpToRelationList(tab);
    }

    @Override
    public void queryHomePageInfoData(int userOpenId) {

        mHomePageApi.doQueryHomepageInfoReq("main_page_tag",userOpenId,new JsonResponseCallback(){


            @Override
            public void onSuccess(JSONObject response) {
                // An unsuccessful or payload-less response is dropped without any view call.
                BaseResponse result = BaseParser.parseJsonObject(response, HomePageInfoResponse.class);
                KsyLog.d("devlog","queryHomePageInfoData response = " + response);
                if (result.isSuccess()) {
                    if(result.getRspObject()!=null) {
                        mView.showInfo((HomePageInfoResponse) result.getRspObject());
                    }
                }

            }

            @Override
            public void onFailure(ApiError error) {
                LogUtil.d(TAG,"onFailure  ");
            }
        });
    }
}
