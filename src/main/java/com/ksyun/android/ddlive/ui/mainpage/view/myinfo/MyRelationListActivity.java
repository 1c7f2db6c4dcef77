/*
 * Shows a user's profile summary as three tabs, charm value, following and fans, each backed by a
 * UserInfoFragment in a ViewPager. The HomePageInfoResponse passed in the intent supplies the
 * toolbar name, the open id given to every fragment and the three counts. initView must run before
 * showRelationNumber, because the TextViews that hold the counts are found only while getTabView
 * builds each tab's custom view. The presenter can later push a new response through
 * showRelationNumber(HomePageInfoResponse), which replaces the stored one and rewrites the counts.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.protocol.apiImp.HomePageApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.MyRelationListContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.MyRelationListPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.UserInfoFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 *查看用户信息
 */
public class MyRelationListActivity extends BaseNetActivity implements TabLayout.OnTabSelectedListener,MyRelationListContract.View{
    private MyRelationListPresenter mMyRelationListPresenter;
    private TextView mTv_concernedNum;
    private TextView mTv_fanNumber;
    private TextView mTv_charmValue;
    private Context mContext;
    /**
     * Tab labels in page order; an index here is also the page position, the value of tabId and
     * the position tested in getTabView.
     */
    protected static final String[] Tab = {"魅力值", "关注", "粉丝"};
    private TabLayout mTabLayout;
    private int mOpenId;
    private ViewPager mPager;
    private UserInfoFragmentAdapter mAdapetr;
    /**
     * Page shown first, read from the tabId extra; it is 0 when there are no extras.
     */
    private int tabId;
    private HomePageInfoResponse homePageInfoResponse;
    private static final String TAG = MyRelationListActivity.class.getSimpleName();
    /**
     * Holds one fragment per entry of Tab, filled in initView before the adapter is attached.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * 初始化Toolbar
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageButton ib_back_btn = (ImageButton) findViewById(R.id.ib_back_btn);
        TextView title = (TextView) findViewById(R.id.tv_title);
        // The name is shown only when the UserInfo extra was present.
        if (homePageInfoResponse != null) {
            title.setText(homePageInfoResponse.getName());
        }
        ib_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化View
     */
    private void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.id_tablayout);
        mPager = (ViewPager) findViewById(R.id.view_pager);
        for (String tab : Tab) {
            UserInfoFragment infoFragment=new UserInfoFragment();
            Bundle args = new Bundle();
            // Every fragment gets the same user id and its own tab label, so each page can load
            // its own kind of data for that user.
            args.putInt("AnchorOpenId",homePageInfoResponse.getOpenId());
            args.putString("tab",tab);
            infoFragment.setArguments(args);
            fragments.add(infoFragment);
        }
        mAdapetr = new UserInfoFragmentAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapetr);
        // setupWithViewPager creates one tab per adapter page, so the custom views can only be set
        // afterwards, in a loop over getTabCount.
        mTabLayout.setupWithViewPager(mPager);
        mPager.setCurrentItem(tabId);
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(mAdapetr.getTabView(i));
            }
        }
        mTabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_my_relation_list);
        mContext = this;
        // The UserInfo parcelable is required, because initView, showRelationNumber and the open
        // id lookup below all dereference homePageInfoResponse.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tabId = bundle.getInt("tabId");
            homePageInfoResponse = (HomePageInfoResponse) bundle.getParcelable("UserInfo");
        }
        initToolbar();
        initView();
        showRelationNumber();
        mOpenId = homePageInfoResponse.getOpenId();
        HomePageApi homePageInfoApi = new HomePageApi();
        mMyRelationListPresenter = new MyRelationListPresenter(homePageInfoApi, this, mContext);
    }

    class UserInfoFragmentAdapter extends FragmentPagerAdapter {

        public UserInfoFragmentAdapter(FragmentManager fm) {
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
            // No text title, because each tab shows a custom view from getTabView instead.
            return null;
        }

        /**
         * Inflates a tab with a label and a number. For positions 0 to 2 it also stores the number
         * TextView in the matching field, so showRelationNumber can write to it later. Any other
         * position gets a view with no label set.
         */
        public View getTabView(int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.ksyun_custom_tab, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_tabName);

            if (position == 0) {
                mTv_charmValue = (TextView) view.findViewById(R.id.tv_tabNumber);
                textView.setText(Tab[position]);
            } else if (position == 1) {
                mTv_concernedNum = (TextView) view.findViewById(R.id.tv_tabNumber);
                textView.setText(Tab[position]);
            } else if (position == 2) {
                mTv_fanNumber = (TextView) view.findViewById(R.id.tv_tabNumber);
                textView.setText(Tab[position]);
            }
            return view;
        }
    }
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        LogUtil.i("onTabSelected", "onTabSelected");
        mTv_charmValue.setTextColor(getResources().getColor(R.color.live_primary_colors));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void showRelationNumber(HomePageInfoResponse homePageInfoResponse) {
        // Keeps the new response so that later reads see the latest counts, then rewrites all
        // three numbers.
        this.homePageInfoResponse=homePageInfoResponse;
        showRelationNumber();
    }

    private void showRelationNumber() {
        // Each count goes through String.valueOf, because setText with a bare int would be read as
        // a string resource id.
        mTv_charmValue.setText(String.valueOf(homePageInfoResponse.getCharmValue()));
        mTv_concernedNum.setText(String.valueOf(homePageInfoResponse.getConcernedNum()));
        mTv_fanNumber.setText(String.valueOf(homePageInfoResponse.getFanNumber()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the page start in onResume for Umeng analytics.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }
}
