/*
 * Loads a relation list for a given openId and relation type in pages of 50, and lets the user
 * follow or unfollow entries. fetchData sets the paging state and getDataList sends the query. A
 * fresh load restarts at position 0, and each response moves the start position to the server's
 * next number. Follow and unfollow call the relation API with type 1 and report the tapped
 * position back to the view.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.IsRelatedResponse;
import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.dao.api.NotifyCacheApi;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.RelationApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.FansListContract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FansPresenter implements FansListContract.Presenter {

    private final FansListContract.View mView;
    private RelationApi mRelationApi;
    /**
     * Cleared on each successful response, so it holds only the latest page. The view gets the
     * same instance every time together with the loading-more flag.
     */
    private List<RelationLisResponse.AnchorRelationUserInfo> mList;
    private boolean loadingMore = false;
    private int QUERYSTARTPOS = 0;
    private int QUERYNUMBER = 50;
    private int RELATIONTYPE = 2;
    private int USERRELATIONTYPE = 1;
    private Context mContext;


    public FansPresenter(FansListContract.View view, Context context) {
        mView = view;
        mRelationApi = new RelationApi();
        mList = new ArrayList<>();
        this.mContext = context;
    }

    /*
    * 获取数据
    * */

    @Override
    public void fetchData(boolean loadingMore, int openId, int type) {
        // A fresh load resets the start position to 0. A load-more keeps the position stored from
        // the last response and turns the view's load-more flag off while the request runs.
        this.loadingMore = loadingMore;
        if (!this.loadingMore) {
            QUERYSTARTPOS = 0;
        } else {
            mView.setIsLoadingMore(false);
        }
        mView.showLoading();
        // Overwritten on every fetch, so the default of 2 only matters before the first call.
        RELATIONTYPE = type;
        getDataList(openId);
    }

    private void getDataList(int openId) {
        mRelationApi.QueryRelationList("my_relation_new_tag", RELATIONTYPE, openId, QUERYSTARTPOS, QUERYNUMBER, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError ksvcHttpError) {
                // Failure turns load-more back on and shows the empty view, even when a page was
                // already shown.
                mView.setIsLoadingMore(true);
                mView.hideLoading();
                mView.emptyView();

            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                mView.hideLoading();
                BaseResponse resp = BaseParser.parseJsonObject(jsonObject, RelationLisResponse.class);
                if (resp.isSuccess()) {
                    mList.clear();
                    if (((RelationLisResponse) resp.getRspObject()).getRelationUserList() != null) {
                        mList.addAll(((RelationLisResponse) resp.getRspObject()).getRelationUserList());
                        int nextNumber = ((RelationLisResponse) resp.getRspObject()).getNextNumber();
                        // -1 means no further pages and turns load-more off. Any other value
                        // becomes the next start: a page returning 50 makes the next
                        // fetchData(true, ...) query from 50.
                        if (nextNumber == -1) {
                            mView.setIsLoadingMore(false);
                        } else {
                            QUERYSTARTPOS = nextNumber;
                            mView.setIsLoadingMore(true);

                        }
                        mView.onLoadedData(mList, loadingMore);
                    } else {
                        mView.emptyView();

                    }
                } else {
                    mView.emptyView();
                }
            }
        });
    }

    /*
    * 跳用户主页
    * */
    @Override
    public void jumpToUserHomePage(int openId) {
        mView.jumpToUserHomePage(openId);
    }

    /*
    * 取消关注
    * */

    @Override
    public void DoCancelFollowAction(int userId, int position) {
        deleteRelation(userId, position);
    }

    /*
   * 关注
   * */

    @Override
    public void DoFollowAction(int userId, int position) {
        createRelation(userId, position);

    }

    private void createRelation(final int openId, final int position) {
        // Follow and unfollow always use relation type 1, whatever type the list was loaded with.
        mRelationApi.CreateRelation("my_relation_new_tag", USERRELATIONTYPE, openId, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError ksvcHttpError) {
                mView.showInfo(mContext.getResources().getString(R.string.anchor_authority_presenter_invalid_network));
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                BaseResponse resp = BaseParser.parseJsonObject(jsonObject, IsRelatedResponse.class);
                if (resp.isSuccess()) {
                    // A success whose result flag is false shows nothing and calls no view update.
                    if (((IsRelatedResponse) resp.getRspObject()).isResult()) {
                        mView.showInfo(mContext.getResources().getString(R.string.follow_success_text));
                        mView.followSuccess(position);
                    }
                } else {
                    // Server failures show the server's own message here, while unfollow failures
                    // show a fixed text.
                    String errMsg = resp.failMsg();
                    mView.showInfo(errMsg);
                }

            }
        });
    }

    private void deleteRelation(final int openId, final int position) {
        mRelationApi.DeleteRelation("my_relation_new_tag", USERRELATIONTYPE, openId, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError ksvcHttpError) {
                mView.showInfo(mContext.getResources().getString(R.string.anchor_authority_presenter_invalid_network));
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                BaseResponse resp = BaseParser.parseJsonObject(jsonObject, IsRelatedResponse.class);
                if (resp.isSuccess()) {
                    if (((IsRelatedResponse) resp.getRspObject()).isResult()) {
                        mView.showInfo(mContext.getResources().getString(R.string.cancel_follow_success_text));
                        mView.cancelSuccess(position);
                    }
                    // Runs on every successful response, including one whose result flag is false.
                    NotifyCacheApi.enableFollowingNotify(openId);
                } else {
                    mView.showInfo(mContext.getResources().getString(R.string.cancel_follow_fail_text));
                }
            }
        });

    }
}
