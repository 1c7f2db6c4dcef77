/*
 * Manages the chat input bar of a live room. It inflates the bar from a ViewStub the first time
 * showInputView runs and hides it again later. The send button passes non-empty text to the
 * RoomPresenter as a comment, then clears the field. The keyboard's Done action clears and hides
 * the bar without sending. mInputView stays null until the first show, which is why the hide
 * methods check it first.
 */
package com.ksyun.android.ddlive.ui.liveplayer.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.RoomPresenter;
import com.ksyun.android.ddlive.utils.Utils;

/**
 * 输入框
 */

public class MBInputHelper implements View.OnClickListener{


    private Context mContext;
    private ViewStub mInputStub;
    private View mInputView;
    private EditText mInputEt;
    private Button mSendBtn;
    private LivePlayerBottomFragment mFragment;

    private RoomPresenter roomPresenter;
    /**
     * Only stores references; the input view is not created until showInputView is called.
     */
    public MBInputHelper(Context context, ViewStub inputStub, RoomPresenter roomPresenter, LivePlayerBottomFragment fragment){
        this.mContext = context;
        this.mInputStub = inputStub;
        this.roomPresenter = roomPresenter;
        this.mFragment = fragment;
    }


    public void goneKeyBoard(){
        // Works only when the bar has been inflated and is visible, because mInputEt is null
        // before initView.
        if(mInputView != null &&
                mInputView.getVisibility() == View.VISIBLE){
            Utils.showAndHideKeyBoard(mInputEt.getContext());
        }

    }



    /**
     * A ViewStub can be inflated only once, so showInputView calls this only while mInputView is
     * null.
     */
    public void initView() {
        mInputStub.setLayoutResource(R.layout.ksyun_chat_footer);
        mInputView = mInputStub.inflate();
        mInputEt = (EditText) mInputView.findViewById(R.id.et_mb_liveroom_input);
        mInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done clears and hides the input without sending; returning true consumes the
                // action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager systemService =
                            (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    systemService.hideSoftInputFromWindow(mInputEt.getWindowToken(), 0);
                    mInputEt.setText("");
                    mInputView.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });

        // Focus is requested here so the first showInputView, which inflates instead of
        // re-showing, still puts the cursor in the field.
        mInputEt.requestFocus();
        mSendBtn = (Button) mInputView.findViewById(R.id.btn_mb_liveroom_input_send);
        mSendBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_mb_liveroom_input_send){

            // Empty text is ignored, so tapping send on a blank field does nothing.
            if (roomPresenter != null &&
                    !TextUtils.isEmpty(mInputEt.getText().toString())) {
                // Sends with the presenter's own room id; the field is cleared right after the
                // send call.
                roomPresenter.doSendComment(mInputEt.getText().toString(), 1, roomPresenter.getRoomId());
                mInputEt.setText("");
                InputMethodManager systemService =
                        (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The view is hidden only when the input method reports itself active; otherwise
                // it stays visible but empty.
                if (systemService.isActive()) {
                    systemService.hideSoftInputFromWindow(mInputEt.getWindowToken(), 0);
                    mInputView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void showInputView(){
        // The first call inflates the bar; later calls re-focus and show the existing one.
        if(mInputView == null) {
            initView();
        }else{
            mInputEt.requestFocus();
            mInputView.setVisibility(View.VISIBLE);
        }
        // Runs on every call, after the field exists, so mInputEt is never null here.
        Utils.showAndHideKeyBoard(mInputEt.getContext());
    }

    /**
     * Hides the bar without touching the keyboard, unlike goneKeyBoard.
     */
    public void onlyGoneInputView(){
        if(mInputView != null){
            mInputView.setVisibility(View.GONE);
        }
    }
}
