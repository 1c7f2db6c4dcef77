/*
 * Loads the user's consumption records in pages of 50 and reports them, with the total
 * consumption, to the view. loadData records whether this is a fresh load or a load-more, adjusts
 * the start cursor, then calls getConsumeList, whose callbacks advance the cursor from the
 * server's nextNumber and switch the view's load-more state.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryConsumeListRsp;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.MyConsumeContract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyConsumePresenter implements MyConsumeContract.Presenter {
    private UserApi mUserApi;
    private MyConsumeContract.View mView;
    private final BaseLiveActivity mActivity;
    private boolean loadingMore = false;
    private List<STQueryConsumeListRsp.STConsumeInfo> mList;
    /**
     * Start cursor for the next query; reset to 0 on a fresh load and replaced by each response's
     * nextNumber unless that is -1.
     */
    private int QUERYSTARTPOS = 0;
    private int QUERYNUMBER = 50;

    public MyConsumePresenter(UserApi IUserApi, MyConsumeContract.View view, BaseLiveActivity activity) {
        mUserApi = IUserApi;
        mView = view;
        mActivity = activity;
        mList = new ArrayList<>();
    }

    /**
     * 获得消费列表
     */
    private void getConsumeList() {
        mUserApi.QueryConsumeList("my_consume_tag", QUERYSTARTPOS, QUERYNUMBER, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                // Failure switches load-more back on and passes the list unchanged with a total of
                // 0.
                mView.setIsLoadingMore(true);
                mView.hideLoading();
                mView.emptyView();
                mView.loadedData(mList,loadingMore, 0);


            }

            @Override
            public void onSuccess(JSONObject response) {
                mView.hideLoading();
                BaseResponse<STQueryConsumeListRsp> baseResponse = BaseParser.parseJsonObject(response, STQueryConsumeListRsp.class);
                if (baseResponse.isSuccess()) {
                    // Each successful page replaces the list rather than appending to it; the view
                    // is given the loadingMore flag alongside it.
                    mList.clear();
                    if (baseResponse.getRspObject().getConsumeInfoList() != null) {

                        mList.addAll(baseResponse.getRspObject().getConsumeInfoList());
                        int nextNumber = baseResponse.getRspObject().getNextNumber();

                        // -1 marks the last page and turns load-more off; any other value is the
                        // next start, so a first page answering 50 makes the next load-more query
                        // from 50.
                        if (nextNumber == -1) {
                            mView.setIsLoadingMore(false);
                        } else {
                            QUERYSTARTPOS = nextNumber;
                            mView.setIsLoadingMore(true);
                        }
                        mView.loadedData(mList,loadingMore, baseResponse.getRspObject().getAllConsume());

                    } else {
                        // With no records the cursor and load-more state stay as loadData left
                        // them.
                        mView.loadedData(mList,loadingMore, baseResponse.getRspObject().getAllConsume());
                    }


                } else {
                    // A failed response carries no body; the view keeps its list with a total of 0.
                    mView.loadedData(mList,loadingMore, 0);
                }
            }
        });
    }

    @Override
    public void jumpToUserHomePage(int anchorId) {
        mView.jumpToUserHomePage(anchorId);
    }

    @Override
    public void loadData(boolean loadingMore) {
        this.loadingMore = loadingMore;
        if (!this.loadingMore) {
            QUERYSTARTPOS = 0;
        } else {
            // Load-more is off while the request runs; the callbacks turn it back on unless the
            // last page was reached.
            mView.setIsLoadingMore(false);
        }
        mView.showLoading();
        getConsumeList();
    }
}
