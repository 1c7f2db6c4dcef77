/*
 * A plain View with the three standard constructors, so it can be created in code or inflated from
 * layouts; it adds no drawing of its own.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 摄像头预览上的对焦提示层，交给推流引擎的 CameraTouchHelper 使用
 */
public class CameraHintView extends View {
    public CameraHintView(Context context) {
        super(context);
    }

    public CameraHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
