/*
 * Builds a loading dialog entirely in code as a padded vertical layout on a translucent black
 * background.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：圆形进度条和一行提示文字
 */
public class CustomDialog extends Dialog {
    public CustomDialog(Context context, String title) {
        super(context);
        // Back press cancels the dialog; touches outside it do not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // 16 dp in pixels, for example 48 px at density 3.0; the title gets half of it as top
        // padding.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new LollipopProgressBar(context));
        TextView titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setText(title);
        titleView.setPadding(0, pad / 2, 0, 0);
        layout.addView(titleView);
        layout.setBackgroundColor(Color.parseColor("#99000000"));
        setContentView(layout);
        // The transparent window background leaves only the layout's translucent box visible; the
        // null check skips this when the dialog has no window.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
