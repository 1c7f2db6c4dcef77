package com.ksyun.android.ddlive.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制输入长度：中文字符计 2，英文及其他 ASCII 字符计 1，超出部分截掉
 */
public class ChineseOrEnglishTextWatcher implements TextWatcher {

    public interface CommentBtnStatusListener {
        /** 输入框有内容时可以点击发送 */
        void onCommentBtnStatus(boolean isClick);
    }

    private final EditText mEditText;
    private final int mMaxLength;
    private CommentBtnStatusListener mListener;

    public ChineseOrEnglishTextWatcher(EditText editText, int maxLength) {
        mEditText = editText;
        mMaxLength = maxLength;
    }

    public void setOnCommentBtnStatusListener(CommentBtnStatusListener listener) {
        mListener = listener;
    }

    private static int charLength(char c) {
        return c < 0x80 ? 1 : 2;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            length += charLength(s.charAt(i));
            if (length > mMaxLength) {
                // 截掉超出部分，删除会再次触发本方法，此时已不超长
                s.delete(i, s.length());
                mEditText.setSelection(s.length());
                return;
            }
        }
        if (mListener != null) {
            mListener.onCommentBtnStatus(s.toString().trim().length() > 0);
        }
    }
}
