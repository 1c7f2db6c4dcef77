/*
 * Loads the recommended live list in pages and lets the view open a live item or a replay.
 * doQueryNewsLiveListAction resets PAGE_INDEX on refresh and optionally shows loading, then
 * getNewsLiveList sends the query. On success it replaces mList with the returned page and
 * advances PAGE_INDEX for the next call. The jump methods forward to the view only while mList
 * holds items.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRecommendListResponse;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiInterface.IMainPageAPi;
import com.ksyun.android.ddlive.ui.mainpage.contract.NewsLiveContract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsLivePresenter implements NewsLiveContract.Presenter{

    /**
     * Page start sent with the next query. It is 0 after a refresh and moves to the server's next
     * number after each success. If that number is -1, it keeps its old value, so the next load
     * requests the same page again.
     */
    private int PAGE_INDEX = 0;
    private IMainPageAPi mIMainPageAPi;
    private NewsLiveContract.View mView;
    private Context mContext;
    private List<QueryRecommendListResponse.RecommendInfo> mList;
    public NewsLivePresenter(IMainPageAPi mIMainPageAPi,
                             NewsLiveContract.View view,
                             Context context) {
        this.mIMainPageAPi = mIMainPageAPi;
        this.mView = view;
        this.mContext = context;
        mList = new ArrayList<QueryRecommendListResponse.RecommendInfo>();
    }

    private void getNewsLiveList(final boolean isRefresh) {
        // Requests up to 50 items starting at PAGE_INDEX; the remaining numeric arguments are the
        // same on every call.
        mIMainPageAPi.doQueryRecommendListAction("main_page_tag", PAGE_INDEX, 50, 3, 1, 5 * 64, new JsonResponseCallback(){

            @Override
            public void onFailure(ApiError apiError) {
                mView.hideLoading();
                mView.showEmptyView();
            }

            @Override
            public void onSuccess(JSONObject response) {
                mView.hideLoading();
                BaseResponse baseResponse = BaseParser.parseJsonObject(response, QueryRecommendListResponse.class);
                if (baseResponse.isSuccess()) {
                    // mList is cleared on every success, so it holds only the latest page, and
                    // isRefresh is passed to the view along with that page.
                    mList.clear();
                    if (((QueryRecommendListResponse)baseResponse.getRspObject()).getRecommendList() != null) {
                        int pageIndex = ((QueryRecommendListResponse)baseResponse.getRspObject()).getNextNumber();
                        if (pageIndex != -1) {
                            PAGE_INDEX = pageIndex;
                        }
                        mList.addAll(((QueryRecommendListResponse)baseResponse.getRspObject()).getRecommendList());
                    }
                    mView.setRecyclerViewData(mList, isRefresh);
                } else {
                    mView.showEmptyView();
                }
            }
        });
    }

    @Override
    public void doQueryNewsLiveListAction(boolean isRefresh, boolean showProgress) {
        if (isRefresh) {
            PAGE_INDEX = 0;
        }
        if (showProgress) {
            mView.showLoading();
        }
        getNewsLiveList(isRefresh);
    }

    @Override
    public void jumpToLive(int position, QueryRecommendListResponse.RecommendInfo recommendInfo) {
        // Clicks are ignored while mList is empty, for example after a successful response that
        // returned a null list.
        if (!mList.isEmpty()) {
            mView.jumpToLive(position, recommendInfo);
        }
    }

    @Override
    public void jumpToLiveReplay(int position, QueryRecommendListResponse.RecommendInfo recommendInfo) {
        if (!mList.isEmpty()) {
            mView.jumpToLiveReplay(position, recommendInfo);
        }
    }
}
