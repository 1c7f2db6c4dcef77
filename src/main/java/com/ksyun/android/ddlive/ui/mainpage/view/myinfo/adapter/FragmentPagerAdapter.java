/*
 * Pager adapter with a single page, a FriendsFragment created in the constructor. instantiateItem
 * swaps in the fragment that the FragmentManager actually returns for page 0, which may be one it
 * restored instead of the new instance. This lets ignoreNotReadPage and refreshListData reach the
 * fragment that is attached.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.FriendsFragment;

public class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private final static String TAG = FragmentPagerAdapter.class.getSimpleName();

    /**
     * One page, so the pager only ever asks for position 0.
     */
    private final int PAGER_COUNT = 1;

    private FriendsFragment friendsFragment = null;

    public FragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        friendsFragment = new FriendsFragment();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return PAGER_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 returns null. getCount of 1 keeps the pager from requesting
        // such positions.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = friendsFragment;
                break;
        }
        return fragment;
    }

    /**
     * Forwards the position to the fragment tracked by instantiateItem.
     */
    public void ignoreNotReadPage(int position) {
        friendsFragment.ignoreNotRead(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (position == 0 && item instanceof FriendsFragment) {
            friendsFragment = (FriendsFragment) item;
        }
        return item;
    }

    public void refreshListData() {
        friendsFragment.refreshData();
    }
}
