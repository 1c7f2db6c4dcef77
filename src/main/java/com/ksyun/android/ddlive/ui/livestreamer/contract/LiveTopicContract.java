/*
 * Pairs the presenter and view for choosing a live topic. The view shows hot topics loaded by
 * doQueryTopicInfo. Picking one, adding your own from getTopicFieldStr, or cancelling ends in
 * setTopicResult.
 */
package com.ksyun.android.ddlive.ui.livestreamer.contract;

import com.ksyun.android.ddlive.bean.protocol.request.TopicInfo;
import java.util.List;

public interface LiveTopicContract {

    interface Presenter {

        void doQueryTopicInfo();

        void chooseTopicSelfAddResult();

        /**
         * A hot topic is identified by both its name and its long id.
         */
        void chooseHotTopicResult(String topicName, long topicId);

        void chooseTopicCancel();
    }


    interface View {

        void emptyData();

        String getTopicFieldStr();

        void hideLoading();

        void loadListData(List<TopicInfo> list);

        /**
         * resultType tells the view which choice produced the result.
         */
        void setTopicResult(String topicName, long topicId, int resultType);

        void showError(int i);

        void showErrorMsg(String str);

        void showLoading();
    }
}
