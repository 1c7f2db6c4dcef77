/*
 * Base for pickers shown as a bottom sheet: a dialog with a cancel and confirm bar, a thin divider
 * and a row of wheels. Subclasses call addWheel from their own constructors, after this
 * constructor has built the layout, and implement onSubmit. Top bar colors apply at once, while
 * wheel text and line settings are only stored and pushed to each wheel in show. Confirm closes
 * the dialog and then calls onSubmit; cancel or a touch outside only closes it.
 */
package com.ksyun.android.ddlive.ui.widget.commonselect;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.ui.widget.picker.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的滚轮选择器：顶部为取消、确定，下面一个或多个滚轮
 */
public abstract class WheelPicker {
    protected final Activity mActivity;
    private final Dialog mDialog;
    private final LinearLayout mTopBar;
    private final View mTopLine;
    private final TextView mCancel;
    private final TextView mSubmit;
    protected final LinearLayout mWheels;
    /**
     * Each wheel made by addWheel, in left-to-right order; show styles all of them.
     */
    protected final List<NumberPicker> mPickers = new ArrayList<>();
    /**
     * Kept until show, so these settings also reach wheels added after the setter is called.
     */
    private int mTextColor = Color.BLACK;
    private int mLineColor = Color.LTGRAY;
    private boolean mLineVisible = true;

    protected WheelPicker(Activity activity) {
        mActivity = activity;
        // 12 dp in pixels, e.g. 36 px at density 3.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        mTopBar = new LinearLayout(activity);
        mCancel = new TextView(activity);
        mCancel.setText(R.string.cancel);
        mCancel.setPadding(pad, pad, pad, pad);
        mSubmit = new TextView(activity);
        mSubmit.setText(R.string.confirm);
        mSubmit.setPadding(pad, pad, pad, pad);
        View space = new View(activity);
        mTopBar.addView(mCancel);
        // Zero width with weight 1 takes all spare width, pushing cancel to the left edge and
        // confirm to the right.
        mTopBar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        mTopBar.addView(mSubmit);
        root.addView(mTopBar);
        mTopLine = new View(activity);
        mTopLine.setBackgroundColor(Color.LTGRAY);
        root.addView(mTopLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        mWheels = new LinearLayout(activity);
        mWheels.setGravity(Gravity.CENTER);
        root.addView(mWheels);

        mDialog = new Dialog(activity);
        // requestWindowFeature must be called before setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(true);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onSubmit runs only for confirm and only after the dialog is dismissed; cancel
                // never calls it.
                dismiss();
                onSubmit();
            }
        });
    }

    protected NumberPicker addWheel() {
        NumberPicker picker = new NumberPicker(mActivity);
        // Blocking focus on the wheel's inner text field keeps the keyboard from opening, and no
        // wrapping stops scrolling past the ends.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        // Zero width with weight 1 gives every wheel an equal share of the row.
        mWheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mPickers.add(picker);
        return picker;
    }

    /** 点击确定后回调选中的值 */
    protected abstract void onSubmit();

    public void setTopBackgroundColor(int color) {
        mTopBar.setBackgroundColor(color);
    }

    public void setTopLineColor(int color) {
        mTopLine.setBackgroundColor(color);
    }

    public void setCancelTextColor(int color) {
        mCancel.setTextColor(color);
    }

    public void setSubmitTextColor(int color) {
        mSubmit.setTextColor(color);
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    public void setLineVisible(boolean visible) {
        mLineVisible = visible;
    }

    public void show() {
        // Styles are reapplied on every show, so setter calls between two shows take effect the
        // next time.
        for (NumberPicker picker : mPickers) {
            picker.setPickerTextColor(mTextColor);
            picker.setLineColor(mLineColor);
            picker.setLineVisible(mLineVisible);
        }
        mDialog.show();
        // Window settings come after show: full width, anchored to the bottom, transparent
        // background so only the white content is drawn.
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
