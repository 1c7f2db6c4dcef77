/*
 * Builds one scrolling comment row from an inflated layout, places it inside a PeriscopeLayout and
 * slides it to the left across the screen. showDamuakuAnimation stores the slot position and item,
 * sets margins from that position and the keyboard flag, adds the row to the parent, fills in
 * avatar, name and comment, then starts executeAnimation. When the slide ends, the row removes
 * itself and reports its position back through onDanmuAniamtionEnd. onKeyboardEvent moves an
 * attached row to the margins for the new keyboard state; before the row has layout params it only
 * records that state for the next show.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.ui.liveplayer.contract.DamuakuContract;
import com.ksyun.android.ddlive.utils.ScreenSizeUtil;

public class DamuakuItemLayout {

    public static final String TAG = "DamuakuItemLayout";
    /**
     * Length of one full slide in milliseconds.
     */
    public static final int ANIMATION_DURATION = 5000;
    private Context context;

    private RelativeLayout damukuaLayout;
    private SimpleDraweeView sdAvatar;
    private TextView tvSenderName;
    private TextView tvComment;
    private PeriscopeLayout parentView;
    private DamuakuContract.DamuakuItem item;
    /**
     * Position 1 picks the lower slot; any other value picks the higher slot, which also gets a
     * bottom margin.
     */
    private int position;

    /**
     * Remembers the last HIDE or SHOW status so a row shown later gets matching margins; false
     * selects the half-height layout used while the keyboard is shown.
     */
    private volatile boolean keyboardHiden = false;

    public DamuakuItemLayout(Context context, PeriscopeLayout rootView){
        this.context = context;
        this.parentView = rootView;
        initViews();
    }

    private void initViews(){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the row has no layout params until it is first added;
        // showDamuakuAnimation relies on this null check.
        damukuaLayout = (RelativeLayout) inflater.inflate(R.layout.ksyun_damuaku_item, null);
        sdAvatar = (SimpleDraweeView) damukuaLayout.findViewById(R.id.damuaku_sender_headimage);
        tvSenderName = (TextView) damukuaLayout.findViewById(R.id.damuaku_sender_name);
        tvComment = (TextView) damukuaLayout.findViewById(R.id.tv_damuaku_comment);

    }

    public void showDamuakuAnimation(int position, DamuakuContract.DamuakuItem item){
        LogUtil.d(TAG,"showDamuku animation" + item);
        this.position = position;
        this.item = item;
        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams)damukuaLayout.getLayoutParams();

        // Params survive removeView, so a row shown again updates its previous params in place
        // instead of creating new ones.
        if(para != null) {
            setLayoutParam(para,keyboardHiden);
        }else {
            para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,context.getResources().getDimensionPixelSize(R.dimen.damuaku_item_height));
            setLayoutParam(para,keyboardHiden);

        }

        parentView.addView(damukuaLayout,para);
        parentView.invalidate();

        ImageLoader.display(sdAvatar, item.getAvatarUrl(),context.getResources().getDrawable(R.mipmap.ksyun_icon_account_headerimage),  context.getResources().getDrawable(R.mipmap.ksyun_icon_account_headerimage), 10);
        tvSenderName.setText(item.getSenderName());
        tvComment.setText(item.getComment());

        // Runs after item is set because the slide distance depends on the comment length.
        executeAnimation();

    }

    public void executeAnimation() {
        // Frame delay is a static setting, so it applies to every animator in the process, not
        // just this one.
        ObjectAnimator.setFrameDelay(25);
        // End offset is -(screen width) - 1.2 x item height - comment size x character count; for
        // width 1080, height 100, size 40 and 10 characters the row moves from 540 to -1600.
        ObjectAnimator anim = null;
        // slide from the middle of the screen until the whole item has left on the left side
        anim = ObjectAnimator.ofFloat(damukuaLayout, "translationX", (ScreenSizeUtil.getScreenWidth(context) / 2),
                -ScreenSizeUtil.getScreenWidth(context) - (int) (context.getResources().getDimensionPixelSize(R
                        .dimen.damuaku_item_height) * 1.2) - context.getResources().getDimensionPixelSize(R.dimen
                        .damuaku_item_comment_size) * item.getComment().length());
        anim.setDuration(ANIMATION_DURATION);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The view is removed before the parent is told, so the parent sees the slot
                // already empty when the callback runs.
                parentView.removeView(damukuaLayout);
                parentView.onDanmuAniamtionEnd(position);
            }
        });
        anim.start();

    }

    /**
     * Left margin is always half the screen width; top margin is two thirds of the height minus 2
     * item heights for position 1, or minus 3.4 item heights otherwise, using integer division
     * first: height 1920 and item 100 give 1080 for position 1 and 940 otherwise.
     */
    private void setLayoutParam(RelativeLayout.LayoutParams para, boolean isHide) {
        int paddingright = context.getResources().getDimensionPixelSize(R.dimen.animmarginroght);
        int screenheight = ScreenSizeUtil.getScreenHeight(context);

        if (isHide) {
            if (position == 1) {
                para.setMargins(ScreenSizeUtil.getScreenWidth(context) / 2, screenheight / 3 * 2 - context.getResources()
                        .getDimensionPixelSize(R.dimen.damuaku_item_height) * 2, paddingright, 0);
            } else {
                // The higher slot uses its own right margin and a bottom margin.
                paddingright = context.getResources().getDimensionPixelSize(R.dimen.animmarginroghtup);
                int marginbottom = context.getResources().getDimensionPixelSize(R.dimen.marginbottomup);
                para.setMargins((ScreenSizeUtil.getScreenWidth(context) / 2), (int) (screenheight / 3 * 2 - context.getResources().getDimensionPixelSize
                        (R.dimen.damuaku_item_height) * 3.4), paddingright, marginbottom);
            }
        } else {
            // While the keyboard is shown, only half the screen height is used: 1920 becomes 960,
            // so position 1 gets 640 - 200 = 440.
            screenheight = screenheight / 2;
            if (position == 1) {
                para.setMargins(ScreenSizeUtil.getScreenWidth(context) / 2, screenheight / 3 * 2 - context.getResources()
                        .getDimensionPixelSize(R.dimen.damuaku_item_height) * 2, 0, 0);
            } else {
                int marginbottom = context.getResources().getDimensionPixelSize(R.dimen.marginbottomup);
                para.setMargins((ScreenSizeUtil.getScreenWidth(context) / 2), (int) (screenheight / 3 * 2 - context.getResources().getDimensionPixelSize
                        (R.dimen.damuaku_item_height) * 3.4), 0, marginbottom);
            }

        }
    }

    public void onKeyboardEvent(KsyunEventBus.EventSoftKeyboardStatus eventSoftKeyboardStatus) {
        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams)damukuaLayout.getLayoutParams();

        // Before the row has params there is nothing to move, so only a HIDE or SHOW status is
        // stored; other statuses leave the flag unchanged.
        if(para == null) {
            if (eventSoftKeyboardStatus.status == KsyunEventBus.EventSoftKeyboardStatus.KEYBOARD_STATE_HIDE || eventSoftKeyboardStatus.status == KsyunEventBus.EventSoftKeyboardStatus.KEYBOARD_STATE_SHOW) {
                keyboardHiden = eventSoftKeyboardStatus.status == KsyunEventBus.EventSoftKeyboardStatus.KEYBOARD_STATE_HIDE;
            }
            return;
        }
        switch (eventSoftKeyboardStatus.status) {
            case KsyunEventBus.EventSoftKeyboardStatus.KEYBOARD_STATE_HIDE: {
                setLayoutParam(para,true);
                keyboardHiden = true;
                LogUtil.d(TAG,"onKeyboardEvent KEYBOARD_STATE_HIDE"+eventSoftKeyboardStatus.bottom);
            }
            break;
            case KsyunEventBus.EventSoftKeyboardStatus.KEYBOARD_STATE_SHOW: {
                setLayoutParam(para, false);
                keyboardHiden = false;
                LogUtil.d(TAG,"onKeyboardEvent KEYBOARD_STATE_SHOW"+eventSoftKeyboardStatus.bottom);

            }
            break;
            default:
                break;
        }
        // Changed margins take effect only after the row is laid out again.
        damukuaLayout.requestLayout();
    }

}
