/*
 * Comment input bar for a live room; the host activity must be a BaseRoomActivity, since onAttach
 * casts the context to it. Text typed into mLiveInput passes through a ChineseOrEnglishTextWatcher
 * that enforces the current length limit and reports back through onCommentBtnStatus to enable or
 * disable the send button. Sending, from the button or the keyboard's done action, trims the text
 * and hands it to the room presenter as a plain comment or, when the checkbox is ticked, a
 * barrage. The checkbox switches the limit between 400 and 60 by replacing the watcher.
 * bottomBarType, set by the host, shows or hides the checkbox and decides which footer state the
 * room returns to when the soft keyboard hides.
 */
package com.ksyun.android.ddlive.ui.liveplayer.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.fragment.BaseKeyboardFragment;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.protocol.apiImp.RelationApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.utils.ChineseOrEnglishTextWatcher;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * 评论输入栏
 */
public class FootChatFragment extends BaseKeyboardFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        ChineseOrEnglishTextWatcher.CommentBtnStatusListener {

    private static final String TAG = FootChatFragment.class.getSimpleName();
    /**
     * 上次用户的评论模式
     */
    private boolean mLastCommentMode = false;
    /**
     * 弹幕输入最大长度
     */
    private static final int BARRAGE_LENGTH = 60;

    /**
     * 聊天输入最大长度
     */
    private static final int CHAT_LENGTH = 400;

    private View mView;

    private Button mBtnSend;

    /**
     * Only 1 and 3 have an effect. 1 shows the barrage checkbox and 3 hides it, and the same value
     * goes to switchFootStateFragment when the keyboard hides; any other value does neither.
     */
    private int bottomBarType;

    private BaseRoomActivity mRoomActivity;

    private UserInfo mUserInfo;

    private CheckBox mSwDamuaku;
    public EditText mLiveInput;
    ChineseOrEnglishTextWatcher textWatcher;
    private RelationApi mRelationApi;

    /**
     * Limit handed to each new watcher. A watcher keeps the limit it was built with, which is why
     * onCheckedChanged replaces the watcher rather than only changing this field.
     */
    private int limitLength = CHAT_LENGTH;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mRoomActivity = (BaseRoomActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the activity cleared, onSoftKeyboardHide skips its presenter call after detach. The
        // listener resets below drop the button's and the watcher's references back to this
        // fragment.
        mRoomActivity = null;
        if (mBtnSend != null) {
            mBtnSend.setOnClickListener(null);
        }
        if (textWatcher != null) {
            textWatcher.setOnCommentBtnStatusListener(null);
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ksyun_chat_footer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mView = view;
        mBtnSend = (Button) view.findViewById(R.id.btn_mb_liveroom_input_send);
        mBtnSend.setOnClickListener(this);

        mLiveInput = (EditText) view.findViewById(R.id.et_mb_liveroom_input);
        // The watcher reports through onCommentBtnStatus, which needs mBtnSend, so the button must
        // be found first.
        textWatcher = new ChineseOrEnglishTextWatcher(mLiveInput, limitLength);
        textWatcher.setOnCommentBtnStatusListener(this);
        mLiveInput.addTextChangedListener(textWatcher);
        mLiveInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action sends. Returning true consumes it, while other actions fall
                // through to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendChatComment();
                    return true;
                }
                return false;
            }
        });
        mLiveInput.requestFocus();
        Utils.showKeyBoard(mLiveInput);


        mSwDamuaku = (CheckBox) view.findViewById(R.id.sw_damuaku);
        mSwDamuaku.setOnCheckedChangeListener(this);

        mUserInfo = UserInfoManager.getUserInfo();

        // Applies any bottomBarType set before the view existed, since setSwitcher returned early
        // while the checkbox was still null.
        setSwitcher();
    }

    private void sendChatComment() {
        String commment = mLiveInput.getText().toString();
        // Input made only of spaces, such as "   ", passes TextUtils.isEmpty but is empty after
        // trim, so nothing is sent.
        if (TextUtils.isEmpty(commment) || commment.trim().isEmpty()) {
            return;
        }
        //去前面空格
        while (commment.startsWith(" ")) {
            commment = commment.substring(1, commment.length()).trim();
        }
        //去后面空格
        while (commment.endsWith(" ")) {
            commment = commment.substring(0, commment.length() - 1).trim();
        }
        int roomId = mRoomActivity.getRoomPresenter().getRoomId();
        if (mSwDamuaku.isChecked()) {
            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_comment_event", "type", "send_barrage");
        } else {
            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_comment_event", "type", "send_comment");
        }
        // Type 2 marks a barrage and 1 a plain comment. The analytics event above reads the same
        // checkbox state, so the reported type matches what is sent.
        mRoomActivity.getRoomPresenter().doSendComment(commment, mSwDamuaku.isChecked() ? 2 : 1, roomId);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_mb_liveroom_input_send:
                sendChatComment();
                break;
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The hint is the string resource formatted with
            // GlobalInfo.ENUM_GLOBAL_DIAMONDS_BARRAGE.
            mLiveInput.setHint(String.format(getString(R.string.chat_input_damuaku_hint), GlobalInfo.ENUM_GLOBAL_DIAMONDS_BARRAGE));
            limitLength = BARRAGE_LENGTH;
            // The old watcher is removed before the new one with the new limit is added, in both
            // branches, so only one watcher enforces a limit at a time.
            mLiveInput.removeTextChangedListener(textWatcher);
            textWatcher = new ChineseOrEnglishTextWatcher(mLiveInput, limitLength);
            textWatcher.setOnCommentBtnStatusListener(FootChatFragment.this);
            mLiveInput.addTextChangedListener(textWatcher);
        } else {
            mLiveInput.setHint(R.string.chat_input_hint);
            limitLength = CHAT_LENGTH;
            mLiveInput.removeTextChangedListener(textWatcher);
            textWatcher = new ChineseOrEnglishTextWatcher(mLiveInput, limitLength);
            textWatcher.setOnCommentBtnStatusListener(FootChatFragment.this);
            mLiveInput.addTextChangedListener(textWatcher);
        }
    }

    /**
     * 是否可以点击发送
     */
    @Override
    public void onCommentBtnStatus(boolean isClick) {
        // Called by the watcher and by onSoftKeyboardShow. The enabled state and the highlighted
        // background always change together.
        if (isClick) {
            mBtnSend.setEnabled(true);
            mBtnSend.setBackgroundResource(R.drawable.ksyun_mb_shape_liveroom_input_send_hl);
        } else {
            mBtnSend.setEnabled(false);
            mBtnSend.setBackgroundResource(R.drawable.ksyun_mb_shape_liveroom_input_send);
        }
    }

    @Override
    protected void onSoftKeyboardHide() {
        // Once typing ends, hands the footer back to the state matching bottomBarType. The null
        // checks cover a keyboard hide after onDetach.
        switch (bottomBarType) {
            case 3:
                if (mRoomActivity != null)
                    mRoomActivity.getRoomPresenter().switchFootStateFragment(3);
                break;
            case 1:
                if (mRoomActivity != null)
                    mRoomActivity.getRoomPresenter().switchFootStateFragment(1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSoftKeyboardShow() {
        // Only ever enables the button here; with empty text the button is left unchanged.
        if (!TextUtils.isEmpty(mLiveInput.getText().toString())) {
            onCommentBtnStatus(true);
        }
    }

    @Override
    protected void onSoftKeyboardShowOver() {

    }

    private void setSwitcher() {
        // setBottomBarType may run before onViewCreated has found the checkbox, and then
        // onViewCreated applies the type later.
        if (mSwDamuaku == null)
            return;
        switch (bottomBarType) {
            case 3:
                mSwDamuaku.setVisibility(View.GONE);
                break;
            case 1:
                mSwDamuaku.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void onDestroyEvent() {

    }

    public void setBottomBarType(int bottomBarType) {
        this.bottomBarType = bottomBarType;
        setSwitcher();
    }

    public int getBottomBarType() {
        return bottomBarType;
    }
}
