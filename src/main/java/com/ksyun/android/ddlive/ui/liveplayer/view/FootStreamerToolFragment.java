/*
 * Runs the streamer's bottom toolbar. It binds the icon buttons, restyles some of them from UI
 * module config, and sends clicks to the room presenter or to the host activity's streamer
 * presenter. A "more tools" popup is built once and reused. It holds beauty, flash and camera
 * items, and its beauty item opens a second popup with three sliders. The sliders write grind,
 * whiten and ruddy ratios straight into the first image filter and cache them through
 * ImgFilterCacheApi, and cached ratios win over the filter's own values whenever the sliders are
 * refreshed. Much of the code casts getActivity() to LiveStreamerActivity or BaseRoomActivity, so
 * the host must be both.
 */
package com.ksyun.android.ddlive.ui.liveplayer.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.base.fragment.BaseKeyboardFragment;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.dao.ImgFilterCacheApi;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.RoomPresenter;
import com.ksyun.android.ddlive.ui.livestreamer.view.LiveStreamerActivity;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.module.bean.base.ModuleItem;
import com.ksyun.android.ddlive.ui.module.switcher.ImageViewSwitcher;
import com.ksyun.android.ddlive.ui.module.switcher.ModuleLayoutSwitcher;
import com.ksyun.android.ddlive.ui.widget.KsyunSeekBar;
import com.ksyun.android.ddlive.utils.ScreenSizeUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautyProFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Also the shared click listener for the toolbar icons; the screen-capture icon gets its own
 * listener in setupViews.
 */
public class FootStreamerToolFragment extends BaseKeyboardFragment implements View.OnClickListener {

    /**
     * Toolbar icons bound in setupViews; mMoreTools is also the anchor for the more-tools popup.
     */
    private ImageView mChat;
    private ImageView mShare;
    private ImageView mOpenLight;
    private ImageView mLiveOver;
    private ImageView mCamera;
    private ImageView mMoreTools;

    private FootChatFragment mFootChatFragment;

    /**
     * On/off switch inside the beauty panel; setBeautyUiEnableStyle sets its checked state, while
     * its click handler flips isBeauty.
     */
    private ToggleButton mToggleButton;

    /**
     * Beauty sliders on a 0 to 100 scale: grind and whiten progress is ratio * 100, and ruddy uses
     * a shifted scale for ImgBeautyProFilter.
     */
    private KsyunSeekBar mGrindSeekBar;
    private KsyunSeekBar mWhitenSeekBar;
    private KsyunSeekBar mRuddySeekBar;

    /**
     * Label and value pairs for the sliders; each value text shows the cached ratio times ten,
     * truncated to an int.
     */
    private TextView mGrindText;
    private TextView mGrindValueText;
    private TextView mWhitenText;
    private TextView mWhitenValueText;
    private TextView mRuddyText;
    private TextView mRuddyValueText;

    private ImageView screenCapture;

    /**
     * Page type read from the UI module in setupViews; only 0 and 1 have a dimension offset pair
     * for the more-tools popup.
     */
    private int mPageType;

    private BaseLiveActivity mActivity;

    /**
     * mFilter is the first entry of the streamer's filter list and is the target of every slider
     * move; it stays null, and slider moves change nothing, if the list is null or empty on every
     * read.
     */
    private List<ImgFilterBase> mFilters;
    private ImgFilterBase mFilter;

    ////// 开关
    private boolean isFrontCamera = true;
    /**
     * Drives the flash label in the more-tools popup; it is separate from mOpenLight's selected
     * state and is reset to false by the popup's camera item.
     */
    private boolean isOpenLight = false;

    ////// 开关
    private boolean isBeauty = true;

    private static final String TAG = FootStreamerToolFragment.class.getSimpleName();

    /**
     * Reassigned from the host activity every time the more-tools popup opens.
     */
    private RoomPresenter roomPresenter;

    /**
     * popView and popupWindow are created on the first showing and reused afterwards, so their
     * item listeners are attached only once.
     */
    private View popView;
    private PopupWindow popupWindow;
    private TextView beautySwitchTv;
    private TextView lightSwitchTv;
    private TextView cameraSwitchTv;
    /**
     * beautyView and beautyPopupWindow follow the same lazy build-once pattern as the more-tools
     * popup.
     */
    private View beautyView;
    private PopupWindow beautyPopupWindow;
    private boolean showShopView = false;
    /**
     * Time in milliseconds of the last capture event posted; starting at 0 lets the first click
     * through, since the current time is far past 200 ms.
     */
    long lastTime = 0;

    /**
     * Enables or disables each slider that exists; the null checks cover calls made before the
     * beauty panel has been built. The flag is then persisted.
     */
    private void enableSeekBar(boolean enable){
        if(mGrindSeekBar!=null){
            mGrindSeekBar.setSeekBarEnable(enable);
        }
        if(mWhitenSeekBar!=null){
            mWhitenSeekBar.setSeekBarEnable(enable);
        }
        if(mRuddySeekBar!=null){
            mRuddySeekBar.setSeekBarEnable(enable);
        }
        ImgFilterCacheApi.saveImgFilterEnable(enable);
    }

    /**
     * Re-reads the filter list from the streamer presenter; when the list is null or empty,
     * mFilter keeps whatever it held before.
     */
    private void getImgFilter(){
        mFilters = ((LiveStreamerActivity) getActivity()).getStreamerPresenter().getImgTexFilterMgt().getFilter();
        if (mFilters != null && !mFilters.isEmpty()) {
            mFilter = mFilters.get(0);
        }

    }

    /**
     * On the first call, builds the beauty panel, looks up its views, syncs the sliders with the
     * filter and cache, and attaches the slider listener. Later calls only re-read the filter and
     * push the cached ratios back into it and the sliders. Either way, a cached on/off status is
     * applied before the panel is shown.
     */
    private void initBeautyPopupWindow(final View view){
        if(beautyView == null){
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            //加载布局文件
            beautyView = inflater.inflate(R.layout.ksyun_pop_beauty, null);
        }
        if(beautyPopupWindow == null) {
            // 构造一个PopupWindow
            beautyPopupWindow = new PopupWindow(beautyView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            beautyView.measure(0, 0);
            // 设置可以获取焦点
            beautyPopupWindow.setFocusable(true);
            // 设置点击弹窗外隐藏自身
            beautyPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            beautyPopupWindow.setOutsideTouchable(true);
            // Brings the comment area back; the more-tools beauty item hides it before opening
            // this panel.
            beautyPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // getActivity() is null once the fragment is detached, so the restore is
                    // skipped then.
                    if (getActivity() != null) {
                        ((LiveStreamerActivity) getActivity()).showCommentArea();
                    }
                }
            });

            mToggleButton = (ToggleButton) beautyView.findViewById(R.id.beauty_toogle_btn);
            mToggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a presenter the click changes nothing, and isBeauty is not flipped.
                    if (getActivity() != null && ((LiveStreamerActivity) getActivity()).getStreamerPresenter() != null) {
                        if (isBeauty) {
                            ((LiveStreamerActivity) getActivity()).getStreamerPresenter().switchBeautyFilter(false);
                            setBeautySeekBarEnable(false);
                        } else {
                            ((LiveStreamerActivity) getActivity()).getStreamerPresenter().switchBeautyFilter(true);
                            // The filter list is read again after switching the filter on, so
                            // mFilter refers to whatever the manager now holds before
                            // resetImgFilterParam pushes the cached ratios into it.
                            getImgFilter();
                            resetImgFilterParam();
                            setBeautySeekBarEnable(true);
                        }
                        isBeauty = !isBeauty;
                    }
                }
            });
            mGrindSeekBar = (KsyunSeekBar) beautyView.findViewById(R.id.grind_seek_bar);
            mWhitenSeekBar = (KsyunSeekBar) beautyView.findViewById(R.id.whiten_seek_bar);
            mRuddySeekBar = (KsyunSeekBar) beautyView.findViewById(R.id.ruddy_seek_bar);

            mGrindText = (TextView) beautyView.findViewById(R.id.grind_text);
            mGrindValueText = (TextView) beautyView.findViewById(R.id.grind_value_text);
            mWhitenText = (TextView) beautyView.findViewById(R.id.whiten_text);
            mWhitenValueText = (TextView) beautyView.findViewById(R.id.whiten_value_text);
            mRuddyText = (TextView) beautyView.findViewById(R.id.ruddy_text);
            mRuddyValueText = (TextView) beautyView.findViewById(R.id.ruddy_value_text);

            // The slider listener and the initial progress are set only when a presenter exists;
            // otherwise the sliders stay at their layout defaults with no listener.
            if (getActivity() != null && ((LiveStreamerActivity) getActivity()).getStreamerPresenter() != null) {
                mFilters = ((LiveStreamerActivity) getActivity()).getStreamerPresenter().getImgTexFilterMgt().getFilter();
                if (mFilters != null && !mFilters.isEmpty()) {
                    mFilter = mFilters.get(0);
                }
                // One listener serves all three sliders and tells them apart by identity.
                SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // setProgress calls made by the initial sync and by resetImgFilterParam
                        // also reach this callback, with fromUser false; skipping them keeps those
                        // calls from writing back into the filter and cache.
                        if (fromUser) {
                            // Grind and whiten map progress linearly: for example, progress 60
                            // gives ratio 0.6, which is cached and shown as 6.
                            float ratio = progress / 100.0f;
                            if (mFilter != null) {
                                if (seekBar == mGrindSeekBar) {
                                    mFilter.setGrindRatio(ratio);
                                    ImgFilterCacheApi.saveGrindRatio(ratio);
                                    mGrindValueText.setText(String.valueOf((int) (ImgFilterCacheApi.getGrindRatio() * 10)));
                                } else if (seekBar == mWhitenSeekBar) {
                                    mFilter.setWhitenRatio(ratio);
                                    ImgFilterCacheApi.saveWhitenRatio(ratio);
                                    mWhitenValueText.setText(String.valueOf((int) (ImgFilterCacheApi.getWhitenRatio() * 10)));
                                } else if (seekBar == mRuddySeekBar) {
                                    if (mFilter instanceof ImgBeautyProFilter) {
                                        // For ImgBeautyProFilter, ruddy spans -1 to 1: progress 0
                                        // gives -1, 50 gives 0, and 75 gives 0.5, shown as 5.
                                        // Other filters keep progress / 100.
                                        ratio = progress / 50.0f - 1.0f;
                                        ImgFilterCacheApi.saveRuddyRation(ratio);
                                    }
                                    mFilter.setRuddyRatio(ratio);
                                    ImgFilterCacheApi.saveRuddyRation(ratio);
                                    mRuddyValueText.setText(String.valueOf((int) (ImgFilterCacheApi.getRuddyRatio() * 10)));
                                }
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                };

                // A cached ratio is pushed into the filter and onto the slider; without one, the
                // filter's current value seeds both the slider and the cache. For example, a
                // cached grind of 0.35 gives progress 35 and label 3.
                if (mFilter != null) {
                    if (ImgFilterCacheApi.hasGrindRatio()) {
                        mFilter.setGrindRatio(ImgFilterCacheApi.getGrindRatio());
                        mGrindSeekBar.setProgress((int) (ImgFilterCacheApi.getGrindRatio() * 100));
                        mGrindValueText.setText(String.valueOf((int) (ImgFilterCacheApi.getGrindRatio() * 10)));
                    } else {
                        mGrindSeekBar.setProgress((int) (mFilter.getGrindRatio() * 100));
                        ImgFilterCacheApi.saveGrindRatio(mFilter.getGrindRatio());
                        mGrindValueText.setText(String.valueOf((int) (mFilter.getGrindRatio() * 10)));
                    }
                    if (ImgFilterCacheApi.hasWhitenRatio()) {
                        mFilter.setWhitenRatio(ImgFilterCacheApi.getWhitenRatio());
                        mWhitenSeekBar.setProgress((int) (ImgFilterCacheApi.getWhitenRatio() * 100));
                        mWhitenValueText.setText(String.valueOf((int) (ImgFilterCacheApi.getWhitenRatio() * 10)));
                    } else {
                        mWhitenSeekBar.setProgress((int) (mFilter.getWhitenRatio() * 100));
                        ImgFilterCacheApi.saveWhitenRatio(mFilter.getWhitenRatio());
                        mWhitenValueText.setText(String.valueOf((int) (mFilter.getWhitenRatio() * 10)));
                    }

                    if (ImgFilterCacheApi.hasRuddyRatio()) {
                        mFilter.setRuddyRatio(ImgFilterCacheApi.getRuddyRatio());
                        // Inverse of the ruddy mapping: for ImgBeautyProFilter, a cached -0.2
                        // gives -0.2 * 50 + 50 = 40; other filters use ratio * 100.
                        mRuddySeekBar.setProgress((int) (mFilter instanceof ImgBeautyProFilter ? ImgFilterCacheApi.getRuddyRatio() * 50 + 50 : ImgFilterCacheApi.getRuddyRatio() * 100));
                        mRuddyValueText.setText(String.valueOf((int) (ImgFilterCacheApi.getRuddyRatio() * 10)));
                    } else {
                        int default_progress = (int) (mFilter.getRuddyRatio() * 100);
                        if (mFilter instanceof ImgBeautyProFilter) {
                            default_progress = (int) (mFilter.getRuddyRatio() * 50 + 50);
                        }
                        mRuddySeekBar.setProgress(default_progress);
                        ImgFilterCacheApi.saveRuddyRation(mFilter.getRuddyRatio());
                        mRuddyValueText.setText(String.valueOf((int) (mFilter.getRuddyRatio() * 10)));
                    }
                }
                // The listener is attached after the initial setProgress calls.
                mGrindSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
                mWhitenSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
                mRuddySeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
            }


        }else{
            // Reuse path: the filter may have changed since the panel was built, so it is fetched
            // again before the sliders are refreshed.
            getImgFilter();
            resetImgFilterParam();
        }
        // A cached status overrides both isBeauty and the panel styling on every opening; with
        // nothing cached, the current isBeauty and styling remain.
        if(ImgFilterCacheApi.hasImgFilterStatus()){
            isBeauty = ImgFilterCacheApi.getImgFilterStatus();
            setBeautySeekBarEnable(ImgFilterCacheApi.getImgFilterStatus());
        }
        // The panel is MATCH_PARENT wide, so bottom-start gravity with zero offsets docks it along
        // the bottom edge.
        beautyPopupWindow.showAtLocation(view, Gravity.START | Gravity.BOTTOM, 0, 0);
        beautyPopupWindow.setOutsideTouchable(true);

    }

    /**
     * Builds the more-tools popup and wires its three items on the first call, or reshows it and
     * refreshes the beauty item on later calls. Both paths end by showing it horizontally centred
     * over the anchor.
     */
    private void initLivePopupWindow(final View view){
        roomPresenter = ((BaseRoomActivity)getActivity()).getRoomPresenter();

        if(popView == null){
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            //加载布局文件
            popView = inflater.inflate(ModuleLayoutSwitcher.getStreamBeautyByType(), null);
        }
        if(popupWindow == null) {
            // 构造一个PopupWindow
            popupWindow = new PopupWindow(popView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // measure(0, 0) measures with an unspecified spec, so popView.getMeasuredWidth() below
            // returns the content width used for centring.
            popView.measure(0, 0);
            // 设置可以获取焦点
            popupWindow.setFocusable(true);
            // 设置点击弹窗外隐藏自身
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            KsyLog.e("initLivePopupWindow()  ... ");
            // Only page types 0 and 1 have a dimension offset pair for this show.
            if(mPageType == 0){
                popupWindow.showAtLocation(view, Gravity.BOTTOM, getResources().getDimensionPixelSize(R.dimen.beauty_x_0), getResources().getDimensionPixelSize(R.dimen.beauty_y_0));
            }else if(mPageType == 1){
                popupWindow.showAtLocation(view, Gravity.BOTTOM, getResources().getDimensionPixelSize(R.dimen.beauty_x), getResources().getDimensionPixelSize(R.dimen.beauty_y));
            }

            beautySwitchTv = (TextView) popView.findViewById(R.id.pop_more_tool_beauty_tv);
            lightSwitchTv = (TextView) popView.findViewById(R.id.pop_more_tool_light_tv);
            cameraSwitchTv = (TextView) popView.findViewById(R.id.pop_more_tool_camera_tv);
            // The beauty item defaults to selected, and a cached filter status replaces both its
            // selection and its on/off text.
            beautySwitchTv.setSelected(true);
            if(ImgFilterCacheApi.hasImgFilterStatus()) {
                beautySwitchTv.setSelected(ImgFilterCacheApi.getImgFilterStatus());
                if(ImgFilterCacheApi.hasImgFilterStatus()){
                    if(ImgFilterCacheApi.getImgFilterStatus()){
                        beautySwitchTv.setText(R.string.pop_more_tools_beauty_on);
                    }else {
                        beautySwitchTv.setText(R.string.pop_more_tools_beauty_off);
                    }
                }
            }
            lightSwitchTv.setSelected(false);
            // The beauty panel is opened before this popup is dismissed, so this popup's dismiss
            // listener sees the panel showing and leaves the comment area hidden.
            beautySwitchTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null && ((LiveStreamerActivity) getActivity()).getStreamerPresenter() != null) {
                        ((LiveStreamerActivity) getActivity()).hideCommentArea();
                        initBeautyPopupWindow(view);
                    }
                    popupWindow.dismiss();
                }
            });
            lightSwitchTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null && ((LiveStreamerActivity) getActivity()).getStreamerPresenter() != null) {
                        // The flash toggles only on the rear camera after the countdown is over;
                        // otherwise the item just closes the popup with its label unchanged.
                        if (!((LiveStreamerActivity) getActivity()).getStreamerPresenter().isFontCamera() && ((LiveStreamerActivity) getActivity()).isCountDownOver) {
                            ((LiveStreamerActivity) getActivity()).getStreamerPresenter().toggleFlash();
                            if (isOpenLight) {
                                lightSwitchTv.setSelected(false);
                                lightSwitchTv.setText(R.string.pop_more_tools_light_off);
                            } else {
                                lightSwitchTv.setSelected(true);
                                lightSwitchTv.setText(R.string.pop_more_tools_light_on);
                            }
                            isOpenLight = !isOpenLight;
                        }
                    }
                    popupWindow.dismiss();
                }
            });
            cameraSwitchTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every camera switch from the popup resets the flash label and isOpenLight to
                    // off, and the camera label flips between the front and rear texts.
                    if (getActivity() != null && ((LiveStreamerActivity) getActivity()).getStreamerPresenter() != null) {
                        lightSwitchTv.setSelected(false);
                        lightSwitchTv.setText(R.string.pop_more_tools_light_off);
                        isOpenLight = false;
                        if (isFrontCamera) {
                            cameraSwitchTv.setText(R.string.pop_more_tools_behind_camera);
                        } else {
                            cameraSwitchTv.setText(R.string.pop_more_tools_front_camera);
                        }
                        isFrontCamera = !isFrontCamera;
                    }
                    ((LiveStreamerActivity) getActivity()).getStreamerPresenter().switchCamera();
                    popupWindow.dismiss();
                }
            });

            // Restores the comment area unless the beauty panel is now on screen; before the panel
            // exists, it always restores.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (getActivity() != null) {
                        if(beautyPopupWindow != null){
                            if(!beautyPopupWindow.isShowing()){
                                ((LiveStreamerActivity) getActivity()).showCommentArea();
                            }
                        }else{
                            ((LiveStreamerActivity) getActivity()).showCommentArea();
                        }

                    }
                }
            });
        }else{
            // Reuse path: reshows with the page-type offsets and refreshes the beauty item from
            // the cached status, since the beauty panel may have changed it.
            if(mPageType == 0){
                popupWindow.showAtLocation(view, Gravity.BOTTOM, getResources().getDimensionPixelSize(R.dimen.beauty_x_0), getResources().getDimensionPixelSize(R.dimen.beauty_y_0));
            }else if(mPageType == 1){
                popupWindow.showAtLocation(view, Gravity.BOTTOM, getResources().getDimensionPixelSize(R.dimen.beauty_x), getResources().getDimensionPixelSize(R.dimen.beauty_y));
            }
            if(beautySwitchTv != null) {
                beautySwitchTv.setSelected(true);
                if(ImgFilterCacheApi.hasImgFilterStatus()){
                    beautySwitchTv.setSelected(ImgFilterCacheApi.getImgFilterStatus());
                    if(ImgFilterCacheApi.hasImgFilterStatus()){
                        if(ImgFilterCacheApi.getImgFilterStatus()){
                            beautySwitchTv.setText(R.string.pop_more_tools_beauty_on);
                        }else {
                            beautySwitchTv.setText(R.string.pop_more_tools_beauty_off);
                        }
                    }
                }
            }
        }
        // For example, an anchor at screen x 900 and 100 px wide, with a popup measured at 400 px,
        // gives x = 900 + 50 - 200 = 750.
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // Center the popup horizontally over the anchor view
        int x = location[0] + view.getWidth()/2 - popView.getMeasuredWidth()/2;
        Log.d(TAG, "initLivePopupWindow: "+x+" "+ScreenSizeUtil.getScreenWidth(getActivity()));
        // With bottom gravity, the y offset counts up from the screen bottom, so the popup sits
        // the anchor's height plus 20 px above it.
        popupWindow.showAtLocation(view, Gravity.START | Gravity.BOTTOM, x, view.getHeight()+20);
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Same sync as the first build of the beauty panel; it needs the sliders and value texts
     * already looked up, and it does nothing while mFilter is null.
     */
    private void resetImgFilterParam() {
        if (mFilter != null) {
            if (ImgFilterCacheApi.hasGrindRatio()) {
                mFilter.setGrindRatio(ImgFilterCacheApi.getGrindRatio());
                mGrindSeekBar.setProgress((int) (ImgFilterCacheApi.getGrindRatio() * 100));
                mGrindValueText.setText(String.valueOf((int) (ImgFilterCacheApi.getGrindRatio() * 10)));
            } else {
                mGrindSeekBar.setProgress((int) (mFilter.getGrindRatio() * 100));
                ImgFilterCacheApi.saveGrindRatio(mFilter.getGrindRatio());
                mGrindValueText.setText(String.valueOf((int) (mFilter.getGrindRatio() * 10)));
            }
            if (ImgFilterCacheApi.hasWhitenRatio()) {
                mFilter.setWhitenRatio(ImgFilterCacheApi.getWhitenRatio());
                mWhitenSeekBar.setProgress((int) (ImgFilterCacheApi.getWhitenRatio() * 100));
                mWhitenValueText.setText(String.valueOf((int) (ImgFilterCacheApi.getWhitenRatio() * 10)));
            } else {
                mWhitenSeekBar.setProgress((int) (mFilter.getWhitenRatio() * 100));
                ImgFilterCacheApi.saveWhitenRatio(mFilter.getWhitenRatio());
                mWhitenValueText.setText(String.valueOf((int) (mFilter.getWhitenRatio() * 10)));
            }

            if (ImgFilterCacheApi.hasRuddyRatio()) {
                mFilter.setRuddyRatio(ImgFilterCacheApi.getRuddyRatio());
                mRuddySeekBar.setProgress((int) (mFilter instanceof ImgBeautyProFilter ? ImgFilterCacheApi.getRuddyRatio() * 50 + 50 : ImgFilterCacheApi.getRuddyRatio() * 100));
                mRuddyValueText.setText(String.valueOf((int) (ImgFilterCacheApi.getRuddyRatio() * 10)));
            } else {
                int default_progress = (int) (mFilter.getRuddyRatio() * 100);
                if (mFilter instanceof ImgBeautyProFilter) {
                    default_progress = (int) (mFilter.getRuddyRatio() * 50 + 50);
                }
                mRuddySeekBar.setProgress(default_progress);
                ImgFilterCacheApi.saveRuddyRation(mFilter.getRuddyRatio());
                mRuddyValueText.setText(String.valueOf((int) (mFilter.getRuddyRatio() * 10)));
            }

        }
    }

    /**
     * Changes the enabled state, persisted through enableSeekBar, together with the visual style,
     * so the two never diverge.
     */
    private void setBeautySeekBarEnable(boolean flag) {
        enableSeekBar(flag);
        setBeautyUiEnableStyle(flag);
    }

    /**
     * Keeps the panel's toggle and the more-tools beauty item in step; it needs beautySwitchTv and
     * the panel views non-null, which holds when the panel is opened from the more-tools popup's
     * beauty item.
     */
    private void setBeautyUiEnableStyle(boolean enableStyle){
        if (enableStyle) {
            mToggleButton.setChecked(true);
            beautySwitchTv.setSelected(true);
            beautySwitchTv.setText(R.string.pop_more_tools_beauty_on);
            mGrindText.setTextColor(getResources().getColor(R.color.white));
            mGrindValueText.setTextColor(getResources().getColor(R.color.white));
            mWhitenText.setTextColor(getResources().getColor(R.color.white));
            mWhitenValueText.setTextColor(getResources().getColor(R.color.white));
            mRuddyText.setTextColor(getResources().getColor(R.color.white));
            mRuddyValueText.setTextColor(getResources().getColor(R.color.white));
            mGrindSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.ksyun_beauty_seekbar));
            mWhitenSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.ksyun_beauty_seekbar));
            mRuddySeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.ksyun_beauty_seekbar));

            mGrindSeekBar.setThumb(getResources().getDrawable(R.drawable.ksyun_beauty_seekbar_thumb));
            mWhitenSeekBar.setThumb(getResources().getDrawable(R.drawable.ksyun_beauty_seekbar_thumb));
            mRuddySeekBar.setThumb(getResources().getDrawable(R.drawable.ksyun_beauty_seekbar_thumb));
        } else {
            mToggleButton.setChecked(false);
            beautySwitchTv.setSelected(false);
            beautySwitchTv.setText(R.string.pop_more_tools_beauty_off);
            mGrindText.setTextColor(getResources().getColor(R.color.ksyun_color_d0d0d0));
            mGrindValueText.setTextColor(getResources().getColor(R.color.ksyun_color_d0d0d0));
            mWhitenText.setTextColor(getResources().getColor(R.color.ksyun_color_d0d0d0));
            mWhitenValueText.setTextColor(getResources().getColor(R.color.ksyun_color_d0d0d0));
            mRuddyText.setTextColor(getResources().getColor(R.color.ksyun_color_d0d0d0));
            mRuddyValueText.setTextColor(getResources().getColor(R.color.ksyun_color_d0d0d0));
            mGrindSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.ksyun_beauty_seekbar_disable));
            mWhitenSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.ksyun_beauty_seekbar_disable));
            mRuddySeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.ksyun_beauty_seekbar_disable));

            mGrindSeekBar.setThumb(getResources().getDrawable(R.drawable.ksyun_beauty_seekbar_thumb_disabled));
            mWhitenSeekBar.setThumb(getResources().getDrawable(R.drawable.ksyun_beauty_seekbar_thumb_disabled));
            mRuddySeekBar.setThumb(getResources().getDrawable(R.drawable.ksyun_beauty_seekbar_thumb_disabled));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The toolbar layout comes from ModuleLayoutSwitcher, so every id looked up in setupViews
        // must exist in it.
        return inflater.inflate(ModuleLayoutSwitcher.getFootStreamToolByType(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    /**
     * Binds the icons, restyles them from module config, attaches the listeners, and decides
     * whether the screen-capture icon is shown.
     */
    private void setupViews(View view) {
        mChat = (ImageView) view.findViewById(R.id.iv_liveroom_chat);
        mShare = (ImageView) view.findViewById(R.id.iv_streamer_share);
        mOpenLight = (ImageView) view.findViewById(R.id.iv_open_light);
        mLiveOver = (ImageView) view.findViewById(R.id.iv_liveover);
        mCamera = (ImageView) view.findViewById(R.id.iv_switch_camera);
        mMoreTools = (ImageView) view.findViewById(R.id.iv_streamer_more_tool);
        mFootChatFragment = new FootChatFragment();
        screenCapture = (ImageView) view.findViewById(R.id.iv_screem_capture);
        // The page type is looked up under the liveplayer bottom route, while switchStreamIcon
        // reads items under the streamer bottom route.
        mPageType = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/liveplayer/bottom");
        // Icons are restyled before their listeners are attached.
        switchStreamIcon(mChat, screenCapture, mShare, mMoreTools);
        mChat.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mOpenLight.setOnClickListener(this);
        mLiveOver.setOnClickListener(this);
        mCamera.setOnClickListener(this);
        mMoreTools.setOnClickListener(this);

        // Casts the host to BaseLiveActivity.
        mActivity = (BaseLiveActivity) getActivity();

        // The flash icon starts selected; onClick flips it only when the flash actually toggles.
        mOpenLight.setSelected(true);
        showHideShopView(showShopView);
        // Debug builds hide the capture icon; otherwise it is shown only on API 21 and above.
        if(GlobalConfig.isDebug()){
            screenCapture.setVisibility(View.GONE);
        }else {
            if (Build.VERSION.SDK_INT >= 21) {
                screenCapture.setVisibility(View.VISIBLE);
                screenCapture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.d("ScreenCaptureUtil", "onClick");
                        UmengUtils.reportCustomEvent(getActivity(), "live_room_click_event", "type", "screen_capture");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            long curTime = System.currentTimeMillis();
                            // Ignore clicks within 200 ms of the previous capture
                            if ((curTime - lastTime) > 200) {
                                // The capture itself is left to subscribers of
                                // KsyunEventBus.CaptureScreen on the default EventBus.
                                EventBus.getDefault().post(new KsyunEventBus.CaptureScreen());
                                lastTime = curTime;
                            }
                        }
                    }
                });
            } else {
                screenCapture.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onSoftKeyboardShow() {

    }

    @Override
    protected void onSoftKeyboardHide() {

    }

    /**
     * When the keyboard has finished showing and the host reports a true countdown status, the
     * room presenter switches to foot state 0, the same index the chat icon requests.
     */
    @Override
    protected void onSoftKeyboardShowOver() {
        if(getActivity()!=null&&((LiveStreamerActivity)getActivity()).getCountDownStatus()) {
            ((BaseRoomActivity) getActivity()).getRoomPresenter().switchFootStateFragment(0);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    /**
     * Sends each toolbar icon to its action; chat, share and leave go through the room presenter,
     * and camera and flash go through the streamer presenter.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_liveroom_chat) {
            ((BaseRoomActivity) getActivity()).getRoomPresenter().switchFootStateFragment(0);
        } else if (id == R.id.iv_streamer_share) {
            ((BaseRoomActivity) getActivity()).getRoomPresenter().viewShareWays();
        } else if (id == R.id.iv_liveover) {
            KsyLog.d("iv_liveover  ... ");
            ((BaseRoomActivity) getActivity()).getRoomPresenter().onLeaveClicked();
        } else if (id == R.id.iv_switch_camera) {
            // isFontCamera is read before the switch, so a rear-camera state at click time
            // reselects the flash icon and sets isFrontCamera to false before switchCamera runs.
            if (getActivity() != null && ((LiveStreamerActivity) getActivity()).getStreamerPresenter() != null) {
                if (!((LiveStreamerActivity) getActivity()).getStreamerPresenter().isFontCamera()) {
                    mOpenLight.setSelected(true);
                    isFrontCamera = false;
                }
            }
            ((LiveStreamerActivity) getActivity()).getStreamerPresenter().switchCamera();
        } else if (id == R.id.iv_open_light) {
            // The flash toggles only with a presenter, a rear camera and a finished countdown;
            // otherwise the host shows an error text and the icon state is kept.
            if (getActivity() != null && ((LiveStreamerActivity) getActivity()).getStreamerPresenter() != null
                    && !((LiveStreamerActivity) getActivity()).getStreamerPresenter().isFontCamera() && ((LiveStreamerActivity) getActivity()).isCountDownOver) {
                ((LiveStreamerActivity) getActivity()).getStreamerPresenter().toggleFlash();
                // The icon's selected state flips in step with each toggleFlash call.
                if (!mOpenLight.isSelected()) {
                    mOpenLight.setSelected(true);
                } else {
                    mOpenLight.setSelected(false);
                }
            } else {
                ((BaseRoomActivity) getActivity()).showInfo(getResources().getString(R.string.activity_live_streamer_open_light_error));
            }
        } else if (id == R.id.iv_streamer_more_tool) {
            ((LiveStreamerActivity) getActivity()).hideCommentList();
            // The comment list is hidden before the more-tools popup is anchored to its icon.
            KsyLog.e("iv_streamer_more_tool ... ");
            showLiveMorePop(mMoreTools);
        }
    }



    public void onDestroyEvent(){
    }

    /**
     * Only records the flag.
     */
    public void showHideShopView(boolean isShow){
        showShopView = isShow;
    }

    /**
     * Public entry for the more-tools popup; the view passed in becomes the anchor used for
     * centring.
     */
    public void showLiveMorePop(View parent){
        initLivePopupWindow(parent);
    }

    /**
     * For each of four module items under the streamer bottom route, restyles the matching view
     * when the item exists; a missing item leaves the view's layout default in place.
     */
    private void switchStreamIcon(ImageView chatView, ImageView screenShotView, ImageView shareView, ImageView beautyView){
        ModuleItem chatModuleItem = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/streamer/bottom", "ChatItem");
        if(chatModuleItem!=null){
            KsyLog.d("UI_MODULE", "" + chatModuleItem.getStyle().getIcon());
            ImageViewSwitcher.changeCommonViewByStyle(chatView, chatModuleItem.getStyle());
        }

        ModuleItem screenShotModuleItem = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/streamer/bottom", "ScreenShotItem");
        if(screenShotModuleItem!=null){
            KsyLog.d("UI_MODULE", "" + screenShotModuleItem.getStyle().getIcon());
            ImageViewSwitcher.changeCommonViewByStyle(screenShotView, screenShotModuleItem.getStyle());
        }

        ModuleItem shareModuleItem = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/streamer/bottom", "ShareItem");
        if(shareModuleItem!=null){
            KsyLog.d("UI_MODULE", "" + shareModuleItem.getStyle().getIcon());
            ImageViewSwitcher.changeCommonViewByStyle(shareView, shareModuleItem.getStyle());
        }

        ModuleItem beautyModuleItem = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/streamer/bottom", "BeautyMoreItem");
        if(beautyModuleItem!=null){
            KsyLog.d("UI_MODULE", "" + beautyModuleItem.getStyle().getIcon());
            ImageViewSwitcher.changeCommonViewByStyle(beautyView, beautyModuleItem.getStyle());
        }


    }


}
