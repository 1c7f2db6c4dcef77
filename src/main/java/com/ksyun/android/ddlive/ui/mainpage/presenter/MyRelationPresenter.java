/*
 * Drives a follow/fans list screen and the follow buttons on it. setData picks the tab (1 follow,
 * 2 fans) and the user, and getListData then resets or keeps the paging start and sends the
 * matching query. Both queries share mList, QUERYSTARTPOS and loadingMore: each successful
 * response clears mList, refills it with the returned page and stores the server's next start
 * position for the following load-more. Follow and unfollow requests report back to the view by
 * list position, and every result arrives through asynchronous callbacks. setData must run before
 * getListData, because tab_relation starts at 0 and in that state no query is sent.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.IsRelatedResponse;
import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.RelationApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.MyRelationContract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyRelationPresenter implements MyRelationContract.Presenter {
    private RelationApi mRelationApi;
    private MyRelationContract.View mView;
    private Context mContext;

    /**
     * Holds the users from the most recent successful query of either tab; it is cleared before
     * each response is copied in, so it never holds more than one response's users.
     */
    private List<RelationLisResponse.AnchorRelationUserInfo> mList;

    /**
     * Relation type sent with both create and delete requests.
     */
    public static final int USERRELATIONTYPE = 1;
    /**
     * Chooses the query in getListData: 1 runs getFollowData, 2 runs getFansData, and any other
     * value sends nothing.
     */
    private int tab_relation;
    /**
     * User whose relation list is queried; it stays 0 until setData is called.
     */
    private int openId;
    /**
     * List type codes passed to QueryRelationList, FOLLOWTYPE by getFollowData and FANSTYPE by
     * getFansData.
     */
    public int FOLLOWTYPE = 1;
    public int FANSTYPE = 2;

    /**
     * Start position of the next query. getListData(false) resets it to 0, and a successful
     * response whose next number is not -1 moves it; for example, a next number of 50 makes the
     * following load-more start at 50.
     */
    public int QUERYSTARTPOS = 0;
    /**
     * Page size requested by every list query.
     */
    public int QUERYNUMBER = 50;

    /**
     * Kept from the last getListData call and handed to the view together with the data, so the
     * view receives the load-more flag of the request that produced it.
     */
    private boolean loadingMore = false;
    public MyRelationPresenter(RelationApi mRelationApi,
                               MyRelationContract.View mView, Context context) {
        this.mRelationApi = mRelationApi;
        this.mView = mView;
        this.mContext = context;
        mList = new ArrayList<>();
    }


    /**
     * Sends a create request for openId; position is only carried through to addFollowSuccess. The
     * view is updated only when the parsed result flag is true. A server failure response shows
     * its message, while a request failure shows a toast only for code -1, so other error codes
     * stay silent.
     */
    @Override
    public void createRelation(int openId, final int position) {
        mRelationApi.CreateRelation("my_relation_new_tag", USERRELATIONTYPE,openId, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError apiError) {
                int errorCode = apiError.getErrorCode();
                // -1: no network
                if (errorCode == -1) {
                    mView.showToast(mContext.getString(R.string.app_not_have_network));
                }
            }


            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse baseResponse = BaseParser.parseJsonObject(response, IsRelatedResponse.class);
                if (baseResponse.isSuccess()) {
                    boolean result = ((IsRelatedResponse)baseResponse.getRspObject()).isResult();
                    if (result) {
                        mView.addFollowSuccess(position);
                    }
                } else {
                    String error = baseResponse.failMsg();
                    mView.showToast(error);
                }
            }
        });
    }


    /**
     * Mirrors createRelation for removing a relation. Unlike it, a server failure response shows
     * nothing, and a false result flag also leaves the view unchanged.
     */
    @Override
    public void deleteRelation(int openId, final int position) {
        mRelationApi.DeleteRelation("my_relation_new_tag", USERRELATIONTYPE,openId, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError apiError) {
                int errorCode = apiError.getErrorCode();
                if (errorCode == -1) {
                    mView.showToast(mContext.getString(R.string.app_not_have_network));
                }
            }


            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse baseResponse = BaseParser.parseJsonObject(response, IsRelatedResponse.class);
                if (baseResponse.isSuccess()) {
                    boolean result = ((IsRelatedResponse)baseResponse.getRspObject()).isResult();
                    if (result) {
                        mView.cancelFollowSuccess(position);
                    }
                }
            }
        });
    }

    /**
     * Fetches one page of fans starting at QUERYSTARTPOS. Any request failure turns load-more back
     * on and shows the empty view, and a toast is added only when there is no network. On success,
     * a next number of -1 disables load-more and any other value becomes the new start. A null
     * user list leaves mList empty and the load-more flag untouched before the data is passed on.
     */
    public void getFansData() {

        mView.showLoading();
        mRelationApi.QueryRelationList("my_relation_new_tag", FANSTYPE, openId, QUERYSTARTPOS, QUERYNUMBER,  new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError apiError) {
                int errorCode = apiError.getErrorCode();
                if (errorCode == -1) {
                    mView.setIsLoadingMore(true);
                    mView.showToast(mContext.getString(R.string.app_not_have_network));
                    mView.hideLoading();
                    mView.emptyView();
                } else {
                    mView.setIsLoadingMore(true);
                    mView.hideLoading();
                    mView.emptyView();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse baseResponse = BaseParser.parseJsonObject(response, RelationLisResponse.class);
                mView.hideLoading();
                if (baseResponse.isSuccess()) {
                    mList.clear();
                    if (((RelationLisResponse)baseResponse.getRspObject()).getRelationUserList() != null) {
                        mList.addAll(((RelationLisResponse)baseResponse.getRspObject()).getRelationUserList());
                        int nextIndex = ((RelationLisResponse)baseResponse.getRspObject()).getNextNumber();
                        if (nextIndex == -1) {
                            mView.setIsLoadingMore(false);
                        } else {
                            QUERYSTARTPOS = nextIndex;
                            mView.setIsLoadingMore(true);
                        }
                    }
                    mView.setRecyclerViewData(mList, loadingMore);
                } else {
                    mView.emptyView();
                    mView.hideLoading();
                }
            }
        });
    }

    /**
     * Same flow as getFansData but queries with FOLLOWTYPE, so any change to paging or error
     * handling has to be made in both methods.
     */
    public void getFollowData() {

        mView.showLoading();

        mRelationApi.QueryRelationList("my_relation_new_tag", FOLLOWTYPE, openId, QUERYSTARTPOS, QUERYNUMBER,  new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError apiError) {
                int errorCode = apiError.getErrorCode();
                if (errorCode == -1) {
                    mView.setIsLoadingMore(true);
                    mView.showToast(mContext.getString(R.string.app_not_have_network));
                    mView.hideLoading();
                    mView.emptyView();
                } else {
                    mView.setIsLoadingMore(true);
                    mView.hideLoading();
                    mView.emptyView();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse baseResponse = BaseParser.parseJsonObject(response, RelationLisResponse.class);
                mView.hideLoading();
                if (baseResponse.isSuccess()) {
                    mList.clear();
                    if (((RelationLisResponse)baseResponse.getRspObject()).getRelationUserList() != null) {
                        mList.addAll(((RelationLisResponse)baseResponse.getRspObject()).getRelationUserList());
                        int nextIndex = ((RelationLisResponse)baseResponse.getRspObject()).getNextNumber();
                        if (nextIndex == -1) {
                            mView.setIsLoadingMore(false);
                        } else {
                            QUERYSTARTPOS = nextIndex;
                            mView.setIsLoadingMore(true);
                        }
                    }
                    mView.setRecyclerViewData(mList, loadingMore);
                } else {
                    mView.emptyView();
                    mView.hideLoading();
                }
            }
        });
    }

    /**
     * A fresh load restarts paging at 0. A load-more first turns load-more off on the view, and it
     * stays off until the response or failure callback sets it again.
     */
    @Override
    public void getListData(boolean loadingMore) {
        this.loadingMore = loadingMore;
        if (!loadingMore) {
            QUERYSTARTPOS = 0;
        } else {
            mView.setIsLoadingMore(false);
        }
        if (tab_relation == 1) {
            getFollowData();
        } else if (tab_relation == 2) {
            getFansData();
        }
    }

    /**
     * Must be called before getListData. It stores the tab (1 follow, 2 fans) and the user id that
     * the queries send.
     */
    public void setData(int tab_relation, int userId) {
        this.tab_relation = tab_relation;
        this.openId = userId;
    }
}
