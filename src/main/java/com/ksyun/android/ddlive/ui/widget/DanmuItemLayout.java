/*
 * Builds one scrolling danmu row, adds it to a PeriscopeLayout and slides it from the right edge
 * to past the left edge. showDanmuAnimation inflates the row, places it vertically by slot
 * position and keyboard state, and fills the name, comment, avatar, level, VIP and medal views. It
 * then starts the animator. The animator's listener calls onDanmuAniamtionEnd with the slot
 * position three seconds after the start, and on the end removes the row and calls removeDanmu.
 * onKeyboardEvent moves a row already on screen when the keyboard opens or closes, so
 * showDanmuAnimation must run first.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.ui.liveplayer.contract.DanmuContract;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.RoomPresenter;
import com.ksyun.android.ddlive.utils.ScreenSizeUtil;
import com.ksyun.android.ddlive.utils.UserUtils;
import com.ksyun.android.ddlive.utils.Utils;

public class DanmuItemLayout {
    public static final String TAG = "DanmuItemLayout";

    /**
     * Set from the item in showDanmuAnimation; the avatar click passes it to dogetWatcherInfo.
     */
    private int mOpenId;
    /**
     * 11000 ms for one full crossing, from translationX equal to the screen width to past the left
     * edge.
     */
    public static final int ANIMATION_DURATION = 11 * 1000;
    private Context context;
    private PeriscopeLayout parentView;
    private SimpleDraweeView sdAvatar;
    private TextView tvSenderName;
    private TextView tvComment;
    private TextView tvSenderLeve;
    private ImageView ivVipIcon;
    private SimpleDraweeView medalImageView;
    private RelativeLayout damukuaLayout;
    private DanmuContract.DanmuItem item;
    private int position;
    private RoomPresenter mRoomPresenter;
    /**
     * Written in showDanmuAnimation and onKeyboardEvent; showDanmuAnimation passes the fresh value
     * to setLayoutParam.
     */
    private volatile boolean keyboardHidden = true;
    /**
     * Both ids are read once, when the object is built; showDanmuAnimation compares each sender
     * against them to decide on the "* " marker.
     */
    private int businessId = UserInfoManager.getBusinessId();
    private int openId = UserInfoManager.getUserInfo().getUserId();
    public DanmuItemLayout(Context context,  PeriscopeLayout parentView, RoomPresenter mRoomPresenter){
        this.context = context;
        this.parentView = parentView;
        this.mRoomPresenter = mRoomPresenter;
    }

    /**
     * Inflated with no parent, so the returned root carries no layout params, and
     * showDanmuAnimation supplies its own.
     */
    private RelativeLayout initViews() {
        RelativeLayout rootView = (RelativeLayout) ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.ksyun_damuaku_item, null);
        sdAvatar = (SimpleDraweeView) rootView.findViewById(R.id.damuaku_sender_headimage);
        tvSenderName = (TextView) rootView.findViewById(R.id.damuaku_sender_name);
        tvComment = (TextView) rootView.findViewById(R.id.tv_damuaku_comment);
        tvSenderLeve = (TextView) rootView.findViewById(R.id.item_user_info_grade_tv);
        ivVipIcon = (ImageView) rootView.findViewById(R.id.item_user_info_vip_iv);
        medalImageView = (SimpleDraweeView) rootView.findViewById(R.id.item_user_info_photo);
        // Opens the sender's watcher info and hides the keyboard; with no presenter it only logs.
        sdAvatar.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (mRoomPresenter != null) {
                    mRoomPresenter.dogetWatcherInfo(sdAvatar, mOpenId);
                    Utils.hideInputMethod(context, sdAvatar);
                }else{
                    LogUtil.e(TAG, "mRoomPresenter is  null ");
                }
            }
        });
        return rootView;
    }

    /**
     * Only the top margin is derived from the screen height, and h / 3 truncates before doubling.
     * Example: h = 1920 and an item height of 60 give 640 * 2 = 1280. Slot 1 then has top 1280 -
     * 120 = 1160, and any other slot has 1280 - 204 = 1076, which is 1.4 rows higher.
     */
    private void setLayoutParam(RelativeLayout.LayoutParams params,boolean isKeyboardHidden) {
        int h = ScreenSizeUtil.getScreenHeight(context);
        if(isKeyboardHidden){
            if(position==1){
                params.setMargins(0, h / 3 * 2 - context.getResources().getDimensionPixelSize(R.dimen.damuaku_item_height)*2,context.getResources().getDimensionPixelSize(R.dimen.animmarginroght),0);
            }else{
                params.setMargins(0, (int)(h / 3 * 2 - context.getResources().getDimensionPixelSize(R.dimen.damuaku_item_height)*3.4) ,context.getResources().getDimensionPixelSize(R.dimen.animmarginroghtup), context.getResources().getDimensionPixelSize(R.dimen.marginbottomup));
            }
        }else{
            // While the keyboard is shown, the same formula runs on half the screen height. With h
            // = 1920, slot 1 gets 640 - 120 = 520. The right margins are dropped, and only the
            // non-1 slot keeps its bottom margin.
            h = h / 2;
            if(position==1){
                params.setMargins(0, h / 3 * 2 - context.getResources().getDimensionPixelSize(R.dimen.damuaku_item_height)*2, 0, 0);
            }else{
                params.setMargins(0, (int)(h / 3 * 2 - context.getResources().getDimensionPixelSize(R.dimen.damuaku_item_height)*3.4), 0,  context.getResources().getDimensionPixelSize(R.dimen.marginbottomup));
            }
        }
    }

    public void executeAnimation() {
        // A static setting, shared by every animator rather than just this one.
        ObjectAnimator.setFrameDelay(25);
        // The end point is -(screen width + 1.2 item heights + comment text size * character
        // count), so the whole row has left the screen before the animation ends. Example: width
        // 1080, height 60, text size 40 and a 10-character comment give -(1080 + 72 + 400) =
        // -1552.
        ObjectAnimator oa = ObjectAnimator.ofFloat(damukuaLayout, "translationX", ScreenSizeUtil.getScreenWidth(context), -ScreenSizeUtil.getScreenWidth(context)- (int)(context.getResources().getDimensionPixelSize(R.dimen.damuaku_item_height)*1.2) - context.getResources().getDimensionPixelSize(R.dimen.damuaku_item_comment_size)*item.getComment().length());
        oa.setDuration(ANIMATION_DURATION);
        // Linear timing keeps the speed constant, so longer comments move faster because they
        // travel farther in the same 11 s.
        oa.setInterpolator(new LinearInterpolator());
        // The listener captures this row's view. A later showDanmuAnimation call reassigns
        // damukuaLayout, but it still removes the right view.
        oa.addListener(new MyAnimatorListenerAdapter(damukuaLayout));
        oa.start();
    }

    public RelativeLayout getDamukuaLayout() {
        return damukuaLayout;
    }

    /**
     * Call only after showDanmuAnimation has set damukuaLayout. A status other than
     * KEYBOARD_STATE_HIDE or KEYBOARD_STATE_SHOW leaves the margins unchanged.
     */
    public void onKeyboardEvent(KsyunEventBus.EventSoftKeyboardStatus event) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) damukuaLayout.getLayoutParams();
        if(params != null) {
            switch (event.status) {
                case KsyunEventBus.EventSoftKeyboardStatus.KEYBOARD_STATE_SHOW:
                    setLayoutParam(params, false);
                    keyboardHidden = false;
                    break;
                case KsyunEventBus.EventSoftKeyboardStatus.KEYBOARD_STATE_HIDE:
                    setLayoutParam(params, true);
                    keyboardHidden = true;
                    break;
            }
            // The params are changed in place, so a layout pass is requested for the new margins
            // to take effect.
            damukuaLayout.requestLayout();
        }else{
            LogUtil.d(TAG, "DanmuItemLayout->onKeyboardEvent:params is null");
        }
    }

    /**
     * Replaces the row that onKeyboardEvent and getDamukuaLayout act on.
     */
    public void setDamukuaLayout(RelativeLayout damukuaLayout) {
        this.damukuaLayout = damukuaLayout;
    }

    public void showDanmuAnimation(int position, DanmuContract.DanmuItem item, int delayDuration) {
        LogUtil.d(TAG, "showDamuku animation" + item);
        // The keyboard state is read when the row is shown, so a new row starts at the correct
        // height without waiting for an event.
        keyboardHidden = !UserInfoManager.isKeyboardShow();
        LogUtil.d(TAG, "DanmuItemLayout->showDanmuAnimation:"+keyboardHidden);
        this.position = position;
        this.item = item;
        damukuaLayout = initViews();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) damukuaLayout.getLayoutParams();
        // The root is inflated without a parent, so this branch normally runs, giving an app_360dp
        // by item-height row. Both branches apply the same margins.
        if(params == null) {
            params = new RelativeLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.app_360dp), context.getResources().getDimensionPixelSize(R.dimen.damuaku_item_height));
            setLayoutParam(params, keyboardHidden);
        }else{
            setLayoutParam(params, keyboardHidden);
        }

        // Added with params so the margins computed above take effect.
        parentView.addView(damukuaLayout, params);
        parentView.invalidate();
        SpannableStringBuilder business = new SpannableStringBuilder();
        SpannableStringBuilder comment = new SpannableStringBuilder();

        //set username style
        if (businessId == item.getBusinessId()) {
            SpannableStringBuilder userName = new SpannableStringBuilder(item.getSenderName());
            userName.setSpan(new StyleSpan(Typeface.BOLD), 0, userName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            userName.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chat_username_color)), 0, userName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            business.append(userName);
        } else {
            SpannableStringBuilder flag_name = new SpannableStringBuilder("* ");
            flag_name.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.deep_red)), 0, flag_name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder userName = new SpannableStringBuilder(item.getSenderName());
            userName.setSpan(new StyleSpan(Typeface.BOLD), 0, userName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            userName.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chat_username_color)), 0, userName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The current user's own message never shows the marker.
            if (item.getOpenId() == openId) {
                business.append(userName);
            } else {
                business.append(flag_name).append(userName);
            }
        }
        //set comment style
        SpannableStringBuilder commentspan = new SpannableStringBuilder(item.getComment());
        commentspan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_primary_colors)), 0, commentspan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        comment.append(commentspan);
        // Both branches pass the default avatar as the two fallback drawables; only the URL passed
        // differs.
        if(TextUtils.isEmpty(item.getAvatarUrl())){
            ImageLoader.loadImage(sdAvatar, "", context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        }else {
            ImageLoader.loadImage(sdAvatar, item.getAvatarUrl(), context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        }
        // Kept so the avatar click handler opens the right user.
        mOpenId = item.getOpenId();
        tvSenderName.setText(business);
        tvComment.setText(comment);
        // The level number is shown as text over a background icon picked for that level.
        tvSenderLeve.setText(""+item.getLeve());
        tvSenderLeve.setBackgroundDrawable(UserUtils.getLevelIconByLevel(context, item.getLeve()));
        if(item.isVip()){
            ivVipIcon.setVisibility(View.VISIBLE);
        }else{
            ivVipIcon.setVisibility(View.GONE);
        }

        // show the honor medal only when the global honor switch is on
        if (GlobalInfo.getEnum_global_honor_switch() == 1) {
            // The medal shows only when the switch is on and the item has a medal URL; otherwise
            // it is hidden.
            if (!TextUtils.isEmpty(item.getmHonorUrl())) {
                medalImageView.setVisibility(View.VISIBLE);
                ImageLoader.loadSimpleImage(medalImageView, item.getmHonorUrl());
            } else {
                medalImageView.setVisibility(View.GONE);
            }
        } else {
            medalImageView.setVisibility(View.GONE);
        }

        // Started last, after the row is in the parent and every view is filled.
        executeAnimation();
    }
    /**
     * One instance per row; both callbacks act on the shared parentView.
     */
    private class MyAnimatorListenerAdapter extends AnimatorListenerAdapter {
        private View mView;
        public MyAnimatorListenerAdapter(View view){
            mView = view;
        }
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // The captured row is removed first, then the parent is told through removeDanmu.
            parentView.removeView(mView);
            parentView.removeDanmu();
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            // The Handler binds to the looper of the thread running the callback. The Runnable
            // reads the position field when it runs after 3000 ms, so a showDanmuAnimation call
            // within those 3 s changes the reported slot.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    parentView.onDanmuAniamtionEnd(position);

                }
            },3000);
        }
    }

}
