/*
 * Provides a drawing surface whose subclasses set up the SurfaceHolder in configureSurface, which
 * every constructor calls once. The three-argument form first fixes the buffer size to w by h.
 */
package com.calvirex.keyanimengine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

/**
 * 动画引擎的绘制面：创建时由子类配置SurfaceHolder(格式、层级)，可指定固定的缓冲区尺寸
 */
public abstract class EFSurfaceView extends EFSurfaceViewBase {

    public EFSurfaceView(Context context) {
        super(context);
        configureSurface(getHolder());
    }

    public EFSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureSurface(getHolder());
    }

    public EFSurfaceView(Context context, int w, int h) {
        super(context);
        // The fixed size is set before the hook runs, so configureSurface already sees a holder
        // with fixed dimensions.
        getHolder().setFixedSize(w, h);
        configureSurface(getHolder());
    }

    /**
     * Called from the superclass constructors, before any subclass field initializers run, so
     * implementations must not rely on subclass fields.
     */
    protected abstract void configureSurface(SurfaceHolder holder);
}
