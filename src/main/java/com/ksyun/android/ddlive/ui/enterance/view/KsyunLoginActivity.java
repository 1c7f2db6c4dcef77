/*
 * Lets a user sign in with a phone number and password, acting as the passive view of a login
 * presenter. The activity builds the views, hands the two input fields to a KsyunLoginPresenter
 * and forwards each click to it. The presenter reads input through getPhoneNum and getPassword. It
 * calls back into the contract methods to toggle the login button, show errors or a progress
 * dialog, and navigate through Router2. The login button starts disabled, and moving on to the
 * main page or to register info finishes this activity.
 */
package com.ksyun.android.ddlive.ui.enterance.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.ui.enterance.contract.KsyunLoginContract;
import com.ksyun.android.ddlive.ui.enterance.presenter.KsyunLoginPresenter;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.TopSnakeBarUtil;
import com.umeng.analytics.MobclickAgent;

public class KsyunLoginActivity extends BaseNetActivity implements View.OnClickListener,KsyunLoginContract.KsyunLoginView{
    private static final String                TAG                = KsyunLoginActivity.class.getSimpleName();
    private EditText                           mEt_phone, mEt_password;
    private Button                             mBtn_login;
    private TextView                           mTv_login_have_problems;
    private ImageView                          mIv_clearPhoneNum, mIv_passwordVisiblity;
    private Context                            mContext;
    private KsyunLoginContract.KsyunLoginPresenter mLoginPresenter;
    /**
     * Starts true, so the first tap on the eye icon sets it false and masks the password. The
     * icon's selected state always mirrors this flag.
     */
    private boolean                            mPasswordVisibility = true;
    private ImageView iv_user_icon, iv_password;

    /**
     * Titles the toolbar from string resources and makes the back button simply finish the
     * activity.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageButton imageButton = (ImageButton) findViewById(R.id.ib_back_btn);
        TextView text = (TextView) findViewById(R.id.tv_title);
        TextView rightTitle = (TextView) findViewById(R.id.tv_right_title);
        text.setText(getResources().getString(R.string.ksyun_login_title_text));
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Binds the widgets and routes the four clickable controls to onClick. The two focus listeners
     * mark the leading icon of whichever field has focus as selected, so the icon can show a
     * highlighted state.
     */
    private void setupViews() {
        mEt_phone = (EditText) findViewById(R.id.et_phone);
        mEt_password = (EditText) findViewById(R.id.et_password);
        mBtn_login = (Button) findViewById(R.id.btn_login);
        mTv_login_have_problems = (TextView) findViewById(R.id.tv_login_have_problems);
        mIv_clearPhoneNum = (ImageView) findViewById(R.id.iv_clearPhoneNum);
        mIv_passwordVisiblity = (ImageView) findViewById(R.id.iv_passwordVisiblity);
        mBtn_login.setOnClickListener(this);
        mTv_login_have_problems.setOnClickListener(this);
        mIv_clearPhoneNum.setOnClickListener(this);
        mIv_passwordVisiblity.setOnClickListener(this);
        iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
        iv_password = (ImageView) findViewById(R.id.iv_password);
        mEt_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                if(isFocused){
                    iv_user_icon.setSelected(true);
                }else{
                    iv_user_icon.setSelected(false);
                }
            }
        });
        mEt_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                if(isFocused){
                    iv_password.setSelected(true);
                }else{
                    iv_password.setSelected(false);
                }
            }
        });
    }

    /**
     * Below API 21 the window is allowed to draw under the status bar. The content root is
     * therefore padded down by the platform's status_bar_height dimension to keep the layout below
     * it. On API 21 and above nothing changes.
     */
    private void smoothSwitchScreen(){
        if (Build.VERSION.SDK_INT < 21) {
            ViewGroup contentParent = (ViewGroup) findViewById(android.R.id.content);
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = getResources().getDimensionPixelSize(resourceId);
            if (contentParent != null) {
                contentParent.setPadding(0, height, 0, 0);
            }

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
    @Override
    public void alertDialog() {
        String message = getString(R.string.ksyun_login_dialog_message);
        String left = getString(R.string.ksyun_login_dialog_leftstring);
        String right = getString(R.string.ksyun_login_dialog_rightstring);

        DialogUtil.getInstants(this).CreateDialog(message, left, right,
                new DialogUtil.DialogClick() {
            @Override
            public void onClick() {
                Router2.getInstance(KsyunLoginActivity.this).getRouter().openRegister(mEt_phone.getText().toString());
            }
        });
    }

    @Override
    public void clearPhoneNum() {
        mEt_phone.setText("");
    }

    @Override
    public String getPassword() {
        // Trimmed, so input of only spaces comes back as an empty string, never null.
        String password = mEt_password.getText().toString().trim();
        return TextUtils.isEmpty(password) ? "" : password;
    }

    @Override
    public String getPhoneNum() {
        String phoneNumber = mEt_phone.getText().toString().trim();
        return TextUtils.isEmpty(phoneNumber)? "" : phoneNumber;
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    @Override
    public void isClearPhoneNumIconVisiblity(boolean show) {
        if (show) {
            mIv_clearPhoneNum.setVisibility(View.VISIBLE);
        } else {
            mIv_clearPhoneNum.setVisibility(View.GONE);
        }
    }

    @Override
    public void jumpToForgetPassword(boolean isPhoneNun) {
        Intent intent = new Intent();
        if (isPhoneNun) {
            Router2.getInstance(this).getRouter().openGetBackPsw(getPhoneNum());
        } else {
            Router2.getInstance(this).getRouter().openGetBackPsw("");
        }
    }

    @Override
    public void jumpToKsyunRegisterInfo() {
        Router2.getInstance(this).getRouter().openRegisterInfo("","","-1");
        // Finishing drops the login screen from the back stack, so Back from the next page does
        // not return here.
        finish();
    }

    @Override
    public void jumpToLiveMainActivity() {
        KsyLog.d("jumpToLiveMainActivity ...... ");
        Router2.getInstance(this).getRouter().openMain(true, false);
        // Finishing here means Back from the main page does not return to login.
        finish();
    }

    @Override
    public void jumpToRegisterInfo() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login) {
            mLoginPresenter.doKsyunLoginAction();
        } else if (id == R.id.tv_login_have_problems) {
            mLoginPresenter.clickForgetPassword();
        } else if (id == R.id.iv_clearPhoneNum) {
            mLoginPresenter.cleaPhroneNum();
        } else if (id == R.id.iv_passwordVisiblity) {
            mLoginPresenter.setPasswordVisiblity();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the window flags and content padding are in place before
        // the layout is inflated.
        smoothSwitchScreen();
        setContentView(R.layout.ksyun_activity_ksyun_login);
        mContext = this;
        initToolbar();
        // The views must exist before the presenter receives the two fields for its text
        // listeners.
        setupViews();
        UserApi UserApi = new UserApi();
        mLoginPresenter = new KsyunLoginPresenter(UserApi, this,getApplicationContext());
        mLoginPresenter.setEditTextChangedListener(mEt_phone, mEt_password);
        // Login starts disabled until the presenter calls setEnabled or setSelected with true.
        setEnabled(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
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
    public void setPasswordVisiblity() {
        // Flips the flag first, then applies the matching transformation: true shows plain text,
        // false masks it.
        mPasswordVisibility = !mPasswordVisibility;
        mIv_passwordVisiblity.setSelected(mPasswordVisibility);
        if (mPasswordVisibility) {
            mEt_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mEt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor back at the end of the text after the transformation is swapped.
        mEt_password.setSelection(mEt_password.getText().toString().length());
    }

    @Override
    public void setSelected(boolean isEnabled) {
        mBtn_login.setSelected(isEnabled);
        mBtn_login.setEnabled(isEnabled);
    }

    @Override
    public void showFieldError(String error) {
        // Field errors appear in a top snackbar anchored to the activity's content root.
        TopSnakeBarUtil.showSnakeBar(error, findViewById(android.R.id.content));
    }

    @Override
    public void showLoading() {
        // Shown while the presenter's login request runs; hideLoading dismisses it.
        showProgressDialog("正在登录...");
    }
}
