/*
 * Loads one of three paged user lists for an anchor (contribution ranking, following or fans) and
 * lets the user follow or unfollow someone from it. setData must run first to pick the tab and
 * anchor. getListData then resets or keeps the page start and dispatches to the loader for that
 * tab. All three loaders share mList and QUERYSTARTPOS: a successful response replaces mList with
 * the returned page and moves QUERYSTARTPOS to the server's nextNumber, while -1 turns the view's
 * load-more off. A successful follow or unfollow reloads the list from its first page.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;
import android.util.Log;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.IsRelatedResponse;
import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.dao.api.NotifyCacheApi;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.RelationApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.UserInfoFragmentContract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserInfoFragmentPresenter implements UserInfoFragmentContract.Presenter{
    /**
     * Relation list types sent to QueryRelationList: 1 for following, 2 for fans.
     */
    public int FOLLOWTYPE =1;
    public int FANSTYPE =2;
    /**
     * USERRELATIONTYPE is the relation type sent with follow and unfollow; CONTRIBUTIONTYPE is
     * sent with the contribution query.
     */
    public static final int USERRELATIONTYPE = 1;
    public static final int CONTRIBUTIONTYPE = 2;
    /**
     * Start offset of the next page. getListData(false) resets it to 0, and each successful page
     * whose nextNumber is not -1 moves it to that number. QUERYNUMBER is the page size of 50 sent
     * with every list query.
     */
    public int QUERYSTARTPOS = 0;
    public int QUERYNUMBER = 50;
    private int tab;
    private int anchorOpenId;
    private RelationApi mRelationApi;
    private UserInfoFragmentContract.View mView;
    private Context mContext;
    private List<RelationLisResponse.AnchorRelationUserInfo> mList;
    /**
     * Holds the loadingMore value of the latest getListData call, which is passed back to the view
     * with each page.
     */
    private boolean loadingMore = false;


    public UserInfoFragmentPresenter(RelationApi relationApi, UserInfoFragmentContract.View userInfoFragment, Context mContext) {
        this.mRelationApi = relationApi;
        this.mView = userInfoFragment;
        this.mContext = mContext;
        this.mList = new ArrayList<>();
    }

    /**
     * Until this runs, tab and anchorOpenId are 0, so getListData would load the contribution list
     * for anchor 0.
     */
    public void setData(int tab,int anchorOpenId){
        this.anchorOpenId = anchorOpenId;
        this.tab = tab;
    }

    @Override
    public void createRelation(final int userOpenId) {
        // Only a successful response whose result flag is true shows the toast and reloads from
        // the first page. A business failure shows the server's failure message, and a network
        // failure does nothing.
        mRelationApi.CreateRelation("user_info_tag", USERRELATIONTYPE,userOpenId, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse result = BaseParser.parseJsonObject(response, IsRelatedResponse.class);
                if (result.isSuccess()){
                    if (((IsRelatedResponse)result.getRspObject()).isResult()){
                        mView.showToast(mContext.getResources().getString(R.string.follow_success_text));
                        getListData(false);
                    }
                    }else {
                   String message = result.failMsg();
                   mView.showToast(message);
                }
            }
        });
    }

    @Override
    public void deleteRelation(final int userOpenId) {
        mRelationApi.DeleteRelation("user_info_tag", USERRELATIONTYPE,userOpenId, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                // Following notifications for this user are re-enabled on any successful response,
                // whether or not the result flag is true; an unsuccessful response shows nothing.
                BaseResponse baseResponse = BaseParser.parseJsonObject(response, IsRelatedResponse.class);
                if (baseResponse.isSuccess()){
                    if (((IsRelatedResponse)baseResponse.getRspObject()).isResult()){
                        mView.showToast(mContext.getResources().getString(R.string.cancel_follow_success_text));
                        getListData(false);
                    }
                    NotifyCacheApi.enableFollowingNotify(userOpenId);
                }
            }
        });
    }

    public void getCharmValueData() {
        mRelationApi.DoquerycontributionList("user_info_tag",anchorOpenId,QUERYSTARTPOS,QUERYNUMBER,CONTRIBUTIONTYPE, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                // On a network failure, load-more, which getListData switched off for a load-more
                // request, is turned back on, the loading indicator is hidden and the empty view
                // is shown.
                mView.setIsLoadingMore(true);
                mView.hideLoading();
                mView.emptyView();
            }
            @Override
            public void onSuccess(JSONObject responseString) {
                mView.hideLoading();
                BaseResponse baseResponse = BaseParser.parseJsonObject(responseString,RelationLisResponse.class);
                if (baseResponse.isSuccess()){
                    // mList is cleared before adding, so it holds only this page, not the pages
                    // loaded before it.
                    mList.clear();
                    if (((RelationLisResponse)baseResponse.getRspObject()).getContributionList()!=null){
                        mList.addAll(((RelationLisResponse)baseResponse.getRspObject()).getContributionList());
                        int nextNumber = ((RelationLisResponse)baseResponse.getRspObject()).getNextNumber();
                        // For example, the first request starts at 0. A nextNumber of 50 makes the
                        // next load-more start at 50, while -1 means there are no more pages, so
                        // load-more stays off.
                        if (nextNumber == -1){
                            mView.setIsLoadingMore(false);
                        }else {
                            QUERYSTARTPOS = nextNumber;
                            mView.setIsLoadingMore(true);
                        }
                        mView.setRecyclerViewData(mList,loadingMore);
                    }else {
                        mView.emptyView();
                    }
                }else {
                    mView.emptyView();
                }
            }
        });
    }

    public void getFansData() {
        mRelationApi.QueryRelationList("user_info_tag", this.FANSTYPE,anchorOpenId, this.QUERYSTARTPOS,QUERYNUMBER, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                mView.setIsLoadingMore(true);
                mView.hideLoading();
                mView.emptyView();
            }

            @Override
            public void onSuccess(JSONObject response) {
                mView.hideLoading();
                BaseResponse baseResponse = BaseParser.parseJsonObject(response, RelationLisResponse.class);
                if (baseResponse.isSuccess()){
                    mList.clear();
                    // Unlike the other two loaders, a null user list here still passes the
                    // cleared, empty mList to the view rather than calling emptyView.
                    if (((RelationLisResponse)baseResponse.getRspObject()).getRelationUserList()!=null){
                        mList.addAll(((RelationLisResponse)baseResponse.getRspObject()).getRelationUserList());
                        int nextNumber = ((RelationLisResponse)baseResponse.getRspObject()).getNextNumber();
                        if (nextNumber == -1){
                            mView.setIsLoadingMore(false);
                        }else {
                            QUERYSTARTPOS = nextNumber;
                            mView.setIsLoadingMore(true);
                        }
                    }
                    mView.setRecyclerViewData(mList,loadingMore);
                }else {
                    mView.emptyView();
                }
            }
        });
    }

    public void getFollowData() {
        mRelationApi.QueryRelationList("user_info_tag",this.FOLLOWTYPE,anchorOpenId, QUERYSTARTPOS,QUERYNUMBER, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                mView.setIsLoadingMore(true);
                mView.hideLoading();
                mView.emptyView();
            }

            @Override
            public void onSuccess(JSONObject responseString) {
                mView.hideLoading();
                BaseResponse baseResponse = BaseParser.parseJsonObject(responseString, RelationLisResponse.class);
                if (baseResponse.isSuccess()){
                    mList.clear();
                    if (((RelationLisResponse)baseResponse.getRspObject()).getRelationUserList()!=null){
                        Log.e("ListSize---->",String.valueOf(((RelationLisResponse)baseResponse.getRspObject()).getRelationUserList().size()));
                       mList.addAll(((RelationLisResponse)baseResponse.getRspObject()).getRelationUserList());
                        int nextNumber = ((RelationLisResponse)baseResponse.getRspObject()).getNextNumber();
                        if (nextNumber == -1){
                            mView.setIsLoadingMore(false);
                        }else {
                            QUERYSTARTPOS = nextNumber;
                            mView.setIsLoadingMore(true);
                        }
                        mView.setRecyclerViewData(mList,loadingMore);
                    }else {
                        Log.e("ListSize---->","null");
                        mView.emptyView();
                    }

                }else {
                    mView.emptyView();
                }
            }
        });
    }

    @Override
    public void getListData(boolean loadingMore) {
        this.loadingMore = loadingMore;
        // A refresh restarts at offset 0. A load-more keeps the offset set by the last page and
        // turns the view's load-more off until a response or failure turns it back on.
        if (!this.loadingMore){
            this.QUERYSTARTPOS = 0;
        }else {
            mView.setIsLoadingMore(false);
        }
        mView.showLoading();
        // Tab 0 is the contribution list, 1 following and 2 fans. Any other value shows loading
        // but sends no request, so nothing hides the loading indicator.
        if (this.tab == 0){
            getCharmValueData();
        }else if (this.tab == 1){
            getFollowData();
        }else if (this.tab == 2){
            getFansData();
        }
    }
}
