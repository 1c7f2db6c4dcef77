/*
 * Landing sign-in screen: taps on five views either ask the presenter to navigate or start a
 * third-party sign-in, and the presenter calls back through the view methods to open the next
 * screen or show a message. A progress dialog is shown when a third-party sign-in starts and
 * hidden either by onResume or by showInfo with non-empty text. Analytics page tracking is paired
 * across onResume and onPause under the class's simple name.
 */
package com.ksyun.android.ddlive.ui.enterance.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.apshare.login.UserInfoBundle;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.enterance.contract.LoginContract;
import com.ksyun.android.ddlive.ui.enterance.presenter.LoginPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseNetActivity implements LoginContract.View, View.OnClickListener {
    /**
     * Used as the analytics page name, so onPageStart and onPageEnd report the same page.
     */
    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Created in onCreate after the listeners are set; every click path uses it, which works
     * because clicks arrive only once onCreate has finished.
     */
    private LoginContract.Presenter mPresenter;
    private ImageView login_sinaweibo;
    private ImageView login_wechat;
    private ImageView login_qq;
    private TextView mTv_login;
    private TextView mTv_register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_login);
        setupViews();
        mPresenter = new LoginPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears a dialog left by a third-party sign-in when this screen comes back to the front,
        // such as after leaving an outside auth screen without any message being shown.
        hideProgressDialog();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page period opened in onResume under the same TAG.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    private void setupViews() {
        //登陆
        mTv_login = (TextView) findViewById(R.id.tv_login);
        //注册
        mTv_register = (TextView) findViewById(R.id.tv_register);
        //微博登陆
        login_sinaweibo = (ImageView) findViewById(R.id.login_sinaweibo);
        //微信登陆
        login_wechat = (ImageView) findViewById(R.id.login_wechat);
        //qq登陆
        login_qq = (ImageView) findViewById(R.id.login_qq);

        mTv_login.setOnClickListener(this);
        mTv_register.setOnClickListener(this);
        login_sinaweibo.setOnClickListener(this);
        login_wechat.setOnClickListener(this);
        login_qq.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Ids other than these five fall through every branch and do nothing.
        int id = v.getId();
        if (id == R.id.tv_login) {
            mPresenter.jumpToLogin();

        } else if (id == R.id.tv_register) {
            mPresenter.jumpToRegister();
        } else if (id == R.id.login_sinaweibo) {
            login(SinaWeibo.NAME);
        } else if (id == R.id.login_wechat) {
            login(Wechat.NAME);
        } else if (id == R.id.login_qq) {
            login(QQ.NAME);
        }
    }


    /**
     * platformName is one of the ShareSDK platform NAME constants passed from onClick, handed on as
     * the login type (3 WeChat, 7 QQ, 1 Sina Weibo). The dialog stays up until showInfo gets
     * non-empty text or the screen resumes.
     */
    private void login(String platformName) {
        showProgressDialog(getString(R.string.please_waiting));
        // The nested conditional sends any name other than the WeChat or QQ one to 1, so
        // SinaWeibo.NAME gives 1, and so would an unexpected name.
        mPresenter.startThirdPartLoginAuth(Wechat.NAME.equals(platformName) ? 3 : QQ.NAME.equals(platformName) ? 7 : 1);
    }

    @Override
    public void jumpToLogin() {
        // This screen is not finished, so going back from the account sign-in screen returns here.
        startActivity(new Intent(this, KsyunLoginActivity.class));
    }

    @Override
    public void jumpToRegister(UserInfoBundle bundle) {
        // A null bundle opens the plain register screen. Otherwise the bundle's name, icon and
        // gender go to the register-info screen as its route parameters.
        if (bundle == null) {
            startActivity(new Intent(this, KsyunRegisterActivity.class));
        } else {
            // Gender is sent as its enum ordinal in string form, so reordering that enum's
            // constants changes the value the register-info screen receives.
            Router2.getInstance(this).getRouter().openRegisterInfo(bundle.getUserName(), bundle.getUserIcon(), bundle.getUserGender().ordinal() + "");
        }
    }


    @Override
    public void jumpToLiveMain() {
        startActivity(new Intent(this, LiveMainActivity.class));
    }

    @Override
    public void showInfo(String content) {
        // Null or empty text does nothing at all, so the progress dialog stays up.
        if (!TextUtils.isEmpty(content)) {
            hideProgressDialog();
            // Shown through the application context for 3500 ms.
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, content, 3500)
                    .show();
        }
    }

}
