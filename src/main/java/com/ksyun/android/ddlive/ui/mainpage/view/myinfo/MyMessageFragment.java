package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.fragment.BaseMsgFragment;
import com.ksyun.android.ddlive.bean.protocol.response.MessageListResponse;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.ui.mainpage.contract.MyMessageContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.MyMessagePresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter.FragmentPagerAdapter;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.module.bean.base.ModuleItem;
import com.telvirel.improvider.bean.ImMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyMessageFragment extends BaseMsgFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener, RadioGroup.OnCheckedChangeListener,MyMessageContract.View {
    public static final int PAGE_ONE = 0;
    public static final int PAGE_TWO = 1;
    private static final String TAG = MyMessageFragment.class.getSimpleName();
    private static final int RESULT_CODE = 1;
    /**
     * Starts as an empty string and is only ever reset to "", so calling equals on it in onResume
     * cannot hit null.
     */
    private String tag = "";

    /**
     * Set in onAttach and cleared in onDetach; onResume and onPause run only between the two,
     * while it is set.
     */
    private Context mContext;
    private View mView;
    private RelativeLayout topView;
    private TextView titleMessageTv;

    private ViewPager vpager;
    private FragmentPagerAdapter mAdapter;

    private MyMessagePresenter messagePresenter;
    private TextView notReadText;

    private int mPageType;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    private void setupViews() {
        // The child fragment manager ties the page fragments to this fragment's own lifecycle.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager());
        topView = (RelativeLayout) mView.findViewById(R.id.layout_top);
        titleMessageTv = (TextView) mView.findViewById(R.id.mymessage_title_message);
        notReadText = (TextView) mView.findViewById(R.id.tv_ignore_not_read);

        notReadText.setOnClickListener(this);
        vpager = (ViewPager) mView.findViewById(R.id.vpager);
        vpager.setAdapter(mAdapter);
        // The pager opens on page 0.
        vpager.setCurrentItem(0);
        vpager.addOnPageChangeListener(this);

        //设置top背景色
        ModuleItem moduleItemTopView = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/message", "HeaderView");
        if(moduleItemTopView != null){
            topView.setBackgroundColor(moduleItemTopView.getStyle().getBgColorInt());
        }
        //设置标题文字颜色
        ModuleItem moduleItemTitleTv = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel2("ksyapp://route/message", "TitleView");
        if(moduleItemTitleTv != null){
            titleMessageTv.setTextColor(moduleItemTitleTv.getStyle().getBgColorInt());
        }
        //设置忽略未读文字颜色
        ModuleItem moduleItemTextColor = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel2("ksyapp://route/message", "IgnoreButton");
        if(moduleItemTextColor != null){
            notReadText.setTextColor(moduleItemTextColor.getStyle().getBgColorInt());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only page types 0 and 1 inflate a layout; whatever mView holds is returned, and
        // setupViews then finds its views in it.
        mPageType = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/message");
        switch (mPageType) {
            case 0:
                mView = inflater.inflate(R.layout.activity_mymessage_0, container, false);
                break;
            case 1:
                mView = inflater.inflate(R.layout.activity_mymessage_1, container, false);
                break;
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews runs here rather than in onCreateView so it works on the view the fragment
        // has already received.
        setupViews();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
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

    /**
     * This fragment is registered as the pager's page listener in setupViews, but all three page
     * callbacks leave the screen unchanged.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the ignore-unread text is registered with this click listener, so other ids fall
        // through with no action.
        if (viewId == R.id.tv_ignore_not_read) {
            // Passes 1 to the adapter's ignoreNotReadPage; the adapter decides what that does to
            // its pages.
            mAdapter.ignoreNotReadPage(1);
        }
    }

    @Override
    public void onPrivateMsgrArrival(ImMessage msgRespond) {
        mAdapter.refreshListData();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(mContext);
        LogUtil.d(TAG,"MyMessageActivity onResume tag = " + tag);
        // "personCenter" would skip one refresh and clear tag; any other value refreshes the
        // pages.
        if(tag.equals("personCenter")){
            tag = "";
        } else {
            mAdapter.refreshListData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    /**
     * Delivered on the main thread, so the adapter is refreshed directly; only a successful
     * set-state event triggers it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KsyunEventBus.EventMessageSetState eventMessageSetState) {
        if (eventMessageSetState.setSucced) {
            mAdapter.refreshListData();
        }
    }
}
