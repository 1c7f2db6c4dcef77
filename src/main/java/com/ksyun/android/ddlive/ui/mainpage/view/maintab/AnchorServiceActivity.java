/*
 * Shows the anchor agreement page in a web view. Its query parameters (real name, phone, ID card
 * and a certification flag) are passed on to the sesame credit screen when the user agrees.
 * Rejecting behaves like the back button, and an EventFinish event on the main thread also closes
 * the page.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.ShowHtmlActivity;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主播协议
 */
public class AnchorServiceActivity extends ShowHtmlActivity implements View.OnClickListener{

	/**
	 * 是否已经完成芝麻联合认证
	 */
	private boolean isbZhimaCertify ;
	/**
	 * These three stay null when the launching URI lacks the matching query parameter.
	 */
	private String trueName;
	private String phone;
	private String idCard;

	/**
	 * 同意
	 */
	private TextView tv_agree;

	/**
	 * 拒绝
	 */
	private TextView tv_reject;


	private void jumpToAnchorAuthorityExamine() {

		// The three values and the flag go to the router unchanged, including nulls. The activity
		// then finishes so that back does not return to the agreement.
		Router2.getInstance(this).getRouter().openSesameCredit(trueName != null ? trueName : null,
				phone != null ? phone : null, idCard != null ? idCard : null,isbZhimaCertify);
		finish();

	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.tv_reject) {
			onBackPressed();
		} else if (id == R.id.tv_agree) {
			jumpToAnchorAuthorityExamine();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A page type of 1 for the common page URI selects the alternate layout; any other value
		// uses the default layout.
		if (KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/common/page") == 1 ? true : false) {
			setContentView(R.layout.ksyun_activity_anchor_service_1);
		} else {
			setContentView(R.layout.ksyun_activity_anchor_service);
		}
		//解析数据
		Intent intent = getIntent();
		Uri data = intent.getData();

		// Toolbar, views and web view are set up only when the intent carries a URI. Without one,
		// the layout shows but the buttons have no listeners.
		if (data != null) {
			if (!TextUtils.isEmpty(data.toString())) {

				trueName = data.getQueryParameter("TrueName");
				phone = data.getQueryParameter("Phone");
				idCard = data.getQueryParameter("IDCard");
				// An absent or unparsable flag reads as false.
				isbZhimaCertify = data.getBooleanQueryParameter("isbZhimaCertify",false);

			}

			initToolbar();
			setupViews();
			doInitWebView();

		}


	}

	@Override 
	protected void onDestroy() {
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(KsyunEventBus.EventFinish event){
		finish();
	}

	@Override
	public void setupViews() {
		super.setupViews();
		tv_reject = (TextView) findViewById(R.id.tv_reject);
		tv_agree = (TextView) findViewById(R.id.tv_agree);
		tv_reject.setOnClickListener(this);
		tv_agree.setOnClickListener(this);
	}
}
