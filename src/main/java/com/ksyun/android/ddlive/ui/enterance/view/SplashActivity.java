/*
 * Runs the launch screen: it may show a start-page ad for a set time, then sends the user to the
 * main screen, to the login screen, or through a permission check to the presenter's cookie check.
 * onCreate builds the presenter and wires the skip button before starting the presenter, and the
 * activity answers the contract through showAdImage and the jumpTo methods. The ad countdown, the
 * skip tap and a null ad all end in onCountDownTimeFinished, while a tap on the ad goes to
 * jumpAdWebView. The Timer and its single pending task are shared state that the exit paths
 * cancel, so routing is not started a second time by the countdown.
 */
package com.ksyun.android.ddlive.ui.enterance.view;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.bean.business.StartPageInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.ui.enterance.contract.SplashContract;
import com.ksyun.android.ddlive.ui.enterance.presenter.SplashPresenter;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.AppUpdateUtils;
import com.ksyun.android.ddlive.utils.ConnectionUtil;
import com.ksyun.android.ddlive.utils.checkCookieUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * SplashActivity,用于启动页
 */
public class SplashActivity extends BaseLiveActivity implements SplashContract.View {

    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Cancelled once routing starts, and a cancelled Timer accepts no new tasks; onDestroy also
     * sets it to null.
     */
    private Timer timer = new Timer();
    private SimpleDraweeView adImage;
    private StartPageInfo startPageInfo;
    private boolean isFirstHint;
    private TextView tv_skip_ad;//跳过广告的textview
    private SplashContract.Presenter mPresenter;
    /**
     * The countdown task scheduled by showAdImage, kept so each exit path can cancel and clear it.
     */
    private MyTimerTask mTimerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied after super.onCreate but before setContentView, so the layout is inflated with
        // the splash theme.
        setTheme(R.style.Real_Splash);
        setContentView(R.layout.ksyun_activity_splash);
        checkCookieUtil.queryGlobalConfig();
        initMVP();
        initUi();
        AppUpdateUtils.checkIsUpdate();
    }

    private void initMVP() {
        mPresenter = new SplashPresenter(this, getApplicationContext());
    }

    private void initUi() {
        adImage = (SimpleDraweeView) findViewById(R.id.ad_image);
        tv_skip_ad = (TextView) findViewById(R.id.tv_skip_adv);
        tv_skip_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot start a second routing pass.
                tv_skip_ad.setEnabled(false);
                onCountDownTimeFinished();
            }
        });
        // Started only after adImage and tv_skip_ad are looked up, because showAdImage, the
        // contract's view callback, uses both.
        mPresenter.onCreate();
    }

    /**
     * 判断cookie的函数
     */
    private void judgeCookie() {
        // Reached only after the network check and, on API 23 and up, the permission step in
        // onCountDownTimeFinished.
        mPresenter.judgeCookie();
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    /**
     * 倒计时完成后的处理函数
     */
    private void onCountDownTimeFinished() {
        // Picks the next step: online on API 23+ checks four permissions first, online below 23
        // goes straight to judgeCookie, offline with a stored cookie opens the main screen,
        // offline without one opens login.
        if (ConnectionUtil.isNetworkConnected(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= 23) {
                // If a permission request is already running, only the timer cleanup below happens
                // here and that request's listener does the routing.
                if (!Dexter.isRequestOngoing()) {
                    Dexter.checkPermissions(new MultiplePermissionsListener() {
                                                @Override
                                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                                    // Runs whether or not the permissions were granted,
                                                    // because the report is not inspected. A request
                                                    // cancelled below finds the splash finishing.
                                                    if (!isFinishing()) {
                                                        judgeCookie();
                                                    }
                                                }

                                                @Override
                                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                                    // The splash closes after a 3500 ms notice. The request
                                                    // is cancelled, so the next start can check again.
                                                    KsyunTopSnackBar.make(getApplicationContext(), getResources().getString(R.string.user_not_give_permission), 3500).show();
                                                    KsyLog.d("SplashActivity  onPermissionRationaleShouldBeShown ");
                                                    SplashActivity.this.finish();
                                                    token.cancelPermissionRequest();
                                                }
                                            },
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE);
                }
            } else {
                //低于6.0,直接判断cookie
                judgeCookie();
            }
        } else if (!TextUtils.isEmpty(UserInfoManager.getCookie())) {
            // The stored cookie is not sent to the presenter here; false opens the main screen
            // without the follow list.
            jumpToLiveMain(false);
        } else {
            jumpToLogin();
        }
        // Stops the countdown so a later timer run cannot call this method again after a skip tap
        // or a null ad has already routed.
        if (timer != null) {
            timer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * 广告图片点击事件跳转到webview加载界面的函数
     */
    public void jumpAdWebView() {
        // An ad opens only when start-page info was stored by showAdImage and it has an image URL;
        // otherwise the tap is only logged.
        if (startPageInfo != null && !TextUtils.isEmpty(startPageInfo.getImageUrl())) {
            KsyLog.d("startPageInfo.getLinkUrl() = " + startPageInfo.getLinkUrl());
            Router2.getInstance(SplashActivity.this).getRouter().openAdHtml(startPageInfo.getLinkUrl(), true, true);
            finish();
            // Cancelled after opening the ad page so the countdown does not also route to main or
            // login.
            if (timer != null) {
                timer.cancel();
            }
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
        } else {
            LogUtil.d(TAG, "SplashActivity->jumpAdWebView:广告图链接为空");
        }
    }

    @Override
    public void jumpToKsyunRegisterInfo() {
        Router2.getInstance(SplashActivity.this).getRouter().openRegisterInfo("", "", String.valueOf(-1));
        finish();
    }

    /**
     * Each jump method finishes the splash, so back from the opened screen does not return here.
     */
    @Override
    public void jumpToLiveMain(boolean showFollowList) {
        Router2.getInstance(SplashActivity.this).getRouter().openMain(false, showFollowList);
        finish();
    }

    @Override
    public void jumpToLogin() {
        Router2.getInstance(SplashActivity.this).getRouter().openLogin(false);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting timer to null here lets the null checks elsewhere skip a Timer that is already
        // gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page end and pause calls pair with the start and resume calls in onResume, using TAG
        // as the page name.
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
    public void showAdImage(StartPageInfo startPageInfo) {
        // With no ad to show, routing runs at once and no countdown is scheduled.
        if (startPageInfo == null) {
            onCountDownTimeFinished();
        } else {
            tv_skip_ad.setVisibility(View.VISIBLE);
            this.startPageInfo = startPageInfo;
            adImage.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(adImage, "file://"+startPageInfo.getLocalImagePath());
            mTimerTask = new MyTimerTask(this);
            // The delay is in milliseconds: a stay time of 3000 routes after three seconds unless
            // the user skips or taps the ad first.
            timer.schedule(mTimerTask, startPageInfo.getStayTime());
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpAdWebView();
                }
            });
        }
    }

    /**
     * Holds the activity only weakly, so a pending countdown does not keep a closed activity in
     * memory; run executes on the Timer's own thread.
     */
    private static class MyTimerTask extends TimerTask{

        private final WeakReference<SplashActivity> mSplashActivityWeakReference;

        public MyTimerTask(SplashActivity splashActivity){
            mSplashActivityWeakReference = new WeakReference<SplashActivity>(splashActivity);
        }

        @Override
        public void run() {
            // If the activity has already been collected, the countdown ends without routing.
            if (mSplashActivityWeakReference.get() != null){
                mSplashActivityWeakReference.get().onCountDownTimeFinished();
            }
        }
    }

}
