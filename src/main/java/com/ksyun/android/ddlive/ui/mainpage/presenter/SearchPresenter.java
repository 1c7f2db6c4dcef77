/*
 * Drives a search screen: it searches users by the view's query text, loads recommended anchors,
 * and follows or unfollows a user. Follow and unfollow results are routed by searchType. A value
 * of 1 reruns the text search. A value of 2 calls addFollowSuccess after a follow and runs a fresh
 * recommendation query after an unfollow. Search and recommendation requests check the network
 * first and hide the loading indicator on every path. Each search result replaces the contents of
 * the shared mList before it is handed to the view.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.IsRelatedResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryAnchorRecommendListRsp;
import com.ksyun.android.ddlive.bean.protocol.response.STSearchUserInfo;
import com.ksyun.android.ddlive.bean.protocol.response.STSearchUserListRsp;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.dao.api.NotifyCacheApi;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.RelationApi;
import com.ksyun.android.ddlive.protocol.apiImp.SearchApi;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.SearchContract;
import com.ksyun.ks3.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchPresenter implements SearchContract.Presenter {

    private final SearchContract.View mvpView;
    private RelationApi mRelationApi;
    /**
     * Holds the last search page. It is cleared at the start of each success callback, so results
     * are replaced, not appended.
     */
    private final List<STSearchUserInfo> mList;
    /**
     * Each search asks for 50 results from index 0; nothing in this class changes mBeginIndex or
     * mNum.
     */
    private int mBeginIndex = 0;
    private int mNum = 50;
    private Context mContext;
    public static final int USERRELATIONTYPE = 1;//用户间关系

    private final SearchApi mSearchApi;

    public SearchPresenter(SearchContract.View mvpView,Context context) {
        this.mvpView = mvpView;
        this.mContext = context;
        this.mList = new ArrayList<>();
        this.mRelationApi = new RelationApi();
        this.mSearchApi = new SearchApi();
    }

    @Override
    public void createRelation(final int openId, final int position, final int searchType) {
        mRelationApi.CreateRelation("search_tag", USERRELATIONTYPE, openId,
                new JsonResponseCallback() {

                    @Override
                    public void onFailure(ApiError error) {
                        // Error code -1 selects message 3 and any other failure selects message 6;
                        // deleteRelation makes the same -1 check but uses message 4 for other
                        // failures.
                        if (error.getErrorCode() == -1) {
                            mvpView.showMessage(3);
                        } else {
                            mvpView.showMessage(6);
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        BaseResponse result = BaseParser.parseJsonObject(response, IsRelatedResponse.class);
                        if (result.isSuccess()) {
                            // When the response succeeds but its result flag is false, nothing is
                            // shown and nothing is refreshed.
                            if (((IsRelatedResponse) result.getRspObject()).isResult()) {
                                mvpView.isUserRelated(true);
                                mvpView.showMessage(5);
                                //关注了进行检索分页操作
                                if (searchType == 1){
                                    doSearchAction();
                                }else if(searchType == 2){//主播推荐进行关注操作
                                    mvpView.addFollowSuccess(position);
                                }
                            }
                        } else {
                            String re = result.failMsg();
                            mvpView.showToast(re);
                            // A failure message equal to the followed-already string still calls
                            // addFollowSuccess for position, whatever searchType is. The
                            // comparison needs the server text to match the app's resource string
                            // exactly.
                            if (re.equals(mContext.getResources().getString(R.string.followed_already))) {
                                mvpView.addFollowSuccess(position);
                            }
                        }
                    }
                });
    }

    @Override
    public void deleteRelation(final int openId, final int position, int searchType) {
        mRelationApi
                .DeleteRelation("search_tag", USERRELATIONTYPE, openId,
                        new JsonResponseCallback() {

                            @Override
                            public void onFailure(ApiError error) {
                                if (error.getErrorCode() == -1) {
                                    mvpView.showMessage(3);
                                } else {
                                    mvpView.showMessage(4);
                                }
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                BaseResponse result = BaseParser.parseJsonObject(response, IsRelatedResponse.class);
                                if (result.isSuccess()) {
                                    if (((IsRelatedResponse) result.getRspObject()).isResult()) {
                                        mvpView.isUserRelated(false);
                                        mvpView.showMessage(1);
                                        //进行检索分页操作
                                        if (searchType == 1){
                                            doSearchAction();
                                        }else if (searchType == 2){//主播推荐取消关注后重新查询推荐主播
                                            doSearchRecommendAction();
                                        }
                                    }
                                    // Runs for every successful response, even when the result
                                    // flag is false, but not when the response fails or the
                                    // request errors out.
                                    NotifyCacheApi.enableFollowingNotify(openId);
                                } else {
                                    // On a failed response, the search list is reloaded, or the
                                    // recommendation list is queried again. Message 2 is shown
                                    // in both cases.
                                    if (searchType == 1){
                                        doSearchAction();
                                    }else if (searchType == 2){//主播推荐取消关注失败后重新查询推荐主播
                                        doSearchRecommendAction();
                                    }
                                    mvpView.showMessage(2);
                                }
                            }
                        });
    }

    /**
     * 搜索
     */
    @Override
    public void doSearchAction() {
        // With an empty query, only the keyboard is hidden: no request is made and loading is
        // never shown.
        if (!TextUtils.isEmpty(mvpView.getSearchStr())) {
            mvpView.showLoading();
            mvpView.hideKeyboard();
            searchResult();
        } else {
            mvpView.hideKeyboard();
        }
    }

    /**
     * 查询推荐主播
     */
    @Override
    public void doSearchRecommendAction() {
        mvpView.showLoading();
        mvpView.hideKeyboard();
        recommendResult();
    }

    /**
     * 推荐主播数据
     */
    private void recommendResult() {
        // With no network the request is skipped and only the loading indicator is hidden, with no
        // message.
        if (NetworkUtil.isNetworkConnected(mContext)) {
            UserApi.doGetAnchorRecommendList("search_tag", new JsonResponseCallback() {

                @Override
                public void onFailure(ApiError error) {
                    mvpView.hideLoading();
                }

                @Override
                public void onSuccess(JSONObject response) {
                    KsyLog.d("111  response = " + response);
                    mvpView.hideLoading();
                    BaseResponse result = BaseParser
                            .parseJsonObject(response, STQueryAnchorRecommendListRsp.class);
                    if (result.isSuccess()) {
                        STQueryAnchorRecommendListRsp rsp = (STQueryAnchorRecommendListRsp) result
                                .getRspObject();
                        if (null != rsp) {
                            List anchorRecommendList = rsp
                                    .getAnchorRecommendList();
                            if (null != anchorRecommendList) {
                                KsyLog.d("anchorRecommendList.size = " + anchorRecommendList.size());
                                // Lists with fewer than 5 anchors are dropped without notice.
                                // Example: 4 anchors means isHavaEnoughAnchor is not called, while
                                // 5 passes the whole list to the view.
                                if (anchorRecommendList.size() >= 5) {
                                    mvpView.isHavaEnoughAnchor(anchorRecommendList);
                                }
                            } else {
                                KsyLog.e(" anchorRecommendList == null ");
                            }
                        } else {
                            KsyLog.e(" rspObject == null ");
                        }
                    } else {
                        String re = result.failMsg();
                        mvpView.showToast(re);
                    }
                }
            });
        }else {
            mvpView.hideLoading();
        }

    }

    /**
     * 搜索结果
     */
    private void searchResult() {
        if (NetworkUtil.isNetworkConnected(mContext)) {
            mSearchApi.doSearchUserList("search_tag", mvpView.getSearchStr(),
                    mBeginIndex, mNum, new JsonResponseCallback() {
                        @Override
                        public void onFailure(ApiError error) {
                            // Any request failure, not only a missing network, ends in
                            // noNetEmptyData.
                            mvpView.hideLoading();
                            mvpView.noNetEmptyData();
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            KsyLog.d("response = " + response);
                            mvpView.hideLoading();
                            // Clearing happens before parsing, so a failed or empty result never
                            // leaves the previous search's items in mList.
                            mList.clear();
                            BaseResponse result = BaseParser.parseJsonObject(response,
                                    STSearchUserListRsp.class);
                            if (result.isSuccess()) {
                                // A null list, an empty list and a failed response all end in
                                // emptyData, and loadListData is called only with at least one
                                // user.
                                if (((STSearchUserListRsp) result.getRspObject()).getSearchUserList() != null) {
                                    if (((STSearchUserListRsp) result.getRspObject())
                                            .getSearchUserList().size() > 0) {
                                        mList.addAll(((STSearchUserListRsp) result.getRspObject())
                                                .getSearchUserList()
                                        );
                                        mvpView.loadListData(mList);
                                    } else {
                                        mvpView.emptyData();
                                    }
                                } else {
                                    mvpView.emptyData();
                                }

                            } else {
                                mvpView.emptyData();
                            }
                        }
                    });
        } else {
            mvpView.hideLoading();
            mvpView.noNetEmptyData();
        }

    }
}
