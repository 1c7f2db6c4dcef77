/*
 * Runs the live-player room screen. It inflates the layout and adds a generated-id FrameLayout
 * into the top container. It binds the top, medium and bottom child fragments by tag, and sends
 * gift, danmaku, VIP-entry, heart and screenshot effects to the periscope overlay and a Lottie
 * view. Shared state is kept in two flags: drag callbacks turn mShowLikeHeartFlag off and on, and
 * the Lottie path takes and frees mSequenceAnimEnable. Many calls cast mContext to
 * LivePlayerNewActivity, so they need onAttach to have run and fail after detach or destroy clears
 * it. Most public methods also need the views that onViewCreated binds.
 */
package com.ksyun.android.ddlive.ui.liveplayer.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.fragment.BaseNetFragment;
import com.ksyun.android.ddlive.bean.business.GiftItem;
import com.ksyun.android.ddlive.bean.message.STLiveStateMsg;
import com.ksyun.android.ddlive.bean.message.STRoomInOutMsg;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRecommendListResponse;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.ui.liveplayer.contract.DanmuContract;
import com.ksyun.android.ddlive.ui.liveplayer.contract.OnGiftAnimationEndResult;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.GiftPresenter;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.RoomPresenter;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.widget.PeriscopeLayout;
import com.ksyun.android.ddlive.ui.widget.SingleTapListener;
import com.ksyun.android.ddlive.ui.widget.UIDraggerLayout;
import com.ksyun.android.ddlive.ui.widget.commonselect.util.ScreenUtils;
import com.ksyun.android.ddlive.utils.FileUtil;
import com.ksyun.android.ddlive.utils.JsonUtil;
import com.ksyun.android.ddlive.utils.LoadImgUtils;
import com.ksyun.android.ddlive.utils.ViewIdUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets taps and vertical swipe callbacks from dragLayout, which initWidget gives this object as
 * its SingleTapListener.
 */
public class LivePlayerFragment extends BaseNetFragment implements View.OnClickListener, SingleTapListener {
    private static final String TAG = "LivePlayerFragment";
    public static final String LV = "";
    private View view;
    // only one full-screen lottie gift animation may play at a time
    private boolean mSequenceAnimEnable = true;
    public RelativeLayout mTopContainer;
    public OnReadyListener mOnReadyListener;
    public int count;
    private LivePlayerTopFragment mTopFragment;
    private LivePlayerMediumFragment mMediumFragment;
    private LivePlayerBottomFragmentSwitcher mBottomFragment;
    private FrameLayout mVideoContent;
    private QueryRecommendListResponse.RecommendInfo recommendInfo;
    private LinearLayout liveOverLayout;
    private ImageView mLiveOverModile1;
    private ImageView mLiveOver;
    private TextView tv_ddid;
    private TextView tv_date;
    private LinearLayout ll_ddid_layout;
    private int nameIndex;
    private LottieAnimationView lottie_view;
    private int index;
    private PeriscopeLayout periscopeLayout;
    private Context mContext;
    private RelativeLayout mAnchorManPauseLayout;
    private UIDraggerLayout dragLayout;
    /**
     * Duration in milliseconds of the upward slide of the ddid row. onViewCreated sets it to 0
     * when effects start hidden, and onDateDownward sets it back to 400 when mTopFragment exists.
     */
    private int animDuration = 400;
    /**
     * The translationY, in pixels, that the ddid row slides up to. initWidget sets it again from
     * the screen density.
     */
    private float posY = -100;

    /**
     * Gates the gift, danmaku and VIP-entry effects. It is false after an upward swipe and true
     * after a downward one, and each change is copied to the activity.
     */
    private boolean mShowLikeHeartFlag = true;
    private ImageView captureBackground;
    /**
     * Page type read for the common page URI. Only 0 makes onDateUpward slide the ddid row.
     */
    private int mPageType;

    public LivePlayerFragment() {
    }

    /**
     * Reads the unzipped gift's Lottie JSON and plays it in lottie_view, loading each image asset
     * from the same folder. It takes the slot before parsing, so a gift that arrives while another
     * is playing or loading does nothing here. Any exception while loading goes to endAnimation,
     * which frees the slot and runs the normal end handling.
     */
    private void addLottieAnim(final OnGiftAnimationEndResult giftEndResult, final GiftItem giftItem,
                               final int position, final int roomId, Animator.AnimatorListener animatorListener) {
        final String animDirPath = FileUtil.getUnZipFilePath(giftItem.getLocalLottieUri());
        String jsonPath = FileUtil.findLottieGiftJsonPath(animDirPath);
        KsyLog.d("GIFT", "addLottieAnim  jsonPath =  " + jsonPath);

        // Returns before taking the slot, so a detached fragment never keeps the slot closed.
        if (getActivity() == null) {
            return;
        }
        if ((mSequenceAnimEnable)) {
            mSequenceAnimEnable = false;
            {
                try {
                    // A missing file or bad JSON throws into one of the catch blocks below rather
                    // than leaving the view half set up.
                    String data = JsonUtil.readFile(jsonPath, getActivity().getApplicationContext());
                    JSONObject jsonObject = new JSONObject(data);
                    lottie_view.setAnimation(jsonObject);
                    // Lottie asks for each image by file name. The path is built as folder +
                    // separator + name and decoded at the asset's own width and height.
                    lottie_view.setImageAssetDelegate(new ImageAssetDelegate() {
                        @Override
                        public Bitmap fetchBitmap(LottieImageAsset asset) {
                            return LoadImgUtils.ReadFileBitMapLottie(getActivity(),
                                    getImagePath(animDirPath, asset.getFileName()),
                                    asset.getWidth(), asset.getHeight());
                        }
                    });
                    // Progress is reset to 0 because the same view is reused for every gift, and a
                    // new gift must not start on the last gift's final frame.
                    lottie_view.setProgress(0f);
                    // The listener removes itself when the animation ends or is cancelled.
                    // Otherwise listeners would pile up, and each later end would also rerun
                    // endAnimation for earlier gifts.
                    lottie_view.addAnimatorListener(animatorListener);
                    lottie_view.playAnimation();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A failed load still runs the end handling, so the gift's item is hidden and
                    // the slot is not left closed.
                    endAnimation(giftEndResult, giftItem, position, roomId);

                } catch (Exception e) {
                    e.printStackTrace();
                    endAnimation(giftEndResult, giftItem, position, roomId);
                }
            }
        }
    }

    /**
     * Finishing step shared by animation end, cancel and load failure. It hides the gift's item in
     * the periscope layout with the result callback, asks the activity's gift presenter to show
     * the red-packet dialog, and frees the slot last. It needs mContext to still be the activity.
     */
    private void endAnimation(OnGiftAnimationEndResult giftEndResult, GiftItem giftItem, int position, int roomId) {
        KsyLog.d("GIFT", "大动画结束" + giftItem.getGiftName());
        if (periscopeLayout != null) {
            periscopeLayout.hideGiftItemLayout(giftEndResult, giftItem, position, roomId);
        }
        if (((LivePlayerNewActivity) mContext).getGiftPresenter() != null) {
            ((LivePlayerNewActivity) mContext).getGiftPresenter().showRedPacketDialog(giftItem,
                    roomId, "");
        } else {
            KsyLog.e("GIFT", ".getGiftPresenter() == null ");
        }
        mSequenceAnimEnable = true;
    }

    /**
     * Joins a folder and a file name with the platform separator, for example "dir" and "a.png"
     * give "dir/a.png" on Android.
     */
    private String getImagePath(String animDirPath, String fileName) {
        StringBuilder sb = new StringBuilder();
        sb.append(animDirPath);
        sb.append(File.separator);
        sb.append(fileName);
        return sb.toString();
    }

    /**
     * Binds views and child fragments after inflation. recommendInfo is the activity's
     * related-list entry at mContentIndex. Its anchor open id labels tv_ddid and tags the texture
     * view. A child fragment not yet added under its tag leaves its field null.
     */
    private void initWidget(View view) {
        recommendInfo = ((LivePlayerNewActivity) mContext).mRelatedInfoList.get(((LivePlayerNewActivity)
                mContext).mContentIndex);
        mTopFragment = (LivePlayerTopFragment) getChildFragmentManager()
                .findFragmentByTag(getResources().getString(R.string.fragment_tag_top));
        mMediumFragment = (LivePlayerMediumFragment) getChildFragmentManager()
                .findFragmentByTag(getResources().getString(R.string.fragment_tag_medium));
        mBottomFragment = (LivePlayerBottomFragmentSwitcher) getChildFragmentManager()
                .findFragmentByTag(getResources().getString(R.string.fragment_tag_bottom));
        mAnchorManPauseLayout = view.findViewById(R.id.anchor_man_pause_layout);
        periscopeLayout = view.findViewById(R.id.periscope);
        dragLayout = view.findViewById(R.id.drag_layout);
        dragLayout.setSingleTapListener(this);
        tv_date = view.findViewById(R.id.dd_date);
        // Shows today's date as year-month-day. It is formatted once when the view is bound and is
        // not updated after that.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date date = new Date();
        String curDateString = sdf.format(date);
        tv_date.setText(curDateString);
        tv_ddid = view.findViewById(R.id.tv_ddid);
        tv_ddid.setText(getResources().getString(R.string.activity_live_player_ddid) + recommendInfo.getAnchorOpenId());
        View tv_vidio = view.findViewById(R.id.textureView);
        tv_vidio.setTag(recommendInfo.getAnchorOpenId());
        liveOverLayout = view.findViewById(R.id.liveover_layout);
        mLiveOverModile1 = view.findViewById(R.id.btn_live_over);
        // Picks which live-over control is used. 1 hides liveover_layout and uses btn_live_over, 0
        // shows the layout and uses iv_liveover. Any other value changes neither and leaves
        // mLiveOver as it was.
        int page_type = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/liveplayer/bottom");
        KsyLog.d("mPageType = " + page_type);
        if (page_type == 1) {
            liveOverLayout.setVisibility(View.GONE);
            mLiveOver = mLiveOverModile1;
            mLiveOverModile1.setVisibility(View.VISIBLE);
        } else if (page_type == 0) {
            liveOverLayout.setVisibility(View.VISIBLE);
            mLiveOver = view.findViewById(R.id.iv_liveover);
            mLiveOverModile1.setVisibility(View.GONE);
        }

        ll_ddid_layout = view.findViewById(R.id.ddid_layout);
        // Tapping the live-over control asks the activity to leave the room.
        mLiveOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KsyLog.d(TAG, " mLiveOver.setOnClickListener");
                ((LivePlayerNewActivity) mContext).onLeaveClicked();
            }
        });
        captureBackground = view.findViewById(R.id.capture_background);

        // For example, density 2.0 gives -100 and density 3.0 gives -140, so the ddid row moves
        // farther on denser screens.
        if (ScreenUtils.density(mContext) <= 2.0f) {
            posY = -100;
        } else {
            posY = -140;
        }
        // lottie_view is bound last. The gift paths check it for null because they can run before
        // this point.
        lottie_view = view.findViewById(R.id.lottie_view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * When a view from an earlier call is still held and a container is given, it is first removed
     * from that container. Then a fresh view is inflated without attaching it, because the
     * fragment system adds the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null && container != null) {
            container.removeView(view);
        }
        view = inflater.inflate(R.layout.ksyun_fragment_live_player, container, false);

        return view;
    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    public void onEventMainThread(KsyunEventBus.EventNetwork eventNetwork) {
        super.onEventMainThread(eventNetwork);
    }

    /**
     * 截图显示动画
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KsyunEventBus.EventScreenCaptureShow event) {
        showCaptureAnimation();
    }

    /**
     * Passes keyboard state to the overlay. It needs periscopeLayout to be bound already.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSoftKeyboardStatus(KsyunEventBus.EventSoftKeyboardStatus event) {
        periscopeLayout.onEventSoftKeyboardStatus(event);
    }

    /**
     * The order matters. The video FrameLayout and mPageType are set before initWidget, and the
     * ready listener is called only after every widget and child fragment is bound, so its
     * callback can use them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTopContainer = (RelativeLayout) view.findViewById(R.id.rl);

        mVideoContent = new FrameLayout(mContext);
        // A generated id gives the runtime-created container an id of its own, unlike views that
        // come from the layout.
        mVideoContent.setId(ViewIdUtil.generateViewId());
        mTopContainer.addView(mVideoContent);
        mPageType = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/common/page");
        initWidget(view);

        if (mOnReadyListener != null) {
            mOnReadyListener.onLoadReady();
        }

        // If setShowLikeHeartFlag(false) was called before the view existed, the hidden state is
        // applied now: no slide duration and hidden drag-layout views.
        if (!mShowLikeHeartFlag) {
            animDuration = 0;
            dragLayout.hideView();
        }
        // A new view has no Lottie gift playing, so the slot opens.
        mSequenceAnimEnable = true;
    }

    /**
     * Null-checked because the pause state can arrive before the view is bound.
     */
    public void showAnchorManPauseUi(STLiveStateMsg msg) {
        if (mAnchorManPauseLayout != null) {
            mAnchorManPauseLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideAnchorManPauseUi() {
        if (mAnchorManPauseLayout != null) {
            mAnchorManPauseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the same layout as hideAnchorManPauseUi but has no null check, so it must only be
     * called after initWidget.
     */
    public void stopShowLoading() {
        mAnchorManPauseLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Upward swipe hides room effects. On page type 0 it slides the ddid row from 0 to posY over
     * animDuration. It then closes the slot, stops the Lottie view, clears the overlay and the PK
     * view, and tells the activity that effects are off.
     */
    @Override
    public void onDateUpward() {
        if (mPageType == 0) {
            if (ll_ddid_layout != null) {
                ObjectAnimator translationUp = ObjectAnimator.ofFloat(ll_ddid_layout,
                        "translationY", 0, posY);
                translationUp.setDuration(animDuration);
                translationUp.start();
            }
        } else if (mPageType == 1) {

        }
        mSequenceAnimEnable = false;

        if (lottie_view != null) {
            // Resetting progress before the cancel leaves the view on its first frame instead of a
            // frozen middle frame.
            lottie_view.setProgress(0f);
            lottie_view.cancelAnimation();
        }
        if (periscopeLayout != null) {
            periscopeLayout.slideRemoveAllViews();
        }

        if (mTopFragment != null) {
            mTopFragment.slideRemovePkView();
        }
        // From here on showGiftAnimation, showDamuakuAnimation and showVipEnter do nothing until a
        // downward swipe.
        mShowLikeHeartFlag = false;

        if ((mContext != null)) {
            ((LivePlayerNewActivity) mContext).setShowLikeHeartFlag(mShowLikeHeartFlag);
        }
    }

    /**
     * Downward swipe shows effects again. It slides the ddid row from posY back to 0 in a fixed
     * 400 ms on every page type, reopens the flag and the slot, and restores the PK view. It then
     * asks the danmaku and gift presenters to reset their queues.
     */
    @Override
    public void onDateDownward() {
        if (ll_ddid_layout != null) {
            ObjectAnimator translationDown = ObjectAnimator.ofFloat(ll_ddid_layout,
                    "translationY", posY, 0);
            translationDown.setDuration(400);
            translationDown.start();
        }
        mShowLikeHeartFlag = true;
        mSequenceAnimEnable = true;
        if (mTopFragment != null) {
            animDuration = 400;
            mTopFragment.slideAddPkView();
        }

        if ((mContext != null)) {
            ((LivePlayerNewActivity) mContext).setShowLikeHeartFlag(mShowLikeHeartFlag);
            if (((LivePlayerNewActivity) mContext).getDamuakuPresenter() != null) {
                ((LivePlayerNewActivity) mContext).getDamuakuPresenter().resetDanmuQueue();
            }
        }
        resetGiftView();
    }

    /**
     * Only stores the flag. Called before onViewCreated, false makes the view start with effects
     * hidden.
     */
    public void setShowLikeHeartFlag(boolean show) {
        this.mShowLikeHeartFlag = show;
    }

    /**
     * Needs mContext to be the activity, since it is cast without a null check.
     */
    public void resetGiftView() {
        if (((LivePlayerNewActivity) mContext).getGiftPresenter() != null) {
            ((LivePlayerNewActivity) mContext).getGiftPresenter().resetGiftQueue();
        }
    }

    /**
     * Passes the release to the activity with false. It does nothing once mContext has been
     * cleared.
     */
    public void onRelease() {
        if (mContext != null) {
            LogUtil.d("oom", "onRelease + ");
            ((LivePlayerNewActivity) mContext).onDestroyEvent(false);
        }
    }

    /**
     * Returns null until initWidget finds the fragment by tag, and again after onDestroyEvent
     * clears it.
     */
    public LivePlayerBottomFragmentSwitcher getBottomFragment() {
        if (mBottomFragment != null) {
            return mBottomFragment;
        }
        return null;
    }

    public LivePlayerTopFragment getTopFragment() {
        if (mTopFragment != null) {
            return mTopFragment;
        }
        return null;
    }

    public LivePlayerMediumFragment getMediumFragment() {
        if (mMediumFragment != null) {
            return mMediumFragment;
        }
        return null;
    }

    /**
     * Forwards a tap from dragLayout to the activity unless the fragment is detached.
     */
    @Override
    public void onSingleTap() {
        if (mContext != null) {
            ((LivePlayerNewActivity) mContext).onRoomSingleTap();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setOnReadyListener(OnReadyListener onReadyListener) {
        mOnReadyListener = onReadyListener;
    }

    /**
     * INVISIBLE keeps the button's layout space. Turning clickable off stops the hidden button
     * from taking taps.
     */
    public void setLiveOverGone() {
        mLiveOver.setVisibility(View.INVISIBLE);
        mLiveOver.setClickable(false);
    }

    public void setLiveOverVisible() {
        mLiveOver.setVisibility(View.VISIBLE);
        mLiveOver.setClickable(true);
    }

    public void addHeart(boolean withAnimation) {
        if (periscopeLayout != null) {
            periscopeLayout.addHeart(withAnimation);
        }
    }

    /**
     * If the view is not bound yet, the presenter is only logged and not kept, so this must follow
     * onViewCreated.
     */
    public void setRoomPresenter(RoomPresenter roomPresenter) {
        if (periscopeLayout != null) {
            periscopeLayout.setRoomPresenter(roomPresenter);
        } else {
            LogUtil.e(TAG, "periscopeLayout is null ");
        }
    }

    /**
     * Routes an incoming gift to an effect, and nothing is shown while effects are hidden or
     * before the overlay is bound. Any animation type other than 2 uses the overlay's standard
     * gift animation. With type 2, shown type 2 uses that same animation and shown type 3 uses the
     * Lottie path. Other shown types show nothing, and giftEndResult is not called here.
     */
    public void showGiftAnimation(final OnGiftAnimationEndResult giftEndResult, GiftItem giftItem, int form_id
            , String sender,
                                  String senderIcon, int position, int count, int priceInt, int receiveId,
                                  int roomId, final int time) {
        KsyLog.d("GIFT", "showGiftAnimation  .. periscopeLayout = " + periscopeLayout + ">>>mShowLikeHeartFlag = " +
                mShowLikeHeartFlag);
        if ((periscopeLayout != null) && mShowLikeHeartFlag) {

            KsyLog.d("GIFT", " giftItem.getGiftAnimationType() = " + giftItem.getGiftAnimationType() + ">>>" +
                    "giftItem.getGiftShownType() = " + giftItem.getGiftShownType());
            if (giftItem.getGiftAnimationType() == 2) {
                switch (giftItem.getGiftShownType()) {
                    case 2:
                        KsyLog.d("GIFT", "LivePlayerFragment  ANIM_TYPE_GIF  ");
                        periscopeLayout.showGiftAnimation(giftEndResult, giftItem, form_id, sender, senderIcon,
                                position, count, priceInt, receiveId, roomId, time);
                        break;
                    case 3:
                        // The Lottie path runs only when the view, the context and a gift
                        // presenter that is not destroyed all exist. Otherwise only the overlay
                        // animation below runs.
                        if ((lottie_view != null) && (mContext != null) && (((LivePlayerNewActivity) mContext)
                                .getGiftPresenter() != null) && (!((LivePlayerNewActivity) mContext)
                                .getGiftPresenter().isDestroyed())) {
                            addLottieAnim(giftEndResult, giftItem, position, roomId, new Animator
                                    .AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    KsyLog.d("GIFT", "LivePlayerFragment  onAnimationEnd 。。。 ");
                                    // End handling runs first, then the listener removes itself so
                                    // it fires once for this gift.
                                    endAnimation(giftEndResult, giftItem, position, roomId);
                                    if (lottie_view != null) {
                                        lottie_view.removeAnimatorListener(this);
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    KsyLog.d("GIFT", "LivePlayerFragment  onAnimationCancel 。。。 ");
                                    endAnimation(giftEndResult, giftItem, position, roomId);
                                    if (lottie_view != null) {
                                        lottie_view.removeAnimatorListener(this);
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                        }

                        // Runs whether or not the Lottie animation started, with 0 and false as
                        // fixed arguments.
                        if (periscopeLayout != null) {
                            periscopeLayout.showOnScreenAnimation(giftEndResult, giftItem, form_id,
                                    sender, senderIcon, position, count, 0,
                                    priceInt, receiveId, false, roomId, time);
                        }

                        break;
                    default:
                        break;
                }

            } else {
                periscopeLayout.showGiftAnimation(giftEndResult, giftItem, form_id, sender, senderIcon,
                        position, count, priceInt, receiveId, roomId, time);
            }

        }
    }

    public void showDamuakuAnimation(int position, final DanmuContract.DanmuItem bean, int roomId) {
        if ((periscopeLayout != null) && mShowLikeHeartFlag) {
            periscopeLayout.showDamukuAnimation(position, bean, roomId);
        }
    }

    /**
     * Only room entries that carry an effect are shown. Exits, plain entries and a null message
     * are ignored.
     */
    public void showVipEnter(STRoomInOutMsg msg) {
        if ((periscopeLayout != null) && mShowLikeHeartFlag) {
            if (msg != null) {
                if (msg.isEnter() && msg.getHasEffect()) {
                    periscopeLayout.showEffect(msg);
                }
            }
        }
    }

    /**
     * Has no null check, so it needs the overlay to be bound. The same holds for the next two
     * methods.
     */
    public void createRepeatSendGiftView(GiftItem giftItem, GiftPresenter giftPresenter, int giftCount, int
            waitTime) {
        periscopeLayout.createRepeatSendGiftView(giftItem, giftPresenter, giftCount, waitTime);
    }

    public void showRepeatSendGiftView() {
        periscopeLayout.showRepeatSendGiftView();
    }

    public void hideRepeatSendGiftView() {
        periscopeLayout.hideRepeatSendGiftView();
    }

    /**
     * Tears down the room. It reopens the slot, stops the Lottie view, drops the context,
     * unregisters from EventBus and releases the drag layout and the overlay's timers. It passes
     * onDestroyEvent to each child fragment and nulls it, so the getters then return null. Because
     * the children are nulled, a later onDestroy does not pass the event to them a second time.
     */
    public void onDestroyEvent() {
        LogUtil.d("LIVE_ROOM_OOM", getClass().getSimpleName() + "===>onDestroyEvent");
        mSequenceAnimEnable = true;
        if (lottie_view != null) {
            lottie_view.setProgress(0f);
            lottie_view.cancelAnimation();
        }
        if (mContext != null) {
            mContext = null;
        }
        EventBus.getDefault().unregister(this);
        if (dragLayout != null) {
            dragLayout.setSingleTapListener(null);
            dragLayout.release();
        }
        if (periscopeLayout != null) {
            periscopeLayout.releaseTimeCount();
        }
        if (mTopFragment != null) {
            mTopFragment.onDestroyEvent();
            mTopFragment = null;
        }
        if (mMediumFragment != null) {
            mMediumFragment.onDestroyEvent();
            mMediumFragment = null;
        }
        if (mBottomFragment != null) {
            mBottomFragment.onDestroyEvent();
            mBottomFragment = null;
        }
        if (mLiveOver != null) {
            mLiveOver.setOnClickListener(null);
        }
    }

    /**
     * Repeats the onDestroyEvent teardown except for the slot reset. Fields already nulled by
     * onDestroyEvent make those steps skip.
     */
    @Override
    public void onDestroy() {
        LogUtil.d("LIVE_ROOM_OOM", getClass().getSimpleName() + "===>onDestroy");
        super.onDestroy();
        if (lottie_view != null) {
            lottie_view.setProgress(0f);
            lottie_view.cancelAnimation();
        }
        if (mContext != null) {
            mContext = null;
        }
        EventBus.getDefault().unregister(this);
        if (dragLayout != null) {
            dragLayout.setSingleTapListener(null);
            dragLayout.release();
        }
        if (periscopeLayout != null) {
            periscopeLayout.releaseTimeCount();
        }
        if (mTopFragment != null) {
            mTopFragment.onDestroyEvent();
            mTopFragment = null;
        }
        if (mMediumFragment != null) {
            mMediumFragment.onDestroyEvent();
            mMediumFragment = null;
        }
        if (mBottomFragment != null) {
            mBottomFragment.onDestroyEvent();
            mBottomFragment = null;
        }
        if (mLiveOver != null) {
            mLiveOver.setOnClickListener(null);
        }
    }

    /**
     * Stops any Lottie gift when the screen is no longer visible, leaving it on its first frame.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (lottie_view != null) {
            lottie_view.setProgress(0f);
            lottie_view.cancelAnimation();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, the mContext-guarded methods become no-ops, and the ones that cast it
        // without a check must not be called.
        mContext = null;

    }

    /**
     * Makes the capture overlay visible and fades its alpha from 1 to 0 over 200 ms, then sets it
     * GONE when the fade ends. Each call starts again from full alpha because ofFloat is given
     * explicit start and end values.
     */
    public void showCaptureAnimation() {
        captureBackground.setVisibility(View.VISIBLE);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(captureBackground, "alpha", 1.0f, 0.0f);
        fadeOut.setDuration(200);
        fadeOut.start();
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                captureBackground.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void saveKeyFrameGiftScreenShot() {
    }


    /**
     * Called from onViewCreated after initWidget, once for each view created, if a listener was
     * set before then.
     */
    public interface OnReadyListener {
        void onLoadReady();
    }

    public void beginShowLoading() {

    }
}
