/*
 * Forwards the message tab's navigation actions to the view, and deletes conversations through
 * PrivateLetterApi.removeConversation. Both remove methods make the same call with the caller's
 * conversation type and id. On success the view refreshes its data; on failure it shows the
 * delete_failed string, resolved through mContext.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.OtherInfo;
import com.ksyun.android.ddlive.dao.api.PrivateLetterApi;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.ui.mainpage.contract.FriendFragmentContract;
import com.telvirel.improvider.callback.IResultCallback;

public class FriendFragmentPresenter implements FriendFragmentContract.Presenter{
    private FriendFragmentContract.View mView;
    private Context mContext;

    /**
     * Tag used for every LogUtil call in this class.
     */
    private static final String TAG = FriendFragmentPresenter.class.getSimpleName();

    public FriendFragmentPresenter(FriendFragmentContract.View view,Context context){
        this.mView  = view;
        this.mContext = context;
    }

    /**
     * 点击执行私信
     * @param mentInfo
     */
    @Override
    public void jumpToPrivateLetter(OtherInfo mentInfo) {
        mView.jumpToPrivateLetter(mentInfo);
    }

    @Override
    public void jumpToSystemMessage(int vType, int vStyle) {
            mView.jumpToSystemMessage(vType,vStyle);
    }

    /**
     * 删除私信列表项
     * @param conversationType
     * @param conversationId
     */
    @Override
    public void privateLetterRemove(int conversationType,String conversationId) {
        // The result arrives through the callback. The view is told to refresh only after removal
        // is confirmed, and a failure does not refresh it.
        PrivateLetterApi.removeConversation(conversationType, conversationId, new IResultCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG,"privateLetterRemove onSuccess ");
                mView.refreshData();
            }

            @Override
            public void onFailure(int code, String error) {
                LogUtil.e(TAG,"privateLetterRemove onSuccess ");
                mView.showError(mContext.getResources().getString(R.string.delete_failed));
            }
        });

    }

    @Override
    public void systemMessageRemove(int conversationType, String conversationId) {
        // Performs the same removal as privateLetterRemove. The only differences are the log text
        // on success and that failures are not logged.
        PrivateLetterApi.removeConversation(conversationType, conversationId, new IResultCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG,"systemMessageRemove onSuccess ");
                mView.refreshData();
            }

            @Override
            public void onFailure(int i, String s) {
                mView.showError(mContext.getResources().getString(R.string.delete_failed));
            }
        });
    }


}
