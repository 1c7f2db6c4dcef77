/*
 * Shows ranking lists as pages of a ViewPager, each a CommonWebViewFragment loading one list's
 * URL, with a RadioGroup of tab buttons above them. onCreate parses the lists from the "rankList"
 * intent extra as JSON. initData then builds the fragments and initViews builds the buttons and
 * pager; initData must come first because the pager adapter reads the fragments list. The
 * RadioGroup listener moves the pager, and the page listener checks the matching button and marks
 * only the shown fragment visible. With no lists, two placeholder tabs with empty URLs are used.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.bean.business.STAllRankingLists;
import com.ksyun.android.ddlive.bean.business.STRankingListInfo;
import com.ksyun.android.ddlive.jsbridge.webview.view.CommonWebViewFragment;
import com.ksyun.android.ddlive.ui.mainpage.contract.RankListActivityContract;
import com.ksyun.android.ddlive.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class RankListActivity extends BaseNetActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,RankListActivityContract.View {
    private ViewPager mViewPager;
    private RadioGroup mRaidoGroup;
    private ImageView mBackButton;
    /**
     * Fallback titles for the two placeholder tabs used when the extra yields no lists.
     */
    private String[] TITLES = {"富豪","主播"};
    private String jsonString;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Replaced by the parsed list in onCreate; addButton adds two placeholder entries to it when
     * it is empty.
     */
    private ArrayList<STRankingListInfo> mRankTabList = new ArrayList<STRankingListInfo>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_list);
        // getRankListInfo returns an empty list whenever parsing this string yields null.
        jsonString = getIntent().getStringExtra("rankList");
        mRankTabList = getRankListInfo(jsonString);
        initData();
        initViews();
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }


    private void initButton(){
        final LayoutInflater inflater = LayoutInflater.from(this);
        mRaidoGroup.removeAllViews();
        addButton(mRankTabList.size());
    }
    private void initData(){
        // No lists: two fragments with an empty URL are built, one per fallback title, so the
        // pager still has two pages.
        if(mRankTabList.size()<1) {
            for (int i = 0; i < TITLES.length; i++) {
                Bundle bundle = new Bundle();
                bundle.putString("url", "");
                bundle.putBoolean("ifShowToolbar", false);
                bundle.putBoolean("ifShowProgressBar",true);
                CommonWebViewFragment fragment = new CommonWebViewFragment();
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }else{
            for(int i = 0;i<mRankTabList.size();i++){
                Bundle bundle = new Bundle();
                bundle.putString("url",mRankTabList.get(i).getURL());
                bundle.putBoolean("ifShowToolbar", false);
                bundle.putBoolean("ifShowProgressBar",true);
                CommonWebViewFragment fragment = new CommonWebViewFragment();
                fragment.setArguments(bundle);
                // Only the first fragment starts out marked visible, matching the pager's first
                // page.
                if(i==0){
                    fragment.isVisible= true;
                }
                fragments.add(fragment);
            }

        }

    }
    private void initViews(){
        mViewPager = (ViewPager)findViewById(R.id.activity_rank_list_viewpager);
        mRaidoGroup = (RadioGroup)findViewById(R.id.activity_rank_list_radiogroup);
        mBackButton = (ImageView)findViewById(R.id.ib_back_btn);
        // Buttons must exist before the first one is checked below.
        initButton();
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(0);
        mBackButton.setOnClickListener(this);
        // The first button is checked before the listener is attached, so this does not call
        // onCheckedChanged.
        RadioButton button= (RadioButton)mRaidoGroup.getChildAt(0);
        button.setChecked(true);
        mRaidoGroup.setOnCheckedChangeListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab in step with a swipe and flags only the page at this position as
                // visible.
                RadioButton button = (RadioButton)mRaidoGroup.getChildAt(position);
                button.setChecked(true);
                for(int i = 0;i<fragments.size();i++){
                    if(i!=position){
                        CommonWebViewFragment fragment = (CommonWebViewFragment) fragments.get(i);
                        fragment.isVisible = false;
                    }else{
                        CommonWebViewFragment fragment = (CommonWebViewFragment) fragments.get(i);
                        fragment.isVisible = true;
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Finds the index of the checked button and shows the page at that index; buttons and
        // pages are matched by order.
        for(int i = 0;i<group.getChildCount();i++){
            if(group.getChildAt(i).getId()==checkedId){
                mViewPager.setCurrentItem(i);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ib_back_btn){
            RankListActivity.this.finish();
        }
    }

    public class TabPagerAdapter extends FragmentStatePagerAdapter{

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
             // With more than one list, titles come from the lists; with one or none, they come
             // from TITLES. For example, a single list gives TITLES[0].
             return mRankTabList.size()>1?mRankTabList.get(position).getTitle():TITLES[position];
         }
     }
    public void addButton(int numbers){
        LayoutInflater inflater = LayoutInflater.from(this);
        mRaidoGroup.removeAllViews();
        // A single list gets one larger button in the primary colour that fills the group, with no
        // left, middle or right background.
        if(numbers == 1){
            RadioButton button1 = (RadioButton)inflater.inflate(R.layout.ranklist_tab_button,null);
            button1.setText(mRankTabList.get(0).getTitle());
            button1.setTextSize(20);
            button1.setTextColor(getResources().getColor(R.color.live_primary_colors));
            RadioGroup.LayoutParams lp1 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,RadioGroup.LayoutParams.MATCH_PARENT,1);
            button1.setLayoutParams(lp1);
            mRaidoGroup.addView(button1,RadioGroup.LayoutParams.MATCH_PARENT,RadioGroup.LayoutParams.MATCH_PARENT);
        }else if(numbers>1){
            for (int i = 0;i<numbers;i++){
                RadioButton button = (RadioButton)inflater.inflate(R.layout.ranklist_tab_button,null);
                button.setText(mRankTabList.get(i).getTitle());
                // Backgrounds follow the button's place: the first gets the left selector, the
                // last the right, and any between them the middle one. With three lists that is
                // left, middle, right; with two, left and right.
                if(i==0){
                    button.setBackgroundResource(R.drawable.ksyun_btn_ranklist_text_background_left_selector);
                }else if(i<numbers-1){
                    button.setBackgroundResource(R.drawable.ksyun_btn_ranklist_text_background_middle_selector);
                }else{
                    button.setBackgroundResource(R.drawable.ksyun_btn_ranklist_text_background_right_selector);
                }

                RadioGroup.LayoutParams lp1 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,RadioGroup.LayoutParams.MATCH_PARENT,1);
                button.setLayoutParams(lp1);
                mRaidoGroup.addView(button,i);
            }
        }else{
            // No lists: two placeholder entries are added and the method calls itself with 2,
            // which takes the multi-button branch above.
            STRankingListInfo info = new STRankingListInfo("",TITLES[0],0);
            mRankTabList.add(info);
            STRankingListInfo info1 = new STRankingListInfo("",TITLES[1],1);
            mRankTabList.add(info1);
            addButton(2);
        }
    }

    public ArrayList<STRankingListInfo> getRankListInfo(String returnJson) {
        STAllRankingLists rankingLists = GsonUtil.json2Bean(returnJson,STAllRankingLists.class);
        // A null parse result gives an empty list, which later leads to the two placeholder tabs.
        if(rankingLists == null){
            return new ArrayList<STRankingListInfo>();
        }
        return rankingLists.getRankingListList();
    }
}
