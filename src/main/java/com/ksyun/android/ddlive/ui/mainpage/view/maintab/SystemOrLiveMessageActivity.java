package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.bean.business.RemindMsg;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.dao.api.PrivateLetterApi;
import com.ksyun.android.ddlive.im.KsyunIMManager;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.SystemorLiveMessageContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.SystemorLiveMessagePresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter.SystemMessageAdapter;
import com.ksyun.android.ddlive.utils.GsonUtil;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.ksyun.android.ddlive.utils.Utils;
import com.telvirel.improvider.bean.ImMessage;
import com.telvirel.improvider.callback.IResultTypeCallback;
import com.telvirel.improvider.util.ImConstants;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SystemOrLiveMessageActivity extends BaseNetActivity implements View.OnClickListener,SystemorLiveMessageContract.View{
    private static final String TAG = SystemOrLiveMessageActivity.class.getSimpleName();

    /**
     * Holds the activity only weakly, so a queued message does not keep a finished activity alive;
     * once the activity is collected, messages are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<SystemOrLiveMessageActivity> activityWeakReference;

        public MyHandler(SystemOrLiveMessageActivity activity) {
            activityWeakReference = new WeakReference<SystemOrLiveMessageActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SystemOrLiveMessageActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.todo(msg);
            }
        }
    }

    private ArrayList<RemindMsg> msgArrayList;
    private Toolbar mToolbar;
    private RecyclerView mRecycleView;
    private SystemMessageAdapter mSystemMessageAdapter;
    /**
     * The largest number of messages requested from the conversation.
     */
    private int SYSTEMCOUNT = 100;
    private final MyHandler mHandler = new MyHandler(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_systemorlivemessage);
        initToolbar();
        initData();
        setupViews();

    }


    private void clearUnreadMsg() {
        String tag = "";
        // The tag depends on the IM channel: RONGIM uses the current user id and TIM uses "". Any
        // other channel keeps the initial "".
        int imChannal = KsyunIMManager.getInstance(KsyunLiveClient.sApplicationContext).getCurrentImChannel();
        switch (imChannal) {
            case ImConstants.IM_CHANNEL_TYPE_RONGIM:
                tag = String.valueOf(UserInfoManager.getUserInfo().getUserId());
                break;
            case ImConstants.IM_CHANNEL_TYPE_TIM:
                tag = "";
                break;
            default:
                break;
        }
        // Conversation type 3 and the tag match the fetch in initData. Both callback results are
        // ignored.
        PrivateLetterApi.clearMessagesUnreadStatus(3,tag,new IResultTypeCallback<Boolean>(){
            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onSuccess(Boolean aBoolean) {

            }
        });
    }

    /**
     * Type 1 parses the JSON body of a RongIM TextMessage. Type 2 scans every TIM element, and the
     * last text element wins; for elements [text A, image, text B] the result comes from B. Other
     * content gives null.
     */
    private RemindMsg getRemindMsg(ImMessage msg) {
        RemindMsg remindMsg = null;
        switch (msg.getType()) {
            case 1:
                MessageContent messageContent = msg.getRongImMessage().getContent();
                if (messageContent instanceof TextMessage) {
                    TextMessage textMessage = (TextMessage) messageContent;
                    remindMsg = GsonUtil.json2Bean(textMessage.getContent(), RemindMsg.class);
                } else {
                    remindMsg = null;
                }
                break;
            case 2:
                TIMMessage tim = msg.getTIMMessage();
                int size = (int) tim.getElementCount();
                for (int i = 0;i < size;i++ ) {
                    TIMElem elem = tim.getElement(i);
                    //获取当前元素的类型
                    TIMElemType elemType = elem.getType();
                    if (elemType == TIMElemType.Text) {
                        //处理文本消息
                        TIMTextElem textElem = (TIMTextElem)elem;
                        remindMsg = GsonUtil.json2Bean(textElem.getText(),RemindMsg.class);
                    }
                }
                break;
            default:
                remindMsg = null;
                break;
        }
        return remindMsg;
    }


    private void initData() {
        clearUnreadMsg();
        msgArrayList = new ArrayList<>();
        // The dialog is shown before the asynchronous fetch, and both callbacks hide it again.
        showLoading();
        int imChannal = KsyunIMManager.getInstance(getApplicationContext()).
                getCurrentImChannel();
        /**
         * 1、根据Tag拉取对应的会话
         * 2、拉取最新的100条消息
         */
        String tag = null;
        // For channels other than RONGIM and TIM, tag stays null here, whereas clearUnreadMsg uses
        // "".
        switch (imChannal) {
            case ImConstants.IM_CHANNEL_TYPE_RONGIM:
                tag = String.valueOf(UserInfoManager.getUserInfo().getUserId());
                break;
            case ImConstants.IM_CHANNEL_TYPE_TIM:
                tag = "";
                break;
            default:
                break;
        }
        PrivateLetterApi.getLatestMessages(3,tag,SYSTEMCOUNT, new IResultTypeCallback<List<ImMessage>>() {
            @Override
            public void onFailure(int code, String msg) {
                hideLoading();
            }

            @Override
            public void onSuccess(List<ImMessage> ks3ImMessages) {
                hideLoading();
                if (ks3ImMessages != null && ks3ImMessages.size() > 0) {
                    List<RemindMsg> remindMsgs = new ArrayList<>();
                    // Walks the messages from last to first, so [m0, m1, m2] becomes [r2, r1, r0];
                    // messages that convert to null are dropped.
                    for (int i = ks3ImMessages.size() - 1; i >= 0; i--) {
                        RemindMsg msg =  getRemindMsg(ks3ImMessages.get(i));
                        if (msg != null)
                            remindMsgs.add(msg);
                    }
                    mHandler.sendMessage(mHandler.obtainMessage(1,remindMsgs));

                }
            }
        });

    }

    private void initToolbar() {
        // Opening this screen resets the "SystemMessage" preference flag to false.
        PreferencesUtil.putBoolean(KsyunLiveClient.sApplicationContext, "SystemMessage",false);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ImageButton back = (ImageButton) findViewById(R.id.ib_back_btn);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(this.getResources().getString(R.string.system_message_title));
        Utils.modifyToolbarWithImageStyle(mToolbar, title, back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setupViews() {
        mRecycleView = (RecyclerView) findViewById(R.id.rv_list);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        SystemorLiveMessagePresenter systemorLiveMessagePresenter = new SystemorLiveMessagePresenter(this,this);
        mSystemMessageAdapter = new SystemMessageAdapter(this,msgArrayList);
        mRecycleView.setAdapter(mSystemMessageAdapter);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setRecyclerViewData(List<RemindMsg> data) {
        // Refills in place so the adapter keeps showing the same list instance.
        msgArrayList.clear();
        msgArrayList.addAll(data);
        mSystemMessageAdapter.notifyDataSetChanged();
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
    public void onRefreshComplete() {

    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void showRecyclerView() {

    }

    @Override
    public void emptyView() {

    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page tracking is paired: onResume starts the page and onPause ends it.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Only what = 1 is handled. An empty or null list leaves the shown items as they were;
     * otherwise the list is replaced, a scroll to the top starts, and the adapter is notified.
     */
    private void todo(Message msg) {
        switch (msg.what) {
            case 1:
                List<RemindMsg> remindMsgs = (List<RemindMsg>)msg.obj;
                if (remindMsgs != null && remindMsgs.size() > 0) {
                    msgArrayList.clear();
                    msgArrayList.addAll(remindMsgs);
                    if (msgArrayList != null && msgArrayList.size() > 0) {
                        mRecycleView.smoothScrollToPosition(0);
                    }
                    mSystemMessageAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
