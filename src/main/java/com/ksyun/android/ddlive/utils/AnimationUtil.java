/*
 * Builds combined scale-and-fade Animation sets for showing and hiding a view. Each set runs a
 * scale and an alpha animation together for 500 ms. Fill-after keeps the view at its final frame.
 * The two "in" variants grow and fade from nothing and differ only in the horizontal pivot. The
 * "out" set reverses the first one.
 */
package com.ksyun.android.ddlive.utils;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.ksyun.android.ddlive.log.KsyLog;

public class AnimationUtil {
    public static final String TAG = "AnimationUtil";
    public static final int ANIMATION_IN_TIME = 500;
    public static final int ANIMATION_OUT_TIME = 500;

    public static Animation createInAnimation(Context context){
        AnimationSet set = new AnimationSet(context,null);
        // Fill-after keeps the last frame. After the out animation, the view stays scaled to 0 and
        // fully transparent until its animation is cleared.
        set.setFillAfter(true);
        //组合动画器可以添加多个动画
        ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,0.8f ,
                Animation.RELATIVE_TO_SELF ,0.2f );
        // The pivot is 80% of the view's own width and 20% of its height. For a 100x50 view, it
        // grows from the point (80, 10).
        animation.setDuration(ANIMATION_IN_TIME); //设置动画的执行时间
        set.addAnimation(animation);
        // Fades from transparent to opaque over the same 500 ms, so the fade and the scale finish
        // together.
        AlphaAnimation animation1 = new AlphaAnimation(0,1);
        animation1.setDuration(ANIMATION_IN_TIME);
        set.addAnimation(animation1);
        return set;
    }

    public static Animation createInAnimationForModuleOne(Context context){
        AnimationSet set = new AnimationSet(context,null);
        set.setFillAfter(true);
        //组合动画器可以添加多个动画
        ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,0.5f ,
                Animation.RELATIVE_TO_SELF ,0.2f );
        // The same as createInAnimation, except that the horizontal pivot is the centre (50% of
        // the width). A 100x50 view grows from (50, 10).
        animation.setDuration(ANIMATION_IN_TIME); //设置动画的执行时间
        set.addAnimation(animation);
        AlphaAnimation animation1 = new AlphaAnimation(0,1);
        animation1.setDuration(ANIMATION_IN_TIME);
        set.addAnimation(animation1);
        return set;
    }
    public static Animation createOutAnimation(Context context){
        KsyLog.d(TAG,"createOutAnimation");
        AnimationSet set = new AnimationSet(context,null);
        set.setFillAfter(true);
        //组合动画器可以添加多个动画
        ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF,0.8f ,
                Animation.RELATIVE_TO_SELF ,0.2f );
        // Shrinks toward the same (80%, 20%) pivot that createInAnimation grows from, so the view
        // collapses back into the point it appeared from.
        animation.setDuration(ANIMATION_OUT_TIME); //设置动画的执行时间
        set.addAnimation(animation);
        AlphaAnimation animation1 = new AlphaAnimation(1,0);
        animation1.setDuration(ANIMATION_OUT_TIME);
        set.addAnimation(animation1);
        return set;
    }
}
