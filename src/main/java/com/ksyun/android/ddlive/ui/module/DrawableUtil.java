/*
 * Turns resource names from the UI template into Drawables, looking each name up first as a
 * drawable and then as a mipmap through the application context. addStateDrawable wraps a normal
 * and a select image into one pressed/selected state list.
 */
package com.ksyun.android.ddlive.ui.module;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.ksyun.android.ddlive.sdk.KsyunLiveClient;

/**
 * 按模板中的资源名（drawable或mipmap）生成图片
 */
public class DrawableUtil {

    /**
     * 按下或选中时显示selectName，其余显示normalName；找不到normalName时返回null
     */
    public static Drawable addStateDrawable(String normalName, String selectName) {
        Drawable normal = getDrawable(normalName);
        if (normal == null) {
            return null;
        }
        StateListDrawable drawable = new StateListDrawable();
        Drawable select = getDrawable(selectName);
        if (select != null) {
            drawable.addState(new int[]{android.R.attr.state_pressed}, select);
            drawable.addState(new int[]{android.R.attr.state_selected}, select);
        }
        // Added last because a StateListDrawable uses the first matching entry and an empty state
        // set matches everything; placed first, it would hide the pressed and selected images.
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    public static Drawable addNormalDrawable(String name) {
        return getDrawable(name);
    }

    private static Drawable getDrawable(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        Context context = KsyunLiveClient.sApplicationContext;
        // getIdentifier returns 0 for an unknown name, so 0 triggers the mipmap lookup and then
        // the null result.
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        }
        return id == 0 ? null : context.getResources().getDrawable(id);
    }
}
