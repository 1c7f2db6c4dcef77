/*
 * Builds the home tab screen: a three-page ViewPager (follow, recommend, newest) driven by a tab
 * strip, plus search and rank-list buttons, analytics events on page switches, and
 * double-tap-to-top on the tab labels. onViewCreated calls setupViews, which creates the three
 * child fragments into the shared `fragments` list that the inner TypePagerAdapter serves by
 * index. The gesture detector is created before the tab labels get their touch listeners, so
 * forwarded touches always find it. An event-bus handler lets other code switch the visible page,
 * with out-of-range requests falling back to the middle page.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.fragment.BaseNetFragment;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.protocol.apiImp.HomePageApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.TabMainFragmentContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.TabMainFragmentPresenter;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.module.bean.base.ModuleItem;
import com.ksyun.android.ddlive.ui.module.switcher.ModuleLayoutSwitcher;
import com.ksyun.android.ddlive.ui.module.switcher.TopTabStripSwitcher;
import com.ksyun.android.ddlive.ui.widget.PagerSlidingTabStrip;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("deprecation")
public class TabMainFragment extends BaseNetFragment implements TabMainFragmentContract.View {
    /**
     * Also used as the page name for the MobclickAgent start/end pair in onResume and onPause, so
     * both calls report the same page.
     */
    private final static String TAG = TabMainFragment.class.getSimpleName();
    private PagerSlidingTabStrip indicator;
    private ViewPager mViewPager;
    private NewestFragment newestFragment;
    private RecommendFragment recommendFragment;
    private FollowFragment followFragment;
    private GestureDetectorCompat mDetector;
    private TypePagerAdapter mPageAdapter;
    private ImageView mSearchIv;
    private LinearLayout mStripLl;
    /**
     * Equals the number of pages, so an offscreen limit of PAGE_SIZE - 1 = 2 keeps all three pages
     * alive around any selected one.
     */
    private static final int PAGE_SIZE = 3;
    private ImageView mRankListIv;
    private BaseNetFragment fragment = null;
    /**
     * Holds the pages in tab order. Index 0, 1 and 2 must match TITLES and the switch cases in
     * onPageSelected and MyGestureListener.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private TabMainFragmentPresenter mPresenter;

    /**
     * Its length drives both getCount and how many tab labels get a double-tap listener, so it
     * must stay the same length as `fragments`.
     */
    private String[] TITLES = new String[]{"关注", "推荐", "最新"};

    private void getSyncMessage() {
    }

    /**
     * Forwards every touch on a tab label to mDetector and returns false, so the label's normal
     * click handling still runs and the page still switches.
     */
    private void setDoubleTapListener(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDetector.onTouchEvent(event);
                return false;
            }
        });
    }

    private void setupViews(View view) {

        // Uses the configured background colour for the live-list page when a module item exists;
        // otherwise the layout's own background stays.
        ModuleItem moduleItem = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/livelist", "ItemView");
        if (null != moduleItem) {
            view.setBackgroundColor(moduleItem.getStyle().getBgColorInt());
        }

        mStripLl = (LinearLayout) view.findViewById(R.id.fg_tab_main_strip_ll);
        mSearchIv = (ImageView) view.findViewById(R.id.fg_tab_main_search_iv);
        indicator = (PagerSlidingTabStrip) view.findViewById(R.id.fg_tab_main_hs);
        mViewPager = (ViewPager) view.findViewById(R.id.fg_tab_main_vp);
        mRankListIv = (ImageView) view.findViewById(R.id.fg_tab_main_ranklist_iv);


        mViewPager.setOffscreenPageLimit(PAGE_SIZE - 1);

        followFragment = new FollowFragment();
        recommendFragment = new RecommendFragment();
        newestFragment = new NewestFragment();

        newestFragment = new NewestFragment();



        // Clearing first keeps the list at exactly three entries if setupViews runs again on a
        // recreated view, instead of appending a second set after the old fragments.
        fragments.clear();
        fragments.add(followFragment);
        fragments.add(recommendFragment);
        fragments.add(newestFragment);


        // The follow page's "more live" callback jumps to index 1, the recommend page.
        followFragment.setGoToMoreLiveListener(new FollowFragment.GoToMoreLiveListener() {
            @Override
            public void ToMoreLive() {
                mViewPager.setCurrentItem(1);
            }
        });




        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        mPageAdapter = new TypePagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPageAdapter);
        indicator.setViewPager(mViewPager);

        new TopTabStripSwitcher(getActivity(), indicator, mStripLl, mSearchIv, mRankListIv);

        // Any selection reports an analytics event keyed by index and then posts EventShowTab,
        // including selections made in code such as setCurrentItem.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        UmengUtils.reportCustomEvent(getActivity(), "home_tab_event", "type", "follow");
                        break;
                    case 1:
                        UmengUtils.reportCustomEvent(getActivity(), "home_tab_event", "type", "recommend");
                        break;
                    case 2:
                        UmengUtils.reportCustomEvent(getActivity(), "home_tab_event", "type", "newest");
                        break;
                    default:
                        break;
                }

                EventBus.getDefault().post(new KsyunEventBus.EventShowTab());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 开启手势检测
        mDetector = new GestureDetectorCompat(getActivity(), new MyGestureListener());
        // 给每个标签设置双击的事件分发
        for (int i = 0; i < TITLES.length; i++) {
            setDoubleTapListener(indicator.getTextView(i));
        }
        // Selecting index 1 also fires onPageSelected, since the listener is already attached, so
        // the recommend event is reported on start.
        mViewPager.setCurrentItem(1);//默认设置为第2个Item
        mSearchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengUtils.reportCustomEvent(getActivity(), "home_click_event", "type", "search");
                Router2.getInstance(getActivity()).getRouter().openSearch();
            }
        });
        mRankListIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtils.reportCustomEvent(getActivity(), "home_click_event", "type", "billboard");
                KsyLog.d("getRankListInfo() = " + getRankListInfo());
                // The rank-list target is read from GlobalInfo each time it is clicked, not
                // cached.
                Router2.getInstance(getActivity()).getRouter().openRankList(getRankListInfo());
            }
        });
        HomePageApi pageApi = new HomePageApi();
        // The presenter is created last, after all views and listeners exist.
        mPresenter = new TabMainFragmentPresenter(this, getActivity(), pageApi);
    }

    @Override
    public void jumpToMessage() {
        startActivity(new Intent(getActivity(), HomePageMessageActivity.class));
    }

    @Override
    public void showShockPoint() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(ModuleLayoutSwitcher.getTabMainLayoutByType(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        getSyncMessage();
    }


    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    protected void onShowNetworkConnectUI() {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KsyunEventBus.EventSetTabMainViewPager event) {
        // Valid pages are 0 to 2. For example, a request for 5 or -1 shows page 1, the recommend
        // page.
        if (event.currentPage < 0 || event.currentPage > 2) {
            mViewPager.setCurrentItem(1);
        } else {
            mViewPager.setCurrentItem(event.currentPage);
        }
    }

    @Override
    public void jumpToFollowFragment() {
        fragment = new FollowFragment();

    }

    @Override
    public void jumpToNewsLiveFragment() {
        fragment = new NewestFragment();

    }

    @Override
    public void jumpToRecommendFragment() {
        fragment = new RecommendFragment();

    }

    /**
     * Scrolls the currently selected page to its top on a double tap.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            // Each cast assumes instantiateItem returns the attached page built from that index of
            // fragments. If the list order changes without updating this switch, the cast throws
            // ClassCastException.
            int currentPosition = indicator.getCurrentPosition();
            switch (currentPosition) {
                case 0:
                    ((FollowFragment) mPageAdapter.instantiateItem(mViewPager, 0)).scrollToTop();
                    break;
                case 1:
                    ((RecommendFragment) mPageAdapter.instantiateItem(mViewPager, 1)).scrollToTop();
                    break;
                case 2:
                    ((NewestFragment) mPageAdapter.instantiateItem(mViewPager, 2)).scrollToTop();
                    break;
                default:
                    break;
            }
            // Returning true marks the double tap as handled by the detector. The touch listener
            // itself still returns false.
            return true;
        }
    }


    /**
     * Serves the pre-built instances from `fragments` instead of creating new ones in getItem, so
     * each index always maps to the same fragment object.
     */
    public class TypePagerAdapter extends FragmentStatePagerAdapter {

        public TypePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public String[] getTITLES() {
            return TITLES;
        }

        @Override
        public int getCount() {
            // If TITLES and `fragments` ever differ in length, getItem throws
            // IndexOutOfBoundsException for the extra index.
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {


            return fragments.get(position);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Reads the rank-list URL from GlobalInfo and logs it.
     */
    public String getRankListInfo() {
        String url = GlobalInfo.getEnum_global_ranking_list_info();
        LogUtil.d(TAG, "getRecommendUrl: " + url);
        return url;
    }

}
