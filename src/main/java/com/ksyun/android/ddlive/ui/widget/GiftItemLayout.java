/*
 * Builds one gift notification row for a live room and runs it from entrance to removal.
 * showAppearAnimation fills the row from a gift, sender name, avatar URL and count. It then adds
 * the row to the PeriscopeLayout parent, with margins chosen by slot position and keyboard state.
 * For a count of one it starts a chained slide-and-fade entrance; for a higher count it starts a
 * scale pulse on the count badge. When either animation finishes, onHideAnimation asks the
 * parent's onAnimEnd what to do next, then fades or removes the row and may have the hosting
 * BaseRoomActivity start the next gift. Later callbacks and hideAnimation read the fields that
 * showAppearAnimation stores, so it must run first.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.bean.business.GiftItem;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.ui.liveplayer.contract.OnGiftAnimationEndResult;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.RoomPresenter;
import com.ksyun.android.ddlive.utils.FileUtil;
import com.ksyun.android.ddlive.utils.ScreenSizeUtil;

public class GiftItemLayout {
    private static final String TAG = "GiftItemLayout";
    private Context context;
    /**
     * Container the row is added to and removed from; its onAnimEnd decides what happens when an
     * animation finishes.
     */
    private PeriscopeLayout parentView;

    public RelativeLayout getGiftLayout() {
        return giftLayout;
    }


    private RelativeLayout giftLayout;//整个view

    private SimpleDraweeView gift_sender_kind;//礼物图标
    private ImageView chest_mark_iv;//宝箱标签
    private TextView gift_sender_name;//送礼物的人名
    private TextView gift_sender_msg;//礼物消息文本

    private TextView gift_sender_numx;//用户连发时显示的"X"
    private TextView gift_sender_num;//用户连发时赠送礼物个数
    private ImageView giftnum_bg;//赠送礼物个数的背景图
    private SimpleDraweeView gift_sender_headimage;//头像
    private RelativeLayout gift_anim_bg;//显示内容的背景
    private RelativeLayout gift_num_rel;//赠送礼物个数的布局(即gift_sender_numx和gift_sender_num和giftnum_bg的父布局)

    /**
     * Used both as the slide-in duration and as the hold before fading out once the entrance or
     * the pulse has ended.
     */
    private static final int STAY_TIME = 500;//动画效果开始到结束的时长
    private static final int SEQ_SHOW_TIME = 700;
    private static final int DISPEAR_TIME = 500;//动画开始消失到完全不可见，需要的时长
    /**
     * Milliseconds the row holds before hiding when the gift's animation type is 2 and the row is
     * meant to disappear; set on each show.
     */
    private int stayDuration;
    /**
     * Slot of the row in the parent: 1 selects the first set of margin dimensions in
     * setLayoutParam and any other value selects the "up" set. It is also passed to onAnimEnd.
     */
    private int position;
    private int animationId;
    private GiftItem giftItem;
    /**
     * Open id handed to dogetWatcherInfo when the avatar is tapped.
     */
    private int mOpenId;
    /**
     * May be null; an avatar tap then only logs an error.
     */
    private RoomPresenter mRoomPresenter;

    public GiftItemLayout(Context context, PeriscopeLayout parentView, RoomPresenter mRoomPresenter) {
        this.context = context;
        this.parentView = parentView;
        this.mRoomPresenter = mRoomPresenter;
        initGiftAnimChild();
    }


    /**
     * 透明度从0到1的动画效果
     *
     * @param animatorSet AnimatorSet对象
     * @param mZkImg      播放动画的View
     * @param duration    属性动画的播放时间
     */
    private void anim_gettingBiggerAndDarker(AnimatorSet animatorSet, View mZkImg, int duration) {
        // Only alpha is animated, from transparent to opaque. The set is started here, so callers
        // attach their end listener after this returns. That still works because the end callback
        // arrives on a later animation frame.
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mZkImg, "alpha", 0.0f, 1.0f);
        anim2.setDuration(duration);
        animatorSet.playTogether(anim2);
        animatorSet.start();
    }

    /**
     * 透明度渐变的动画效果
     *
     * @param duration 动画的持续时间
     * @return ObjectAnimator
     */
    private ObjectAnimator anim_staySomeTimeThenGettingDisappear(View view, int startDelay, int duration) {
        // Starts at once but keeps full opacity for startDelay ms, then fades to invisible over
        // duration ms. For example, 500 and 500 keep the row for half a second and clear it one
        // second after the call. The animator is returned so the caller can hook its end.
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        anim2.setStartDelay(startDelay);
        anim2.setDuration(duration);
        anim2.start();
        return anim2;
    }

    /**
     * 基础动画(text文本逐渐显示的效果)
     *
     * @param duration 持续时间
     */
    private void anim_text_Appear(final AnimatorSet set, View text, final View msg, final int duration) {
        // Fades in two stages: text becomes visible and fades in over duration. Only when that
        // ends is msg made visible and faded in through the given set, with the same duration. The
        // set therefore starts late, so a listener the caller adds to it after this returns is in
        // place before it ends.
        text.setVisibility(View.VISIBLE);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(text, "alpha", 0.0f, 1.0f);
        anim2.setDuration(duration);
        anim2.start();
        anim2.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                msg.setVisibility(View.VISIBLE);
                ObjectAnimator oa = ObjectAnimator.ofFloat(msg, "alpha", 0.0f, 1.0f);
                set.play(oa);
                set.setDuration(duration);
                set.start();
            }
        });
    }

    /***
     * 从左到右的属性动画效果
     *
     * @param animatorSet AnimatorSet对象
     * @param mIv         播放动画的View
     * @param duration    属性动画的播放时间
     */

    private void anim_transFromleftToright(AnimatorSet animatorSet, View mIv, int duration) {
        // Slides the view in from one full screen width off the left edge to its laid-out
        // position; on a 1080 px wide screen, translationX runs from -1080 to 0.
        ObjectAnimator anim = ObjectAnimator.ofFloat(mIv, "translationX",
                -ScreenSizeUtil.getScreenWidth(context), 0.0f);
        anim.setDuration(duration);
        animatorSet.playTogether(anim);
        animatorSet.start();
    }

    /**
     * 动画缩放的监听类
     */
    private class AnimEndListener extends AnimatorListenerAdapter {
        private View target;
        int position;
        int animationId;

        /**
         * Keeps the target view, animation id and slot as they were when created. Its own end
         * handler only calls the adapter's, so the behaviour comes from subclasses such as the one
         * in showSequenceAnimation.
         */
        public AnimEndListener(View target, int animationId, int position) {
            this.target = target;
            this.animationId = animationId;
            this.position = position;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
        }
    }

    /**
     * 初始化动画的子view
     */
    private void initGiftAnimChild() {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the row has no layout params until showAppearAnimation
        // adds it with its own; onKeyboardEvent depends on that null check.
        giftLayout = (RelativeLayout) inflate.inflate(R.layout.ksyun_gift_anim_item, null);
        gift_sender_kind = (SimpleDraweeView) giftLayout.findViewById(R.id.gift_sender_kind);
        // Each content child starts invisible, and the entrance animations reveal them.
        gift_sender_kind.setVisibility(View.INVISIBLE);
        gift_sender_headimage = (SimpleDraweeView) giftLayout.findViewById(R.id.gift_sender_headimage);
        gift_sender_headimage.setVisibility(View.INVISIBLE);
        // Tapping the avatar asks the presenter for the sender's viewer info, using the open id
        // stored by the latest showAppearAnimation call.
        gift_sender_headimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mRoomPresenter != null)
                    mRoomPresenter.dogetWatcherInfo(gift_sender_headimage, mOpenId);
                else
                    KsyLog.e(TAG, "mRoomPresenter is  null ");
            }
        });
        gift_anim_bg = (RelativeLayout) giftLayout.findViewById(R.id.gift_anim_bg);
        chest_mark_iv = (ImageView) giftLayout.findViewById(R.id.chest_mark_iv);
        chest_mark_iv.setVisibility(View.INVISIBLE);
        gift_sender_name = (TextView) giftLayout.findViewById(R.id.gift_sender_name);
        // Keeps the sender name on one line and cuts long names with an ellipsis at the end.
        gift_sender_name.setSingleLine();
        gift_sender_name.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        gift_sender_name.setVisibility(View.INVISIBLE);
        gift_sender_msg = (TextView) giftLayout.findViewById(R.id.gift_sender_msg);
        gift_sender_msg.setVisibility(View.INVISIBLE);
        gift_sender_numx = (TextView) giftLayout.findViewById(R.id.gift_sender_numx);
        gift_sender_numx.setVisibility(View.INVISIBLE);
        gift_sender_num = (TextView) giftLayout.findViewById(R.id.gift_sender_num);
        gift_sender_num.setVisibility(View.INVISIBLE);
        gift_num_rel = (RelativeLayout) giftLayout.findViewById(R.id.gift_num_rel);
        gift_num_rel.setVisibility(View.INVISIBLE);
    }

    /**
     * Asks the parent, with state argument 2, how to end this row, and the type of the returned
     * result picks the path. Type 0 fades the row out after startDelay, removes view and calls
     * onAnimEnd again with state 1. Type 1 fades and removes the row, then has the activity show
     * the gift carried in the result. Type 2 removes the row at once and shows that gift. A null
     * result removes view without fading, and any other type leaves the row in place.
     */
    private void onHideAnimation(final OnGiftAnimationEndResult giftEndResult, final GiftItem giftItem, final ViewGroup view, int startDelay, int duration, final int roomId) {
        final OnGiftAnimationEndResult result = parentView.onAnimEnd(giftEndResult, giftItem, animationId, position, 2, roomId);
        if (null != result) {
            switch (result.getType()) {
                case 0://渐隐后移除并通知结束
                    ObjectAnimator obj = anim_staySomeTimeThenGettingDisappear(giftLayout, startDelay, duration);
                    obj.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            parentView.removeView(view);
                            parentView.onAnimEnd(giftEndResult, giftItem, animationId, position, 1, roomId);
                        }
                    });
                    break;
                case 1://渐隐后移除并播放新的动画
                    ObjectAnimator objectAnimator = anim_staySomeTimeThenGettingDisappear(giftLayout, startDelay, duration);
                    objectAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The context must be a BaseRoomActivity here or the cast throws. The
                            // next gift's data comes from the result, while the consume type is
                            // taken from the original giftEndResult.
                            parentView.removeView(view);
                            ((BaseRoomActivity) context).showAnimation(giftEndResult, result.getGiftItem(),
                                    result.getSequenceNum(), result.getSenderName(), result.getSenderUrl(), result.getPosition(),
                                    result.getAnimationId(), result.getOpenId(), result.getLeve(), roomId, giftEndResult.getConsumeType());
                        }
                    });
                    break;
                case 2://直接移除并播放新的动画
                    // Removes giftLayout rather than view; every call in this class passes
                    // giftLayout as view, so both name the same row.
                    parentView.removeView(giftLayout);
                    ((BaseRoomActivity) context).showAnimation(giftEndResult, result.getGiftItem(),
                            result.getSequenceNum(), result.getSenderName(), result.getSenderUrl(), result.getPosition(),
                            result.getAnimationId(), result.getOpenId(), result.getLeve(), roomId, giftEndResult.getConsumeType());
                    break;
                default:
                    break;
            }
        } else {
            parentView.removeView(view);
        }
    }

    /**
     * Hides only the count badge views for a single gift. The avatar, name, message and icon keep
     * their current state, and the basic entrance chain reveals them again.
     */
    private void setAnimChildInVisible() {
        if (null != gift_num_rel) {
            gift_num_rel.setVisibility(View.INVISIBLE);
            // Resets the badge to opaque so it starts fully visible the next time it is shown.
            gift_num_rel.setAlpha(1.0f);
        }
        if (null != giftnum_bg)
            giftnum_bg.setVisibility(View.INVISIBLE);
        if (null != gift_sender_numx)
            gift_sender_numx.setVisibility(View.INVISIBLE);
        if (null != gift_sender_num)
            gift_sender_num.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置动画相关的元素可见
     */
    private void setAnimChildVisible() {
        // Shows every part of the row at once for the combo path, which has no staged entrance;
        // the count views are null-checked.
        giftLayout.setVisibility(View.VISIBLE);
        gift_anim_bg.setVisibility(View.VISIBLE);
        gift_sender_headimage.setVisibility(View.VISIBLE);
        gift_sender_name.setVisibility(View.VISIBLE);
        gift_sender_msg.setVisibility(View.VISIBLE);
        gift_sender_kind.setVisibility(View.VISIBLE);
        if (null != giftnum_bg)
            giftnum_bg.setVisibility(View.VISIBLE);
        if (null != gift_sender_numx)
            gift_sender_numx.setVisibility(View.VISIBLE);
        if (null != gift_sender_num)
            gift_sender_num.setVisibility(View.VISIBLE);
    }

    private void setGift_anim_kindImage(GiftItem giftItem) {
        // When the gift's local file exists, it is loaded by file URI and then the remote URL is
        // loaded into the same view; otherwise only the remote URL is used.
        if (FileUtil.exists(giftItem.getLocalSetUri())) {
            ImageLoader.load(gift_sender_kind, "file://" + giftItem.getLocalSetUri());
            ImageLoader.load(gift_sender_kind, giftItem.getGiftUrl());

        } else {
            ImageLoader.load(gift_sender_kind, giftItem.getGiftUrl());
        }
    }

    private void setGift_anim_msg_content(GiftItem giftItem) {
        // The message text is the send_a_gift string followed directly by the gift name, with no
        // separator added here.
        gift_sender_msg.setText(context.getString(R.string.send_a_gift) + giftItem.getGiftName());
    }

    private void setLianFaVisible() {
        // Shows the combo count container together with its multiplier and number text.
        gift_num_rel.setVisibility(View.VISIBLE);
        gift_sender_numx.setVisibility(View.VISIBLE);
        gift_sender_num.setVisibility(View.VISIBLE);
    }

    /**
     * 动画的基本逻辑
     * 通过逐个串联的动画来实现
     */
    private void showBasicAnimation(final OnGiftAnimationEndResult giftEndResult, final boolean isDisappearAfterAnimEnd, final int roomId) {
        // setFrameDelay is static, so the 25 ms frame interval applies to every animator in the
        // process, not just to this row.
        ObjectAnimator.setFrameDelay(25);
        AnimatorSet mAnimatorSet = new AnimatorSet();
        anim_transFromleftToright(mAnimatorSet, giftLayout, STAY_TIME);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                gift_sender_headimage.setVisibility(View.VISIBLE);
                AnimatorSet mAnimatorSet = new AnimatorSet();
                anim_gettingBiggerAndDarker(mAnimatorSet, gift_sender_headimage, 50);
                mAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        AnimatorSet mAnimatorSet = new AnimatorSet();
                        anim_text_Appear(mAnimatorSet, gift_sender_name, gift_sender_msg, 50);
                        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                AnimatorSet mAnimatorSet = new AnimatorSet();
                                gift_sender_kind.setVisibility(View.VISIBLE);
                                anim_gettingBiggerAndDarker(mAnimatorSet, gift_sender_kind, 50);
                                mAnimatorSet.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        // Reads the giftItem field stored by showAppearAnimation.
                                        // Type 2 holds the row with a 10 ms alpha 1-to-1 animator
                                        // that serves only as a timer. With
                                        // isDisappearAfterAnimEnd set, it first waits stayDuration
                                        // and then calls hideAnimation, which fades over 500 ms
                                        // with no further hold. Without the flag nothing hides the
                                        // row here, so it stays until hideAnimation is called from
                                        // outside.
                                        if (2 == giftItem.getGiftAnimationType()) {
                                            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(gift_sender_headimage, "alpha", 1.0f, 1.0f);
                                            objectAnimator.setDuration(10);
                                            if (isDisappearAfterAnimEnd) {
                                                objectAnimator.setStartDelay(stayDuration);
                                            }
                                            objectAnimator.addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    if (isDisappearAfterAnimEnd) {
                                                        hideAnimation(giftEndResult, giftItem, roomId);
                                                    }
                                                }
                                            });
                                            objectAnimator.start();
                                        } else {
                                            // Other types hold 500 ms and then fade over 500 ms.
                                            // If the parent picks a fading path, the row is gone
                                            // about 1700 ms after the show call (700 entrance +
                                            // 500 + 500).
                                            onHideAnimation(giftEndResult, giftItem, giftLayout, STAY_TIME, DISPEAR_TIME, roomId);
                                        }

                                    }
                                });
                            }
                        });

                    }
                });

            }
        });
    }

    /**
     * 连发动画的逻辑
     * 直接通过调用动画类来实现
     *
     * @param giftEndResult 返回的数据引用
     */
    private void showSequenceAnimation(final OnGiftAnimationEndResult giftEndResult, final int roomId) {
        // Pulses the count badge: it shrinks from 2.4x to 0.6x in 80 ms, grows back to 1x in 240
        // ms, then holds at 1x for 240 ms, about 560 ms in total. After that the row goes through
        // onHideAnimation with a 500 ms hold and a 500 ms fade.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX_big = ObjectAnimator.ofFloat(gift_num_rel, "scaleX", 2.4f, 0.6f);
        ObjectAnimator scaleY_big = ObjectAnimator.ofFloat(gift_num_rel, "scaleY", 2.4f, 0.6f);
        scaleX_big.setDuration(80);
        scaleY_big.setDuration(80);
        ObjectAnimator scaleX_suofang = ObjectAnimator.ofFloat(gift_num_rel, "scaleX", 0.6f, 1.0f);
        ObjectAnimator scaleY_suofang = ObjectAnimator.ofFloat(gift_num_rel, "scaleY", 0.6f, 1.0f);
        scaleX_suofang.setDuration(240);
        scaleY_suofang.setDuration(240);
        ObjectAnimator scaleX_final = ObjectAnimator.ofFloat(gift_num_rel, "scaleX", 1.0f, 1.0f);
        ObjectAnimator scaleY_final = ObjectAnimator.ofFloat(gift_num_rel, "scaleY", 1.0f, 1.0f);
        scaleX_final.setDuration(240);
        scaleY_final.setDuration(240);
        animatorSet.play(scaleX_big).with(scaleY_big);
        // Each stage is chained after the Y animator of the previous stage, which runs with its X
        // partner of equal duration.
        animatorSet.play(scaleX_suofang).with(scaleY_suofang).after(scaleY_big);
        animatorSet.play(scaleX_final).with(scaleY_final).after(scaleY_suofang);
        animatorSet.start();
        // Attached after start; the set ends on a later frame, so the end callback is still
        // delivered. The subclass replaces the base end handler.
        animatorSet.addListener(new AnimEndListener(giftLayout, animationId, position) {
            @Override
            public void onAnimationEnd(Animator animation) {
                onHideAnimation(giftEndResult, giftItem, giftLayout, STAY_TIME, DISPEAR_TIME, roomId);
            }
        });
    }

    /**
     * Public way to end the row now: no hold, and a 500 ms fade if the parent picks a fading path.
     * It uses the position and animation id from the latest show.
     */
    public void hideAnimation(OnGiftAnimationEndResult giftEndResult, GiftItem giftItem, int roomId) {
        onHideAnimation(giftEndResult, giftItem, giftLayout, 0, DISPEAR_TIME, roomId);
    }

    /**
     * isHide true means the soft keyboard is hidden. Then slot 1 uses the animmargin and
     * marginbottom dimens, and other slots use the "up" variants. With the keyboard shown, the top
     * margin comes from the keyboard_hide dimens and the bottom margin is halved, so a 40 px
     * bottom dimen gives 20 px.
     */
    private void setLayoutParam(RelativeLayout.LayoutParams layoutParam, boolean isHide) {
        if (isHide) {
            if (position == 1) {
                layoutParam.setMargins(context.getResources().getDimensionPixelSize(R.dimen.animmarginleft),
                        context.getResources().getDimensionPixelSize(R.dimen.animmargintop),
                        context.getResources().getDimensionPixelSize(R.dimen.animmarginroght),
                        context.getResources().getDimensionPixelSize(R.dimen.marginbottom));
            } else {
                layoutParam.setMargins(context.getResources().getDimensionPixelSize(R.dimen.animmarginleftup),
                        context.getResources().getDimensionPixelSize(R.dimen.animmargintopup),
                        context.getResources().getDimensionPixelSize(R.dimen.animmarginroghtup),
                        context.getResources().getDimensionPixelSize(R.dimen.marginbottomup));
            }
        } else {
            if (position == 1) {
                layoutParam.setMargins(context.getResources().getDimensionPixelSize(R.dimen.animmarginleft),
                        context.getResources().getDimensionPixelSize(R.dimen.animmarginbottomdown_keyboard_hide),
                        context.getResources().getDimensionPixelSize(R.dimen.animmarginroght),
                        context.getResources().getDimensionPixelSize(R.dimen.marginbottom) / 2);
            } else {
                layoutParam.setMargins(context.getResources().getDimensionPixelSize(R.dimen.animmarginleftup),
                        context.getResources().getDimensionPixelSize(R.dimen.animmarginbottomup_keyboard_hide),
                        context.getResources().getDimensionPixelSize(R.dimen.animmarginroghtup),
                        context.getResources().getDimensionPixelSize(R.dimen.marginbottomup) / 2);
            }
        }
    }

    /**
     * Whether the soft keyboard is hidden. It is updated by keyboard events and read again from
     * UserInfoManager on each show; volatile makes a write on one thread visible to reads on
     * another.
     */
    private volatile boolean keyboardHiden = true;

    public void onKeyboardEvent(final KsyunEventBus.EventSoftKeyboardStatus eventSoftKeyboardStatus) {
        // Edits the row's current params in place and then requests layout. Before the row has
        // been added the params are null, so the event is ignored and keyboardHiden is left
        // unchanged.
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) giftLayout.getLayoutParams();
        if (layoutParam != null) {
            switch (eventSoftKeyboardStatus.status) {
                case KsyunEventBus.EventSoftKeyboardStatus.KEYBOARD_STATE_SHOW:
                    setLayoutParam(layoutParam, false);
                    keyboardHiden = false;
                    break;
                case KsyunEventBus.EventSoftKeyboardStatus.KEYBOARD_STATE_HIDE:
                    setLayoutParam(layoutParam, true);
                    keyboardHiden = true;
                    break;
                default:
                    break;
            }

            giftLayout.requestLayout();
        }
    }

    /**
     * 设置礼物出现的效果
     */
    public void showAppearAnimation(final OnGiftAnimationEndResult giftEndResult, final GiftItem giftItem, final int totalGiftNum,
                                    final String userName, final String headImageUrl, int position, int animationId, int stayDuration,
                                    final int mOpenId, final int level, boolean isDisappearAfterAnimEnd,
                                    final int roomId, int consumeType) {
        // Later animation callbacks and hideAnimation read these fields, so they are stored before
        // any animation starts. A new call while an earlier animation still runs replaces the
        // values that animation's callbacks will read.
        this.position = position;
        this.animationId = animationId;
        this.stayDuration = stayDuration;
        this.giftItem = giftItem;
        this.mOpenId = mOpenId;
        setGift_anim_kindImage(giftItem);
        setGift_anim_msg_content(giftItem);
        // String.valueOf turns a null name into the text "null" instead of throwing.
        gift_sender_name.setText(String.valueOf(userName));//礼物发送人


        // Alpha is reset because an earlier fade-out leaves the reused row at 0.
        giftLayout.setAlpha(1.0f);
        giftLayout.setVisibility(View.VISIBLE);
        keyboardHiden = !UserInfoManager.isKeyboardShow();
        // Only URLs containing "http:" or "https:" are loaded. Anything else gets
        // the default avatar through an empty URL.
        if ((!TextUtils.isEmpty(headImageUrl)) && (headImageUrl.contains("http:") || headImageUrl.contains("https:"))) {
            ImageLoader.load(gift_sender_headimage, headImageUrl, context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                    context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        } else {
            ImageLoader.load(gift_sender_headimage, "", context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                    context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        }

        // Fresh params on every show: full parent width, height from simple_anim_height, and
        // margins from slot and keyboard state.
        RelativeLayout.LayoutParams layoutParam =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelSize(R.dimen.simple_anim_height));
        setLayoutParam(layoutParam, keyboardHiden);
        // Senders at level 30 or above get the _30 background drawable; level 29 and below get the
        // plain one.
        if (level > 29) {
            gift_anim_bg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ksyun_shape_live_information_30));
        } else {
            gift_anim_bg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ksyun_shape_live_information));
        }
        //设置宝箱标签是否显示
        KsyLog.d("CHEST_RIGHTS", "showAppearAnimation consumeType = " + consumeType);
        // Consume type 6 shows the chest mark and any other value hides it, so a reused row does
        // not keep the mark from an earlier gift.
        if (6 == consumeType) {
            chest_mark_iv.setVisibility(View.VISIBLE);
        } else {
            chest_mark_iv.setVisibility(View.INVISIBLE);
        }
        gift_sender_num.setTextColor(context.getResources().getColor(R.color.white));
        gift_sender_numx.setTextColor(context.getResources().getColor(R.color.white));
        // A count above 1 takes the combo path, where everything becomes visible at once and only
        // the badge pulses. A count of 1, 0 or below takes the basic path with the badge hidden.
        if (totalGiftNum > 1) {//连发的
            setAnimChildVisible();
            setLianFaVisible();//显示礼物个数之类的
            gift_sender_num.setText(String.valueOf(totalGiftNum));//连发的礼物数量
            // Removing first means addView never gets a view that still has a parent, which would
            // throw, and the row goes back in with the fresh params.
            parentView.removeView(giftLayout);
            parentView.addView(giftLayout, layoutParam);
            showSequenceAnimation(giftEndResult, roomId);//连发的动画
        } else {//非连发的
            giftLayout.setVisibility(View.VISIBLE);
            setAnimChildInVisible();
            parentView.removeView(giftLayout);
            parentView.addView(giftLayout, layoutParam);
            showBasicAnimation(giftEndResult, isDisappearAfterAnimEnd, roomId);//非连发的动画
        }
    }
}
