/*
 * Shows two message rows, system messages and live-start reminders, each labelled with its latest
 * message time read from RemindMsgCacheApi in onCreate. Tapping a row asks
 * HomePageMessagePresenter to jump, then marks that category read in the cache. The presenter gets
 * this activity as its HomePageMessageContract.View. jumpToSystemMesage and jumpToLiveMessage open
 * the same Router2 screen with different type codes.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.dao.api.RemindMsgCacheApi;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.protocol.apiImp.HomePageApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.HomePageMessageContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.HomePageMessagePresenter;
import com.ksyun.android.ddlive.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class HomePageMessageActivity extends BaseLiveActivity implements View.OnClickListener, HomePageMessageContract.View {
    private static final String TAG = HomePageMessageActivity.class.getSimpleName();
    /**
     * Type codes used both for RemindMsgCacheApi.getMsgLatestTime and for openSystemMessage, so both
     * calls must use the same values.
     */
    public static final int MESSAGE_SYSTEM = 1;
    public static final int MESSAGE_LIVE = 2;		//开播提醒消息
    //toolBar
    private Toolbar mToolbar;
    //系统消息
    private LinearLayout mSystemMessge;
    //开播提醒
    private LinearLayout mLiveMessage;
    //系统消息最后一条时间
    private TextView mSystemTime;
    //开播消息最后一条时间
    private TextView mLiveTime;
    //开播消息和系统消息的icon
    private ImageView mSystem_message_icon;
    private ImageView mLiving_message_icon;
    //presenter
    private HomePageMessagePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up in initToolbar and setupViews, or those calls
        // fail on a null view.
        setContentView(R.layout.ksyun_activity_homepagemessage);
        initToolbar();
        setupViews();
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ImageButton leftBtn = (ImageButton) findViewById(R.id.ib_back_btn);
        TextView titleTV = (TextView) findViewById(R.id.tv_title);
        titleTV.setText("消息");
        // Applies the app's shared toolbar styling to the toolbar, title and back button together.
        Utils.modifyToolbarWithImageStyle(mToolbar, titleTV, leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupViews() {
        HomePageApi homePageApi = new HomePageApi();
        // Created before any click can reach onClick, and saveSystemMessage runs on every
        // onCreate.
        mPresenter = new HomePageMessagePresenter(this, homePageApi);
        mPresenter.saveSystemMessage();
        mSystemMessge = (LinearLayout) findViewById(R.id.ll_system_message);
        mSystemMessge.setOnClickListener(this);
        mLiveMessage = (LinearLayout) findViewById(R.id.ll_live_message);
        mLiveMessage.setOnClickListener(this);
        mSystem_message_icon = (ImageView) findViewById(R.id.iv_system_message_icon);
        mLiving_message_icon = (ImageView) findViewById(R.id.iv_living_message_icon);
        mSystemTime = (TextView) findViewById(R.id.ac_msg_system_message_time);
        mLiveTime = (TextView) findViewById(R.id.ac_msg_live_message_time);
        // Read once at creation and not in onResume, so the times stay as they were when the
        // activity was created.
        mSystemTime.setText(RemindMsgCacheApi.getMsgLatestTime(MESSAGE_SYSTEM));
        mLiveTime.setText(RemindMsgCacheApi.getMsgLatestTime(MESSAGE_LIVE));
    }

    @Override
    public void showSystemMessageView() {

    }

    @Override
    public void showLivingMessageView() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_system_message) {
            // The jump runs first, and then the cache marks the not-started-live message list as
            // read.
            mPresenter.jumpToSystemMesage();
            RemindMsgCacheApi.setNotStartLiveMsgListAllHasReaded();
        } else if (id == R.id.ll_live_message) {
            mPresenter.jumpToLiveMessage();
            // A live-row tap marks the started-live list as read, the counterpart of the
            // system-row branch.
            RemindMsgCacheApi.setStartLiveMsgListAllHasReaded();
        } else if (id == R.id.left_btn) {
            finish();
        }
    }

    @Override
    public void jumpToSystemMesage() {
        Router2.getInstance(this).getRouter().openSystemMessage(MESSAGE_SYSTEM);
    }

    @Override
    public void jumpToLiveMessage() {
        Router2.getInstance(this).getRouter().openSystemMessage(MESSAGE_LIVE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        // onPageStart/onResume pair with onPageEnd/onPause below for analytics page timing.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
