package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.ProgressBaseActivity;
import com.ksyun.android.ddlive.bean.protocol.response.MessageListResponse;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.ui.mainpage.contract.MyMessageContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.MyMessagePresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter.FragmentPagerAdapter;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.telvirel.improvider.bean.ImMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyMessageActivity extends ProgressBaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, RadioGroup.OnCheckedChangeListener,MyMessageContract.View {
    /**
     * Pager item indexes; only PAGE_ONE gets handling in onPageScrollStateChanged.
     */
    public static final int PAGE_ONE = 0;
    public static final int PAGE_TWO = 1;
    private static final String TAG = MyMessageActivity.class.getSimpleName();
    /**
     * Only a result with this code updates tag in onActivityResult; any other result code leaves
     * it unchanged.
     */
    private static final int RESULT_CODE = 1;
    /**
     * Starts empty, so onResume refreshes unless a caller has set "personCenter";
     * getQueryParameter in onCreate can also leave it null.
     */
    private String tag = "";
    private RadioGroup  rg_tab_bar;
    private RadioButton rbFriends;
    private RadioButton rbStranger;

    private ViewPager vpager;
    private FragmentPagerAdapter mAdapter;

    private MyMessagePresenter messagePresenter;
    private TextView notReadText;
    private ImageButton backImage;

    /**
     * Layout variant from the UI module config; only 0 and 1 choose a layout in onCreate.
     */
    private int mPageType;

    private void setupViews() {
        // Uses the activity's fragment manager, because the pager's page fragments belong to this
        // activity.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager());

        rg_tab_bar = (RadioGroup) findViewById(R.id.rg_tab_bar);
        rbFriends = (RadioButton) findViewById(R.id.rb_friends);
        rbStranger = (RadioButton) findViewById(R.id.rb_stranger);
        notReadText = (TextView) findViewById(R.id.tv_ignore_not_read);
        backImage = (ImageButton) findViewById(R.id.left_btn);

        // The friends button has both this click listener and the group's checked listener;
        // tapping it while it is already checked fires only onClick, which still moves the pager
        // to page 0.
        rbFriends.setOnClickListener(this);
        notReadText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        rg_tab_bar.setOnCheckedChangeListener(this);
        vpager = (ViewPager) findViewById(R.id.vpager);
        vpager.setAdapter(mAdapter);
        // The pager opens on page 0, the friends page.
        vpager.setCurrentItem(0);
        vpager.addOnPageChangeListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG,"onActivityResultrequestCode" + requestCode + "\n resultCode=" + resultCode);
        // Android delivers onActivityResult before onResume, so a tag returned here is already in
        // place when onResume checks it.
        if (resultCode ==RESULT_CODE) {
            tag = data.getStringExtra("tag");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void loadListData(List<MessageListResponse> topicListBean) {
    }

    @Override
    public void showError(int msgId) {

    }

    @Override
    public void emptyData() {

    }

    @Override
    public void showLoading() {
        showProgressDialog(getResources().getString(R.string.ksyun_live_topic_list_loading));
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Works only once a swipe is settling, reading the pager's current item at that moment;
        // for example, settling back on page 0 restyles the friends tab as selected, while
        // settling on page 1 changes nothing here.
        if (state == ViewPager.SCROLL_STATE_SETTLING) {
            switch (vpager.getCurrentItem()) {
                case PAGE_ONE:
                    LogUtil.d(TAG,"onPageScrollStateChanged  PAGE_ONE ");
                    // If the button was not checked before, this also fires onCheckedChanged,
                    // which sets page 0 and repeats most of the styling below.
                    rbFriends.setChecked(true);
                    rbFriends.setBackgroundColor(getResources().getColor(R.color.live_white));
                    rbFriends.setTextColor(getResources().getColor(R.color.font_color_3));
                    rbStranger.setBackgroundColor(getResources().getColor(R.color.global_background));
                    rbStranger.setTextColor(getResources().getColor(R.color.followed_text_color));
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the friends button is handled; checking the stranger button does not move the pager
        // from here.
        if (checkedId == R.id.rb_friends) {
            vpager.setCurrentItem(0);
            rbFriends.setBackgroundColor(getResources().getColor(R.color.live_white));
            rbFriends.setTextColor(getResources().getColor(R.color.font_color_3));
            rbStranger.setTextColor(getResources().getColor(R.color.followed_text_color));
        }

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.rb_friends) {
            vpager.setCurrentItem(0);

        } else if (viewId == R.id.tv_ignore_not_read) {
            mAdapter.ignoreNotReadPage(1);

        }else if(viewId == R.id.left_btn) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data Uri, when present, supplies the "tag" value; the views are created either way.
        Uri url = getIntent().getData();
        if(url != null){
            if (!TextUtils.isEmpty(url.toString())) {
                // 获得 参数
                tag = url.getQueryParameter("tag");
            }
            KsyLog.d("tag = " + tag);
        }
        // Both layouts must contain the ids used in setupViews, which has to run after
        // setContentView because it finds its views by id.
        mPageType = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/message");
        switch (mPageType) {
            case 0:
                setContentView(R.layout.ksyun_activity_mymessage_0);
                break;
            case 1:
                setContentView(R.layout.ksyun_activity_mymessage_1);
                break;
        }
        setupViews();
    }

    @Override
    public void onPrivateMsgrArrival(ImMessage msgRespond) {
        // A new private message refreshes the pages through the adapter rather than adding the
        // message here.
        mAdapter.refreshListData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        LogUtil.d(TAG,"MyMessageActivity onResume tag = " + tag);
        // The constant comes first, so a null tag from getQueryParameter compares as false and the
        // pages are refreshed.
        if("personCenter".equals(tag)){
            // Clearing tag limits the skip to this one resume; for example, a launch with
            // tag=personCenter skips the first refresh, and the next return to this screen
            // refreshes.
            tag = "";
        } else {
            mAdapter.refreshListData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the adapter can be refreshed
     * directly; failed set-state events cause no refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KsyunEventBus.EventMessageSetState eventMessageSetState) {
        if (eventMessageSetState.setSucced) {
            mAdapter.refreshListData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
