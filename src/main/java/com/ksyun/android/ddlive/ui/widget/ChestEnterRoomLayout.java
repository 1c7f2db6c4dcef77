/*
 * Shows a queued entrance effect for a special user inside a PeriscopeLayout: it inflates a card,
 * fills it from an STRoomInOutMsg, adds it to the parent and runs a fixed chain of animators. The
 * card slides in from the right edge, starting the bundled GIF as it begins; when the slide ends
 * the user info fades in, and when that ends the card holds on screen, is removed, and the parent
 * is told to play its next queued effect or to clear its showing flag. Keyboard events move the
 * card's margins while it is displayed. Card views and mChestEnterLayout are overwritten by each
 * showChestEnterAnimation call, so one instance tracks only the card it built last.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.message.STRoomInOutMsg;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.utils.ScreenSizeUtil;
import com.ksyun.android.ddlive.utils.UserUtils;

/**
 * 房间内宝箱进场动画布局
 */

public class ChestEnterRoomLayout {


    private static final String TAG = ChestEnterRoomLayout.class.getSimpleName();

    private RelativeLayout mChestEnterLayout;//宝箱进入房间总layout

    private LinearLayout mInfoLl;//神秘人信息
    private ImageView mVipIcon;//vip图标
    private TextView mGradeTv;//等级
    private TextView mNameTv;//名字
    private TextView mTextTv;//文字
    private SimpleDraweeView medalHonor;

    private SimpleDraweeView chestEnterGif;//房间内进入房间的宝箱动画
    public static final int TranslationAnimaTime = 500; //位移动画时间
    public static final int ANIMATION_DURATION = 1500; //总时间
    /**
     * volatile because keyboard events and showChestEnterAnimation may write it from different
     * call paths; it records the keyboard state behind the current margins.
     */
    private volatile boolean keyboardHidden = true;

    private Context context;
    private PeriscopeLayout parentView;

    /**
     * setUpViews clears it for each message and overwrites it only when an entry with a pendant
     * status is found.
     */
    private String honorUrl = "";

    public ChestEnterRoomLayout(Context mContext, PeriscopeLayout mParentView) {
        context = mContext;
        parentView = mParentView;
    }

    /**
     * The int bounds are widened to float for the alpha property; the listener starts the hold
     * stage when this fade finishes.
     */
    private void doAlphaAnimation(View view, int start, int end, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", start, end);
        animator.setDuration(duration);
        animator.addListener(new StartAlphaAnimationListener());
        animator.start();
    }

    private void doDismissAnimation() {
        // Alpha from 1 to 1 changes nothing visible; the animator is used only as a timer that
        // keeps the card up before removal.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mChestEnterLayout, "alpha", 1f, 1f); //保持显示一段时间
        // A queued effect shortens the hold: 1500 ms instead of 1700 ms, so with the 500 ms slide
        // and 80 ms fade the card lasts about 2080 ms or 2280 ms in total.
        if (parentView.isHaveNextEffect()) {//有下一个动画时缩短停留时间
            animator.setDuration(ANIMATION_DURATION);
        } else {
            animator.setDuration(ANIMATION_DURATION + 200);
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                KsyLog.d("CHEST_RIGHTS", "结束动画-----onAnimationStart");
                parentView.removeView(mChestEnterLayout);
                // The queue is checked again at the end, since an effect may have been queued
                // while the card was holding.
                if (parentView.isHaveNextEffect()) {//有下一个动画则继续播放
                    parentView.judgeToShowAnimation();
                } else {
                    parentView.setShowEffect(false);
                }
            }
        });
        animator.start();
    }

    private void doTranslationAnimation(View view) {
        KsyLog.d("CHEST_RIGHTS", "位移动画");
        // Starts one screen width to the right, fully off screen, and slides to its layout
        // position in TranslationAnimaTime ms.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, "translationX",
                ScreenSizeUtil.getScreenWidth(context), 0); //从屏幕右侧滑入
        ofFloat.setDuration(TranslationAnimaTime);
        ofFloat.addListener(new MyTranslationAnimationListener());
        ofFloat.start();
    }

    private RelativeLayout initViews(STRoomInOutMsg roomInMessage) {
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root leaves the card without layout params, which is why
        // showChestEnterAnimation builds WRAP_CONTENT params when none are found.
        RelativeLayout chestLayout = (RelativeLayout) factory.inflate(R.layout.ksyun_chest_enter, null);

        chestEnterGif = (SimpleDraweeView) chestLayout.findViewById(R.id.the_chest_enter_gif_fs);//宝箱动画

        mVipIcon = (ImageView) chestLayout.findViewById(R.id.item_user_info_vip_iv);//不一定都显示

        mInfoLl = (LinearLayout) chestLayout.findViewById(R.id.vip_enter_user_info_ll);//名称。等级
        mGradeTv = (TextView) chestLayout.findViewById(R.id.chest_enter_grade_tv);
        mNameTv = (TextView) chestLayout.findViewById(R.id.chest_enter_name_tv);
        mTextTv = (TextView) chestLayout.findViewById(R.id.chest_enter_text_tv);

        medalHonor = (SimpleDraweeView)chestLayout.findViewById(R.id.item_user_info_photo);

        setUpViews(roomInMessage);
        return chestLayout;
    }

    /**
     * With the keyboard hidden the card uses the normal top and bottom chest margins; with it
     * shown the top margin is dropped and a smaller bottom margin keeps the card just above the
     * keyboard area.
     */
    private void setLayoutParam(RelativeLayout.LayoutParams params, boolean keyboardHidden) {
        if (keyboardHidden) {
            params.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.marginupchest), 0,
                    context.getResources().getDimensionPixelSize(R.dimen.marginbottomchest));
        } else {
            params.setMargins(0, 0, 0,
                    context.getResources().getDimensionPixelSize(R.dimen.heart_shake_size));
        }
    }

    private void setUpViews(STRoomInOutMsg roomInMsg) {
        KsyLog.d("wangwu", "msg.toString() = " + roomInMsg.toString());
        if (roomInMsg.getIsVip()) {
            mVipIcon.setVisibility(View.VISIBLE);
        } else {
            mVipIcon.setVisibility(View.GONE);
        }
        // The medal shows only when the global honor switch is 1; the message's own honor URL
        // takes precedence over the local honor list.
        if (GlobalInfo.getEnum_global_honor_switch() == 1){
            if (!TextUtils.isEmpty(roomInMsg.getHonorUrl())){
                medalHonor.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(medalHonor, roomInMsg.getHonorUrl());
            } else {
                if(UserInfoManager.getHonorBaseList() != null) {
                    honorUrl = "";
                    // Walks the whole list without breaking, so if several entries have pendant
                    // status the last one wins; if none does, honorUrl stays empty and the medal
                    // is hidden.
                    for (int i = 0; i < UserInfoManager.getHonorBaseList().size(); i++) {
                        if (UserInfoManager.getHonorBaseList().get(i).isbPendantStatus()) {
                            honorUrl = UserInfoManager.getHonorBaseList().get(i).getHonorUrl();
                        }
                    }
                    if (!TextUtils.isEmpty(honorUrl)) {
                        medalHonor.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(medalHonor, honorUrl);
                    } else {
                        medalHonor.setVisibility(View.GONE);
                    }
                }else{
                    // With no honor list the medal visibility is left as the layout file sets it.
                    KsyLog.e(TAG,"UserInfoManager.getHonorBaseList() == null ");
                }
            }
        }else{
            medalHonor.setVisibility(View.GONE);
        }
        // Concatenating with an empty string turns the numeric level into text, since setText with
        // an int would be read as a resource id.
        mGradeTv.setText("" + roomInMsg.getLevel());
        mGradeTv.setBackgroundDrawable(UserUtils.getLevelIconByLevel(context, roomInMsg.getLevel()));
        mNameTv.setText(roomInMsg.getName());
    }


    /**
     * Does nothing but log when no card has been built yet or its params are missing, which
     * happens only if it was never added to the parent.
     */
    public void onKeyboardEvent(KsyunEventBus.EventSoftKeyboardStatus notifyHiddenAction) {
        if (mChestEnterLayout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mChestEnterLayout.getLayoutParams();
            if (params != null) {
                // Any other status changes neither the margins nor the flag.
                switch (notifyHiddenAction.status) {
                    case KsyunEventBus.EventSoftKeyboardStatus.KEYBOARD_STATE_HIDE:
                        setLayoutParam(params, true);
                        keyboardHidden = true;
                        break;
                    case KsyunEventBus.EventSoftKeyboardStatus.KEYBOARD_STATE_SHOW:
                        setLayoutParam(params, false);
                        keyboardHidden = false;
                        break;
                }
                // Margins changed in place take effect only after a new layout pass, hence the
                // request even when the status matched neither case.
                mChestEnterLayout.requestLayout();
            } else {
                KsyLog.d("CHEST_RIGHTS", "DanmuItemLayout->onKeyboardEvent:params is null");
            }
        } else {
            KsyLog.d("CHEST_RIGHTS", "DanmuItemLayout->onKeyboardEvent:params is null");
        }
    }

    /**
     * Removes only the card built last; views from earlier calls are not tracked here.
     */
    public void removeChestEnterView() {
        if (mChestEnterLayout != null) {
            parentView.removeView(mChestEnterLayout);
        }
    }

    public void showChestEnterAnimation(STRoomInOutMsg msg) {
        // Reads the current keyboard state so a card shown while typing starts above the keyboard
        // instead of waiting for the next keyboard event.
        keyboardHidden = !UserInfoManager.isKeyboardShow();

        mChestEnterLayout = initViews(msg);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mChestEnterLayout.getLayoutParams();
        if (params != null) {
            setLayoutParam(params, keyboardHidden);
        } else {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            setLayoutParam(params, keyboardHidden);
        }

        // The parent adopts these params, so later onKeyboardEvent calls can change the card's
        // margins through getLayoutParams.
        parentView.addView(mChestEnterLayout, params);
        parentView.invalidate();
        doTranslationAnimation(mChestEnterLayout);
    }

    private class MyTranslationAnimationListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            KsyLog.d("CHEST_RIGHTS", "位移-----onAnimationStart");
            // Marks the parent as busy as soon as the slide begins; only the end of the hold stage
            // clears it or hands over to the next effect.
            parentView.setShowEffect(true);
            // The duration callback is left empty, so the GIF's own length does not change the
            // timing, which the animator chain alone sets.
            ImageLoader.loadGif(chestEnterGif, "asset:///mythicalAnimals.gif", new ImageLoader.AnimationDurationListener() {
                @Override public void animationDurationGet(int durationMs) {
                }
            });
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            KsyLog.d("CHEST_RIGHTS", "位移-----onAnimationEnd");
            // Info row fades from transparent to opaque over 80 ms once the card has arrived.
            doAlphaAnimation(mInfoLl, 0, 1, 80);
        }
    }

    private class StartAlphaAnimationListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            KsyLog.d("CHEST_RIGHTS", "显隐动画-----onAnimationStart");
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            KsyLog.d("CHEST_RIGHTS", "显隐动画-----onAnimationEnd");
            // Reached only after the info fade, so the hold timer starts once the card is fully
            // shown.
            doDismissAnimation();
        }
    }
}
