/*
 * Supplies PageContentFragment pages to the vertical pager in LivePlayerNewActivity. The page
 * count depends only on the size of the activity's mRelatedInfoList. The background URL each new
 * page gets comes from the entry at the activity's current mContentIndex, not from the page
 * position.
 */
package com.ksyun.android.ddlive.ui.widget.unlimitedpager;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerNewActivity;
import com.ksyun.android.ddlive.ui.widget.viewpager.FragmentPagerAdapter;

/**
 * Class description:
 * UnlimitedPagerAdapter，UnlimitedPagerAdapter是一个必须要实现的类。
 * 它的功能是将“多个页面”和 UnlimitedViewPager 绑定
 */
public class UnlimitedPagerAdapter extends FragmentPagerAdapter {
    /**
     * 滑动返回3个界面
     */
    private static final int SIZE = 3;

    /**
     * Read live on every call, so the count and URLs follow the activity's current list and index.
     */
    private LivePlayerNewActivity mLiveplayerNewActivity;

    public UnlimitedPagerAdapter(FragmentManager fm,LivePlayerNewActivity liveplayerNewActivity) {
        super(fm);
        mLiveplayerNewActivity = liveplayerNewActivity;
    }

    @Override
    public int getCount() {
        // Example: a list of 5 entries gives 3 pages; a list of 1 or 0 entries gives a single
        // page.
        if (mLiveplayerNewActivity.mRelatedInfoList.size() > 1) {
            return SIZE;
        } else {
            return 1;
        }
    }

    @Override
    public PageContentFragment getItem(int position) {
        Log.e("calvirex", "&& item position = " + (position) + ",current position = " + mLiveplayerNewActivity.mContentIndex);
        PageContentFragment fragment = new PageContentFragment();
        Bundle bundle = new Bundle();
        // The position stays 0 to 2 and only tells the page which slot it fills.
        bundle.putInt("PARAM", position);
        //需要判断position如果走到最后的情况
        if (mLiveplayerNewActivity.mContentIndex < mLiveplayerNewActivity.mRelatedInfoList.size()) {
            // The thumbnail is preferred; the anchor URL is used only when the thumbnail is null.
            if (mLiveplayerNewActivity.mRelatedInfoList.get(mLiveplayerNewActivity.mContentIndex).getThumbnail() != null) {
                bundle.putString("URL", mLiveplayerNewActivity.mRelatedInfoList.get(mLiveplayerNewActivity.mContentIndex).getThumbnail());
            } else {
                bundle.putString("URL", mLiveplayerNewActivity.mRelatedInfoList.get(mLiveplayerNewActivity.mContentIndex).getAnchorUrl());
            }
        } else {
            KsyLog.e(" throwIndexOutOfBoundsException ");
        }

        fragment.setArguments(bundle);
        return fragment;
    }

}
