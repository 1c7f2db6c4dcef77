/*
 * Loads the recommend list shown on the follow page from IMainPageAPi, pages through it with the
 * PAGE_INDEX cursor, and hands each page to the view. doQueryFollowListAction resets the cursor to
 * 0 when reloading and optionally shows loading, then calls getFollowList, which sends the current
 * cursor as the start. On success the cursor moves to the server's next number unless that number
 * is -1. mList is cleared and refilled on every successful response, so it holds only the latest
 * page, and the reload flag travels with it to the view. The jump methods forward straight to the
 * view.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRecommendListResponse;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiInterface.IMainPageAPi;
import com.ksyun.android.ddlive.ui.mainpage.contract.FollowContract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * desc : 关注列表presenter
 */
public class FollowPresenter implements FollowContract.Presenter {
    private Context mContext;
    private IMainPageAPi mIMainPageAPi;
    private FollowContract.View mView;
    /**
     * Start position for the next query; 0 means the first page. Only a reload or a successful
     * response changes it, so a failed request leaves it where it was.
     */
    private int PAGE_INDEX = 0;
    /**
     * The same list object is handed to the view on every success and is cleared before each
     * refill.
     */
    private List<QueryRecommendListResponse.RecommendInfo> mList;
    public FollowPresenter(IMainPageAPi api,FollowContract.View view,Context context){
        this.mIMainPageAPi = api;
        this.mView = view;
        this.mContext = context;
        mList = new ArrayList<>();
    }
    @Override
    public void doQueryFollowListAction(boolean reLoad,boolean isLoad) {
        // The reset happens before the request is sent. For example, with the cursor at 20,
        // reLoad=true makes the request start at 0.
        if(reLoad){
            PAGE_INDEX = 0;
        }
        if(isLoad){
            mView.showLoading();
        }
        getFollowList(reLoad);
    }

    /**
     * 调用接口获取数据
     * @param actionEvent 是否为重新加载
     */
    public void getFollowList(final boolean actionEvent) {
        // The current PAGE_INDEX is sent as the start. actionEvent is captured only so it can be
        // passed on to setRecyclerViewData.
        mIMainPageAPi.doQueryRecommendListAction("main_page_tag",
                PAGE_INDEX,50,1,1,480, new JsonResponseCallback() {
                    // A failure leaves both PAGE_INDEX and mList untouched and shows the empty
                    // view.
                    @Override
                    public void onFailure(ApiError ex) {
                        //从服务器取数据失败时显示空界面
                        mView.showEmptyView();
                        //隐藏loading界面
                        mView.hideLoading();
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        //隐藏loading界面
                        mView.hideLoading();
                        // 解析返回的数据结果
                        BaseResponse response = BaseParser.parseJsonObject(json, QueryRecommendListResponse.class);
                        if(response.isSuccess()) {
                            // 先清除之前的数据
                            mList.clear();
                            // If the server returns a null list, the cleared, empty mList is still
                            // passed to the view below.
                            if (((QueryRecommendListResponse) response.getRspObject()).getRecommendList() != null) {
                                int number = ((QueryRecommendListResponse)response.getRspObject()).getNextNumber();
                                // 更新查询变量，继续查询
                                if(number != -1) {
                                    // For example, a request from 0 that returns next number 20
                                    // makes the following non-reload call start at 20. A returned
                                    // -1 keeps the cursor at 0, so the next call asks for the same
                                    // start again.
                                    PAGE_INDEX = number;
                                }
                                // 添加查到列表中的数据到要显示的列表中
                                mList.addAll(((QueryRecommendListResponse) response.getRspObject()).getRecommendList());
                            }
                            mView.setRecyclerViewData(mList,actionEvent);
                        } else {
                            //从服务器取数据失败时显示空界面
                            mView.showEmptyView();
                        }
                    }
                });
    }

    /**
     * 跳转到主播个人信息界面
     * @param position
     * @param mSicentInfo
     */
    @Override
    public void jumpToAnchorUserInfo(int position, QueryRecommendListResponse.RecommendInfo mSicentInfo) {
        mView.jumpToAnchorUserInfo(position,mSicentInfo);
    }

    /**
     * 跳转到正在直播界面
     * @param position
     * @param mSicentInfo
     */
    @Override
    public void jumpToLive(int position, QueryRecommendListResponse.RecommendInfo mSicentInfo) {
        mView.jumpToLive(position,mSicentInfo);
    }
    /**
     * 跳转到录播
     * @param position
     * @param mSicentInfo
     */
    @Override
    public void jumpToLiveReplay(int position, QueryRecommendListResponse.RecommendInfo mSicentInfo) {
        mView.jumpToLiveReplay(position,mSicentInfo);
    }

    /**
     * 跳转到更多直播界面
     */
    @Override
    public void jumpToMoreLive() {
        mView.jumpToMoreLive();
    }

}
