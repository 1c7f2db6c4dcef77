/*
 * Keeps the default add, remove and move animations but disables change animations, so updated
 * items rebind without cross-fading.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * 列表刷新时不做条目变化的闪烁动画，只保留增删移动动画
 */
public class RecyclerViewItemAnimator extends DefaultItemAnimator {
    public RecyclerViewItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
