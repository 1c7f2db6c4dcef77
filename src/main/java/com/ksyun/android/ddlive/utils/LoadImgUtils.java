package com.ksyun.android.ddlive.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 为 lottie 礼物动画读取本地图片资源
 */
public class LoadImgUtils {
    /**
     * 读取 path 处的图片，并缩放到动画要求的 width x height；读取失败时返回 null
     */
    public static Bitmap ReadFileBitMapLottie(Context context, String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = true;
        options.inDensity = 160;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || width <= 0 || height <= 0
                || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
