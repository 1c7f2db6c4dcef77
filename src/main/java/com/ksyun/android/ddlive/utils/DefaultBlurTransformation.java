package com.ksyun.android.ddlive.utils;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso 的模糊变换（直播结束页背景）
 */
public class DefaultBlurTransformation implements Transformation {
    private static final int RADIUS = 20;

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap blurred = Utils.doBlur(source, RADIUS, false);
        if (blurred != source) {
            source.recycle();
        }
        return blurred;
    }

    @Override
    public String key() {
        return "default_blur_" + RADIUS;
    }
}
