/*
 * Sends the anchor ids the user picked to the server in one request tagged "reconmend_anchor_tag".
 * On success it hides the loading indicator and moves on to the main page, and on failure it only
 * logs the error or shows a network message.
 */
package com.ksyun.android.ddlive.ui.enterance.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.enterance.contract.RecomandFollowAnchorContract;

import java.util.List;

import org.json.JSONObject;

public class RecomandFollowAnchorPresenter implements RecomandFollowAnchorContract.Presenter {
    private RecomandFollowAnchorContract.View mView;
    public static final String TAG = "RecomandFollowAnchorPresenter";
    private Context mContext;
    
    public RecomandFollowAnchorPresenter(RecomandFollowAnchorContract.View view) {
        this.mView = view;
        this.mContext = KsyunLiveClient.sApplicationContext;
    }
    
    @Override
    public void repeatedRelationmultianchor(List<Integer> list) {
        // The id list is passed on unchanged; nothing here checks it for null or emptiness before
        // sending.
        UserApi.repeatedRelationmultianchor("reconmend_anchor_tag", list, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                LogUtil.d(TAG, "repeatedRelationmultianchor = onFailure");
                // Only a failure with code -1 shows the no-network text; any other failure is only
                // logged, and loading is left as it was.
                if(error.getCode() == -1){
                    mView.showError(mContext.getString(R.string.app_not_have_network));
                }
            }
            
            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.d(TAG, "repeatedRelationmultianchor = onSuccess");
                // Loading is hidden before the view leaves for the main page.
                mView.hideLoading();
                mView.junmpToMain();
            }
        });
    }
}
