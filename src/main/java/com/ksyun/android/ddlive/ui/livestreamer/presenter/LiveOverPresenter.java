/*
 * Drives the end-of-live screen: it pushes the broadcast's final numbers into the view, sends
 * follow, unfollow and follow-status requests, and handles leaving the room. Each relation request
 * shows loading first and hides it in both callbacks, then parses the JSON into a BaseResponse and
 * updates the view's followed state only when the server reports success. Leaving asks the server
 * first and then quits the IM chat room whatever the server answers, while navigation to the main
 * screen starts at once without waiting for either call.
 */
package com.ksyun.android.ddlive.ui.livestreamer.presenter;

import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.EndLiveResponse;
import com.ksyun.android.ddlive.bean.protocol.response.IsRelatedResponse;
import com.ksyun.android.ddlive.bean.protocol.response.UserEnterOrQuitRoomRsp;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.im.KsyunIMManager;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.RelationApi;
import com.ksyun.android.ddlive.protocol.apiImp.RoomApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.livestreamer.contract.LiveOverContract;
import com.telvirel.improvider.callback.IResultCallback;

import org.json.JSONObject;

public class LiveOverPresenter implements LiveOverContract.Presenter {
    private RelationApi mRelationApi;
    private  final RoomApi mRoomApi;
    private final LiveOverContract.View mView;
    /**
     * Relation type sent with every relation request; all three relation methods pair it with the
     * tag "live_over_tag".
     */
    public static final int USERRELATIONTYPE=1;
    private EndLiveResponse mOverLive;

    /**
     * Needs a non-null overLive, because its viewer count and charm value are copied into the view
     * right away.
     */
    public LiveOverPresenter(LiveOverContract.View view,EndLiveResponse overLive) {
        this.mView = view;
        mOverLive=overLive;
        mRelationApi =new RelationApi();
        mView.setViewerNum(overLive.getViewerNum());
        mView.setCharmValue(overLive.getCharmValue());
        mRoomApi =new RoomApi();
    }
    /**
     * Leaves mOverLive null and sets no statistics on the view, so only the relation and leave
     * actions are usable.
     */
    public LiveOverPresenter(LiveOverContract.View view) {
        mView=view;
        mRelationApi =new RelationApi();
        mRoomApi=new RoomApi();
    }


    @Override
    public void createRelation(int userId) {
        mView.showLoading();
        mRelationApi.CreateRelation("live_over_tag", USERRELATIONTYPE, userId, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                mView.hideLoading();
            }

            @Override
            public void onSuccess(JSONObject response) {
                mView.hideLoading();
                BaseResponse<IsRelatedResponse> isRelatedResponse= BaseParser.parseJsonObject(response,IsRelatedResponse.class);
                // A successful reply whose result flag is false changes nothing and shows no
                // toast; only a failed reply shows the server's failure message.
                if(isRelatedResponse.isSuccess()){
                    if(isRelatedResponse.getRspObject().isResult()){   //说明已经关注成功了
                        mView.isUserRelated(true);
                        mView.showToast("关注成功");
                    }
                }else{
                    String errorMessage=isRelatedResponse.failMsg();
                    mView.showToast(errorMessage);
                }
            }
        });
    }

    @Override
    public void deleteRelation(int userId) {
        mView.showLoading();
        // Unlike createRelation, a failed server reply here shows no message and leaves the
        // followed state untouched.
        mRelationApi.DeleteRelation("live_over_tag", USERRELATIONTYPE, userId, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                mView.hideLoading();
            }

            @Override
            public void onSuccess(JSONObject response) {
                mView.hideLoading();
                BaseResponse<IsRelatedResponse> isRelatedResponse= BaseParser.parseJsonObject(response,IsRelatedResponse.class);
                if(isRelatedResponse.isSuccess()){
                    if(isRelatedResponse.getRspObject().isResult()){   //说明已经取消关注成功了
                        mView.isUserRelated(false);
                        mView.showToast("已取消关注");
                    }
                }
            }
        });
    }

    @Override
    public void queryRelation(int userId) {
        mView.showLoading();
        mRelationApi.isRelated("live_over_tag", USERRELATIONTYPE, userId, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                mView.hideLoading();
            }

            @Override
            public void onSuccess(JSONObject response) {
                mView.hideLoading();
                BaseResponse<IsRelatedResponse> isRelatedResponse= BaseParser.parseJsonObject(response,IsRelatedResponse.class);
                if(isRelatedResponse.isSuccess()){
                    // The result flag goes straight to the view, so both followed and not-followed
                    // states are shown.
                    mView.isUserRelated(isRelatedResponse.getRspObject().isResult());
                }
            }
        });
    }

    @Override
    public void jumpToLiveMainActivity() {
        mView.jumpToLiveMainActivity();
    }

    @Override
    public void doLeaveRoomAction(final int mRoomId) {
        // The false flag selects leaving rather than joining the room.
        mRoomApi.doJoinOrLeaveRoomAction("live_over_tag", false, mRoomId, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                // A network failure still quits the SDK chat room, so the IM side is left even
                // when the server is not told.
                sdkQuitRoom(mRoomId);

            }

            @Override
            public void onSuccess(JSONObject response) {

                BaseResponse<UserEnterOrQuitRoomRsp> userEnterOrQuitRoomRsp=BaseParser.parseJsonObject(response,UserEnterOrQuitRoomRsp.class);
                // Both branches end in sdkQuitRoom, so the chat room is quit whether or not the
                // server accepted the leave.
                if(userEnterOrQuitRoomRsp.isSuccess()){
                    UserEnterOrQuitRoomRsp object=userEnterOrQuitRoomRsp.getRspObject();

                    //退出服务器端成功后，再退sdk
                    sdkQuitRoom(mRoomId);
                }else{
                    sdkQuitRoom(mRoomId);
                }
            }
        });
                    // Runs as soon as the request is queued, before any callback fires, so
                    // navigation never waits for the server or IM quit.
                    jumpToLiveMainActivity();
    }

    /**
     * Both callback bodies are empty, so the outcome of quitting the chat room is not reported
     * anywhere.
     */
    private void sdkQuitRoom(int mRoomId) {
        //退出sdk中的聊天室
        KsyunIMManager.getInstance(KsyunLiveClient.sApplicationContext).quitChatRoom(mRoomId, new IResultCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }
}
