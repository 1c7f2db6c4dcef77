/*
 * Loads an avatar by passing the placeholder, failure image and circle flag straight to
 * ImageLoader.show, with no radius, overlays or listener.
 */
package com.ksyun.android.ddlive.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 用户主页头像加载
 */
public class AvatarLoader {

    public static void loadAvatar(ImageView view, String url, Drawable placeholder, Drawable failure, boolean circle) {
        ImageLoader.show(view, url, placeholder, failure, circle, 0, null, null);
    }
}
