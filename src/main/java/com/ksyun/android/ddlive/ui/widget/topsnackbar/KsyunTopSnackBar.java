/*
 * Shows a short message at the top of the screen. make only stores the context, text and duration;
 * show picks how to display it. For an Activity whose content view is a FrameLayout it overlays a
 * TextView at the top and removes it after mDuration milliseconds; otherwise it falls back to a
 * Toast at the top.
 */
package com.ksyun.android.ddlive.ui.widget.topsnackbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 顶部提示条：Activity 中显示在内容区顶部，duration 毫秒后消失；
 * 没有 Activity（如 Application Context）时以顶部 Toast 显示
 */
public class KsyunTopSnackBar {
    private final Context mContext;
    private final CharSequence mText;
    private final int mDuration;

    private KsyunTopSnackBar(Context context, CharSequence text, int duration) {
        mContext = context;
        mText = text;
        mDuration = duration;
    }

    public static KsyunTopSnackBar make(Context context, String text, int duration) {
        return new KsyunTopSnackBar(context, text, duration);
    }

    public void show() {
        // A null context shows nothing.
        if (mContext == null) {
            return;
        }
        View content = mContext instanceof Activity
                ? ((Activity) mContext).findViewById(android.R.id.content) : null;
        if (content instanceof FrameLayout) {
            final FrameLayout parent = (FrameLayout) content;
            final TextView bar = createBar();
            parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            // Each show adds and later removes its own bar, so overlapping calls put bars over one
            // another.
            bar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    parent.removeView(bar);
                }
            }, mDuration);
        } else {
            // A Toast has only two lengths: a duration over 2000 ms gives LENGTH_LONG and anything
            // else, 2000 included, LENGTH_SHORT; 3000 gives LENGTH_LONG.
            Toast toast = Toast.makeText(mContext.getApplicationContext(), mText,
                    mDuration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            // FILL_HORIZONTAL stretches the toast across the screen width at the top edge.
            toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
            toast.show();
        }
    }

    private TextView createBar() {
        // 12 dp in pixels, the same padding the picker bars use.
        int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        TextView bar = new TextView(mContext);
        bar.setText(mText);
        bar.setTextColor(Color.WHITE);
        bar.setBackgroundColor(Color.parseColor("#E6FF5A5F"));
        bar.setGravity(Gravity.CENTER);
        bar.setPadding(pad, pad, pad, pad);
        return bar;
    }
}
