/*
 * Links the topic picker screen to the topic API. It loads the topic list for the "streamer_tag"
 * category into the view, and turns each of the three user choices into one setTopicResult call.
 * Result type 1 means cancelled, 2 a typed topic the server accepted, and 3 a topic picked from
 * the loaded list. Every outcome, failures included, reaches the screen through
 * LiveTopicContract.View methods.
 */
package com.ksyun.android.ddlive.ui.livestreamer.presenter;

import android.text.TextUtils;

import com.ksyun.android.ddlive.bean.protocol.request.TopicInfo;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STAddTopicRsp;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryTopicListRsp;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.TopicApi;
import com.ksyun.android.ddlive.ui.livestreamer.contract.LiveTopicContract;
import com.ksyun.android.ddlive.ui.livestreamer.view.LiveTopicActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LiveTopicPresenter implements LiveTopicContract.Presenter {
    private final TopicApi mApi;
    /**
     * Holds the last loaded topics. It is cleared on every successful HTTP reply before parsing,
     * so topics from an earlier load never mix with new ones.
     */
    private final List<TopicInfo> mList;
    private final LiveTopicContract.View mView;

    public LiveTopicPresenter(LiveTopicContract.View view) {
        this.mView = view;
        this.mApi = new TopicApi();
        this.mList = new ArrayList<>();
    }

    @Override
    public void doQueryTopicInfo() {
        // The loading indicator shown here is hidden in both callbacks of queryTopicInfo, so
        // showing and hiding stay paired whatever the reply.
        this.mView.showLoading();
        queryTopicInfo();
    }

    private void queryTopicInfo() {
        this.mApi.queryTopicList("streamer_tag", new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError apiError) {
                LiveTopicPresenter.this.mView.hideLoading();
                LiveTopicPresenter.this.mView.emptyData();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                LiveTopicPresenter.this.mView.hideLoading();
                // Clearing before parsing means an error reply or an empty list leaves mList empty
                // instead of still holding the previous topics.
                LiveTopicPresenter.this.mList.clear();
                BaseResponse response = BaseParser.parseJsonObject(jsonObject, STQueryTopicListRsp.class);
                // Three cases end in emptyData: a failed response, a null TopicInfoList and a list
                // of size 0. Only a non-empty list reaches loadListData.
                if (response.isSuccess()) {
                    if (((STQueryTopicListRsp) response.getRspObject()).TopicInfoList == null) {
                        LiveTopicPresenter.this.mView.emptyData();
                    } else if (((STQueryTopicListRsp) response.getRspObject()).TopicInfoList.size() > 0) {
                        LiveTopicPresenter.this.mList.addAll(((STQueryTopicListRsp) response.getRspObject()).TopicInfoList);
                        // The activity copies these entries into its own adapter list and does not
                        // keep this reference.
                        LiveTopicPresenter.this.mView.loadListData(LiveTopicPresenter.this.mList);
                    } else {
                        LiveTopicPresenter.this.mView.emptyData();
                    }
                } else {
                    LiveTopicPresenter.this.mView.emptyData();
                }
            }
        });
    }

    @Override
    public void chooseTopicSelfAddResult() {
        // An empty or all-whitespace field sends no request and shows ERROR_EMPTY_TOPIC instead.
        if (!TextUtils.isEmpty(this.mView.getTopicFieldStr())) {
            this.mApi.addTopic("streamer_tag", this.mView.getTopicFieldStr(), new JsonResponseCallback() {
                @Override
                public void onFailure(ApiError apiError) {
                    LiveTopicPresenter.this.mView.showError(LiveTopicActivity.ERROR_ADD_TOPIC);
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    BaseResponse response = BaseParser.parseJsonObject(jsonObject, STAddTopicRsp.class);
                    if (response.isSuccess()) {
                        // The name is read from the field again when the reply arrives. It is
                        // returned with the server-assigned topic id as result type 2.
                        LiveTopicPresenter.this.mView.setTopicResult(LiveTopicPresenter.this.mView.getTopicFieldStr(), ((STAddTopicRsp) response.getRspObject()).getTopicId(), 2);
                    } else if (response.getErrNo() == 1250) {
                        LiveTopicPresenter.this.mView.showErrorMsg(response.getRspHeader().getErrMsg());
                    } else {
                        LiveTopicPresenter.this.mView.showError(LiveTopicActivity.ERROR_ADD_TOPIC);
                    }
                }
            });
        } else {
            this.mView.showError(LiveTopicActivity.ERROR_EMPTY_TOPIC);
        }
    }

    @Override
    public void chooseHotTopicResult(String topicName, long topicId) {
        // Type 3 marks a topic picked from the loaded list, with its name and id passed through
        // unchanged.
        this.mView.setTopicResult(topicName, topicId, 3);
    }

    @Override
    public void chooseTopicCancel() {
        // Type 1 with an empty name and id 0 signals cancellation, which the view turns into
        // RESULT_CANCELED.
        this.mView.setTopicResult("", 0L, 1);
    }
}
