package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.MySetUpContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.MySetUpPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.RadioButtonSwitcher;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.module.bean.base.ModuleItem;
import com.ksyun.android.ddlive.ui.module.switcher.ModuleLayoutSwitcher;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * 这个类是设置activity类，包括设置消息提醒、关于、意见反馈、黑名单跳转。
 */
public class MySetUpActivity extends BaseNetActivity implements View.OnClickListener, MySetUpContract.View {
	/**
	 * Used as the log tag and as the analytics page name in onResume and onPause.
	 */
	private static final String TAG = MySetUpActivity.class.getSimpleName();
	// ///////////////控件变量///////////////
	private Toolbar mToolbar;
	/**
	 * 消息提醒-布局
	 */
	private LinearLayout mLl_message_alert;
	/**
	 * 关于-布局
	 */
	private LinearLayout mLl_about;
	/**
	 * 意见反馈-布局
	 */
	private LinearLayout mLl_feedback;
	/**
	 * 退出登录-按钮
	 */
	private RelativeLayout mExit_login_btn;
	/**
	 * 我的个人信息
	 */
	private LinearLayout mLl_my_info;
	/**
	 * 我的商店
	 */
	private LinearLayout mMyShops;
	/**
	 * 我的管理
	 */
	private LinearLayout mLl_my_manager;
	/**
	 * 黑名单-布局
	 */
	private LinearLayout mLl_my_blackList;
	/////////////////////////////////////////

	private TextView messageTextView;
	private TextView myManagerTextView;
	private TextView blackListTextView;
	private TextView aboutTextView;
	private TextView feedbackTextView;
	private TextView exitTextView;
	/**
	 * Parsed from the "identity" query parameter in onCreate and 0 otherwise; the value 2 makes
	 * the room-manager row visible.
	 */
	private int userIdentity;

	// ///////////////成员变量///////////////
	MySetUpPresenter mMySetUpPresenter;
	/**
	 * 页面类型
	 */
	private int mPageType;

	/**
	 * Set to this activity in onCreate before initView, which loads the logout drawable through
	 * it; jumpToMyShops also builds its intent with it.
	 */
	private Context mContext;

	/**
	 * 初始化Toolbar
	 */
	private void initToolbar() {
		// Kept in a field because initView recolors it for page type 1, so initToolbar must run
		// first.
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		ImageButton mBackButton = (ImageButton) findViewById(R.id.ib_back_btn);
		TextView mTilte = (TextView) findViewById(R.id.tv_title);
		mTilte.setText("设置");
		Utils.modifyToolbarWithImageStyle(mToolbar, mTilte, mBackButton);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MySetUpActivity.this.finish();
			}
		});
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// 找到控件进行实例化
		mLl_message_alert = (LinearLayout) findViewById(R.id.ll_message_alert);
		mLl_about = (LinearLayout) findViewById(R.id.ll_about);
		mLl_feedback = (LinearLayout) findViewById(R.id.ll_feedback);

		mExit_login_btn = (RelativeLayout) findViewById(R.id.exit_login_btn);
		exitTextView = (TextView) findViewById(R.id.exit_login_text);

		mLl_my_blackList = (LinearLayout) findViewById(R.id.ll_my_blacklist);
		mLl_my_manager = (LinearLayout) findViewById(R.id.ll_my_manager);
		mLl_my_info = (LinearLayout) findViewById(R.id.ll_my_info);
		mMyShops = (LinearLayout) findViewById(R.id.ll_my_shops);

		messageTextView = (TextView) findViewById(R.id.message_alert_text);
		myManagerTextView = (TextView) findViewById(R.id.my_manager_text);
		blackListTextView = (TextView) findViewById(R.id.my_blacklist_text);
		aboutTextView =  (TextView)findViewById(R.id.about_text);
		feedbackTextView =  (TextView)findViewById(R.id.feedback_text);

		KsyLog.d("mPageType = " + mPageType);
		// For page type 0, only identity 2 changes anything, by showing the manager row. Page type
		// 1 also shows that row's divider and applies module styles. Any other page type keeps the
		// layout defaults.
		if (mPageType == 0) {
			if (userIdentity == 2){
				mLl_my_manager.setVisibility(View.VISIBLE);
			}
		}else if (mPageType == 1) {
			if (userIdentity == 2){
				mLl_my_manager.setVisibility(View.VISIBLE);
				findViewById(R.id.ll_my_manager_line).setVisibility(View.VISIBLE);
			}
			// Each module item is looked up by page URI and tag; a missing item or one without a
			// style leaves the layout's default colors.
			ModuleItem appNavi = KsyunUIModule.getInstance()
					.getModuleItemByPageUriAndTagLevel1("ksyapp://route/settup", "SetNaviView");
			if (appNavi != null && appNavi.getStyle() != null) {
				KsyLog.d("colorInt = " + appNavi.getStyle().getBgColorInt());
				mToolbar.setBackgroundColor(appNavi.getStyle().getBgColorInt());
			}
			ModuleItem setItem = KsyunUIModule.getInstance()
					.getModuleItemByPageUriAndTagLevel1("ksyapp://route/settup", "SetItem");
			if (setItem != null && setItem.getStyle() != null) {
				KsyLog.d("colorInt = " + setItem.getStyle().getTxtColorInt());
				// One text color from the SetItem style is applied to all five row labels; the
				// logout label gets its own color below.
				messageTextView.setTextColor(setItem.getStyle().getTxtColorInt());
				myManagerTextView.setTextColor(setItem.getStyle().getTxtColorInt());
				blackListTextView.setTextColor(setItem.getStyle().getTxtColorInt());
				aboutTextView.setTextColor(setItem.getStyle().getTxtColorInt());
				feedbackTextView.setTextColor(setItem.getStyle().getTxtColorInt());
			}

			ModuleItem exitItem = KsyunUIModule.getInstance()
					.getModuleItemByPageUriAndTagLevel1("ksyapp://route/settup", "ExitTextItem");
			if (exitItem != null && exitItem.getStyle() != null) {
				KsyLog.d("exitItem.getStyle() = " + exitItem.getStyle());
				//退出按钮背景
				Drawable drawableBg = mContext.getResources().getDrawable(R.drawable.ksyun_shape_loginout_button_1);
				// Passes the logout button, a base drawable and the exit style to
				// RadioButtonSwitcher so the button background follows the module style.
				RadioButtonSwitcher.setRDBackgroudColorByStyle(mExit_login_btn, drawableBg, exitItem.getStyle());
				//退出文字
				exitTextView.setTextColor(exitItem.getStyle().getTxtColorInt());
			}

		}
		// Every row, visible or not, gets this activity as listener, so all clicks go through
		// onClick below, which dispatches on the view id.
		mLl_message_alert.setOnClickListener(this);
		mLl_about.setOnClickListener(this);
		mLl_feedback.setOnClickListener(this);
		mExit_login_btn.setOnClickListener(this);
		mLl_my_blackList.setOnClickListener(this);
		mLl_my_manager.setOnClickListener(this);
		mLl_my_info.setOnClickListener(this);
		mMyShops.setOnClickListener(this);
	}

	@Override
	public void isEnabledButton(boolean isEnable) {
		// Lets the presenter re-enable the logout button, which the confirm action disables.
		mExit_login_btn.setEnabled(isEnable);
	}

	@Override
	public void jumpToAbout() {
		KsyLog.d("GlobalInfo.getAbout_url() = " + GlobalInfo.getAbout_url());
		Router2.getInstance(this).getRouter().openAbout();
	}

	@Override
	public void jumpToBlackList() {
		Router2.getInstance(MySetUpActivity.this).getRouter().openBlackList();
	}

	@Override
	public void jumpToFeedBack() {
		KsyLog.d("GlobalInfo.getFeedbackUrl() = " + GlobalInfo.getFeedbackUrl());
		Router2.getInstance(this).getRouter().openFeedback(true,true);
	}

	@Override
	public void jumpToMessageSett() {
		Router2.getInstance(MySetUpActivity.this).getRouter().openMessageSetup();
	}

	@Override
	public void jumpToMyInfo() {
		Router2.getInstance(MySetUpActivity.this).getRouter().openMyInfoModify();
	}

	@Override
	public void jumpToMyManager() {
		Router2.getInstance(MySetUpActivity.this).getRouter().openMyManager();
	}

	@Override
	public void jumpToMyShops() {
		// Unlike the other entries, which go through Router2, shops are opened with a direct
		// intent.
		Intent myShopsIntent = new Intent(mContext,MyShopsActivity.class);
		startActivity(myShopsIntent);
	}

	@Override
	public void logoutSuccess() {
		//要停止轮询
		stopHeartBeatCheckCookies();
		Intent intent = new Intent();
		Router2.getInstance(MySetUpActivity.this).getRouter().openLogin(true);
	}

	@Override
	public void onClick(View v) {
		// Each branch except personal info and shops first reports an analytics event under the
		// key "type" with a per-row value, then delegates to the presenter.
		int id = v.getId();
		if (id == R.id.ll_message_alert) { //消息提醒点击
			UmengUtils.reportCustomEvent(this, "personal_center_setting_click_event", "type", "message_remind");
			mMySetUpPresenter.messageAlertClick();
		} else if (id == R.id.ll_about) { //关于点击
			UmengUtils.reportCustomEvent(this, "personal_center_setting_click_event", "type", "about");
			mMySetUpPresenter.aboutClick();
		} else if (id == R.id.ll_feedback) { //意见反馈点击
			UmengUtils.reportCustomEvent(this, "personal_center_setting_click_event", "type", "feedback");
			mMySetUpPresenter.feedBackClick();
		} else if (id == R.id.exit_login_btn) { //退出登录点击
			UmengUtils.reportCustomEvent(this, "personal_center_setting_click_event", "type", "logout");
			DialogUtil instance = DialogUtil.getInstants(MySetUpActivity.this);
			instance.CreateDialog("您确定退出吗？", "取消", "确定", new DialogUtil.DialogClick() {
				@Override
				public void onClick() {
					// Disabled before the presenter call so logout cannot be pressed again until
					// isEnabledButton(true) is called.
					mExit_login_btn.setEnabled(false);
					mMySetUpPresenter.exitLoginBtnClick();
				}
			});
		} else if (id == R.id.ll_my_blacklist) { //黑名单点击
			UmengUtils.reportCustomEvent(this, "personal_center_setting_click_event", "type", "blacklist");
			mMySetUpPresenter.blackListClick();
		} else if (id == R.id.ll_my_manager) { //我的管理
			UmengUtils.reportCustomEvent(this, "personal_center_setting_click_event", "type", "my_room_manager");
			mMySetUpPresenter.myManagerClick();
		} else if (id == R.id.ll_my_info) { //我的个人信息
			mMySetUpPresenter.myInfoClick();
		} else if (id == R.id.ll_my_shops) { //我的商店
			mMySetUpPresenter.myshopsClick();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri data = getIntent().getData();
		// All setup depends on a data URI: without one, no layout is set, no views are bound and
		// no presenter is created.
		if (data != null){
			String uriString = data.toString();
			if (!TextUtils.isEmpty(uriString)){
				// A query of identity=2 gives userIdentity 2. The parse runs only when the URI
				// string is non-empty; otherwise the field keeps 0.
				userIdentity = Integer.parseInt(data.getQueryParameter("identity"));
			}
			LogUtil.d(TAG , "MySetUpActivity  userIdentity = "  + userIdentity);
			// The layout must be set before initToolbar and initView look up views by id.
			setContentView(ModuleLayoutSwitcher.getMySetupLayoutByType());
			// Read before initView, which branches on it.
			mPageType = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/settup");
			mContext = this;
			initToolbar();
			initView();
			UserApi mUserApi = new UserApi();
			// Created last, after initView has registered the click listeners that call into it.
			mMySetUpPresenter = new MySetUpPresenter(mUserApi, this,mContext);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page and session started in onResume.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	/**
	 * Left empty, so connectivity changes do not alter this screen.
	 */
	@Override
	protected void onShowNetworkConnectUI() {

	}

	@Override
	protected void onShowNetworkDisconnectUI() {

	}

	@Override
	public void showError(String msg) {
		// Shown for 3500 ms using KsyunLiveClient.sApplicationContext.
		KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,msg,3500).show();
	}
}
