/*
 * Support FragmentPagerAdapter that remembers its container id so it can rebuild the tag the
 * support library gives each page's fragment, letting callers look up or remove those fragments
 * through the FragmentManager.
 */
package com.ksyun.android.ddlive.ui.widget.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

/**
 * 支持库 FragmentPagerAdapter，另可按页面位置取得 Fragment 的 tag，并一次移除全部页面
 */
public abstract class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private final FragmentManager mFragmentManager;
    /**
     * -1 until the first instantiateItem; tags built before then contain -1.
     */
    private int mContainerId = -1;

    public FragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The id is captured here because the tag needs it and this is where the container is
        // handed in.
        mContainerId = container.getId();
        return super.instantiateItem(container, position);
    }

    /** 与父类添加 Fragment 时所用的 tag 相同 */
    public String getFragmentTagByPosition(int position) {
        return "android:switcher:" + mContainerId + ":" + getItemId(position);
    }

    /** 移除本适配器添加过的所有 Fragment */
    public void clearAll() {
        // Does nothing before any page has been added or after the manager is destroyed.
        if (mContainerId == -1 || mFragmentManager.isDestroyed()) {
            return;
        }
        android.support.v4.app.FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // Only positions below the current getCount are checked.
        for (int i = 0; i < getCount(); i++) {
            Fragment fragment = mFragmentManager.findFragmentByTag(getFragmentTagByPosition(i));
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        // commitAllowingStateLoss avoids the exception commit throws once the host's state has
        // been saved.
        transaction.commitAllowingStateLoss();
    }
}
