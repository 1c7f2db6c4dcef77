/*
 * Shows a banner announcing a VIP user's entry, added on top of a PeriscopeLayout, and chains its
 * animations. showVipEnterAnimation builds the banner from the message, sets its margins from the
 * keyboard state, adds it to the parent and slides it in from the right. When the slide ends, the
 * user info fades in and three stars blink one after another. When the third star's blink ends,
 * the banner fades out and is removed, and the parent either starts its next effect or clears its
 * show-effect flag. Each show overwrites the view fields, so the keyboard handler and
 * removeVipEnterView act only on the latest banner.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.message.STRoomInOutMsg;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.utils.ScreenSizeUtil;
import com.ksyun.android.ddlive.utils.UserUtils;

import java.util.ArrayList;

/**
 * @说明: 描述：意向贵宾进入的入场动画
 */
public class VipEnterLayout {
    public static final String TAG = "VipEnterLayout";

    /**
     * Used for both the slide-in and the fade-out. The fade-out gets 200 ms more when the parent
     * has no further effect queued.
     */
    private final static int ANIMATION_DURATION = 500;
    /**
     * Length of one star's full blink sequence. It sets how long the banner stays on screen before
     * it fades out.
     */
    private final static int START_ALPHA_DURATION = 2000;
    private static final int TEXT_ALPHA_DURATION = 300;
    /**
     * Matches the tag given to the third star. Only the listener built with this position starts
     * the dismissal.
     */
    private static final int FINAL_TAG = 2;
    /**
     * Chooses which margin set setLayoutParam applies. It is refreshed from UserInfoManager at
     * each show and updated by keyboard events.
     */
    private volatile boolean keyboardHidden = true;
    private PeriscopeLayout parentView;
    private RelativeLayout mVipEnterLayout;
    private Context context;
    private LinearLayout mInfoLl;
    private TextView mGradeTv;
    private TextView mNameTv;
    private TextView mTextTv;
    private ImageView mVipIcon;
    private RelativeLayout mStartRl;
    private ImageView mStart1Iv;
    private ImageView mStart2Iv;
    private ImageView mStart3Iv;
    /**
     * Holds the three stars in tag order 0, 1, 2. It is rebuilt by every initViews call.
     */
    private ArrayList<ImageView> mStartList;


    /**
     * @param parentView PeriscopeLayout
     * @说明: 构造器
     */
    public VipEnterLayout(Context context, PeriscopeLayout parentView) {
        this.context = context;
        this.parentView = parentView;
    }

    /**
     * A status other than KEYBOARD_STATE_HIDE or KEYBOARD_STATE_SHOW leaves the params and the flag
     * unchanged but still invalidates. Before the first show there is no view, so the event is only
     * logged.
     */
    public void onKeyboardEvent(KsyunEventBus.EventSoftKeyboardStatus event) {
        if (mVipEnterLayout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVipEnterLayout.getLayoutParams();
            if (params != null) {
                switch (event.status) {
                    case KsyunEventBus.EventSoftKeyboardStatus.KEYBOARD_STATE_HIDE:
                        setLayoutParam(params, true);
                        keyboardHidden = true;
                        break;
                    case KsyunEventBus.EventSoftKeyboardStatus.KEYBOARD_STATE_SHOW:
                        setLayoutParam(params, false);
                        keyboardHidden = false;
                        break;
                    default:
                        break;
                }
                // Changing the margins has no effect until the next layout pass, so a layout is
                // requested after the params are edited in place.
                mVipEnterLayout.invalidate();
                mVipEnterLayout.requestLayout();
                return;
            }
        }
        // Reached when no banner has been shown yet or when its params are null. The event is then
        // dropped, and the next show reads the keyboard state again.
        LogUtil.d(TAG, "DanmuItemLayout->onKeyboardEvent:params is null");
    }

    public void removeVipEnterView() {
        // Only the most recently built banner is referenced, so only that one is removed.
        if (mVipEnterLayout != null) {
            parentView.removeView(mVipEnterLayout);
        }
    }

    /**
     * Builds a new banner from the message and sets the view fields to its children. It is
     * inflated without a parent, so the root gets no layout params from the XML, and
     * showVipEnterAnimation then creates WRAP_CONTENT params.
     */
    private RelativeLayout initViews(final STRoomInOutMsg message) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout vipEnterLayout = (RelativeLayout) inflater.inflate(R.layout.ksyun_vip_enter, null);
        mInfoLl = (LinearLayout) vipEnterLayout.findViewById(R.id.vip_enter_user_info_ll);
        mGradeTv = (TextView) vipEnterLayout.findViewById(R.id.vip_enter_grade_tv);
        mNameTv = (TextView) vipEnterLayout.findViewById(R.id.vip_enter_name_tv);
        mTextTv = (TextView) vipEnterLayout.findViewById(R.id.vip_enter_text_tv);
        mStartRl = (RelativeLayout) vipEnterLayout.findViewById(R.id.vip_enter_start_rl);
        mStart1Iv = (ImageView) vipEnterLayout.findViewById(R.id.vip_enter_start1_iv);
        mStart2Iv = (ImageView) vipEnterLayout.findViewById(R.id.vip_enter_start2_iv);
        mStart3Iv = (ImageView) vipEnterLayout.findViewById(R.id.vip_enter_start3_iv);
        mVipIcon = (ImageView) vipEnterLayout.findViewById(R.id.item_user_info_vip_iv);

        // The level is turned into a string so it is shown as text.
        mGradeTv.setText(message.getLevel() + "");
        mGradeTv.setBackgroundDrawable(UserUtils.getLevelIconByLevel(context, message.getLevel()));

        mNameTv.setText(message.getName());

        // The VIP icon is made visible only for status 1. Otherwise it keeps the visibility set in
        // the layout.
        if (message != null && message.getVipStatus() == 1) {
            mVipIcon.setVisibility(View.VISIBLE);
        }

        medalImageView = (SimpleDraweeView) vipEnterLayout.findViewById(R.id.item_user_info_photo);
        // With the honor switch on, the message's own honor URL wins. Without it, the last entry
        // in the honor list whose pendant status is true is used, since the loop does not stop at
        // the first match. honorUrl is cleared first, so if nothing matches, the medal is hidden.
        if (GlobalInfo.getEnum_global_honor_switch() == 1) {
            if (!TextUtils.isEmpty(message.getHonorUrl())) {
                medalImageView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(medalImageView, message.getHonorUrl());
            } else {
                if (UserInfoManager.getHonorBaseList() != null) {
                    honorUrl = null;
                    for (int i = 0; i < UserInfoManager.getHonorBaseList().size(); i++) {
                        if (UserInfoManager.getHonorBaseList().get(i).isbPendantStatus()) {
                            honorUrl = UserInfoManager.getHonorBaseList().get(i).getHonorUrl();
                        }
                    }
                    if (!TextUtils.isEmpty(honorUrl)) {
                        medalImageView.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(medalImageView, honorUrl);
                    } else {
                        medalImageView.setVisibility(View.GONE);
                    }
                } else {
                    KsyLog.e(TAG, "UserInfoManager.getHonorBaseList() == null ");
                }
            }
        } else {
            medalImageView.setVisibility(View.GONE);
        }
        if (GlobalConfig.getTimeout() == 1030) {
            mNameTv.setTextColor(context.getResources().getColor(R.color.ksyun_gift_money_color));
        }
        // The info row and the stars start hidden. They are revealed only after the slide-in ends,
        // by the alpha animations and the star listeners.
        setViewInvisible(mInfoLl, mStartRl, mStart1Iv, mStart2Iv, mStart3Iv);
        // The tags 0, 1 and 2 pick each star's start delay and its listener position in
        // doStartAlphaAnimation.
        mStart1Iv.setTag(0);
        mStart2Iv.setTag(1);
        mStart3Iv.setTag(2);
        mStartList = new ArrayList<>();
        mStartList.add(mStart1Iv);
        mStartList.add(mStart2Iv);
        mStartList.add(mStart3Iv);
        return vipEnterLayout;
    }

    /**
     * @return void
     * @说明: 显示意向贵宾进入的动画效果
     */
    public void showVipEnterAnimation(STRoomInOutMsg msg) {
        // The keyboard state is read fresh for each banner, because the view that onKeyboardEvent
        // adjusts is replaced here.
        keyboardHidden = !UserInfoManager.isKeyboardShow();
        mVipEnterLayout = initViews(msg);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVipEnterLayout.getLayoutParams();
        // With the parentless inflate this is normally null, so the else branch supplies the
        // params.
        if (layoutParams != null) {
            setLayoutParam(layoutParams, keyboardHidden);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParam(layoutParams, keyboardHidden);
        }
        // The banner must be in the parent before its translation animator starts.
        parentView.addView(mVipEnterLayout, layoutParams);
        parentView.invalidate();
        doTranslationAnimation();
    }


    /**
     * Sets the top margin to a fraction of the screen height minus 3.4 banner-item heights, using
     * integer division. For example, with a screen height of 1920 and an item height of 100, the
     * margins with the keyboard hidden are 1920 / 3 * 2 - 340 = 940, and with the keyboard shown
     * they are 1920 / 2 / 3 * 2 - 340 = 300. The right margin is applied only while the keyboard
     * is hidden, and the bottom margin is the same in both cases.
     */
    private void setLayoutParam(RelativeLayout.LayoutParams params, boolean isKeyboardHidden) {
        int screenHeight = ScreenSizeUtil.getScreenHeight(context);
        if (isKeyboardHidden) {
            params.setMargins(0, (int) ((screenHeight / 3 * 2) - (context.getResources().getDimensionPixelSize(R.dimen.damuaku_item_height) * 3.4)), context.getResources().getDimensionPixelSize(R.dimen.animmarginroghtup), context.getResources().getDimensionPixelSize(R.dimen.marginbottomup));
        } else {
            params.setMargins(0, (int) ((screenHeight / 2 / 3 * 2) - context.getResources().getDimensionPixelSize(R.dimen.damuaku_item_height) * 3.4), 0, context.getResources().getDimensionPixelSize(R.dimen.marginbottomup));
        }
    }


    private void doTranslationAnimation() {
        // The slide starts one screen width to the right of the final position and bounces into
        // place over 500 ms.
        ObjectAnimator translater = ObjectAnimator.ofFloat(mVipEnterLayout, "translationX", ScreenSizeUtil.getScreenWidth(context), 0);
        translater.setDuration(ANIMATION_DURATION);
        translater.setInterpolator(new BounceInterpolator());
        translater.addListener(new MyTranslationAnimationListener());
        translater.start();
    }

    private void setViewInvisible(View... views) {
        for (View view : views) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void setViewVisible(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @return void
     * @说明: 动画完成后，执行的后续操作
     */
    private void doMyInfoAlphaAnimation() {
        // The row is INVISIBLE after initViews, and an alpha animation alone would not show it, so
        // the visibility is set first.
        setViewVisible(mInfoLl);
        ObjectAnimator alphaer = ObjectAnimator.ofFloat(mInfoLl, "alpha", 0f, 1f);
        alphaer.setDuration(300);
        alphaer.start();
    }

    /**
     * Each star runs through the alpha keyframes 0, 1, 0.2, 1, 0.3, 1 over 2000 ms, with start
     * delays of 0, 200 and 400 ms. The third star therefore ends 2400 ms after the slide-in, and
     * the fade-out starts at that point.
     */
    private void doStartAlphaAnimation() {
        setViewVisible(mStartRl);
        for (final ImageView imageView : mStartList) {
            ObjectAnimator alphaer = ObjectAnimator.ofFloat(imageView, "alpha", 0f, 1f, 0.2f, 1f, 0.3f, 1f);
            alphaer.setDuration(START_ALPHA_DURATION);
            // The tag is unboxed to pick the delay. A star whose tag is not 0 to 2 gets no
            // listener, so it would stay invisible.
            switch ((Integer) imageView.getTag()) {
                case 0:
                    alphaer.addListener(new StartAlphaAnimationListener(imageView, 0));
                    break;
                case 1:
                    alphaer.setStartDelay(200);
                    alphaer.addListener(new StartAlphaAnimationListener(imageView, 1));
                    break;
                case 2:
                    alphaer.setStartDelay(400);
                    alphaer.addListener(new StartAlphaAnimationListener(imageView, FINAL_TAG));
                    break;
                default:
                    break;
            }
            alphaer.start();
        }
    }

    private void doDismissAnimation() {
        ObjectAnimator alphaer = ObjectAnimator.ofFloat(mVipEnterLayout, "alpha", 1f, 0f);
        // The fade takes 500 ms when another effect is queued and 700 ms when none is.
        if (parentView.isHaveNextEffect()) {
            alphaer.setDuration(ANIMATION_DURATION);
        } else {
            alphaer.setDuration(ANIMATION_DURATION + 200);
        }
        alphaer.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The banner is removed before control passes back to the parent. The parent then
                // shows its next effect or records that none is showing.
                parentView.removeView(mVipEnterLayout);
                if (parentView.isHaveNextEffect()) {
                    parentView.judgeToShowAnimation();
                } else {
                    parentView.setShowEffect(false);
                }
            }
        });
        alphaer.start();
    }

    /**
     * Marks the parent as showing an effect when the slide starts. When the slide ends, the info
     * fade-in and the star blinks start together.
     */
    private class MyTranslationAnimationListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            parentView.setShowEffect(true);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            doMyInfoAlphaAnimation();
            doStartAlphaAnimation();
        }
    }

    /**
     * Each star is made visible only when its own animator actually starts, after any delay. This
     * is the only place the stars leave the INVISIBLE state set in initViews.
     */
    private class StartAlphaAnimationListener extends AnimatorListenerAdapter {
        private ImageView mImageView;
        private int mPosition;

        public StartAlphaAnimationListener(ImageView imageView, int position) {
            mImageView = imageView;
            mPosition = position;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            mImageView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Only the final star triggers the dismissal, so the fade-out runs once per banner.
            if (mPosition == FINAL_TAG) {
                doDismissAnimation();
            }
        }
    }

    /**
     * Found again in every initViews call, and shown or hidden there according to the honor
     * switch.
     */
    private SimpleDraweeView medalImageView;
    /**
     * Kept as a field but reset to null before each scan of the honor list, so an earlier banner's
     * URL cannot carry over.
     */
    private String honorUrl;
}
