/*
 * Drives the overlay effects of a live room: floating like hearts, small gift banners, full-screen
 * gift animations, danmu items, VIP and chest entry effects, and a repeat-send gift button with a
 * 9-second countdown ring. Hearts are created invisible, queued, and started one at a time: each
 * heart's start closes the isStart gate for 200 ms and then polls the next one, so addHeart only
 * queues while the gate is closed. Every position helper scales the mWidth and mHeight values
 * recorded in onMeasure, so the geometry is zero until the view has been measured. Gift and danmu
 * layouts sit in two-slot arrays indexed by position and are also kept in lists, so
 * slideRemoveAllViews can detach them together. End-of-animation and danmu callbacks are forwarded
 * to the hosting BaseRoomActivity by casting context.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.bean.business.GiftItem;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.message.STRoomInOutMsg;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.ui.liveplayer.contract.DanmuContract;
import com.ksyun.android.ddlive.ui.liveplayer.contract.OnGiftAnimationEndResult;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.GiftPresenter;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.RoomPresenter;
import com.ksyun.android.ddlive.utils.FileUtil;
import com.ksyun.android.ddlive.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as a SimpleAdapter.ViewBinder: setViewValue binds only a Bitmap into an ImageView and
 * leaves every other pair to the adapter's default binding.
 */
public class PeriscopeLayout extends RelativeLayout implements SimpleAdapter.ViewBinder {

    private static final int DURATION = 9000;
    private static final int INTERVAL = 50;

    /**
     * Built in init with a single linear interpolator; getClickLikeAnimator picks it with
     * random.nextInt(1), which is always 0.
     */
    private Interpolator[] mInterpolators;
    private Drawable[] drawables;
    /**
     * dHeight and dWidth come from the first heart drawable's intrinsic size; mHeight and mWidth
     * are the measured size set in onMeasure.
     */
    private int dHeight, dWidth, mHeight, mWidth;
    private RelativeLayout.LayoutParams lp;
    private Random random = new Random();

    private Interpolator line = new LinearInterpolator();
    private Interpolator acc = new AccelerateInterpolator();
    private Interpolator dce = new DecelerateInterpolator();
    private Interpolator accdec = new AccelerateDecelerateInterpolator();
    Context context;
    /**
     * Two slots, indexed by the position argument (0 or 1); showOnScreenAnimation creates a slot's
     * layout on first use and reuses it afterwards.
     */
    private GiftItemLayout[] giftItemLayouts = new GiftItemLayout[2];
    private DanmuItemLayout[] danmuItemLayouts = new DanmuItemLayout[2];
    ChestEnterRoomLayout chestEnterRoomLayout;
    VipEnterLayout vipEnterLayout;
    /**
     * Every danmu layout that has been shown, in order; removeDanmu drops the oldest, and the
     * keyboard handler walks the whole list.
     */
    private List<DanmuItemLayout> mDanmuQueue = new ArrayList<>();
    private List<GiftItemLayout> mGiftAnimQueue = new ArrayList<>();

    /**
     * True from startTimer until removeRepeatSendGiftView; resetTimer cancels only when it is set,
     * and showRepeatSendGiftView shows the button only while it is set.
     */
    private boolean isStartTimer;
    private static final String TAG = "PeriscopeLayout";
    /**
     * Static, so one handler is shared by all instances; frameAnim uses it to hide the full-screen
     * animation after it has played.
     */
    private static Handler handler = new Handler();
    private RelativeLayout relativeLayout_big_anim;
    private SimpleDraweeView bigAnim;
    private RoomPresenter roomPresenter;

    /**
     * Every heart currently attached, whether waiting or animating, so removeAllHearts can detach
     * them; mHeartsQueue holds only those that have not started yet.
     */
    private List<ImageView> mHeartsList = new ArrayList<>();
    private Queue<ImageView> mHeartsQueue = new LinkedList<>();
    private static final int QUEUE_DURATION = 200;
    /**
     * Gate for heart pacing: true for QUEUE_DURATION ms after a heart starts, and while it is true
     * addHeart queues instead of starting.
     */
    private boolean isStart;

    public PeriscopeLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }


    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Exclusive bound for the random drawable index; init sets it to the drawables array length (7
     * or 8), so nextInt stays in range.
     */
    public int randomFlag = 7;

    /**
     * 向消息队列中添加消息
     */
    private void addClickLikeImgToQueue() {
        // Caps pending hearts: once more than 100 are waiting, new likes are logged and dropped.
        // The check uses <=, so the queue can reach 101.
        if (mHeartsQueue.size() <= 100)
            createClickLikeView();
        else
            LogUtil.e("CLICK_LIKE",
                    "PeriscopeLayout->addClickLikeImgToQueue: 点赞个数数超过上限" + mHeartsQueue.size());
    }

    /**
     * 创建点赞view
     */
    private void createClickLikeView() {
        // Each heart gets a random drawable and starts at the start point, hidden until
        // startCLickLikeAnim makes it visible.
        ImageView imageView = new ImageView(this.getContext());
        imageView.setImageDrawable(drawables[random.nextInt(randomFlag)]);
        int size = getResources().getDimensionPixelSize(R.dimen.heart_size);

        LayoutParams layoutParams = new LayoutParams(size, size);
        imageView.setLayoutParams(layoutParams);
        imageView.setX(getBeginningX());
        imageView.setY(getBeginningY());
        imageView.setVisibility(INVISIBLE);

        mHeartsQueue.add(imageView);
        mHeartsList.add(imageView);
        // Inserted at child index 2, which needs at least two existing children; later children
        // therefore draw above the hearts.
        this.addView(imageView, 2);
        LogUtil.d("CLICK_LIKE",
                "PeriscopeLayout->createClickLikeView: 当前队列个数" + mHeartsQueue.size());
    }

    /**
     * 获得起点的X坐标
     */
    private int getBeginningX() {
        // Four fifths of the measured width, e.g. 1080 px wide gives 864.
        return mWidth * 4 / 5;
    }

    /**
     * 获得起点的Y坐标
     */
    private int getBeginningY() {
        // Six sevenths of the measured height, e.g. 1920 px tall gives 11520 / 7 = 1645 after
        // integer division.
        return mHeight * 6 / 7;
    }

    private ValueAnimator getBezierValueAnimator(View target) {
        // The curve runs from the start point (6/7 of the height) to the end point (2/7), with the
        // first control point near 3/7 and the second near 5/7 of the height, both jittered
        // sideways.
        BezierEvaluator evaluator = new BezierEvaluator(getPointF(2), getPointF(1));
        ValueAnimator animator = ValueAnimator.ofObject(evaluator, new PointF(getBeginningX(), getBeginningY()), new PointF(getEndingX(), getEndingY()));
        animator.addUpdateListener(new BezierListener(target));
        animator.setTarget(target);
        // random.nextInt(3) is 0 to 2, so the flight lasts 2000, 2400 or 2800 ms.
        animator.setDuration((random.nextInt(3) + 5) * 400);
        return animator;
    }

    private Animator getClickLikeAnimator(View target) {
        AnimatorSet enterSet = getEnterAnimator(target);
        ValueAnimator bezierValueAnimator = getBezierValueAnimator(target);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(enterSet);
        // The second call sets the final order: the scale-and-fade entry runs first, then the
        // curved flight.
        set.playSequentially(enterSet, bezierValueAnimator);
        set.setInterpolator(mInterpolators[random.nextInt(1)]);
        set.setTarget(target);
        return set;
    }

    private int getEndingX() {
        // Ends up to one heart_size to the right of the start X, so hearts spread out at the top.
        return mWidth * 4 / 5 + random.nextInt(getResources().getDimensionPixelSize(R.dimen.heart_size));
    }

    private int getEndingY() {
        // Two sevenths of the height, e.g. 1920 px gives 548.
        return mHeight * 2 / 7;
    }

    private AnimatorSet getEnterAnimator(View target) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 0.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 0.2f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 0.3f, 1f);
        AnimatorSet enter = new AnimatorSet();
        // (4 to 6) * 50 gives an entry of 200, 250 or 300 ms.
        enter.setDuration((random.nextInt(3) + 4) * 50);
        enter.setInterpolator(new LinearInterpolator());
        enter.playTogether(alpha, scaleX, scaleY);
        enter.setTarget(target);
        return enter;
    }

    /**
     * 可以通过调整这里控制曲线
     */
    private Animator getGiftAnimator(View target) {
        AnimatorSet enterSet = getGiftEnterAnimtor(target);
        ValueAnimator bezierValueAnimator = getBezierValueAnimator(target);
        AnimatorSet finalSet = new AnimatorSet();
        finalSet.playSequentially(enterSet);
        finalSet.playSequentially(enterSet, bezierValueAnimator);
        finalSet.setInterpolator(mInterpolators[random.nextInt(4)]);
        finalSet.setTarget(target);
        return finalSet;
    }

    private AnimatorSet getGiftEnterAnimtor(View target) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 0.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 0.2f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 0.2f, 1f);
        AnimatorSet enter = new AnimatorSet();
        enter.setDuration(500);
        enter.setInterpolator(new LinearInterpolator());
        enter.playTogether(alpha, scaleX, scaleY);
        enter.setTarget(target);
        return enter;
    }

    /**
     * 获得心形控制点
     *
     * @param scale Y 参数
     */
    private PointF getPointF(int scale) {

        // x lands within heart_shake_size pixels left or right of the 4/5 width line, chosen by a
        // coin flip; y is 5/7 of the height for scale 1, 3/7 for scale 2, and stays 0 for any
        // other value.
        PointF pointF = new PointF();
        //        动画的x点
        if (Math.random() < 0.5)
            pointF.x = mWidth * 4 / 5 + random.nextInt(getResources().getDimensionPixelSize(R.dimen.heart_shake_size));
        else
            pointF.x = mWidth * 4 / 5 - random.nextInt(getResources().getDimensionPixelSize(R.dimen.heart_shake_size));
//        y
        switch (scale) {
            case 1:
                pointF.y = mHeight * 5 / 7;
                break;
            case 2:
                pointF.y = mHeight * 3 / 7;
                break;
        }
        return pointF;
    }

    private void init() {
        Drawable pl1 = getResources().getDrawable(R.mipmap.ksyun_pl_1);
        Drawable pl2 = getResources().getDrawable(R.mipmap.ksyun_pl_2);
        Drawable pl3 = getResources().getDrawable(R.mipmap.ksyun_pl_3);
        Drawable pl4 = getResources().getDrawable(R.mipmap.ksyun_pl_4);
        Drawable pl5 = getResources().getDrawable(R.mipmap.ksyun_pl_5);
        Drawable pl6 = getResources().getDrawable(R.mipmap.ksyun_pl_6);
        Drawable pl7 = getResources().getDrawable(R.mipmap.ksyun_pl_7);
        Drawable pl8 = getResources().getDrawable(R.mipmap.ksyun_pl_qiutian_bone);
        // The "qiutian" user agent gets an eighth drawable and a matching randomFlag; every other
        // agent gets the first seven.
        if (GlobalConfig.getUserAgent().equals("qiutian")) {
            drawables = new Drawable[8];
            randomFlag = 8;
            drawables[7] = pl8;
        } else {
            drawables = new Drawable[7];
            randomFlag = 7;
        }

        drawables[0] = pl1;
        drawables[1] = pl2;
        drawables[2] = pl3;
        drawables[3] = pl4;
        drawables[4] = pl5;
        drawables[5] = pl6;
        drawables[6] = pl7;


        dHeight = pl1.getIntrinsicHeight();
        dWidth = pl1.getIntrinsicWidth();

        // init runs before the first measure, so getBeginningX and getBeginningY return 0 here and
        // both margins are 0.
        lp = new RelativeLayout.LayoutParams(dWidth, dHeight);
        lp.topMargin = getBeginningX();
        lp.leftMargin = getBeginningY();

        mInterpolators = new Interpolator[1];
        mInterpolators[0] = line;


        // Looked up from the constructor, before any children have been attached, so this can be
        // null; frameAnim looks it up again when it is.
        bigAnim = (SimpleDraweeView) findViewById(R.id.big_anim);

        // Both entry helpers get the application context and this layout as their host.
        vipEnterLayout = new VipEnterLayout(context.getApplicationContext(), this);

        chestEnterRoomLayout = new ChestEnterRoomLayout(context.getApplicationContext(), this);
    }

    /**
     * Detaches each tracked heart without clearing mHeartsList or mHeartsQueue; each heart's end
     * listener removes its own list entry.
     */
    private void removeAllHearts() {
        if (mHeartsList == null || mHeartsList.size() == 0) {
            return;
        }

        for (ImageView imageView : mHeartsList) {
            removeView(imageView);
        }

        LogUtil.d("CLICK_LIKE",
                "PeriscopeLayout->removeAllHearts: 移除所有点赞效果");
    }

    /**
     * Restarts the 9-second countdown from full, cancelling first only if a countdown is marked as
     * running.
     */
    private void resetTimer() {
        if (isStartTimer) {
            timer.cancel();
        }
        startTimer();
    }

    /**
     * 被动调用开启动画
     */
    private void startCLickLikeAnim() {
        // poll returns null on an empty queue, which only logs; otherwise the oldest waiting heart
        // is shown and animated.
        ImageView currentView = mHeartsQueue.poll();
        if (currentView != null) {
            currentView.setVisibility(VISIBLE);
            Animator clickLikeAnimator = getClickLikeAnimator(currentView);
            // The listener detaches the heart when it ends and, at its start, schedules the next
            // poll after QUEUE_DURATION.
            clickLikeAnimator.addListener(new HeartAnimEndListener(currentView));
            clickLikeAnimator.start();
            LogUtil.d("CLICK_LIKE",
                    "PeriscopeLayout->startCLickLikeAnim:执行动画,点赞队列剩余:" + mHeartsQueue.size());
        } else {
            LogUtil.d("CLICK_LIKE",
                    "PeriscopeLayout->startCLickLikeAnim: 点赞队列为空");
        }
    }

    private void startTimer() {
        isStartTimer = true;
        timer.start();
    }

    /**
     * 提供给外部的点赞方法
     */
    public void addHeart(boolean anim) {
        // While the gate is closed the heart waits in the queue. Otherwise it is queued and the
        // oldest waiting heart starts, so with 3 already waiting the new one becomes fourth and
        // the first starts.
        if (isStart) {
            addClickLikeImgToQueue();
        } else {
            createClickLikeView();
            startCLickLikeAnim();
        }
    }


    public void createRepeatSendGiftView(final GiftItem giftItem, final GiftPresenter giftPresenter, final int roomOwnerId, int sequenceNum) {
        // Each call restarts the countdown and replaces any earlier button, so only one
        // repeat-send button exists at a time.
        resetTimer();
        if (giftView != null) {
            removeView(giftView);
        }
        this.sequenceNum = sequenceNum;
        giftView = LayoutInflater.from(getContext()).inflate(R.layout.ksyun_pop_repeat_send_gift, null);
        int wAndH = getResources().getDimensionPixelSize(R.dimen.app_80dp);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(wAndH, wAndH);
        giftView.setLayoutParams(layoutParams);
        // An 80 dp square, 16 dp in from the right edge, with its bottom on the 6/7 line; e.g. at
        // 3x density on a 1080 x 1920 view, x = 1080 - 240 - 48 = 792 and y = 1645 - 240 = 1405.
        giftView.setX(mWidth - wAndH - Utils.dp2px(getContext(), 16));
        giftView.setY(mHeight * 6 / 7 - wAndH);

        SimpleDraweeView mGiftSdv = (SimpleDraweeView) giftView.findViewById(R.id.pop_repeat_send_gift_sdv);
        TextView mPriceTv = (TextView) giftView.findViewById(R.id.pop_repeat_send_gift_price_tv);
        // A gift image already stored locally is loaded from its file URI; otherwise the remote
        // gift URL is used.
        if (FileUtil.exists(giftItem.getLocalSetUri())) {
            KsyLog.d("GIFT", "FileUtil.exists(giftItem.getLocalSetUri()) = " + FileUtil.exists(giftItem.getLocalSetUri()));
            KsyLog.d("GIFT", "FileUtil.FILE_URI_PREFIX + giftItem.getLocalSetUri() = file://" + giftItem.getLocalSetUri());
            KsyLog.d("GIFT", "FileUtil.FILE_URI_PREFIX + giftItem.getGiftGifUrl() = " + giftItem.getGiftUrl());
            ImageLoader.loadImage(mGiftSdv, "file://" + giftItem.getLocalSetUri());
        } else {
            KsyLog.d("GIFT", "FileUtil.exists(false)  giftItem.getGiftUrl()= " + giftItem.getGiftUrl());
            ImageLoader.loadImage(mGiftSdv, giftItem.getGiftUrl());
        }
        mPriceTv.setText(String.valueOf(giftItem.getGiftFictitiousPrice()));
        mProgressbar = (GiftRoundProgressBar) giftView.findViewById(R.id.pop_repeat_send_gift_rpb);
        mProgressbar.setRoundWidth(5);
        mProgressbar.setCricleProgressColor(getResources().getColor(R.color.live_primary_colors));
        mProgressbar.setCricleColor(getResources().getColor(R.color.ksyun_color_black_30));
        mProgressbar.setTextIsDisplayable(false);
        // The maximum matches the 9000 ms countdown, so each tick sets the progress to the
        // milliseconds left and the ring empties as time runs out.
        mProgressbar.setMax(9000);
        mProgressbar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap raises the shared sequence number before sending, so the first tap
                // after creation sends sequenceNum + 1.
                PeriscopeLayout.this.sequenceNum += 1;
                giftPresenter.sendGift(giftItem, roomOwnerId, PeriscopeLayout.this.sequenceNum);
                // Only a zero-price gift with free gifts left restarts the countdown; taps on a
                // priced gift, or with no free gifts left, let the current countdown run on.
                if (giftItem.getGiftFictitiousPrice() != 0 || GlobalInfo.freeGiftNum == 0) {
                    return;
                }
                resetTimer();
            }
        });
        addView(giftView);
    }


    private int sequenceNum = 1;

    /**
     * Counts 9000 ms in 50 ms ticks: onTick updates the ring and onFinish removes the button.
     */
    TimeCount timer = new TimeCount(9000, 50);

    private class TimeCount extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.
         */
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            removeRepeatSendGiftView();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mProgressbar.setProgress((int) millisUntilFinished);

        }

    }

    GiftRoundProgressBar mProgressbar;
    View giftView;


    /**
     * Requires context to be a BaseRoomActivity. The animation container is made a square as wide
     * as the screen, pinned to the top, and the gift's local animated file is loaded into it. Once
     * the loader reports the animation length, the banner is shown for that same length and, 100
     * ms after it, the full-screen view is hidden and any red-packet dialog is opened.
     */
    public void frameAnim(OnGiftAnimationEndResult giftEndResult, final GiftItem giftItem, final int sequenceNum, String userName,
                          String avatarUrl, final int position, final int animationId, final int openIdInt, final int level, final int roomId, int packetNum) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        final int screenWidth = wm.getDefaultDisplay().getWidth();
        if (bigAnim == null) {
            bigAnim = (SimpleDraweeView) findViewById(R.id.big_anim);
        }
        bigAnim.setVisibility(VISIBLE);
        relativeLayout_big_anim = (RelativeLayout) findViewById(R.id.relativeLayout_big_anim);

        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) relativeLayout_big_anim.getLayoutParams();
        // Changes the existing layout params in place instead of setting new ones.
        ll.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        ll.width = screenWidth;
        ll.height = screenWidth;
        String path = "file://" + giftItem.getLocalUri();
        LogUtil.d("GIFT", TAG + "->frameAnim:" + path + " id:" + giftItem.getGiftId()
                + " name:" + giftItem.getGiftName());
        final OnGiftAnimationEndResult finalGiftEndResult = giftEndResult;
        ImageLoader.loadAnimatedImage(bigAnim, path, new ImageLoader.AnimationDurationListener() {
            @Override
            public void animationDurationGet(int duration) {
                // Passes the real animation length, so the small banner lasts as long as the
                // full-screen animation.
                showOnScreenAnimation(finalGiftEndResult, giftItem, sequenceNum, userName,
                        avatarUrl, position, animationId, duration, openIdInt, level, true, roomId, packetNum);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bigAnim.setVisibility(INVISIBLE);
                        // Only a gift carrying a non-empty red-packet secret opens the dialog, and
                        // only when the activity has a gift presenter.
                        if (!TextUtils.isEmpty(giftItem.getRedPacketSecret())) {
                            if (((BaseRoomActivity) context).getGiftPresenter() != null) {
                                ((BaseRoomActivity) context).getGiftPresenter().showRedPacketDialog(giftItem, roomId, "");

                            } else {
                                KsyLog.e("GIFT", "((BaseRoomActivity) context).getGiftPresenter() == null ");
                            }

                        } else {
                            KsyLog.e("GIFT", "giftItem.getRedPacketSecret() == null ");
                        }
                    }
                }, 100 + duration);
            }
        });
    }


    /**
     * 是否显示特效动画
     */
    private boolean isShowEffect;

    /**
     * 显示特效
     */
    private Queue<STRoomInOutMsg> mEffectQueue = new LinkedList<STRoomInOutMsg>();

    /**
     * Always enqueues; only when no effect is showing does it poll at once, and since the queue is
     * FIFO that takes the oldest waiting message, not necessarily this one.
     */
    public void showEffect(STRoomInOutMsg msg) {
        if (isShowEffect) {
            mEffectQueue.add(msg);
        } else {
            mEffectQueue.add(msg);
            judgeToShowAnimation();
        }
    }

    public void judgeToShowAnimation() {
        // Call only while isHaveNextEffect() is true: an empty queue yields null here.
        STRoomInOutMsg msg = mEffectQueue.poll();
        if (msg.getVipAttrList() != null) {
            KsyLog.d("CHEST_RIGHTS", "judgeToShowAnimation()   startChestEnterAnimation(msg);       msg.getVipAttrList() = " + msg.getVipAttrList().toString());
        }
        // Attribute 5 wins over 4; a message with neither, or with no list, is dropped without
        // showing anything.
        if (msg.getVipAttrList() != null && msg.getVipAttrList().contains(5)) {
            KsyLog.d("CHEST_RIGHTS", "startChestEnterAnimation(msg);");
            startChestEnterAnimation(msg);
        } else if (msg.getVipAttrList() != null && msg.getVipAttrList().contains(4)) {
            KsyLog.d("CHEST_RIGHTS", "judgeToShowAnimation() startVipEnterAnimation");
            startVipEnterAnimation(msg);
        }
    }

    public void startChestEnterAnimation(STRoomInOutMsg msg) {
        if (msg != null) {
            chestEnterRoomLayout.showChestEnterAnimation(msg);

        }
    }

    public void startVipEnterAnimation(STRoomInOutMsg msg) {
        if (msg != null) {
            vipEnterLayout.showVipEnterAnimation(msg);
        }
    }

    /**
     * While true, showEffect only queues; judgeToShowAnimation must be called again, guarded by
     * isHaveNextEffect, to drain the queue.
     */
    public void setShowEffect(boolean showEffect) {
        isShowEffect = showEffect;
    }

    public boolean isHaveNextEffect() {
        return !mEffectQueue.isEmpty();
    }

    public void showGiftAnimation(OnGiftAnimationEndResult giftEndResult, GiftItem giftItem, int sequenceNum,
                                  String userName, String avatarUrl, int position, int animationId, int openIdInt, int level, int roomId, int packetNum) {
        // animation type 2: full-screen frame animation
        if (giftItem.getGiftAnimationType() == 2) {
            frameAnim(giftEndResult, giftItem, sequenceNum, userName, avatarUrl, position, animationId, openIdInt, level, roomId, packetNum);
        } else {
            // Any other animation type shows only the small banner, with a duration of 0.
            showOnScreenAnimation(giftEndResult, giftItem, sequenceNum, userName, avatarUrl, position,
                    animationId, 0, openIdInt, level, true, roomId, packetNum);
        }
    }

    /**
     * Hides without detaching, so showRepeatSendGiftView can bring the button back while the
     * countdown runs.
     */
    public void hideRepeatSendGiftView() {
        if (giftView != null) {
            giftView.setVisibility(GONE);
        }
    }

    public void showRepeatSendGiftView() {
        if (giftView != null && isStartTimer) {
            giftView.setVisibility(VISIBLE);
        }
    }

    public GiftItemLayout[] getGiftItemLayouts() {
        return giftItemLayouts;
    }

    /**
     * position must be 0 or 1. The slot's layout is reused for later gifts, and each call appends
     * it to mGiftAnimQueue again, so the list can hold the same layout several times.
     */
    public void showOnScreenAnimation(OnGiftAnimationEndResult giftEndResult, GiftItem
            giftItem, int sequenceNum, String userName, String avatarUrl, int position, int animationId, int duration, int id, int level, boolean isPlayGiftAnim, int roomId, int friendlyCount) {
        if (giftItemLayouts[position] == null) {
            giftItemLayouts[position] = new GiftItemLayout(context, this, roomPresenter);
        }
        giftItemLayouts[position].showAppearAnimation(giftEndResult, giftItem, sequenceNum, userName, avatarUrl, position, animationId, duration, id, level, isPlayGiftAnim, roomId, friendlyCount);
        mGiftAnimQueue.add(giftItemLayouts[position]);
    }

    public void showDamukuAnimation(int position, DanmuContract.DanmuItem danmuItem, int duration) {
        // Unlike gift slots, each danmu gets a fresh layout that replaces the slot; the old one
        // stays in mDanmuQueue.
        danmuItemLayouts[position] = new DanmuItemLayout(context, this, roomPresenter);
        danmuItemLayouts[position].showDanmuAnimation(position, danmuItem, duration);
        mDanmuQueue.add(danmuItemLayouts[position]);
    }

    public void onDanmuAniamtionEnd(int position) {
        ((BaseRoomActivity) context).onDanmuAnimationEnd(position);
    }

    public void hideGiftItemLayout(final OnGiftAnimationEndResult giftEndResult, final GiftItem
            giftItem, final int position, final int roomId) {
        // Posted to run after pending UI work, and a no-op if the slot was never filled.
        post(new Runnable() {
            @Override
            public void run() {
                if (giftItemLayouts == null) {
                    return;
                }
                if (giftItemLayouts[position] == null) {
                    return;
                }
                giftItemLayouts[position].hideAnimation(giftEndResult, giftItem, roomId);
            }
        });

    }

    /**
     * Detaches each banner layout ever tracked; the list itself is kept.
     */
    public void removeAllSmallGift() {
        if (mGiftAnimQueue != null && mGiftAnimQueue.size() > 0) {
            for (GiftItemLayout layout : mGiftAnimQueue) {
                if (layout.getGiftLayout() != null)
                    removeView(layout.getGiftLayout());
            }
        }
    }

    public void removeAllDanmu() {
        if (mDanmuQueue != null && mDanmuQueue.size() > 0) {
            for (DanmuItemLayout layout : mDanmuQueue) {
                if (layout != null)
                    removeView(layout.getDamukuaLayout());
            }
        }
    }

    public void removeDanmu() {
        // Drops the oldest danmu entry; on an empty list ArrayList.remove(0) throws
        // IndexOutOfBoundsException.
        mDanmuQueue.remove(0);
    }

    public void removeAllBigGift() {
        // Only a visible animation is hidden and has its drawable cleared; one that is already
        // hidden keeps its image.
        if (bigAnim != null) {
            if (bigAnim.getVisibility() == View.VISIBLE) {
                bigAnim.setVisibility(View.INVISIBLE);
                bigAnim.setImageDrawable(null);
            }
        }
    }

    public void removeRepeatSendGiftView() {
        // Clearing the flag stops showRepeatSendGiftView from showing the button again; the
        // countdown itself is not cancelled here.
        isStartTimer = false;
        removeView(giftView);
    }

    /**
     * Detaches hearts, the repeat-send button, danmu, small gift banners, and the VIP and chest
     * entry views, and hides the full-screen animation.
     */
    public void slideRemoveAllViews() {
        removeAllHearts();
        removeRepeatSendGiftView();
        removeAllDanmu();
        removeAllSmallGift();
        removeAllBigGift();
        vipEnterLayout.removeVipEnterView();
        chestEnterRoomLayout.removeChestEnterView();
    }

    public void slideShowGiftViews() {

        // Needs both gift slots and the full-screen view; if any is missing, nothing is shown.
        if (giftItemLayouts[0] == null || giftItemLayouts[1] == null || bigAnim == null) {
            return;
        }
        giftItemLayouts[0].getGiftLayout().setVisibility(VISIBLE);
        giftItemLayouts[1].getGiftLayout().setVisibility(VISIBLE);
        bigAnim.setVisibility(VISIBLE);
    }

    /**
     * Stops the countdown so onTick and onFinish no longer touch the views, and drops the
     * presenter reference.
     */
    public void releaseTimeCount() {
        timer.cancel();
        roomPresenter = null;
    }


    @Override
    public boolean setViewValue(View view, Object data, String textRepresentation) {
        if ((view instanceof ImageView) && (data instanceof Bitmap)) {
            ImageView iv = (ImageView) view;
            Bitmap bm = (Bitmap) data;
            iv.setImageBitmap(bm);
            return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recorded on every measure pass; the start, end and control points read these, so hearts
        // created before the first measure start at (0, 0).
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    public OnGiftAnimationEndResult onAnimEnd(OnGiftAnimationEndResult giftEndResult, GiftItem
            giftItem, int sequenceNum, int position, int animationId, int roomId) {
        return ((BaseRoomActivity) context).onAnimEnd(giftEndResult, giftItem, sequenceNum, position, animationId, roomId);
    }


    public void setRoomPresenter(RoomPresenter roomPresenter) {
        LogUtil.d(TAG, "PerscopeLayout  roomPresenter =" + roomPresenter);
        this.roomPresenter = roomPresenter;

    }


    /**
     * Runs on the main thread through the event bus and forwards the keyboard state to both gift
     * slots, each tracked danmu, and the VIP and chest entry helpers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSoftKeyboardStatus(KsyunEventBus.EventSoftKeyboardStatus event) {
        for (GiftItemLayout giftItemLayout : giftItemLayouts) {
            if (giftItemLayout != null)
                giftItemLayout.onKeyboardEvent(event);
        }
        // A null list entry gets a fresh layout that receives the event but is not stored back
        // into the list.
        for (int i = 0; i < mDanmuQueue.size() && mDanmuQueue.size() > 0; i++) {
            DanmuItemLayout layout = mDanmuQueue.get(i);
            if (layout != null) {
                layout.onKeyboardEvent(event);
            } else {
                layout = new DanmuItemLayout(context, this, roomPresenter);
                layout.onKeyboardEvent(event);// 解决中间有null，导致位置不连续
            }
        }

        vipEnterLayout.onKeyboardEvent(event);
        chestEnterRoomLayout.onKeyboardEvent(event);
    }


    /**
     * Ties one heart to its animation: detaches it at the end, and at the start paces the queue.
     */
    private class HeartAnimEndListener extends AnimatorListenerAdapter {
        private ImageView target;

        HeartAnimEndListener(ImageView target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            removeView(target);
            mHeartsList.remove(target);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            // Closes the gate for QUEUE_DURATION ms and then starts the next waiting heart, so
            // starts are spaced about 200 ms apart and pending hearts drain one by one.
            isStart = true;
            //添加2个动画之间的动画间隔 （队列）
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isStart = false;
                    startCLickLikeAnim();
                }
            }, QUEUE_DURATION);
        }
    }

    /**
     * Moves the target to each point the Bezier evaluator produces and fades it linearly with the
     * animated fraction, from alpha 1 at the start to 0 at the end.
     */
    private class BezierListener implements ValueAnimator.AnimatorUpdateListener {

        private View target;

        public BezierListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF pointF = (PointF) animation.getAnimatedValue();
            target.setX(pointF.x);
            target.setY(pointF.y);
            target.setAlpha(1 - animation.getAnimatedFraction());
        }
    }
}
