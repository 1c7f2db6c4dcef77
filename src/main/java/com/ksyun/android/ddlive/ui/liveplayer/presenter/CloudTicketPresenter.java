/*
 * Loads a paged contribution list, requested under a fixed tag, through RelationApi and pushes it
 * into the contract view. getListData either restarts from position 0 or continues from the stored
 * cursor. Its asynchronous callback appends each page to one shared list, moves the cursor to the
 * server's next number, and switches the view's load-more flag. Failed or unsuccessful responses
 * turn load-more back on and show the empty view.
 */
package com.ksyun.android.ddlive.ui.liveplayer.presenter;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryContributionListRsp;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.RelationApi;
import com.ksyun.android.ddlive.ui.liveplayer.contract.CloudTicketContract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CloudTicketPresenter implements CloudTicketContract.Presenter {
    /**
     * Paging cursor shared across calls: set to 0 on a fresh load and replaced by the server's
     * next number after each page that returns a list.
     */
    public int QUERYSTARTPOS = 0;
    /**
     * Page size sent with every request.
     */
    public int QUERYNUMBER = 50;
    private RelationApi mRelationApi;
    private CloudTicketContract.View mView;
    private BaseLiveActivity mActivity;
    /**
     * Rows accumulated across pages; cleared only when a fresh (non load-more) page arrives, so
     * load-more pages are appended.
     */
    private List<STQueryContributionListRsp.STContributionInfo> mList;


    public CloudTicketPresenter(RelationApi relationApi, CloudTicketContract.View view, BaseLiveActivity activity) {
        mRelationApi = relationApi;
        mView = view;
        mActivity = activity;
        mList = new ArrayList<>();

    }

    @Override
    public void getListData(int busitype,int request, final boolean isLoadingMore) {
        // During a load-more request the view's load-more flag is turned off, so the callback must
        // turn it back on or paging stops.
        if (!isLoadingMore) {
            QUERYSTARTPOS = 0;
        } else {
            mView.setIsLoadingMore(false);
        }
        mView.showLoading();
        mRelationApi.DoquerycontributionList("cloud_ticket_tag",busitype,QUERYSTARTPOS, QUERYNUMBER, request, new JsonResponseCallback() {
            @Override
            public void onFailure(final ApiError apiError) {
                // For code -1 the current rows are shown with a total of 0 alongside the
                // no-network toast; other failure codes skip this.
                if (apiError.getCode() == -1) {
                    mView.setRecyclerViewData(mList, 0L);
                    mView.showToast(mActivity.getString(R.string.app_not_have_network));
                }
                mView.setIsLoadingMore(true);
                mView.hideLoading();
                mView.emptyView();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                mView.hideLoading();
                BaseResponse<STQueryContributionListRsp> baseResponse = BaseParser.parseJsonObject(jsonObject, STQueryContributionListRsp.class);
                if (baseResponse.isSuccess()) {
                    if (baseResponse.getRspObject().getContributionList() != null) {
                        int nexPos = baseResponse.getRspObject().getNextNumber();
                        // A next number of -1 marks the last page and leaves the cursor unchanged;
                        // for example, a next number of 50 makes the following load-more start at
                        // 50.
                        if (nexPos == -1) {
                            mView.setIsLoadingMore(false);
                        } else {
                            QUERYSTARTPOS = nexPos;
                            mView.setIsLoadingMore(true);
                        }
                        // The list is cleared only after the response arrives, so a refresh keeps
                        // the old rows visible until then.
                        if (!isLoadingMore) {
                            mList.clear();
                        }
                        mList.addAll(baseResponse.getRspObject().getContributionList());
                        mView.setRecyclerViewData(mList, baseResponse.getRspObject().getTotalCount());
                    } else {
                        // With no list in the response, the existing rows are shown again with the
                        // new total.
                        mView.setRecyclerViewData(mList, baseResponse.getRspObject().getTotalCount());
                    }
                } else {
                    mView.setIsLoadingMore(true);
                    mView.emptyView();
                }
            }
        });
    }

    @Override
    public void jumpToUserHomePage(int mHostId) {
            mView.jumpToUserHomePage(mHostId);
    }
}
