/*
 * Drives the login screen as the view half of a presenter pair. onCreate inflates a layout chosen
 * by ModuleLayoutSwitcher, binds the widgets, applies module-configured colours and background,
 * and creates LoginNewPresenter with the two text fields. Clicks and the keyboard's done action go
 * to the presenter. The presenter answers through the LoginNewContract.View callbacks here, which
 * show progress, messages and dialogs, toggle the login button and route to other screens via
 * Router2. Umeng page statistics are started in onResume and ended in onPause.
 */
package com.ksyun.android.ddlive.ui.enterance.view;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.apshare.login.UserInfoBundle;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.enterance.contract.LoginNewContract;
import com.ksyun.android.ddlive.ui.enterance.presenter.LoginNewPresenter;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.module.bean.base.ModuleItem;
import com.ksyun.android.ddlive.ui.module.switcher.ImageViewSwitcher;
import com.ksyun.android.ddlive.ui.module.switcher.ModuleLayoutSwitcher;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.RomUtil;
import com.ksyun.android.ddlive.utils.TopSnakeBarUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.umeng.analytics.MobclickAgent;

public class LoginNewActivity extends BaseNetActivity implements View.OnClickListener, TextView.OnEditorActionListener, LoginNewContract.View {
    private static final String TAG = LoginNewActivity.class.getSimpleName();

    private ImageButton mBtn_remember_login;
    private Button mBtn_login;
    private EditText mEt_username;
    private EditText mEt_password;
    private TextView mTv_login_have_problems;
    private TextView mTv_register;
    private ImageButton login_wechat;
    private ImageButton login_qq;
    private ImageButton login_webo;
    private ImageView mIv_clearPhoneNum;
    private ImageView mIv_passwordVisiblity;
    private ImageView mLogo;
    private ImageView logInBackImage;

    /**
     * Starts true, so the first tap on the eye icon flips it to false and masks the password
     * field.
     */
    private boolean mPasswordVisibility = true;
    private boolean isSelected = true;

    /**
     * Created in initMvp after the views exist, so every click handler can assume it is non-null.
     */
    private LoginNewPresenter mPresenter;
    /**
     * Page type read from KsyunUIModule for the login route; only value 1 changes the background
     * image.
     */
    private int pageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setUpViews, because each findViewById there reads from it.
        setContentView(ModuleLayoutSwitcher.getLogInByType());
        smoothSwitchScreen();
        setUpViews();
        // Runs after setUpViews because the presenter attaches its listeners to the already-bound
        // username and password fields.
        initMvp();
        // The login button starts disabled; only setEnabled or setSelected, called through the
        // contract, turn it back on.
        setEnabled(false);
        //友盟统计开启
        UmengUtils.reportCustomEvent(this, "entrance_login");
    }

    /**
     * Passes this activity as both the context and the contract view, then hands the presenter the
     * two fields whose edits it watches.
     */
    private void initMvp() {
        mPresenter = new LoginNewPresenter(this,this);
        mPresenter.setEditTextChangedListener(mEt_username, mEt_password);
    }

    private void romCheck() {
        final String rom = RomUtil.checkSystemVersion();
        if (rom != null) {
            DialogUtil.getInstants(this).CreateDialog(
                    getResources().getString(R.string.miui_float_window_check_prompt),
                    getResources().getString(R.string.cancel),
                    getResources().getString(R.string.confirm), new DialogUtil.DialogClick() {
                        @Override
                        public void onClick() {
                            RomUtil.openPermissionActivity(LoginNewActivity.this, rom);
                        }
                    });
        }
    }

    private void setUpThirdLogForAPP() {
        // The QQ and Weibo buttons are shown only when this config value equals 1008. For any
        // other value both are GONE, and only the WeChat button stays visible.
        int id= GlobalConfig.getTimeout();
        switch (id) {
            case 1008:
                login_qq.setVisibility(View.VISIBLE);
                login_webo.setVisibility(View.VISIBLE);
                break;
            default:
                login_qq.setVisibility(View.GONE);
                login_webo.setVisibility(View.GONE);
        }
    }

    /**
     * Binds each widget by id and routes every click to onClick, and the password field's editor
     * actions to onEditorAction. The third-party button visibility and the module styling are
     * applied last, because both need the bound fields.
     */
    private void setUpViews() {
        mEt_username = (EditText) findViewById(R.id.et_phone);
        mEt_password = (EditText) findViewById(R.id.et_password);
        mBtn_login = (Button) findViewById(R.id.btn_login);
        mTv_login_have_problems = (TextView) findViewById(R.id.tv_login_have_problems);
        login_wechat = (ImageButton) findViewById(R.id.login_wechat);
        login_qq = (ImageButton) findViewById(R.id.login_qq);
        login_webo = (ImageButton) findViewById(R.id.login_webo);
        mTv_register = (TextView) findViewById(R.id.tv_register);
        mIv_clearPhoneNum = (ImageView) findViewById(R.id.iv_clearPhoneNum);
        mIv_passwordVisiblity = (ImageView) findViewById(R.id.iv_passwordVisiblity);
        mLogo = (ImageView) findViewById(R.id.new_login_logo_iv);
        //setListener
        mBtn_login.setOnClickListener(this);
        mTv_login_have_problems.setOnClickListener(this);
        login_wechat.setOnClickListener(this);
        login_qq.setOnClickListener(this);
        login_webo.setOnClickListener(this);
        mTv_register.setOnClickListener(this);
        mIv_clearPhoneNum.setOnClickListener(this);
        mIv_passwordVisiblity.setOnClickListener(this);
        mEt_password.setOnEditorActionListener(this);
        mLogo.setOnClickListener(this);
        //setup data
        setUpThirdLogForAPP();
        //setup viesw byType
        setupViewsForMoudleType();
    }

    /**
     * 根据pageType区别来展示视图
     * setupViewsForMoudleType
     */
    private void setupViewsForMoudleType() {
        //1.获取模板
        ModuleItem item = null;
        ModuleItem registerItem = null;
        ModuleItem otherItem = null;
        // Each lookup below may return null when the module config has no matching entry. Every
        // later use is guarded for that.
        pageType = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/login");

        item = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/login", "BackgroundImage");
        //item2 注册用户
        registerItem = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/login", "RegisterText");
        //item3 其他登录
        otherItem = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/login", "OterLoginText");
        //2.设置背景

        switch (pageType){
            // For page type 1, the template background is applied to login_container_iv, if that
            // view exists in the inflated layout. Any other type keeps the layout's own
            // background.
            case 1:
                logInBackImage = (ImageView)findViewById(R.id.login_container_iv);
                if(item != null && logInBackImage != null){
                    ImageViewSwitcher.changeCommonViewBackgroundByStyle(logInBackImage,item.getStyle());
                }
                break;
        }



        //3.设置第一处修改项 注册字体颜色
        if(registerItem != null){
            mTv_register.setTextColor(registerItem.getStyle().getTxtColorInt());
        }
        //4.设置第一处修改项2  其他登录 字体颜色
        if(otherItem != null){
            mTv_login_have_problems.setTextColor(otherItem.getStyle().getTxtColorInt());
        }
    }


    private void smoothSwitchScreen() {
        // Only runs below Lollipop. There, the window is laid out under the status bar, so the
        // content view is padded down by the system status_bar_height dimension to keep the form
        // below it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup decorViewGroup = (ViewGroup) findViewById(android.R.id.content);
            //获取系统状态栏高度
            Resources resources = getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = resources.getDimensionPixelSize(resourceId);
            if (decorViewGroup != null) {
                decorViewGroup.setPadding(0, statusBarHeight, 0, 0);
            }
            //布局延伸至整个屏幕
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            //布局不受屏幕边界限制
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public void showLoading() {
        // The text shown means "logging in...".
        showProgressDialog("正在登录...");
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    @Override
    public void isClearPhoneNumIconVisiblity(boolean visiblity) {
    }

    @Override
    public String getPhoneNum() {
        // Returns the trimmed text, so an entry of only spaces yields "".
        String phoneNum = mEt_username.getText().toString().trim();
        return TextUtils.isEmpty(phoneNum) ? "" : phoneNum;
    }

    @Override
    public String getPassword() {
        String password = mEt_password.getText().toString().trim();
        return TextUtils.isEmpty(password) ? "" : password;
    }

    @Override
    public boolean isRememberLogin() {
        return true;
    }

    @Override
    public void showInfo(String info) {
        // Null or empty messages are ignored. Otherwise any progress dialog is closed first, so
        // the snackbar is not hidden behind it.
        if(!TextUtils.isEmpty(info)) {
            hideProgressDialog();
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, info, 3500).show();
        }
    }

    @Override
    public void showFieldError(String error) {
        // Shows the error in a snackbar anchored to the activity's content view.
        TopSnakeBarUtil.showSnakeBar(error, findViewById(android.R.id.content));
    }

    /**
     * 用户被封号的对话框
     *
     * @param message 说明原因
     */
    @Override
    public void showUserForbiden(String message) {
        // The dialog has a single confirm button whose click does nothing, so it only informs the
        // user why the account is blocked.
        DialogUtil.getInstants(LoginNewActivity.this).CreateDialog(
                getResources().getString(R.string.activity_my_manager_dialog_title),
                message,
                getResources().getString(R.string.confirm),
                new DialogUtil.DialogClick() {
                    @Override
                    public void onClick() {
                    }
                }, true, false);
    }

    @Override
    public void alertDialog() {
        DialogUtil.getInstants(this).CreateDialog(
                getString(R.string.ksyun_login_dialog_message),
                getString(R.string.ksyun_login_dialog_leftstring),
                getString(R.string.ksyun_login_dialog_rightstring),
                new DialogUtil.DialogClick() {
                    @Override
                    public void onClick() {
                        // Confirming opens registration prefilled with the raw, untrimmed username
                        // text.
                        Router2.getInstance(LoginNewActivity.this).getRouter().openRegister(mEt_username.getText().toString());
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any progress dialog still open when the user returns, e.g. one left by
        // startThirdPartLogin after switching to another app.
        hideProgressDialog();
        //友盟统计开启
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计end
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Finishes this screen when the screen started with request code 100 returns
            // RESULT_OK. Other codes and results keep it open.
            case 100:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }

    }

    private void startThirdPartLogin(int loginType) {
        // Shows a please-wait dialog before handing the numeric login type to the presenter. The
        // dialog stays up until hideLoading, showInfo, hideProgressDialog in onResume, or a screen
        // change.
        showProgressDialog(getString(R.string.please_waiting));
        KsyLog.d("thirdLogin", "startThirdPartLogin .. ");
        mPresenter.startThirdPartLoginAuth(loginType);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Dispatches by view id. The WeChat, QQ and Weibo buttons pass login types 3, 7 and 1
        // respectively to startThirdPartLogin.
        if (id == R.id.btn_login) {
            mPresenter.doKsyunLoginAction();
        } else if (id == R.id.tv_login_have_problems) {
            mPresenter.clickForgetPassword();
        } else if (id == R.id.login_wechat) {
            //umeng event report
            UmengUtils.reportCustomEvent(this, "entrance_login_click_event", "type", "wechat");
            startThirdPartLogin(3);
        } else if (id == R.id.login_qq) {
            //umeng event report
            UmengUtils.reportCustomEvent(this, "entrance_login_click_event", "type", "wechat");
            startThirdPartLogin(7);
        } else if (id == R.id.login_webo) {
            //umeng event report
            UmengUtils.reportCustomEvent(this, "entrance_login_click_event", "type", "wechat");
            startThirdPartLogin(1);
        } else if (id == R.id.tv_register) {
            mPresenter.jumpToRegister();
        } else if (id == R.id.iv_clearPhoneNum) {
            mPresenter.cleaPhoneNum();
        } else if (id == R.id.iv_passwordVisiblity) {
            mPresenter.setPasswordVisibility();
        } else if (id == R.id.new_login_logo_iv) {
        }

    }

    @Override
    public void clearPhoneNum() {
        mEt_username.setText("");
    }

    @Override
    public void setSelected(boolean isSelected) {
        // Keeps the button's selected look and its enabled state in step, so a disabled button is
        // also shown as unselected.
        mBtn_login.setSelected(isSelected);
        mBtn_login.setEnabled(isSelected);
    }

    @Override
    public void setPasswordVisibility() {
        // Each call flips the flag. True shows plain text via HideReturnsTransformationMethod, and
        // false masks it via PasswordTransformationMethod.
        mPasswordVisibility = !mPasswordVisibility;
        mIv_passwordVisiblity.setSelected(mPasswordVisibility);
        if (mPasswordVisibility) {
            mEt_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mEt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Changing the transformation method moves the cursor, so it is put back after the last
        // character.
        mEt_password.setSelection(mEt_password.getText().toString().length());
    }

    @Override
    public void jumpToLiveMain() {
        // Opens the main screen and finishes this one, so Back does not return to the login form.
        Router2.getInstance(this).getRouter().openMain(true, false);
        finish();
    }

    /**
     * @param hasPhoneNum true 表示 输入了手机号码进行了跳转
     *                    false 表示没有手机号码进行了跳转(EditText内容为空)
     */
    @Override
    public void jumpToForgetPassword(boolean hasPhoneNum) {
        Intent intent = new Intent();
        if (hasPhoneNum)
            Router2.getInstance(this).getRouter().openGetBackPsw(getPhoneNum());
        else
            Router2.getInstance(this).getRouter().openGetBackPsw("");
    }

    @Override
    public void jumpToRegister() {
        Router2.getInstance(this).getRouter().openRegister("");
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        mBtn_login.setEnabled(isEnabled);
    }

    @Override
    public void jumpToRegisterInfo(UserInfoBundle bundle) {
        // Without a bundle, registration info opens with an empty name and icon and gender "-1".
        // Otherwise, the gender enum's ordinal is sent as text; for example, ordinal 1 becomes
        // "1".
        if (bundle == null) {
            Router2.getInstance(this).getRouter().openRegisterInfo("", "", String.valueOf(-1));
        } else {
            KsyLog.d("bundle.getUserGender().ordinal() = " + bundle.getUserGender().ordinal());
            Router2.getInstance(this).getRouter().openRegisterInfo(bundle.getUserName(), bundle.getUserIcon(), bundle.getUserGender().ordinal()+"");
        }
    }


    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Only the done action triggers a login, but true is returned for every action, so the
        // event is always marked as handled.
        if (i == EditorInfo.IME_ACTION_DONE)
            // 点击软键盘上的完成键
            mPresenter.doKsyunLoginAction();
        return true;
    }
}
