/*
 * Shows one wheel whose values 0..n-1 display the given strings, and reports the chosen index and
 * its string on confirm.
 */
package com.ksyun.android.ddlive.ui.widget.commonselect;

import android.app.Activity;

import com.ksyun.android.ddlive.ui.widget.picker.NumberPicker;

/**
 * 单列选项选择器
 */
public class OptionPicker extends WheelPicker {

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    private final String[] mOptions;
    private final NumberPicker mWheel;
    private OnOptionPickListener mListener;

    public OptionPicker(Activity activity, String[] options) {
        super(activity);
        mOptions = options;
        mWheel = addWheel();
        mWheel.setMinValue(0);
        // The wheel's value is an index into mOptions; setDisplayedValues shows the matching
        // string in its place.
        mWheel.setMaxValue(options.length - 1);
        mWheel.setDisplayedValues(options);
    }

    /** 选中与 item 相同的项，没有时选中以 item 开头的第一项 */
    public void setSelectedItem(String item) {
        // An exact match wins over a prefix match, and with neither the selection stays as it was;
        // for options {"10", "100"}, both "10" and "1" select index 0.
        for (int i = 0; i < mOptions.length; i++) {
            if (mOptions[i].equals(item)) {
                mWheel.setValue(i);
                return;
            }
        }
        for (int i = 0; i < mOptions.length; i++) {
            if (mOptions[i].startsWith(item)) {
                mWheel.setValue(i);
                return;
            }
        }
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSubmit() {
        if (mListener != null) {
            int index = mWheel.getValue();
            mListener.onOptionPicked(index, mOptions[index]);
        }
    }
}
