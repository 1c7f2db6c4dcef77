/*
 * Shows ranking lists as a row of segmented radio buttons above a ViewPager whose pages are web
 * view fragments. When the view is created, the ranking-list JSON held in global info is parsed
 * into tab entries. One web fragment is built per entry, or two blank pages with the default
 * titles if none parse. The buttons and the pager adapter are built after that. The page type from
 * the UI module picks the layout, and whether a back button or module styling applies. The
 * fragments list, mRankTabList and the radio group's children share index positions, and two
 * listeners keep the checked button and the current page in step.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.fragment.BaseNetFragment;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.business.STAllRankingLists;
import com.ksyun.android.ddlive.bean.business.STRankingListInfo;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.AppConfig;
import com.ksyun.android.ddlive.jsbridge.webview.view.CommonWebViewFragment;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.protocol.apiImp.BaseModelApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.RankListActivityContract;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.module.bean.base.BaseStyle;
import com.ksyun.android.ddlive.ui.module.bean.base.ModuleItem;
import com.ksyun.android.ddlive.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜tab界面
 */

public class RankListFragment extends BaseNetFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, RankListActivityContract.View {

    private static final String TAG = RankListFragment.class.getSimpleName();
    /**
     * Default tab titles, used for the two fallback pages and as page titles whenever fewer than
     * two entries are configured.
     */
    private String[] TITLES = {"富豪", "主播"};
    /**
     * Pager pages, rebuilt on each onViewCreated; index i matches radio button i and tab entry i.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private ViewPager mViewPager;
    private RadioGroup mRaidoGroup;
    private LinearLayout mContainer;
    private ImageView mBackButton;
    private Context mContext;
    private View mView;
    /**
     * Layout variant read from the UI module in onCreateView: 0 uses the layout with a back
     * button, 1 uses the module-styled layout.
     */
    private int mPageType;
    private String jsonString;
    /**
     * Button style source, fetched only when mPageType is 1; otherwise it stays null and addButton
     * falls back to the built-in selector drawables.
     */
    private ModuleItem radioButtonItem;
    /**
     * Tab entries parsed from the global JSON; addButton appends two default entries when this
     * list is empty.
     */
    private ArrayList<STRankingListInfo> mRankTabList = new ArrayList<STRankingListInfo>();

    private int environmentType = AppConfig.getInstance().getMode();

    /**
     * Must run after initData: addButton fills an empty list with entries whose URL is empty, and
     * initData would then fail to find "/my" in them.
     */
    private void initButton() {
        mRaidoGroup.removeAllViews();
        addButton(mRankTabList.size());
    }

    private void initData() {
        // Nothing parsed, so two blank pages are built; their count matches the two default
        // buttons that addButton adds later.
        if (mRankTabList.size() < 1) {
            // No rank list configured: one empty page per default title
            for (int i = 0; i < TITLES.length; i++) {
                Bundle mBundle = new Bundle();
                mBundle.putString("url", "");
                mBundle.putBoolean("ifShowToolbar", false);
                mBundle.putBoolean("ifShowProgressBar", true);
                CommonWebViewFragment mCommonWebViewFragment = new CommonWebViewFragment();
                mCommonWebViewFragment.setArguments(mBundle);
                fragments.add(mCommonWebViewFragment);
            }
        } else {
            for (int i = 0; i < mRankTabList.size(); i++) {
                Bundle mBundle = new Bundle();
                KsyLog.d(TAG, "mRankTabList.get(i).getURL() = " + mRankTabList.get(i).getURL());
                String info = mRankTabList.get(i).getURL();

                // Keeps the path from the first "/my" to the end and puts the H5 host in front of
                // it, e.g. "<any host>/my/rank?t=1" becomes H5 host + "/my/rank?t=1"; a URL
                // without "/my" makes indexOf return -1 and substring throw.
                info = info.substring(info.indexOf("/my"), info.length());
                mBundle.putString("url", BaseModelApi.getH5Host(GlobalConfig.getTimeout()) + info);
                mBundle.putBoolean("ifShowToolbar", false);
                mBundle.putBoolean("ifShowProgressBar", true);
                CommonWebViewFragment mCommonWebViewFragment = new CommonWebViewFragment();
                mCommonWebViewFragment.setArguments(mBundle);
                // Only the first page starts flagged as visible, matching setCurrentItem(0) in
                // initViews; the fallback pages get no flag.
                if (i == 0) {
                    mCommonWebViewFragment.isVisible = true;
                }
                fragments.add(mCommonWebViewFragment);
            }
        }
    }

    private void initViews() {
        mContainer = (LinearLayout) mView.findViewById(R.id.container);
        mViewPager = (ViewPager) mView.findViewById(R.id.activity_rank_list_viewpager);
        mRaidoGroup = (RadioGroup) mView.findViewById(R.id.activity_rank_list_radiogroup);
        // The back button exists only in the type 0 layout, so it is looked up only there.
        if (mPageType == 0) {
            mBackButton = (ImageView) mView.findViewById(R.id.ib_back_btn);
            mBackButton.setOnClickListener(this);
        }
        if (mPageType == 1) {
            // For type 1 the radio group and container take styles from the rank page's module
            // config; either style may be absent, hence the null checks.
            ModuleItem mRadioGroupItem = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/rank", "radioGroupItem");
            if (mRadioGroupItem != null) {
                RadioGroupSwitcher.setRadioGroupBackGroudByBaseStyle(mRaidoGroup, mContext.getResources().getDrawable(R.drawable.ksyun_ranklist_shape_tab), mRadioGroupItem.getStyle());

            }
            BaseStyle mTabStyle = KsyunUIModule.getInstance().getPageStyleByPageUri("ksyapp://route/rank");
            if (mTabStyle != null)
                mContainer.setBackgroundColor(mTabStyle.getBgColorInt());
        }
        initButton();
        // The adapter reads fragments by position, so initData must already have filled the list.
        TabPagerAdapter mTabPagerAdapter = new TabPagerAdapter(getFragmentManager());
        mViewPager.setAdapter(mTabPagerAdapter);
        //这个方法是用于设置显示第几个tabLayout的内容的
        mViewPager.setCurrentItem(0);
        ((RadioButton) mRaidoGroup.getChildAt(0)).setChecked(true);
        // Attached after the first button is checked, so that initial check does not go through
        // onCheckedChanged.
        mRaidoGroup.setOnCheckedChangeListener(this);
        // A swipe checks the matching button, which fires onCheckedChanged; that call only asks
        // the pager for the page it already shows.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) mRaidoGroup.getChildAt(position)).setChecked(true);
                // Leaves exactly one fragment flagged isVisible: the selected page.
                for (int i = 0; i < fragments.size(); i++) {
                    if (i != position) {
                        ((CommonWebViewFragment) fragments.get(i)).isVisible = false;
                    } else {
                        ((CommonWebViewFragment) fragments.get(i)).isVisible = true;
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Serves the shared fragments list by position; as a FragmentStatePagerAdapter it may destroy
     * off-screen pages and keep only their saved state.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Entry titles are used only with two or more entries; with one entry, position 0 gets
            // TITLES[0].
            return mRankTabList.size() > 1 ? mRankTabList.get(position).getTitle() : TITLES[position];
        }

    }

    /**
     * Builds l buttons from mRankTabList, so the list must hold at least l entries; l is 1, above
     * 1, or 0, and the 0 case fills in defaults.
     */
    public void addButton(int l) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        RadioButton rb = null;
        mRaidoGroup.removeAllViews();
        if (mPageType == 1) {
            radioButtonItem = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/rank", "radioButtonItem");
        }
        // A single tab gets one full-width button with 20-size text and the style's selected
        // colour, without segment backgrounds.
        if (l == 1) {
            rb = (RadioButton) inflater.inflate(
                    R.layout.ranklist_tab_button, null);
            rb.setText(mRankTabList.get(0).getTitle());
            rb.setTextSize(20);
            if (radioButtonItem != null) {
                rb.setTextColor(radioButtonItem.getStyle().getBgSelectColorInt());
            }
            rb.setLayoutParams(new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
            mRaidoGroup.addView(rb, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (l > 1) {

            // Each button gets a left, middle or right segment background, taken from the module
            // style if present, else from the built-in selectors.
            for (int i = 0; i < l; i++) {
                rb = (RadioButton) inflater.inflate(
                        R.layout.ranklist_tab_button, null);
                rb.setText(mRankTabList.get(i).getTitle());
                if (i == 0) {
                    if (radioButtonItem != null) {
                        RadioButtonSwitcher.setRDBackgroudColorSelectorByStyle(rb, mContext.getResources().getDrawable(R.drawable.ksyun_btn_ranklist_able), mContext.getResources().getDrawable(R.drawable.ksyun_btn_ranklist_unable), radioButtonItem.getStyle());

                    } else {
                        rb.setBackgroundResource(R.drawable.ksyun_btn_ranklist_text_background_left_selector);
                    }


                } else if ((i == 1 && l - 1 != 1) || (i == 2 && l - 1 != 2)
                        || (i == 3 && l - 1 != 3)) {
                    if (radioButtonItem != null) {
                        RadioButtonSwitcher.setRDBackgroudColorSelectorByStyle(rb, mContext.getResources().getDrawable(R.drawable.ksyun_btn_ranklist_able_middle), mContext.getResources().getDrawable(R.drawable.ksyun_btn_ranklist_unable_middle), radioButtonItem.getStyle());
                    } else {
                        rb.setBackgroundResource(R.drawable.ksyun_btn_ranklist_text_background_middle_selector);
                    }
                } else {
                    if (radioButtonItem != null) {
                        RadioButtonSwitcher.setRDBackgroudColorSelectorByStyle(rb, mContext.getResources().getDrawable(R.drawable.ksyun_btn_ranklist_able_right), mContext.getResources().getDrawable(R.drawable.ksyun_btn_ranklist_unable_right), radioButtonItem.getStyle());
                    } else {
                        rb.setBackgroundResource(R.drawable.ksyun_btn_ranklist_text_background_right_selector);
                    }

                }
                if (radioButtonItem != null) {
                    RadioButtonSwitcher.setRDTextColorSelectorByStyle(rb, radioButtonItem.getStyle());

                }
                rb.setLayoutParams(new RadioGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
                // Inserting at i keeps child order equal to tab order, which onCheckedChanged
                // relies on to map a checked id to a page.
                mRaidoGroup.addView(rb, i);
            }
        } else {
            // No entries: two default entries with empty URLs are added, and the recursive call
            // with 2 takes the l > 1 branch; initData's fallback already made their pages.
            mRankTabList.add(new STRankingListInfo("", TITLES[0], 0));
            mRankTabList.add(new STRankingListInfo("", TITLES[1], 1));
            addButton(TITLES.length);
        }
    }

    public String getRankListInfo() {
        return GlobalInfo.getEnum_global_ranking_list_info();
    }

    /**
     * Returns an empty list instead of null when parsing yields no bean, so the size checks in
     * initData and addButton work.
     */
    public ArrayList<STRankingListInfo> getRankListInfo(String info) {
        STAllRankingLists mAllRankingLists = GsonUtil.json2Bean(info, STAllRankingLists.class);
        return mAllRankingLists == null ? new ArrayList<STRankingListInfo>() : mAllRankingLists.getRankingListList();
    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked id to its child index, which is also the page index.
        final int count = group.getChildCount();
        for (int i = 0; i < count; i++)
            if (group.getChildAt(i).getId() == checkedId)
                mViewPager.setCurrentItem(i);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_back_btn) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The page type must be known before inflation, since it picks both the layout and the
        // branches in initViews and addButton.
        mPageType = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/rank");
        switch (mPageType) {
            case 0:
                mView = inflater.inflate(
                        R.layout.fragment_rank_list_0, container, false);
                break;
            case 1:
                mView = inflater.inflate(
                        R.layout.fragment_rank_list_1, container, false);
                break;
        }
        return mView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the context taken in onAttach, so it is not held after detaching.
        mContext = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: read the JSON, parse the entries, rebuild the fragments, then build the
        // views and the adapter that read them.
        jsonString = getRankListInfo();
        if (mRankTabList != null) {
            mRankTabList.clear();
        }
        mRankTabList = getRankListInfo(jsonString);
        fragments.clear();
        initData();
        initViews();

    }



}
