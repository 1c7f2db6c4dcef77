/*
 * Lists and deletes the current user's replay videos through a ReplayApi built in the constructor,
 * with results passed to the view asynchronously. getReplayList always asks for the first 50 items
 * and does no paging. removeReplay carries the list position through, so the view drops that row
 * only after the server confirms the delete.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STDelMyVodRsp;
import com.ksyun.android.ddlive.bean.protocol.response.STGetMyVodListRsp;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.ReplayApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.MyReleaseContract;

import org.json.JSONObject;

public class MyReleasePresenter implements MyReleaseContract.Presenter {
    private MyReleaseContract.View mView;
    private Context mContext;
    private ReplayApi mReplayApi;
    public MyReleasePresenter(MyReleaseContract.View view,  Context context) {
        this.mView = view;
        mReplayApi = new ReplayApi();
        mContext = context;
    }

    @Override
    public void getReplayList() {
        // These are locals, fixed at the first 50 items, so repeated calls always request the same
        // range.
        int QUERYSTARTPOS = 0;
        int QUERYNUMBER = 50;
        mReplayApi.queryMyReplayList("my_release_tag", QUERYSTARTPOS, QUERYNUMBER, new JsonResponseCallback() {
            // Every request failure is shown as the no-network message, whatever the error code.
            @Override
            public void onFailure(ApiError apiError) {
                mView.showInfo(mContext.getResources().getString(R.string.app_not_have_network));
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse baseResponse = BaseParser.parseJsonObject(response, STGetMyVodListRsp.class);
                // A server failure response leaves the view untouched. A null list shows the empty
                // state, while an empty but non-null list is passed on as data.
                if (baseResponse.isSuccess()) {
                    if ((((STGetMyVodListRsp)baseResponse.getRspObject()).getVoddList()) == null) {
                        mView.showEmpty();

                    } else {
                        mView.setDataToRecyclerView(((STGetMyVodListRsp) baseResponse.getRspObject()).getVoddList());
                    }
                }
            }
        });

    }

    /**
     * Deletes the replay with this id; position only identifies the row the view removes on
     * success. A request failure and a server failure both hide the dialog and show the same
     * delete-failed message.
     */
    @Override
    public void removeReplay(final int position, int id) {
        mReplayApi.deleteReplay("my_release_tag", id, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError apiError) {
                // The progress dialog is hidden here and in the success path.
                mView.hideProgreDialog();
                mView.showInfo(mContext.getResources().getString(R.string.my_release_activity_delete_failed));
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse baseResponse = BaseParser.parseJsonObject(response, STDelMyVodRsp.class);
                mView.hideProgreDialog();
                if (baseResponse.isSuccess()) {
                    mView.removeReplay(position);
                } else {
                    mView.showInfo(mContext.getResources().getString(R.string.my_release_activity_delete_failed));
                }
            }
        });
    }


}
