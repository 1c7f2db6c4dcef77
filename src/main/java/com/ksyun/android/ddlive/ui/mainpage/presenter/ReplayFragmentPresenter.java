/*
 * Loads an anchor's replay list in pages of 50 and passes each page to the view, which handles the
 * loading indicator, the empty state and the load-more switch. getListData sets the mode, resets
 * or keeps the start offset, shows loading and calls getFollowData, whose callback decides the
 * view's next state. The offset QUERYSTARTPOS is shared between calls: it goes back to 0 for a
 * fresh load and moves forward by 50 only after a full page arrives, so the next load-more asks
 * for the following page.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STGetMyVodListRsp;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.ReplayApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.ReplayFragmentContract;

import org.json.JSONObject;

public class ReplayFragmentPresenter implements ReplayFragmentContract.Presenter {

    private ReplayFragmentContract.View mView;
    private Context mContext;
    /**
     * True while the current request is a load-more. Callbacks use it to choose between turning
     * load-more back on and showing the empty view, and it is passed on to setRecyclerViewData.
     */
    private boolean loadingMore = false;
    /**
     * Offset of the next page to request; it changes only in getListData and in the success
     * callback.
     */
    public int QUERYSTARTPOS = 0;
    public int QUERYNUMBER = 50;
    private ReplayApi mReplayApi;

    private int anchorOpenId;

    public ReplayFragmentPresenter(ReplayFragmentContract.View view, Context context, int anchorOpenId){
        mView = view;
        mContext = context;
        mReplayApi = new ReplayApi();
        this.anchorOpenId = anchorOpenId;
    }

    private void getFollowData(){
        mReplayApi.queryAnchorReplayList("user_info_tag" , anchorOpenId , QUERYSTARTPOS , QUERYNUMBER, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                mView.hideLoading();
                mView.showToast(mContext.getResources().getString(R.string.my_release_activity_query_failed));
                // A failed load-more keeps load-more on so the user can try again, while a failed
                // first load shows the empty view.
                if (loadingMore) {
                    mView.setIsLoadingMore(true);
                } else {
                    mView.emptyView();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                mView.hideLoading();
                BaseResponse result = BaseParser.parseJsonObject(response,
                        STGetMyVodListRsp.class);
                if (result.isSuccess()) {
                    if (((STGetMyVodListRsp) result.getRspObject()).getVoddList() == null) {
                        mView.emptyView();
                    } else {
                        // A page shorter than 50 means the end was reached. Example: offset 0
                        // returns 50 items, so the offset becomes 50 and load-more stays on; the
                        // next call returns 12, so load-more is turned off and the offset stays at
                        // 50. The literal 50 matches QUERYNUMBER's starting value, so changing one
                        // without the other breaks this paging.
                        if (((STGetMyVodListRsp) result.getRspObject()).getVoddList().size() < 50) {
                            mView.setIsLoadingMore(false);
                        }else {
                            QUERYSTARTPOS = QUERYSTARTPOS + 50;
                            mView.setIsLoadingMore(true);
                        }
                        mView.setRecyclerViewData(((STGetMyVodListRsp) result
                                .getRspObject()).getVoddList() , loadingMore);
                    }
                } else {
                    mView.showToast(mContext.getResources().getString(R.string.my_release_activity_query_failed));
                    if (loadingMore) {
                        mView.setIsLoadingMore(true);
                    } else {
                        mView.emptyView();
                    }
                }
            }
        });
    }

    @Override
    public void getListData(boolean refresh) {
        // The argument is true for a load-more and false for a fresh load that starts again from
        // offset 0.
        loadingMore = refresh;
        if (!loadingMore){
            QUERYSTARTPOS = 0;
        }else {
            // Load-more is switched off while this request runs. Only a full page in the response,
            // or a failed request, turns it on again.
            mView.setIsLoadingMore(false);
        }
        mView.showLoading();
        getFollowData();
    }
}
