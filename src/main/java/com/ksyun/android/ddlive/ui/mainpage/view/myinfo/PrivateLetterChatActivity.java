package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.ActivityStack;
import com.ksyun.android.ddlive.base.activity.ProgressBaseActivity;
import com.ksyun.android.ddlive.bean.business.OtherInfo;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.message.STRtcSignalMsg;
import com.ksyun.android.ddlive.dao.api.PrivateLetterApi;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.im.KsyunIMManager;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.PrivateLetterContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.PrivateLetterPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter.ChatListAdapter;
import com.ksyun.android.ddlive.ui.widget.KsySwipeRefreshLayout;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.UserUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.telvirel.improvider.bean.ImMessage;
import com.telvirel.improvider.callback.IResultCallback;
import com.telvirel.improvider.callback.IResultTypeCallback;
import com.telvirel.improvider.util.ImUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's view, the adapter's resend listener and the pull-to-refresh listener, so
 * the presenter, the adapter and the swipe layout all call back into this activity.
 */
public class PrivateLetterChatActivity extends ProgressBaseActivity implements View.OnClickListener, PrivateLetterContract.View, ChatListAdapter.PrivateLetterClickListener,
        KsySwipeRefreshLayout.OnRefreshListener {
    private static final int TOTALMEG = 1;
    private static final String TAG = PrivateLetterChatActivity.class.getSimpleName();

    private TextView sendTextView, userName;
    private ImageButton moreToolBtn;
    private RadioButton videoChatIbtn, viceChatIbtn;
    private LinearLayout moreToolContainer;
    private PrivateLetterPresenter privateLetterPresenter;
    /**
     * Each instance of this activity has its own list, so one chat screen does not show another's
     * messages. onDestroy() empties it.
     */
    private List<ImMessage> messageList = new ArrayList<>();
    private List<ImMessage> historyMessageList = new ArrayList<>();
    private RecyclerView recyclerViewPrivateLetter;
    private ChatListAdapter chatListAdapter;
    private String content;
    private KsySwipeRefreshLayout mSwipeRefresh;
    private Toolbar mToolbar;
    private String mSenderName = "";
    private String mTragetId = "";
    private Context mContext;
    private EditText sendMessageEdit;
    /**
     * Read once when the activity object is constructed; its level is what every sendMessage call
     * in this class passes for the sender.
     */
    UserInfo userInfo = UserInfoManager.getUserInfo();
    /**
     * Target profile passed with every send and read by resultSignal(); it is null until
     * initTarget() builds it or getTheNewestInfo() delivers one.
     */
    private OtherInfo mOtherInfo = null;
    private String mTragetAvatarUrl;
    /**
     * Created as a field, so it is bound to the looper of the thread that constructs the activity,
     * and every TOTALMEG update to messageList runs there.
     */
    private final MyHandler mHandler = new MyHandler(this);
    /**
     * Static, so one value is shared by every instance of this screen; onClick sets it on each
     * text send, and resends and video-call signals reuse whatever it last held.
     */
    private static boolean isNeedSendByTim;
    /**
     * Time in milliseconds of the last video-call signal that startVideoChat() actually sent; 0
     * lets the first tap through.
     */
    private long lastTime = 0;

    /**
     * Holds the activity only through a WeakReference, so a message still queued after the screen
     * is gone does not keep it alive; onDestroy() also drops all queued messages.
     */
    private static class MyHandler extends Handler {
        private WeakReference<PrivateLetterChatActivity> activityWeakReference;

        public MyHandler( PrivateLetterChatActivity activity) {
            activityWeakReference = new WeakReference<PrivateLetterChatActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // If the activity has already been collected, the message is dropped without effect.
            if(activityWeakReference.get() != null)
            {
                activityWeakReference.get().todo(msg);
            }
        }
    }

    /**
     * Marks the conversation with targetId as read on channel type 1; failure is ignored, and
     * success is only logged.
     */
    private void clearUnReadMessage(String targetId) {
        PrivateLetterApi.clearMessagesUnreadStatus(1, targetId, new IResultTypeCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean obj) {
                LogUtil.i(TAG, "clearUnReadMessage+onSuccess: " + obj);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {

            }
        });
    }

    /**
     * Called from onCreate() before setupViews(), so its callbacks may run while mSwipeRefresh is
     * still null, which is why hideLoading() checks for null.
     */
    private void initData() {
        clearUnReadMessage(mTragetId);

        // Fetches the 20 latest messages; a non-empty result is handed to the Handler rather than
        // applied to the list here.
        PrivateLetterApi.getLatestMessages(1, mTragetId, 20, new IResultTypeCallback<List<ImMessage>>() {
            @Override
            public void onSuccess(List<ImMessage> messages) {
                LogUtil.d(TAG, "privateLetter  initData  onSuccess ");
                hideLoading();
                if (messages != null) {
                    if (messages.size() > 0) {
                        mHandler.sendMessage(mHandler.obtainMessage(PrivateLetterChatActivity.TOTALMEG,messages));
                    }
                } else {

                    // Only a null result reaches this branch; an empty but non-null list sends
                    // nothing. Integer.valueOf(mTragetId) below throws NumberFormatException
                    // unless the target id is numeric.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("msgType", "shakeHandMsg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    KsyunIMManager.getInstance(KsyunLiveClient.sApplicationContext).sendMessageWithSdk(1, Integer.valueOf(mTragetId), jsonObject.toString(), new IResultCallback() {
                        @Override
                        public void onSuccess() {
                            KsyLog.e(TAG, "发握手消息成功");
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            KsyLog.e(TAG, "发握手消息失败,code = " + errorCode + ", msg = " + errorMessage);
                        }
                    });

                }

                // Uses element 0 of the latest page as the anchor for a further page of 20 older
                // messages, which is kept in historyMessageList when non-empty.
                if (messages != null && messages.size() > 0) {
                    ImMessage message = messages.get(0);
                    PrivateLetterApi.getHistoryMessages(1, mTragetId, message, 20, new IResultTypeCallback<List<ImMessage>>() {
                        @Override
                        public void onSuccess(List<ImMessage> messages) {
                            if (messages != null && messages.size() > 0) {
                                historyMessageList = messages;

                            } else {
                                LogUtil.e(TAG, "getHistoryMessages  messages == null or messages.size() = 0");

                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            LogUtil.e(TAG, "getHistoryMessages  onError  ");

                        }
                    });
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                LogUtil.d(TAG, "privateLetter  initData  onError ");
                hideLoading();
            }
        });

    }

    private void initPresenter() {
        privateLetterPresenter = new PrivateLetterPresenter(this, mContext);

    }

    /**
     * Reads the target from the intent's data URI. With no URI the fields keep their defaults: an
     * empty id and name and a null avatar URL.
     */
    public void initTarget() {
        Uri uri = this.getIntent().getData();

        KsyLog.d("urifortest = " + uri);

        if (uri != null) {
            if (!TextUtils.isEmpty(uri.toString())) {
                mTragetId = uri.getQueryParameter("KEY_ANCHOR_OPEN_ID");
                KsyLog.e("jdoe","***Chat Activity mTargetId = " + mTragetId);
                mSenderName = uri.getQueryParameter("KEY_ANCHOR_NAME");
                mTragetAvatarUrl = uri.getQueryParameter("KEY_ANCHOR_URL");
                String roomId = uri.getQueryParameter("KEY_ROOM_ID");
                String toSex = uri.getQueryParameter("KEY_ANCHOR_SEX");
                String toLevel = uri.getQueryParameter("KEY_ANCHOR_LEVEL");
                boolean isofficial = uri.getBooleanQueryParameter("KEY_IS_OFFICIAL", false);

                String mHonorUrl = uri.getQueryParameter("KEY_ANCHOR_HONOR");

                // Without KEY_ANCHOR_HONOR the method returns before building mOtherInfo, so
                // onCreate() falls back to asking the presenter for the target's details.
                if(mHonorUrl == null){
                    return;
                }

                KsyLog.e("rroe", "honorUrl = " + mHonorUrl + ">>>>mTragetId = " + mTragetId);

                // When the honor URL is present, KEY_ROOM_ID, KEY_ANCHOR_LEVEL and KEY_ANCHOR_SEX
                // must be integer strings and the target id a long, or parsing throws; a missing
                // name or avatar becomes "".
                mOtherInfo = new OtherInfo(Integer.parseInt(roomId), Long.valueOf(mTragetId).longValue(), mSenderName == null ? "" : mSenderName, mTragetAvatarUrl == null ? "" : mTragetAvatarUrl
                        , Integer.parseInt(toLevel), Integer.parseInt(toSex), isofficial, mHonorUrl);

            }
            KsyLog.e(TAG, "mTragetId = " + mTragetId + ">>>>>>mSenderName=" + mSenderName + "<>><mTragetAvatarUrl = " + mTragetAvatarUrl);
        }

    }

    /**
     * 配置Toolbar，左边为返回按钮，并设置标题。
     */
    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ImageButton backBtn = (ImageButton) findViewById(R.id.ib_back_btn);
        userName = (TextView) findViewById(R.id.tv_title);
        Utils.modifyToolbarWithImageStyle(mToolbar, userName, backBtn);
        backBtn.setOnClickListener(this);
    }

    /**
     * When the global user state equals 3, the user must confirm a dialog; confirming closes every
     * activity on ActivityStack before the call signal is sent. Any other state sends at once.
     */
    private void judgeStartVedioChat() {
        if (UserUtils.getGlobalUserState() == 3) {
            DialogUtil.getInstants(this).CreateDialog(getResources().getString(R.string.activity_live_player_exit_for_chat), getResources().getString(R.string.cancel),
                    getResources().getString(R.string.confirm), new DialogUtil.DialogClick() {
                        @Override
                        public void onClick() {
                            ActivityStack.finishAll();

                            startVideoChat();
                        }
                    });
        } else {
            startVideoChat();
        }
    }

    /**
     * Only non-empty text is saved, so leaving with an empty field stores no draft; the draft
     * onResume() restored has already been cleared by then.
     */
    private void saveMsgDraft() {
        if (sendMessageEdit != null) {
            final String textContent = sendMessageEdit.getText().toString();
            if (!TextUtils.isEmpty(textContent)) {
                PrivateLetterApi.saveTextMessageDraft(1, String.valueOf(mTragetId), textContent, new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtil.d(TAG, "draft  onSuccess");

                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        LogUtil.d(TAG, "draft  onError");

                    }
                });
            }
        }
    }

    /**
     * Assigns mContext first, which initPresenter() depends on, so onCreate() must call this
     * before initPresenter().
     */
    private void setupViews() {
        mContext = this;

        initToolbar();

        userName.setText(mSenderName);
        sendTextView = (TextView) findViewById(R.id.text_send);
        sendMessageEdit = (EditText) findViewById(R.id.et_send_message);
        mSwipeRefresh = (KsySwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setOnClickListener(this);

        recyclerViewPrivateLetter = (RecyclerView) findViewById(R.id.recyclerViewPrivateLetter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewPrivateLetter.setLayoutManager(linearLayoutManager);

        recyclerViewPrivateLetter.setOnClickListener(this);
        chatListAdapter = new ChatListAdapter(PrivateLetterChatActivity.this, messageList);
        recyclerViewPrivateLetter.setAdapter(chatListAdapter);
        chatListAdapter.notifyDataSetChanged();
        chatListAdapter.setPrivateLetterListener(this);

        sendTextView.setOnClickListener(this);
        moreToolBtn = (ImageButton) findViewById(R.id.more_tool_chat);
        moreToolContainer = (LinearLayout) findViewById(R.id.more_tool_rl);
        videoChatIbtn = (RadioButton) findViewById(R.id.video_chat_ibtn);
        viceChatIbtn = (RadioButton) findViewById(R.id.voice_chat_ibtn);
        moreToolBtn.setOnClickListener(this);
        videoChatIbtn.setOnClickListener(this);
        viceChatIbtn.setOnClickListener(this);


        // Any change of scroll state closes the tool panel, so it never stays open over a list the
        // user is moving.
        recyclerViewPrivateLetter.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (moreToolContainer.isShown()) {
                    moreToolContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        sendMessageEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KsyLog.d("RTC_CHAT", " sendMessageEdit.setOnClickListener");
                if (moreToolContainer.isShown()) {
                    moreToolContainer.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Runs on the Handler's thread. For TOTALMEG it replaces the whole contents of messageList
     * with the fetched page, so each fetch shows only the latest page rather than appending.
     */
    private void todo(Message msg) {
        switch (msg.what) {

            case TOTALMEG:
                //请求成功
                List<ImMessage> receiverList = (List<ImMessage>) msg.obj;

                if (receiverList != null) {
                    if (receiverList.size() > 0) {

                        // Clearing and refilling in place keeps messageList the same object the
                        // adapter was built with.
                        messageList.clear();
                        messageList.addAll(receiverList);

                        // For a page of 20 messages this scrolls to position 19, the last row.
                        recyclerViewPrivateLetter.smoothScrollToPosition(messageList.size() - 1);
                    }
                    // Runs for an empty but non-null list too, where messageList keeps its old
                    // contents.
                    chatListAdapter.notifyDataSetChanged();
                } else {
                    KsyLog.d(TAG, "receiverList= null");
                }

                break;

            default:
                KsyLog.d(TAG, "msg.what = " + msg.what + "----------TOTALMEG = " + TOTALMEG);
                break;
        }
    }

    @Override
    public void emptyData() {

    }

    public void getSoftInputState() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.isActive();

    }
    /**
     * A null argument is ignored, so previously known details are kept.
     */
    @Override
    public void getTheNewestInfo(OtherInfo otherInfo) {
        if (otherInfo != null) {
            mOtherInfo = otherInfo;
        }
    }

    /**
     * Also used as the end of a pull-to-refresh, and safe to call before setupViews() has run.
     */
    @Override
    public void hideLoading() {
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Uses the decor view's window token, so the keyboard closes whichever view in this window has
     * focus.
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }


    @Override
    public void leftItemClick() {
        hideSoftInput();
    }

    /**
     * Handles the send button, back button, the two call buttons, the tool toggle and taps on the
     * swipe layout; the voice-call button does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_send:
                UmengUtils.reportCustomEvent(this, "personal_center_click_event", "type", "private_message");
                content = sendMessageEdit.getText().toString();

                // Blank or whitespace-only input is rejected before any message object is built or
                // any event is sent.
                if (TextUtils.isEmpty(content) || content.trim().isEmpty()) {   //为空或者只有空格
                    return;
                } else {   //去掉空格
                    // Each pass strips one leading space and then trims both ends. For "  hi  ",
                    // the first pass gives " hi  ".trim() = "hi", and neither loop runs again.
                    // Text that starts with another whitespace character, such as a tab, is only
                    // trimmed when it also ends with a space.
                    while (content.startsWith(" ")) {
                        content = content.substring(1, content.length()).trim();
                    }
                    while (content.endsWith(" ")) {
                        content = content.substring(0, content.length() - 1).trim();
                    }
                }


                ImMessage imMessage = new ImMessage();
                int channelId = KsyunIMManager.getInstance(KsyunLiveClient.sApplicationContext).getCurrentImChannel();
                ImUtil.generateImMessageByType(UserInfoManager.getUserInfo().getUserId(), imMessage, channelId);
                // An empty messageList marks this as the first message in the conversation, which
                // is passed to sendMessage as true.
                if (messageList != null && messageList.size() == 0) {
                    KsyLog.e(TAG, "isNeedSendByTim = true");
                    isNeedSendByTim = true;
                } else {
                    KsyLog.e(TAG, "isNeedSendByTim = false");
                    isNeedSendByTim = false;
                }
                // mOtherInfo is set by initTarget() or by getTheNewestInfo(). Until then the text
                // stays in the field and the target's details are requested again.
                if (mOtherInfo == null) {
                    privateLetterPresenter.changeOtherInfo(mTragetId);
                    return;
                }
                KsyLog.d("PrivateLetterApi", "mOtherInfo.getmHonorUrl() = " + mOtherInfo.getmHonorUrl());
                privateLetterPresenter.sendMessage(Integer.valueOf(mTragetId), content, null, mOtherInfo, userInfo.getLevel(), false, imMessage, isNeedSendByTim);

                // Reached only after the send was handed to the presenter; on the early return
                // above the typed text stays in the field.
                sendMessageEdit.setText("");


                break;

            case R.id.ib_back_btn:

                hideSoftInput();

                PrivateLetterChatActivity.this.finish();


                break;

            // The tap goes through judgeStartVedioChat(), and startVideoChat() throttles repeated
            // taps.
            case R.id.video_chat_ibtn:

                judgeStartVedioChat();

                break;

            case R.id.voice_chat_ibtn:
                break;

            case R.id.more_tool_chat:

                switchMoreToolContainer();

                break;

            case R.id.swipe_refresh:
                KsyLog.d("onclick  swipe_refresh");

                if (moreToolContainer.isShown()) {
                    moreToolContainer.setVisibility(View.GONE);
                }
                break;
        }


    }
    /**
     * The order matters: initTarget() sets mTragetId for initData(), setupViews() sets mContext
     * for initPresenter(), and the presenter must exist before changeOtherInfo() is called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTarget();

        // Starts with the keyboard hidden, so the screen opens showing the message list.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.ksyun_activity_privateletter);

        initData();
        setupViews();

        initPresenter();
        // Opened without the target's details (no KEY_ANCHOR_HONOR): load them, for sending.
        if (mOtherInfo == null) {
            privateLetterPresenter.changeOtherInfo(mTragetId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (messageList != null && messageList.size() > 0) {
            messageList.clear();
        }

        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Only KEYBOARD_STATE_SHOW_OVER acts. It closes the tool panel and scrolls to the end, but only
     * when more than 5 messages are shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSoftKeyboardStatus(KsyunEventBus.EventSoftKeyboardStatus softKeyboardStatus) {
        switch (softKeyboardStatus.status) {
            case KsyunEventBus.EventSoftKeyboardStatus.KEYBOARD_STATE_HIDE:
                KsyLog.d("RTC_CHAT", "KEYBOARD_STATE_HIDE");
                break;

            case KsyunEventBus.EventSoftKeyboardStatus.KEYBOARD_STATE_SHOW:
                KsyLog.d("RTC_CHAT", "KEYBOARD_STATE_SHOW");
                break;

            case KsyunEventBus.EventSoftKeyboardStatus.KEYBOARD_STATE_SHOW_OVER:
                KsyLog.d("RTC_CHAT", "KEYBOARD_STATE_SHOW_OVER");

                if (moreToolContainer.isShown()) {
                    moreToolContainer.setVisibility(View.GONE);
                }

                if (messageList != null && messageList.size() > 5) {
                    recyclerViewPrivateLetter.smoothScrollToPosition(messageList.size() - 1);
                }

                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    /**
     * Does not use arrivalMessage itself; it re-fetches the latest 20 messages and applies them
     * through the Handler.
     */
    @Override
    public void onPrivateMsgrArrival(ImMessage arrivalMessage) {
        LogUtil.d(TAG, "PrivateLetterChatActivity  onPrivateMsgrArrival  message");
        PrivateLetterApi.getLatestMessages(1, mTragetId, 20, new IResultTypeCallback<List<ImMessage>>() {
                    @Override
                    public void onSuccess(List<ImMessage> messages) {
                        LogUtil.d(TAG, "refrshMessage  onSuccess");
                        if (messages != null && messages.size() > 0) {
                            mHandler.sendMessage(mHandler.obtainMessage(PrivateLetterChatActivity.TOTALMEG,messages));
                        }

                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        LogUtil.d(TAG, "refrshMessage  onError");
                    }
                }

        );
        // This scroll uses the size of messageList at the moment this line runs, not the size of
        // the page being fetched.
        if (messageList.size() > 0) {
            recyclerViewPrivateLetter.smoothScrollToPosition(messageList.size() - 1);
        }

    }

    /**
     * Passes the current messageList so the presenter can page from it; it ends the spinner
     * through hideLoading().
     */
    @Override
    public void onRefresh() {
        privateLetterPresenter.doGetDataAction(messageList);
    }

    /**
     * Runs on every return to the screen, so the list is re-fetched each time, not only on
     * creation.
     */
    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);

        refrshMessage();

        // A draft saved by onStop() is put back into the field with the cursor at its end.
        PrivateLetterApi.getTextMessageDraft(1, mTragetId, new IResultTypeCallback<String>() {
            @Override
            public void onSuccess(final String draft) {
                if (!TextUtils.isEmpty(draft)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (sendMessageEdit != null) {
                                sendMessageEdit.setText(draft);
                                sendMessageEdit.setSelection(draft.length());
                            }
                            // Clearing right after restoring means a draft is restored once;
                            // onStop() saves it again if the field is still non-empty.
                            PrivateLetterApi.clearTextMessageDraft(1, String.valueOf(mTragetId));
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {

            }
        });
    }

    /**
     * Empty content is ignored. The resend flag and imMessage come from the adapter, and
     * isNeedSendByTim keeps the value from the last text send.
     */
    @Override
    public void onSendAgain(String messageContent, long sender, final ImMessage imMessage, boolean resend) {
        if (!TextUtils.isEmpty(messageContent)) {
            privateLetterPresenter.sendMessage(Integer.valueOf(mTragetId), messageContent, null, mOtherInfo, userInfo.getLevel(), resend, imMessage, isNeedSendByTim);
        }
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    /**
     * Saves the typed text whenever the screen stops, including on finish, so it survives leaving
     * and re-entering.
     */
    @Override
    protected void onStop() {
        super.onStop();
        saveMsgDraft();
    }

    /**
     * Same 20-message fetch as in onPrivateMsgrArrival; empty or null results leave the list
     * unchanged.
     */
    @Override
    public void refrshMessage() {
        PrivateLetterApi.getLatestMessages(1, mTragetId, 20, new IResultTypeCallback<List<ImMessage>>() {
                    @Override
                    public void onSuccess(List<ImMessage> messages) {
                        KsyLog.e(TAG, "refrshMessage  onSuccess");
                        if (messages != null && messages.size() > 0) {
                            KsyLog.d(TAG, "messages.size = " + messages.size());
                            mHandler.sendMessage(mHandler.obtainMessage(PrivateLetterChatActivity.TOTALMEG,messages));
                        } else {
                            KsyLog.d(TAG, "messages = null");
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        LogUtil.d(TAG, "refrshMessage  onError");
                    }
                }
        );
    }

    /**
     * Receives the outcome of a video-call signal; only resultCode 0 acts, and other codes are
     * just logged.
     */
    @Override
    public void resultSignal(int resultCode, String resultMessage) {

        KsyLog.d("RTC_CHAT", "code = " + resultCode + "   msg = " + resultMessage);

        // Every activity on ActivityStack is closed before the call screen opens, and mOtherInfo
        // must be non-null here because its fields are read without a check.
        if (resultCode == 0) {
            ActivityStack.finishAll();

            Router2.getInstance(PrivateLetterChatActivity.this)
                    .getRouter()
                    .openAvChat(
                            "VEDIO",
                            "KSY_CHAT_SELF",
                            mTragetId,
                            mSenderName,
                            mTragetAvatarUrl,
                            mOtherInfo.isofficial(),
                            mOtherInfo.getToLevel(), mOtherInfo.getToSex(), mOtherInfo.getToBusinessId(), false, true, mOtherInfo.getmHonorUrl()
                    );
        }
    }

    @Override
    public void rightItemClick() {
        hideSoftInput();
    }

    /**
     * The local messageList shadows the field. The scroll target is imMessages.size() - 1.
     */
    @Override
    public void setRecyclerViewData(List<ImMessage> imMessages) {

        if (imMessages != null && imMessages.size() > 0) {

            List<ImMessage> messageList = new ArrayList<>();
            messageList.addAll(imMessages);

            recyclerViewPrivateLetter.smoothScrollToPosition(messageList.size() - 1);

        }

        chatListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String errorMessage) {
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, errorMessage, 1500).show();
    }

    /**
     * Unlike hideLoading(), this does not check for null, so it may only be called after
     * setupViews().
     */
    @Override
    public void showLoading() {
        mSwipeRefresh.setRefreshing(true);
    }

    /**
     * Showing the panel hides the keyboard first, so the panel and keyboard are not open at once;
     * a second tap hides the panel.
     */
    public void switchMoreToolContainer() {
        if (moreToolContainer.isShown()) {
            moreToolContainer.setVisibility(View.GONE);
        } else {
            hideSoftInput();
            moreToolContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends a call-start signal as a message, with a text body from msg_old_version alongside the
     * STRtcSignalMsg; the presenter's reply comes back through resultSignal().
     */
    private void startVideoChat() {
        long time = System.currentTimeMillis();
        // Taps within 2000 ms of the last sent signal are dropped without updating lastTime. With
        // lastTime 10000, a tap at 11500 is ignored (1500) and one at 12001 sends (2001).
        if (time - lastTime > 2000) {
            KsyLog.d("RTC_CHAT", "time - lastTime > 2000");
            lastTime = time;

            ImMessage imMessage = new ImMessage();
            STRtcSignalMsg signalMsg = new STRtcSignalMsg(1, getString(R.string.rtc_start_call));

            privateLetterPresenter.sendMessage(Integer.valueOf(mTragetId), getString(R.string.msg_old_version), signalMsg, mOtherInfo, userInfo.getLevel(), false, imMessage, isNeedSendByTim);
        }
    }
}
