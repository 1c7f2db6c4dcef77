/*
 * One page of the vertical pager in LivePlayerNewActivity. Each page shows a background image and
 * holds a FrameLayout with a generated id. onLoad moves the activity's shared LivePlayerFragment
 * into that FrameLayout. onRelease removes it again, along with the live-over fragment if this
 * page showed one. onjumpLiveOver swaps the player for the live-over fragment. The isCanceled flag
 * lets a release cancel a load that is already posted. The activity's needFirstLoad flag makes
 * only the first page created while it is true start playback on its own.
 */
package com.ksyun.android.ddlive.ui.widget.unlimitedpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRecommendListResponse;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.ui.liveplayer.view.LiveOverFragment;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerFragment;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerNewActivity;
import com.ksyun.android.ddlive.utils.ImageUtil;
import com.ksyun.android.ddlive.utils.Utils;
import com.ksyun.android.ddlive.utils.ViewIdUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 上下滑动的ViewPager的每个页面的实现类
 */
public class PageContentFragment extends Fragment {
    /**
     * With 0 the load still runs as a posted message, after the current call stack and layout work
     * finish, not inline.
     */
    public static final int DELAY_MILLIS = 0;
    private SimpleDraweeView mBgImg;
    private FrameLayout mTopContainer;
    private FrameLayout mVideoContent;
    private FragmentTransaction mCurTransaction;
    private Bitmap backgroundBitmap;
    /**
     * Set by onRelease and cleared by onLoad; the posted load checks it before touching the
     * fragment manager.
     */
    private AtomicBoolean isCanceled = new AtomicBoolean(false);
    /**
     * Pager position passed in as "PARAM" by UnlimitedPagerAdapter.
     */
    private int mIndexStr;
    private String backgroudUrl;
    /**
     * Set when this page replaced the player with the live-over fragment, so onRelease knows to
     * remove that fragment too.
     */
    private boolean ifLiveOver = false;
    private QueryRecommendListResponse.RecommendInfo recommendInfo;
    public PageContentFragment() {

    }



    private void loadVideoFragment() {
        if (getActivity() != null) {
            // The page casts its host to LivePlayerNewActivity throughout, so it can only run
            // inside that activity.
            KsyLog.d("--->","pageContentFragment = "  + ((LivePlayerNewActivity)getActivity()).mEndLiveState);

            mBgImg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again at run time because the page may have been released or
                    // detached between posting and running.
                    if (!isCanceled.get() && getActivity() != null) {
                        FragmentManager manager = getActivity().getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        KsyLog.d("--->", "index =" + mIndexStr + ",videoContainerId = " + getVideoContainerId());
                        LivePlayerFragment fragment = ((LivePlayerNewActivity) getActivity()).getPlayerFragment();
                        KsyLog.d("--->", "PageContentFragment loadVideoFragment:" + fragment.getTag());
                        if (!isCanceled.get()) {
                            ((LivePlayerNewActivity) getActivity()).mEndLiveState = false;
                            KsyLog.d("--->", "index =" + mIndexStr + ",videoContainerId = " + getVideoContainerId() + ",fragment.getId = " + fragment.getId() + ",fragment.getTag" + fragment.getTag());
                            // A fragment's id is its container id and is 0 while it sits in no
                            // container, so the replace happens only when the player is free;
                            // otherwise an empty transaction is committed.
                            if (fragment.getId() == 0) {
                                KsyLog.d("--->final replace");
                                transaction.replace(getVideoContainerId(), ((LivePlayerNewActivity) getActivity()).getPlayerFragment());
                            }
                            // Allowing state loss lets the move happen even after the activity has
                            // saved its state, at the cost of the change not being restored.
                            transaction.commitAllowingStateLoss();
                        }
                    }
                }

            }, DELAY_MILLIS);

        }
    }

    public Bitmap getBackGroundBitmap(Context context) {
        return ImageUtil.readBitmap(context, R.mipmap.ksyun_up_and_down_splash);
    }


    /**
     * Each page's container has its own generated id, so a replace or remove aimed at it touches
     * only this page.
     */
    public int getVideoContainerId() {
        return mVideoContent.getId();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ksyun_fragment_liveplay_page_content, container, false);
    }



    @Override
    public void onDestroy() {

        Log.e("efrelease","PageContentFragment onDestroy");

        super.onDestroy();
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    /**
     * After this call mBgImg and mVideoContent are null, so onRelease, onPreLoadImg and
     * getVideoContainerId must not be called on this page again.
     */
    public void onDestroyEvent() {
        Log.e("efrelease","PageContentFragment onDestroyEvent");

        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (mVideoContent != null) {
            mVideoContent = null;
        }
        if (mTopContainer != null) {
            mTopContainer= null;
        }
        if (mCurTransaction != null) {
            mCurTransaction= null;
        }
        if (mBgImg != null) {
            mBgImg = null;
        }
    }

    /**
     * 取消释放状态并加载视频页面
     */
    public void onLoad() {
        // This only clears the flag when it is set; either way the page ends up not cancelled
        // before the load is posted.
        isCanceled.compareAndSet(true, false);
        loadVideoFragment();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * A null URL shows the bundled splash drawable instead of a remote image.
     */
    public void onPreLoadImg(String backurl) {
        LogUtil.d("lifecircle","@@onPreLoadImg,Fragment = " + this.getTag() + ",anchorlUrl = " + backurl);
        if (backurl != null) {
            ImageLoader.load(mBgImg, backurl, null,null);
        } else {
            ImageLoader.load(mBgImg,null, this.getResources().getDrawable(R.mipmap.ksyun_up_and_down_splash),null);
        }
    }


    public void onRelease() {
        // The flag is set first so that a load still waiting in the queue sees the cancel and
        // skips.
        isCanceled.compareAndSet(false, true);
        LogUtil.d("lifecircle","@@onRelease,Fragment = " + this.getTag() + "PageContentFragment onRelease显示的index = " + mIndexStr + ",isCanceled = " + isCanceled.get());
        // The background becomes visible again while the video is taken away.
        mBgImg.setVisibility(View.VISIBLE);

        if (getActivity() != null) {

            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            LiveOverFragment overFragment = ((LivePlayerNewActivity) getActivity()).getLiveOverFragment();
            LivePlayerFragment playerFragment = ((LivePlayerNewActivity) getActivity()).getPlayerFragment();
            if (ifLiveOver && overFragment != null && overFragment.isAdded()) {
                transaction.remove(overFragment);
            }
            if (playerFragment != null && playerFragment.isAdded()) {
                transaction.remove(playerFragment);
            }
            transaction.commitAllowingStateLoss();
        }
    }



    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments come from UnlimitedPagerAdapter.getItem: the position under "PARAM" and an
        // optional image URL under "URL".
        Bundle bundle = getArguments();

        if (bundle != null) {
            mIndexStr = bundle.getInt("PARAM");
            backgroudUrl = bundle.getString("URL");


        }
        // A splash bitmap is decoded for every page; onDestroy and onDestroyEvent recycle it.
        backgroundBitmap = getBackGroundBitmap(getActivity());
        mBgImg = (SimpleDraweeView) view.findViewById(R.id.bg_img);
        Log.e("updown", "mIndexStr" + mIndexStr);
        mTopContainer = (FrameLayout) view.findViewById(R.id.top_container);
        // The video container is created in code with a generated id, so each page instance gets a
        // distinct container for fragment transactions.
        mVideoContent = new FrameLayout(getActivity());
        mVideoContent.setId(ViewIdUtil.generateViewId());
        mTopContainer.addView(mVideoContent);
        // Only the page created while the activity's flag is true loads at once and shows its URL
        // image; the flag is then cleared, so later pages show the splash until loaded.
        boolean needFirstLoad = ((LivePlayerNewActivity)getActivity()).isNeedFirstLoad();
        if (needFirstLoad) {
            onLoad();
            if (TextUtils.isEmpty(backgroudUrl)) {
                mBgImg.setImageBitmap(backgroundBitmap);
            } else {

                ImageLoader.load(mBgImg,backgroudUrl,null,null);
            }

            ((LivePlayerNewActivity)getActivity()).setNeedFirstLoad(false);
        } else {
            mBgImg.setImageBitmap(backgroundBitmap);
        }
    }

    /**
     * Stops the player through its onRelease, puts the live-over fragment into this page's
     * container in its place, and records that with ifLiveOver.
     */
    public void onjumpLiveOver() {
        Utils.hiddenKeyBoard(getActivity());
        if (getActivity() != null) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            ((LivePlayerNewActivity) getActivity()).getPlayerFragment().onRelease();
            transaction.replace(getVideoContainerId(), ((LivePlayerNewActivity) getActivity()).getLiveOverFragment());
            transaction.commitAllowingStateLoss();
            ifLiveOver = true;
        }
    }
}
