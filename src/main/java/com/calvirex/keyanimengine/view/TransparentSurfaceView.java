/*
 * Puts the drawing surface above the window and makes its pixel format transparent, so only what
 * gets drawn on it shows over the views beneath.
 */
package com.calvirex.keyanimengine.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

public class TransparentSurfaceView extends EFSurfaceView {

    public TransparentSurfaceView(Context context) {
        super(context);
    }

    public TransparentSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransparentSurfaceView(Context context, int w, int h) {
        super(context, w, h);
    }

    @Override
    protected void configureSurface(SurfaceHolder holder) {
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSPARENT);
    }
}
