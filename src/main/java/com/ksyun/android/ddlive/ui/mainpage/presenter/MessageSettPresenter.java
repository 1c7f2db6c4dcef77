/*
 * Drives the message-alert settings screen. It loads the user's follow list with each followee's
 * local notify switch, toggles per-followee notification in NotifyCacheApi, and uploads the two
 * account-wide push switches. getFollowList queries RelationApi with FOLLOWTYPE, the user id read
 * at construction, and the QUERYSTARTPOS/QUERYNUMBER window. It then merges the locally stored
 * switch states through NotifyCacheApi.checkFollowingNotifyConfig before passing the list to the
 * view. The two toggle*NotifyMsg methods send the same upload with a different type argument and
 * only log the result, without telling the view.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.dao.api.NotifyCacheApi;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.RelationApi;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.MessageSettContract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * desc: 消息提醒界面
 *
 */
public class MessageSettPresenter implements MessageSettContract.Presenter {
    private RelationApi mRelationApi;
    /**
     * Kept, but the uploads below call UserApi's method through the class rather than through this
     * field.
     */
    private final UserApi mUserApi;
    private MessageSettContract.View mView;
    private Context mContext;

    private List<RelationLisResponse.AnchorRelationUserInfo> mList;
    /**
     * The current user's id, read once in the constructor and used as the subject of the relation
     * query.
     */
    private int openId;

    /**
     * Public and, except USERRELATIONTYPE, not final. Nothing in this class advances the window
     * (start 0, size 50), so repeated getFollowList calls fetch the same range.
     */
    public int FOLLOWTYPE = 1;
    public int FANSTYPE = 2;
    public static final int USERRELATIONTYPE = 1;
    public int QUERYSTARTPOS = 0;
    public int QUERYNUMBER = 50;

    public MessageSettPresenter(RelationApi api,UserApi userApi,MessageSettContract.View view,Context context){
        this.mRelationApi = api;
        this.mUserApi = userApi;
        this.mView = view;
        this.mContext = context;
        // UserInfoManager.getUserInfo() must return a user by the time the presenter is built.
        openId = UserInfoManager.getUserInfo().getUserId();
        mList = new ArrayList<>();
    }

    @Override
    public void getFollowList() {

        mRelationApi.QueryRelationList("message_alert_tag",FOLLOWTYPE,openId,QUERYSTARTPOS,QUERYNUMBER,new JsonResponseCallback(){

            @Override
            public void onFailure(ApiError ex) {
                // A failure hides loading and shows the empty view, leaving mList as it was.
                mView.hideLoading();
                mView.emptyView();

            }

            @Override
            public void onSuccess(JSONObject json) {
                mView.hideLoading();
                BaseResponse response = BaseParser.parseJsonObject(json,RelationLisResponse.class);
                if (response.isSuccess()) {
                    // 先清除之前的数据
                    mList.clear();
                    if (((RelationLisResponse) response.getRspObject()).getRelationUserList() != null) {

                        // Each server entry passes through the notify cache so it carries the
                        // locally stored switch state before display.
                        List<RelationLisResponse.AnchorRelationUserInfo> followInfoList =
                                setFollowingNotifyStatus(((RelationLisResponse)response.getRspObject()).getRelationUserList());
                        // 添加查到列表中的数据到要显示的列表中
                        mList.addAll(followInfoList);
                    }
                    // Chooses the empty view or the list view from the merged size. The view
                    // receives the list, possibly empty, in either case.
                    if(mList.size()<=0){
                        mView.emptyView();
                    }else{
                        mView.showRecyclerView();
                    }
                    mView.setRecyclerViewData(mList);
                } else {
                    //从服务器取数据失败时显示空界面
                    mView.emptyView();
                }

            }
        });

    }


    /**
     * 检查关注人员的通知开关状态
     */
    private List<RelationLisResponse.AnchorRelationUserInfo> setFollowingNotifyStatus(List<RelationLisResponse.AnchorRelationUserInfo> followingList){
        // The result is added to mList with addAll, so the cache call has to return a non-null
        // list.
        return NotifyCacheApi.checkFollowingNotifyConfig(followingList);
    }
    /**
     * 根据消息开关设置是否显示recyclerview
     * @param isChecked 是否选中
     */
    @Override
    public void isFollowRemind(boolean isChecked) {
        // Only visibility changes here; no request is sent and no cache write happens.
        if(isChecked){
            mView.showRecyclerView();
        }else {
            mView.hideRecyclerView();
        }

    }

    /**
     * 处理被关注通知的开关
     * @param isChecked 是否选中
     */
    @Override
    public void toggleFansNotifyMsg(boolean isChecked) {
        // 进行网络请求，是否接收粉丝的通知
        UserApi.doUploadUserPushNotifyConfigAction("message_alert_tag", isChecked, 0, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError ex) {
                LogUtil.d("LogUtil","doUploadUserPushNotifyConfigAction PUSH_TYPE_WHEN_CONCERNED failure");
            }

            @Override
            public void onSuccess(JSONObject json) {
                // Type 0 here and type 1 in toggleFollowNotifyMsg choose which push switch is
                // uploaded, as their log texts label them. Failures are only logged.
                BaseResponse response = BaseParser.parseJsonObject(json,null);
                if(response.isSuccess()) {
                    LogUtil.d("LogUtil","doUploadUserPushNotifyConfigAction PUSH_TYPE_WHEN_CONCERNED success");
                }else{
                    LogUtil.d("LogUtil","doUploadUserPushNotifyConfigAction PUSH_TYPE_WHEN_CONCERNED failure");
                }
            }
        });
    }

    /**
     * 处理点击关注的用户进行通知操作是否开关
     * @param pos
     * @param openId
     * @param isChecked 是否选中
     */
    @Override
    public void toggleFollowNotifyItemClicked(int pos,int openId,boolean isChecked) {
        if(!isChecked) {
            // The parameter openId shadows the field, so this uses the followee's id, not the
            // current user's. The change is kept only in the local cache; no request is sent.
            NotifyCacheApi.disableFollowingNotify(openId);
        }else{
            NotifyCacheApi.enableFollowingNotify(openId);
        }
    }

    /**
     * 处理关注主播开播提醒的开关
     * @param isChecked 是否选中
     */
    @Override
    public void toggleFollowNotifyMsg(boolean isChecked) {
        // The same upload as toggleFansNotifyMsg, with type 1 instead of 0.
        UserApi.doUploadUserPushNotifyConfigAction("message_alert_tag", isChecked,1, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError ex) {
                LogUtil.d("LogUtil","doUploadUserPushNotifyConfigAction PUSH_TYPE_WHEN_START_LIVE failure");
            }

            @Override
            public void onSuccess(JSONObject json) {
                BaseResponse response = BaseParser.parseJsonObject(json,null);
                if(response.isSuccess()) {
                    LogUtil.d("LogUtil","doUploadUserPushNotifyConfigAction PUSH_TYPE_WHEN_START_LIVE success");
                }else{
                    LogUtil.d("LogUtil","doUploadUserPushNotifyConfigAction PUSH_TYPE_WHEN_START_LIVE failure");
                }
            }
        });
    }
}
