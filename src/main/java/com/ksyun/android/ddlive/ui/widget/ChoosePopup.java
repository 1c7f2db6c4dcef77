/*
 * Builds a full-width bottom menu in code: a white vertical list of text rows made by addItem,
 * with the cancel row always last. Every row uses this popup as its click listener. onClick
 * dismisses first, then maps the clicked row to one listener method and passes back the menu type
 * given at construction.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;

/**
 * 底部弹出的选择菜单。类型 1：从相册选择 / 拍照；类型 2：女 / 男 / 保密。
 * 点击后关闭菜单并把类型回传给 OnDialogListener
 */
public class ChoosePopup extends PopupWindow implements View.OnClickListener {

    public interface OnDialogListener {
        void onCancel();

        void onChooseAboveBtn(int btnType);

        void onChooseBelowBtn(int btnType);

        void onSecretBtn(int btnType);
    }

    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_SEX = 2;

    /**
     * May be null; clicks then only dismiss the popup.
     */
    private final OnDialogListener mListener;
    private final int mType;
    private final TextView mAbove;
    private final TextView mBelow;
    private final TextView mSecret;
    private final TextView mCancel;

    public ChoosePopup(Context context, OnDialogListener listener, int type) {
        super(context);
        mListener = listener;
        mType = type;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // Any type other than TYPE_SEX, not only TYPE_PHOTO, gets the photo rows.
        if (type == TYPE_SEX) {
            mAbove = addItem(context, layout, context.getString(R.string.sex_woman));
            mBelow = addItem(context, layout, context.getString(R.string.sex_man));
            mSecret = addItem(context, layout, context.getString(R.string.sex_secret));
        } else {
            mAbove = addItem(context, layout, "从相册选择");
            mBelow = addItem(context, layout, "拍照");
            // Null in photo mode; the comparison in onClick never matches it, because the clicked
            // view is never null.
            mSecret = null;
        }
        mCancel = addItem(context, layout, context.getString(R.string.cancel));
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable, even a transparent one, lets the popup dismiss on outside touches
        // on older platform versions.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView addItem(Context context, LinearLayout layout, String text) {
        // 14 dp in pixels; at density 2.0 that is 28 px on each side.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        TextView item = new TextView(context);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setPadding(pad, pad, pad, pad);
        item.setOnClickListener(this);
        layout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }

    @Override
    public void onClick(View v) {
        // Runs for every row, even when there is no listener; an outside touch also dismisses the
        // popup but never reaches onCancel.
        dismiss();
        if (mListener == null) {
            return;
        }
        if (v == mAbove) {
            mListener.onChooseAboveBtn(mType);
        } else if (v == mBelow) {
            mListener.onChooseBelowBtn(mType);
        } else if (v == mSecret) {
            mListener.onSecretBtn(mType);
        } else if (v == mCancel) {
            mListener.onCancel();
        }
    }
}
