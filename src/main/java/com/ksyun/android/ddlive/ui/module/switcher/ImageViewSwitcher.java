package com.ksyun.android.ddlive.ui.module.switcher;

import android.widget.Button;
import android.widget.ImageView;

import com.ksyun.android.ddlive.ui.module.DrawableUtil;
import com.ksyun.android.ddlive.ui.module.bean.base.BaseStyle;

public class ImageViewSwitcher {


    public static void changeCommonButtonByStyle(Button button, BaseStyle style) {
        // -1 means no background color is set, so the current background is left as it is.
        if(style.getBgColorInt()!=-1){
            button.setBackgroundColor(style.getBgColorInt());
        }
        button.setBackgroundDrawable(DrawableUtil.addStateDrawable(style.getIcon(),style.getIconSelect()));
    }

    public static void changeCommonViewBackgroundByStyle(ImageView imageView, BaseStyle style) {
        if(style.getBgColorInt()!=-1){
            imageView.setBackgroundColor(style.getBgColorInt());
        }
        imageView.setImageDrawable(DrawableUtil.addNormalDrawable(style.getIcon()));
    }

    public static void changeCommonViewByStyle(ImageView imageView, BaseStyle style) {
        if(style.getBgColorInt()!=-1){
            imageView.setBackgroundColor(style.getBgColorInt());
        }
        imageView.setImageDrawable(DrawableUtil.addStateDrawable(style.getIcon(),style.getIconSelect()));
    }

    public static void changeMessageViewByStyle(ImageView imageView, BaseStyle style, int unReadMsgCount) {
        // icon and iconSelect each hold a comma-separated pair. Index 0 is used with no unread
        // messages and index 1 when any are unread. For example, "a,b" shows "b" when
        // unReadMsgCount is 3.
        String[] icons = style.getIcon().split(",");
        String[] iconSelects = style.getIconSelect().split(",");
        if (unReadMsgCount > 0) {
            imageView.setImageDrawable(DrawableUtil.addStateDrawable(icons[1], iconSelects[1]));
        } else {
            imageView.setImageDrawable(DrawableUtil.addStateDrawable(icons[0], iconSelects[0]));
        }
    }
}
