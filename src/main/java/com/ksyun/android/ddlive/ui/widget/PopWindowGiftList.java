/*
 * Shows a bottom gift panel for a live room: a one-page gift pager, the user's diamond balance and
 * a send button, with several taps that open the account screen. Sending goes through the room
 * activity's GiftPresenter using the gift at giftListPositionId from UserInfoManager's gift list.
 * Gifts that allow continuous sending start a 9-second TimeCount that swaps the send button for a
 * combo button. Each combo tap sends again with a rising sequence number and restarts the
 * countdown. The popup is registered on EventBus while open so OnRefreshMoney events can update
 * the balance and end the combo.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.bean.business.GiftItem;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.gift.adapter.GiftViewPagerAdapter;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.GiftPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MyAccountActivity;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 礼物列表依附的popWindow
 */
public class PopWindowGiftList extends PopupWindow implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private Context mContext;
    /**
     * The gift used by the latest send, reloaded from giftListPositionId on every send or combo
     * tap.
     */
    private GiftItem giftItem = null;
    /**
     * Combo count passed to sendGift: the first send always uses 1, combo taps use 2, 3 and so on,
     * and it returns to 1 when the combo ends.
     */
    private int sequenceNum = 1;
    private RecyclerView mRecycleView;
    private GiftViewPagerAdapter giftViewPagerAdapter;
    /**
     * 发送确认
     */
    private TextView mTv_confirm;
    /* 发送取消 */
    private TextView mTv_cancel;
    private ViewPager giftViewPager;
    private View page1,page2,page3;
    private List pageList;
    private TextView mTv_recharge;
    /**
     * Gate for the send button, set through setCanSendOrNot; while false, tapping send only shows
     * a hint snackbar.
     */
    public boolean canSendOrNot = false;
    /**
     * Index into UserInfoManager's gift list, set through setGiftListPositionId; it starts at -1.
     */
    public int giftListPositionId = -1;
    private Button sendGift;
    private RelativeLayout gift_lianfa;
    private SimpleDraweeView gift_sender_headimage;
    private TextView gift_lianfa_time;
    private Drawable []drawables;
    private ImageView gift_sender_kind;
    private GiftPresenter mGiftPresenter;
    private TextView tv_money;
    /**
     * Countdown that keeps the combo button visible; finishing it restores the normal send button.
     */
    private TimeCount time;
    private static boolean lianOrNot = true;
    private int roomOwnerOpenid;
    private final LinearLayout mLayout;
    private final ImageView mIvDiamond;
    private final Button mBtnRecharge;
    public interface OnPopWindowGiftListListener {
        void onConfirm();
        void onCancel();
    }

    private OnPopWindowGiftListListener listener;
    private View mPopView,mMediaView;


    private GiftListPopupAdapter mAdapter;

    /**
     * Needs a BaseRoomActivity because the gift presenter comes from it; the pager setup inside
     * also registers this popup on EventBus.
     */
    public PopWindowGiftList(BaseRoomActivity context, OnPopWindowGiftListListener listener,int roomOwnerOpenid) {
        super(context);
        this.listener = listener;
        mContext = context;
        this.roomOwnerOpenid=roomOwnerOpenid;
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //page2底部的弹出框
        mPopView = inflater.inflate(R.layout.ksyun_pop_gift_list_dailianfa, null);
        mMediaView = inflater.inflate(R.layout.ksyun_fragment_live_player_medium, null);
        mLayout = (LinearLayout)mPopView.findViewById(R.id.diamond_area);
        mIvDiamond = (ImageView)mPopView.findViewById(R.id.iv_diamond);
        mBtnRecharge = (Button)mPopView.findViewById(R.id.btn_show_recharge_page);
        giftViewPager = (ViewPager) mPopView.findViewById(R.id.gift_viewpager);
        setContentView(mPopView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //获取礼物列表的Presenter
        mGiftPresenter = context.getGiftPresenter();
        mTv_recharge = (TextView)mPopView.findViewById(R.id.tv_gift_recharge);
        sendGift=(Button) mPopView.findViewById(R.id.btn_send_gift);
        gift_lianfa = (RelativeLayout) mPopView.findViewById(R.id.rel_gift_lianfa);
        gift_lianfa_time=(TextView) mPopView.findViewById(R.id.gift_lianfa_time);
        gift_sender_kind = (ImageView) mMediaView.findViewById(R.id.gift_sender_kind);
        tv_money = (TextView)mPopView.findViewById(R.id.tv_amount_of_diamond);
        // 9000 ms total with ticks every 1000 ms, so the combo label counts down in whole seconds.
        time = new TimeCount(9000, 1000);//9s 倒计时
        mLayout.setOnClickListener(this);
        mIvDiamond.setOnClickListener(this);
        mBtnRecharge.setOnClickListener(this);
        tv_money.setOnClickListener(this);
        mTv_recharge.setOnClickListener(this);
        sendGift.setOnClickListener(this);
        gift_lianfa.setOnClickListener(this);
        initViewPager();
        // Not focusable but touchable outside, so touches outside the panel can still reach the
        // room beneath while it is shown.
        setFocusable(false);
         setOutsideTouchable(true);
         setAnimationStyle(R.style.mypopwindow_anim_style);

        /**设置透明背景*/
         ColorDrawable dw = new ColorDrawable(0x00000000);
         setBackgroundDrawable(dw);

        // 点击礼物面板上方的区域时关闭PopWindow
         mPopView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The panel's top edge in root-view coordinates; a release with a smaller y, such
                // as y=40 with a top of 200, dismisses.
                int height = mPopView.findViewById(R.id.pop_gift_list_f).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP&& y < height) {
                        dismiss();
                    }
                // Returning true consumes every touch on the root view, including those on the
                // panel background.
                return true;
            }

        });
         // Replaces the listener set in initViewPager with one that does the same unregister.
         setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                EventBus.getDefault().unregister(PopWindowGiftList.this);
            }
        });
    }

    /**
     * Inflates the pager pages, gives them to GiftViewPagerAdapter along with this popup, fills in
     * the balance and subscribes to EventBus.
     */
    private void initViewPager() {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        int num = 1;
        pageList = new ArrayList<View>();
        // With num fixed at 1, the pager holds a single gift page.
        for (int i = 0; i < num; i++) {
            View page = inflater.inflate(R.layout.ksyun_gift_list_page2, null);
            pageList.add(page);
        }
        giftViewPagerAdapter = new GiftViewPagerAdapter(pageList, mContext, this);
        giftViewPager.setAdapter(giftViewPagerAdapter);
        refreshMoney();
        EventBus.getDefault().register(this);
        // EventBus is unregistered only from a dismiss listener. PopupWindow keeps a single
        // dismiss listener, so any later setOnDismissListener call replaces this one.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                EventBus.getDefault().unregister(PopWindowGiftList.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_gift_recharge) {
            switchToMyAccount();
        } else if (id == R.id.btn_send_gift) {
            // Requires a chosen gift; the first send always goes out with sequence number 1.
            if (canSendOrNot) {
                if(giftItem!=null){
                    LogUtil.i("gift",canSendOrNot+"openid"+roomOwnerOpenid+"giftItem"+giftItem.toString());
                }
                giftItem = getGiftItem(giftListPositionId);
                LogUtil.i("setGiftListPositionId", "btn_send_gift,giftItem" + giftItem);
                LogUtil.i("setGiftListPositionId", "btn_send_gift,giftListPositionId" + giftListPositionId);
                mGiftPresenter.sendGift(giftItem, roomOwnerOpenid, 1);
                /**
                 * giftItem中的isContinueSend
                 * 1 可以连发
                 * 判断当前网络
                 * 有网络 并且可以连发  开始倒计时
                 */
                if (giftItem.getIsContinueSend()==1&& Utils.isNetworkAvailable(mContext)) {
                    time.start();
                }

            } else {
                KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, mContext.getResources().getString(R.string.gift_pop_choose), 3500).show();
            }
        } else if (id == R.id.rel_gift_lianfa) {
            // Wraps the combo count: after a send with 1314, the next tap sets 0 and then
            // increments it, so it sends 1 again.
            if (sequenceNum==1314) {
                sequenceNum=0;
            }
            sequenceNum++;
            LogUtil.i("gift","sequenceNum="+sequenceNum);
            giftItem= getGiftItem(giftListPositionId);
            mGiftPresenter.sendGift(giftItem,roomOwnerOpenid,sequenceNum);
            // Each combo tap restarts the full 9 seconds, so the combo stays open as long as the
            // user keeps tapping within the window.
            resetTime();
        } else if (id == R.id.iv_diamond) {
            switchToMyAccount();
        } else if (id == R.id.btn_show_recharge_page) {
            switchToMyAccount();
        } else if (id == R.id.tv_amount_of_diamond) {
            switchToMyAccount();
        } else if (id == R.id.diamond_area) {
            switchToMyAccount();
        }

    }

    private void switchToMyAccount() {
        Intent intent = new Intent(mContext, MyAccountActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Cancels before starting so an already running countdown begins again from 9 seconds instead
     * of running on.
     */
    public void resetTime() {
        time.cancel();
        time.start();
    }
    /**
     * Puts the panel back in its normal state: send button visible and clickable, combo hidden,
     * timer stopped, count back to 1; the countdown's onFinish calls this.
     */
    public void resetSendBtn() {
        sendGift.setVisibility(View.VISIBLE);
        gift_lianfa.setVisibility(View.INVISIBLE);
        sendGift.setText("赠送");
        sendGift.setClickable(true);
        time.cancel();
        sequenceNum=1;
    }

    /**
     * Reads UserInfoManager's gift list at the given index; the caller must have set a valid
     * position first.
     */
    private GiftItem getGiftItem(int position) {
        return UserInfoManager.getGiftItemList().get(position);
    }

    public void setCanSendOrNot(boolean canSendOrNot) {
        this.canSendOrNot = canSendOrNot;
    }
    public void setGiftListPositionId(int giftListPositionId) {
        this.giftListPositionId = giftListPositionId;
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * Drives the combo window: each tick hides the send button and shows the combo button with the
     * remaining seconds, and finish hands back to resetSendBtn.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            resetSendBtn();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (sendGift!=null&&gift_lianfa_time!=null){
                // Repeated on every tick so the combo view stays in front for the whole countdown.
                sendGift.setClickable(false);
                sendGift.setVisibility(View.INVISIBLE);
                gift_lianfa.setVisibility(View.VISIBLE);
                // Integer division truncates, so 8600 ms remaining shows "8s".
                gift_lianfa_time.setText(millisUntilFinished / 1000+"s");
            }
        }
    }
    /**
     * Shows the cached user's diamond count and does nothing while no user info is loaded.
     */
    private void refreshMoney() {
        if (UserInfoManager.getUserInfo()!=null&&tv_money!=null) {
            tv_money.setText(String.valueOf(UserInfoManager.getUserInfo().getUserDiamond()));
        }
    }

    /**
     * Same reset as resetSendBtn but leaves the timer alone; onEvent cancels it separately.
     */
    private void resetSeqButton() {
        sendGift.setVisibility(View.VISIBLE);
        gift_lianfa.setVisibility(View.INVISIBLE);
        sendGift.setText("赠送");
        sendGift.setClickable(true);
        sequenceNum=1;
    }

    /**
     * Runs on the main thread because it changes views. An attentMessage of 1 ends any running
     * combo before the balance is redrawn; every event refreshes the balance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KsyunEventBus.OnRefreshMoney OnRefreshMoney) {
        if (OnRefreshMoney.attentMessage==1) {
            resetSeqButton();
            if (time!=null){
                time.cancel();
            }
        }
        refreshMoney();
    }
    /**
     * A null listener is ignored, so the current dismiss listener stays in place.
     */
    public void setPopWindOnDismissListener(OnDismissListener ondismissListener){
        if (ondismissListener!=null){
            setOnDismissListener(ondismissListener);
        }
    }

}
