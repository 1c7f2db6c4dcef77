package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.fragment.BaseMsgFragment;
import com.ksyun.android.ddlive.bean.business.OtherInfo;
import com.ksyun.android.ddlive.dao.api.PrivateLetterApi;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.FriendFragmentContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.FriendFragmentPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter.MessageListAdapter;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.module.switcher.ModuleLayoutSwitcher;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.telvirel.improvider.bean.ImConversation;
import com.telvirel.improvider.bean.ImMessage;
import com.telvirel.improvider.callback.IResultTypeCallback;
import com.telvirel.improvider.util.ImUtil;

import io.rong.imlib.model.Conversation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Conversation list screen. It shows the filtered conversations, switches between the list and an
 * empty image, and passes row clicks and removals to the presenter.
 */
public class FriendsFragment extends BaseMsgFragment implements FriendFragmentContract.View, MessageListAdapter.ListClickListener {
    private static final String TAG = FriendsFragment.class.getSimpleName();
    private static final int CONVERSATIONS = 1;
    private static final int RESULT_CODE = 1;
    private int mPageType;
    private final MyHandler mHandler = new MyHandler(this);
    private RecyclerView mRecyclerView;

    private List<ImConversation> conversationList;

    private ImageView emptyView;
    private Context mContext;

    private MessageListAdapter messageAdapter;

    private FriendFragmentPresenter mFriendFragmentPresenter;


    /**
     * Called on the main thread through MyHandler. For CONVERSATIONS it replaces the contents of
     * conversationList in place rather than swapping the reference, because the adapter was built
     * around that same list object. A null payload is ignored.
     */
    public void todo(Message msg) {
        switch (msg.what) {
            case CONVERSATIONS:
                List<ImConversation>list = (List<ImConversation>) msg.obj;
                if (list != null) {
                    // conversationList is null only before initData has created it. In that case
                    // the empty image is shown instead.
                    if (conversationList != null) {
                        conversationList.clear();
                        conversationList.addAll(list);
                        LogUtil.i(TAG, "handleMessage:+ conversationList " + conversationList.size());
                        messageAdapter.notifyDataSetChanged();
                    } else {
                        showEmptyView();

                        KsyLog.e("conversationList == null ");
                    }
                }
            default:

                break;
        }

    }

    /**
     * Clears unread state for one conversation type, then reloads the filtered list and passes num
     * to the adapter's setIgnoreValue. Nothing happens if clearing fails.
     */
    private void clearMessageUnread(final int num,int conversationType) {

        PrivateLetterApi.clearMessagesUnreadStatus(conversationType, conversationList, new IResultTypeCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                LogUtil.d(TAG, "clearMessagesUnreadStatus onSuccess ");
                PrivateLetterApi.getFiltedConversationList(new IResultTypeCallback<List<ImConversation>>() {
                    @Override
                    public void onSuccess(List<ImConversation> imConversations) {

                        // The main activity's dot is cleared only when the message page type is 1.
                        // getActivity can be null if the fragment has detached before this
                        // callback arrives.
                        if (KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/message") == 1) {
                            if (getActivity() != null && getActivity() instanceof LiveMainActivity) {
                                ((LiveMainActivity)getActivity()).switchdotview(0);
                            }
                        }

                        if (conversationList != null && conversationList.size() > 0) {
                            conversationList.clear();
                        }
                        conversationList.addAll(imConversations);

                        messageAdapter.setIgnoreValue(num);

                        messageAdapter.notifyDataSetChanged();


                    }

                    @Override
                    public void onFailure(int i, String s) {
                        LogUtil.d(TAG, "clearMessagesUnreadStatus  onError ");

                    }
                });
            }

            @Override
            public void onFailure(int i, String s) {


            }
        });

    }


    /**
     * Runs clear-and-reload twice, once for private and once for system conversations. Each reload
     * rebuilds the whole list and notifies the adapter.
     */
    public void ignoreNotRead(int num) {

        clearMessageUnread(num, ImUtil.getImConversationType(Conversation.ConversationType.PRIVATE));
        clearMessageUnread(num, ImUtil.getImConversationType(Conversation.ConversationType.SYSTEM));
    }


    private void initData() {
        showLoading();
        conversationList = new ArrayList<>();

        PrivateLetterApi.getFiltedConversationList(new IResultTypeCallback<List<ImConversation>>() {
            @Override
            public void onSuccess(List<ImConversation> imConversations) {
                hideLoading();
                if (imConversations != null && imConversations.size() > 0) {
                    hideEmptyView();
                } else {
                    showEmptyView();
                }
                mHandler.sendMessage(mHandler.obtainMessage(CONVERSATIONS, imConversations));
            }

            @Override
            public void onFailure(int i, String s) {
                hideLoading();


            }
        });
    }

    private void initPresenter() {
        mFriendFragmentPresenter = new FriendFragmentPresenter(this, getActivity());
    }

    private void setupViews(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewFriends);
        emptyView = (ImageView) view.findViewById(R.id.message_empty_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        messageAdapter = new MessageListAdapter(getActivity(), conversationList);
        mRecyclerView.setAdapter(messageAdapter);
        messageAdapter.notifyDataSetChanged();


        messageAdapter.setListClickListener(this);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ModuleLayoutSwitcher.getMsgFragmentLayoutByType(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initPresenter();
        // Order matters: initData creates the list that setupViews gives to the adapter.
        initData();
        setupViews(view);
        mPageType = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/rank");


    }


    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshConversationList();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued CONVERSATIONS messages so none is delivered after destruction. MyHandler's
        // weak reference covers a fragment that has already been collected.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setIsLoadingMore(boolean isLoadingMore) {

    }

    @Override
    public void showError(String errorMsg) {
        // Uses the application context, so showing the snackbar does not depend on the fragment
        // still being attached. The 3500 is passed as-is to KsyunTopSnackBar.
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, errorMsg, 3500).show();

    }

    @Override
    public void showEmptyView() {
        // Both views are null-checked because the initData callback can run before setupViews has
        // found them.
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    public void hideEmptyView() {
        if (emptyView != null) {

            emptyView.setVisibility(View.GONE);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {
        showProgressDialog(getResources().getString(R.string.data_loading));
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    @Override
    public void onPrivateMsgrArrival(ImMessage imMessage) {
        LogUtil.d("asmith", "FriendsFragment onPrivateMsgrArrival-------messafeArrival");

        LogUtil.d("asmith", "" + FriendsFragment.class.getSimpleName());
        refreshConversationList();
    }

    @Override
    public void jumpToPrivateLetter(OtherInfo otherInfo) {
        KsyLog.d("jdoe", "otherInfo.getmHonorUrl() = " + otherInfo.getmHonorUrl());
        Router2.getInstance(getActivity())
                .getRouter()
                .openPrivateLetter(String.valueOf(otherInfo.getTopenId()),
                        otherInfo.getToAvatarUrl(),
                        otherInfo.getToName(),
                        String.valueOf(otherInfo.getToBusinessId()),
                        String.valueOf(otherInfo.getToSex()),
                        String.valueOf(otherInfo.getToLevel()),
                        otherInfo.isofficial(),
                        otherInfo.getmHonorUrl());

    }

    @Override
    public void jumpToSystemMessage(int openid, int unReadCnt) {
        Router2.getInstance(getActivity())
                .getRouter()
                .openSystemMessage(1);

    }

    @Override
    public void refreshData() {
        LogUtil.d(TAG, " remove   refreshData");
        refreshConversationList();


    }

    public void refreshConversationList() {

        PrivateLetterApi.getFiltedConversationList(new IResultTypeCallback<List<ImConversation>>() {
            @Override
            public void onSuccess(List<ImConversation> imConversations) {
                LogUtil.d(TAG, "FriendsFragment refreshData  onSuccess");
                if (imConversations != null && imConversations.size() > 0) {
                    hideEmptyView();
                    mHandler.sendMessage(mHandler.obtainMessage(1, imConversations));
                } else {
                    LogUtil.d(TAG, "FriendsFragment refreshData  onSuccess  type3 ");
                    showEmptyView();
                }
            }

            @Override
            public void onFailure(int i, String s) {
                showEmptyView();
                LogUtil.d(TAG, "FriendsFragment refreshData  onError");
            }
        });

    }

    @Override
    public void onPrivateLetterClicked(OtherInfo otherInfo) {
        mFriendFragmentPresenter.jumpToPrivateLetter(otherInfo);
    }


    @Override
    public void onSystemMessageClicked(int openId, int type) {
        mFriendFragmentPresenter.jumpToSystemMessage(openId, type);
    }

    @Override
    public void systemMessageRemove(final int openId, final String msgTime) {
        // Removal reaches the presenter only after the user confirms in the dialog. Cancelling
        // does nothing.
        final DialogUtil dialogUtil = DialogUtil.getInstants(getActivity());
        dialogUtil.CreateDialog(getResources().getString(R.string.activity_my_manager_dialog_title), getString(R.string.confirm_remove_conversation), getString(R.string.cancel), getString(R.string.delete_conversation), new DialogUtil.DialogClick() {
            @Override
            public void onClick() {
                mFriendFragmentPresenter.systemMessageRemove(openId, msgTime);
            }
        }, false);
    }

    @Override
    public void privateLetterRemove(final int funcationUid, final String toOpenId) {
        final DialogUtil dialogUtil = DialogUtil.getInstants(getActivity());
        // Same confirm-then-remove flow as systemMessageRemove, but for a private conversation.
        dialogUtil.CreateDialog(getResources().getString(R.string.activity_my_manager_dialog_title), getString(R.string.confirm_remove_conversation), getString(R.string.cancel), getString(R.string.delete_conversation), new DialogUtil.DialogClick() {
            @Override
            public void onClick() {
                LogUtil.d(TAG,"privateLetterRemove type = "+ funcationUid +"<<>>targetId = "+toOpenId);
                mFriendFragmentPresenter.privateLetterRemove(funcationUid, toOpenId);
            }
        }, false);

    }


    //UI线程进行消息处理
    private static class MyHandler extends Handler {
        /**
         * A weak reference so a queued message does not keep the fragment alive. handleMessage
         * drops the message once the fragment has been collected.
         */
        WeakReference<FriendsFragment> friendsFragmentReference;

        MyHandler(FriendsFragment friendsFragment) {
            friendsFragmentReference = new WeakReference<FriendsFragment>(friendsFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FriendsFragment activity = friendsFragmentReference.get();
            if (activity != null) {

                friendsFragmentReference.get().todo(msg);
            }
        }
    }

}
