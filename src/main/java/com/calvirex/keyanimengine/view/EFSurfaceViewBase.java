package com.calvirex.keyanimengine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class EFSurfaceViewBase extends SurfaceView {
    public EFSurfaceViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EFSurfaceViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EFSurfaceViewBase(Context context) {
        super(context);
    }

    /**
     * Static, so enable() or disable() on any instance switches the flag for every instance; it
     * starts true and isEngineEnabled() needs no instance (a static isEnabled() would clash with
     * View.isEnabled()).
     */
    private static AtomicBoolean flag = new AtomicBoolean(true);

    public static boolean isEngineEnabled() {
        return flag.get();
    }

    public void enable() {
        flag.compareAndSet(false, true);
    }

    public void disable() {
        flag.compareAndSet(true, false);
    }
}
