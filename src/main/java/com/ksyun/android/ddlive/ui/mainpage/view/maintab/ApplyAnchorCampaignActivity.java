/*
 * Shows an anchor campaign page with a background image and one apply button. Pressing the button
 * resolves the agreement address through the router's transform of BeanConstants.KSY_AGREEMENT and
 * opens it as a live protocol page titled with the anchor service string. If the resolved address
 * is empty, the click only logs an error and nothing opens.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.bean.protocol.request.BeanConstants;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.log.KsyLog;

/**
 * 申请主播活动页面
 */
public class ApplyAnchorCampaignActivity extends BaseNetActivity {
    /**
     * Log tag shared by the debug and error messages in jumpToAnchorService.
     */
    private static String TAG = "ApplyAnchorCampaignActivity";

    /**
     *申请主播背景
     */
    private SimpleDraweeView iv_bg;

    /**
     * 申请主播按钮
     */
    private Button btn_apply_anchor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_apply_anchor_campaign);

        setUpViews();

    }


    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    private void setUpViews() {

        btn_apply_anchor = (Button) findViewById(R.id.btn_apply_anchor);
        // The background view is only bound; nothing in this class loads an image into it.
        iv_bg = (SimpleDraweeView) findViewById(R.id.iv_bg);

        //  跳转到主播协议页面
        btn_apply_anchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                jumpToAnchorService();

            }
        });
    }

    /**
     * 跳转到主播协议页面
     */
    private void jumpToAnchorService() {

        String agreeMent = Router2.getInstance(ApplyAnchorCampaignActivity.this).transform(BeanConstants.KSY_AGREEMENT);
        // Nothing is opened for a null or empty transform result, so the button appears to do
        // nothing apart from the error log.
        if (!TextUtils.isEmpty(agreeMent)) {
            KsyLog.d(TAG,"url = " + agreeMent);
            String url = agreeMent;

            // The title comes from the activity_anchor_service string, the resolved address is
            // passed as the page URL, and the remaining arguments are fixed literals.
            Router2.getInstance(ApplyAnchorCampaignActivity.this).getRouter().openLiveProtocol(true, getResources()
                    .getString(R.string.activity_anchor_service),
                    url,"","","",false);
        } else {
            KsyLog.e(TAG,"url == null ");
        }

    }

}
