/*
 * Shows and edits the room-manager list of the current user's anchor room. fetchManagerList
 * requests the list for the room ID from UserInfoManager and hands it to the view, and
 * ifNetWorkAvailable runs that fetch only when a network is present. removeManager asks the server
 * to drop one manager before telling the view to remove its row. mList holds the last fetched
 * list.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.bean.business.RoomManagerInfo;
import com.ksyun.android.ddlive.bean.business.RoomManagerListInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.ManagerApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.MyManagerContract;
import com.ksyun.android.ddlive.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description:我的房管页面，包含查询、删除房管的请求
 */

public class MyManagerPresenter implements MyManagerContract.Presenter {
    private MyManagerContract.View mView;
    private Context mContext;
    private List<RoomManagerInfo> mList;
    private ManagerApi mManagerApi;

    public MyManagerPresenter(MyManagerContract.View view, Context context) {
        mView = view;
        mContext = context;
        mList = new ArrayList<>();
        mManagerApi = new ManagerApi();
    }

    @Override
    public void fetchManagerList() {
        mManagerApi.queryManagerList("my_manager_tag",
                UserInfoManager.getUserInfo().getAnchorRoomId(), new JsonResponseCallback() {
                    @Override
                    public void onFailure(ApiError e) {
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        BaseResponse baseResponse = BaseParser.parseJsonObject(response,
                                RoomManagerListInfo.class);
                        if (baseResponse.isSuccess()) {
                            //解析数据
                            //判断是否为空
                            RoomManagerListInfo info = (RoomManagerListInfo) baseResponse.getRspObject();
                            // Only a null list gives the empty view; a non-null empty list still
                            // goes to setRecyclerView and replaces mList.
                            if (info.getRoomManagerList() == null) {
                                //没有数据
                                mView.emptyView();
                            } else {
                                mList = info.getRoomManagerList();
                                mView.setRecyclerView(mList);
                            }
                        }
                    }
                });
    }

    @Override
    public void ifNetWorkAvailable() {
        if (Utils.isNetworkAvailable(mContext)) {
            fetchManagerList();
        } else {
            //显示无网络页面
            mView.showNoNetworkView();
        }
    }

    @Override
    public void removeManager(final int position, RoomManagerInfo info) {
        // Sends 4 as the operation code with the manager's openId; position is captured so the row
        // is removed only after the server confirms.
        mManagerApi.OperRoomManager("my_manager_tag", UserInfoManager.getUserInfo().getAnchorRoomId(), info.getOpenId(), 4, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError e) {
                mView.showDeleteResult(false);
            }

            @Override
            public void onSuccess(JSONObject response) {
                //服务器返回删除结果
                BaseResponse baseResponse = BaseParser.parseJsonObject(response, Object.class);
                // An unsuccessful reply shows the failure result and leaves the row in place.
                if (!baseResponse.isSuccess()) {
                    mView.showDeleteResult(false);
                    return;
                }
                //数据移除
                mView.removeItem(position);
                mView.showDeleteResult(true);
            }
        });
    }

}
