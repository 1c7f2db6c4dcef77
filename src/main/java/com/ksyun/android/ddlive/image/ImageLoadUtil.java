/*
 * Avatar helpers that all forward to ImageLoader in the same package.
 */
package com.ksyun.android.ddlive.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * 头像加载，可在加载结束时回调listener
 */
public class ImageLoadUtil {

    /**
     * Shows the bundled default avatar as both the placeholder and the failure image, cropped to a
     * circle.
     */
    public static void loadAvatar(ImageView view, String url, Context context) {
        ImageLoader.loadImage(view, url, context);
    }

    public static void loadAvatar(ImageView view, String url, Drawable placeholder, Drawable failure, boolean circle) {
        ImageLoader.show(view, url, placeholder, failure, circle, 0, null, null);
    }

    public static void loadAvatar(ImageView view, String url, Drawable placeholder, Drawable failure, boolean circle,
                                  ControllerListener<? super ImageInfo> listener) {
        // After Picasso finishes, show's callback calls listener.onFinalImageSet on success or
        // listener.onFailure on error.
        ImageLoader.show(view, url, placeholder, failure, circle, 0, null, listener);
    }
}
