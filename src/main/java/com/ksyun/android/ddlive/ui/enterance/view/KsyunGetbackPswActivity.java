/*
 * Implements the forgot-password screen as the view half of an MVP pair with
 * KsyunGetBackPswPresenter. onCreate inflates the layout chosen by ModuleLayoutSwitcher, reads the
 * page type that selects between two drawable sets for the send-code button, and takes an optional
 * phone number from the PHONENUM query parameter of the launching URI. initViews then wires clicks
 * and field listeners to the presenter, which calls back into this activity to toggle buttons, run
 * the resend countdown, show messages and open the main or register page. The input getters return
 * an empty string for empty fields.
 */
package com.ksyun.android.ddlive.ui.enterance.view;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.enterance.contract.KsyunGetbackPswContract;
import com.ksyun.android.ddlive.ui.enterance.presenter.KsyunGetBackPswPresenter;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.module.bean.base.ModuleItem;
import com.ksyun.android.ddlive.ui.module.switcher.ModuleLayoutSwitcher;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class KsyunGetbackPswActivity extends BaseLiveActivity
        implements View.OnClickListener, KsyunGetbackPswContract.MvpView {
    
    private static final String TAG = KsyunGetbackPswActivity.class.getSimpleName();

    /**
     * Stays null unless the URI carries a PHONENUM parameter; when it is set, initViews prefills
     * the field and enables the send-code button.
     */
    private String phonenum; //Intent中传入的手机号
    private KsyunGetBackPswPresenter mPresenter;

    private Toast mToast;
    private Toolbar mToolbar;

    private EditText mPhoneEdit;
    private Button mVerifyBtn, mLoginBtn;
    private ImageView mShowpw;
    private ImageView mClearPhoneNum;

    private EditText mVerificationCodeEdit;
    private EditText mPasswordEdit;
    /**
     * Starts as true, so the first toggle switches the field to masked input; true means the
     * password is shown as plain text.
     */
    private boolean mPasswordVisibility = true;
    /**
     * Values 0 and 1 pick one of two drawable sets for the send-code button; any other value
     * leaves its background unchanged.
     */
    private int mPageType; //页面类型
    private String mPhoneNum;
    private String mPassWord;

    private ModuleItem naviViewModule;
    private ModuleItem sendModule;

    /**
     * Selected and enabled always change together, so the button's selected-state drawable matches
     * whether it can be tapped.
     */
    @Override
    public void ChangeRegisterBtn(boolean isClick) {
        mLoginBtn.setSelected(isClick);
        mLoginBtn.setEnabled(isClick);
    }

    @Override
    public void alertDialog() {
        // The confirm action reads the phone field when it is tapped and opens registration with
        // that number, so what was typed here carries over.
        DialogUtil.getInstants(this)
            .CreateDialog(getString(R.string.ksyun_login_dialog_message),
                getString(R.string.ksyun_login_dialog_leftstring),
                getString(R.string.ksyun_login_dialog_rightstring), new DialogUtil.DialogClick() {
                    @Override
                    public void onClick() {
                        String tel = mPhoneEdit.getText().toString();
                        Router2.getInstance(KsyunGetbackPswActivity.this).getRouter().openRegister(tel);
                    }
                });
    }

    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    @Override
    public void changePasswordVisibility() {
        // The flag flips first and is then applied: true shows plain text through
        // HideReturnsTransformationMethod, and false masks it.
        mPasswordVisibility = !mPasswordVisibility;
        mShowpw.setSelected(mPasswordVisibility);
        if (mPasswordVisibility) {
            mPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor back at the end of the text after the transformation changes.
        mPasswordEdit.setSelection(mPasswordEdit.getText().toString().length());
    }

    @Override
    public void clearPhoneNumberInput() {
        mPhoneEdit.setText("");
    }

    @Override
    public void disableVerifyBtn() {
        mVerifyBtn.setEnabled(false);
        // Page types 0 and 1 each have their own grey drawable; other types are disabled but keep
        // their current background.
        if (mPageType == 0) {
            mVerifyBtn.setBackgroundResource(R.drawable.ksyun_btn_verification_code_bg_gary);
        } else if (mPageType == 1) {
            mVerifyBtn.setBackgroundResource(R.drawable.ksyun_btn_verification_code_bg_gary_1);
        }
    }

    @Override
    public void enableVerifyBtn() {
        mVerifyBtn.setEnabled(true);
        if (mPageType == 0) {
            mVerifyBtn.setBackgroundResource(R.drawable.ksyun_btn_verification_code_bg);
        } else if (mPageType == 1) {
            mVerifyBtn.setBackgroundResource(R.drawable.ksyun_btn_verification_code_bg_1);
        }
    }

    @Override
    public String getPasswordStr() {
        // The value is also cached in mPassWord, and an empty field comes back as "".
        mPassWord = mPasswordEdit.getText().toString();
        return !TextUtils.isEmpty(mPassWord) ? mPassWord : "";
    }

    @Override
    public String getPhoneNumberStr() {
        // The value is also cached in mPhoneNum, and an empty field comes back as "".
        mPhoneNum = mPhoneEdit.getText().toString();
        return !TextUtils.isEmpty(mPhoneNum) ? mPhoneNum : "";
    }

    @Override
    public String getVerifyStr() {
        String mVerify = mVerificationCodeEdit.getText().toString();
        return TextUtils.isEmpty(mVerify) ? "" : mVerify;
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    @Override
    public void isClearPhoneNumIconVisiblity(boolean isVisiblity) {
    }

    @Override
    public void isEnableVerifyBtn(boolean isClick) {
        // Chooses between the two methods below, so the drawable always follows the enabled state
        // for the current page type.
        if (isClick) {
            enableVerifyBtn();
        } else {
            disableVerifyBtn();
        }
    }

    @Override
    public void jumpToLiveMainActivity() {
        // finish() removes this screen from the task, so Back from the main page does not return
        // here.
        Router2.getInstance(this).getRouter().openMain(true, false);
        finish();
    }

    @Override
    public void jumpToPermissionPage() {
    }
    
    @Override
    public void onBackPressed() {
        // Cancels any toast still showing before the normal back handling closes the screen.
        cancelToast();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Each click is routed to the presenter, which decides what happens and calls back into
        // this view; ids not listed are ignored.
        int id = v.getId();
        if (id == R.id.btn_login) {
            mPresenter.doGetbackPswLoginAction();
        } else if (id == R.id.btn_send_verify) {
            mPresenter.sendVerifyCodeAction();
        } else if (id == R.id.iv_showpassword) {
            mPresenter.changePasswordVisibility();
        } else if (id == R.id.iv_clearPhoneNum) {
            mPresenter.clearPhoneNum();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is chosen at run time, and initViews null-checks the clickable views before
        // wiring them.
        setContentView(ModuleLayoutSwitcher.getBackPswByType());

        // Looks up the page type for a fixed page URI, which then decides which drawable set the
        // send-code button uses.
        mPageType =
                KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/common/page");
        Uri intentData = getIntent().getData();
        // A missing or empty URI leaves phonenum null, and getQueryParameter also returns null
        // when PHONENUM is absent.
        if (intentData != null && !TextUtils.isEmpty(intentData.toString())){
            phonenum = intentData.getQueryParameter("PHONENUM");
        }
        // Must run after phonenum is read, because initViews uses it to prefill the phone field.
        initViews();
        UmengUtils.reportCustomEvent(this, "entrance_forget_password");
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
    public void setMessageVerifyCode(String code) {
        mVerificationCodeEdit.setText(code);
    }

    @Override
    public void showFieldError(String msg) {
        //show Info
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, msg, 3500)
                .show();

    }

    @Override
    public void showLoading() {
        showProgressDialog("加载中,请稍候...");
    }

    @Override
    public void showRegisterActionFailed(String msg) {
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, msg, 3500).show();
    }

    @Override
    public void showTimerLeft(long millSecond) {
        // The value is shown as a whole count of seconds, e.g. 5 shows the resend label followed
        // by "(5)".
        int second = (int) millSecond;
        // At 1 the count is dropped from the label and the enabled drawable for the page type
        // comes back; enabling the button itself is left to other calls.
        if (second == 1) {
            mVerifyBtn.setText(getResources().getString(R.string.register_send_again));
            if (mPageType == 0) {
                mVerifyBtn.setBackgroundResource(R.drawable.ksyun_btn_verification_code_bg);
            } else if (mPageType == 1) {
                mVerifyBtn.setBackgroundResource(R.drawable.ksyun_btn_verification_code_bg_1);
            }
        } else {
            mVerifyBtn.setText(
                    getResources().getString(R.string.register_send_again) + "(" + Integer.toString(second) + ")");
        }
    }

    /**
     * 公用Toast方法
     */
    public void showToast(String msg) {
        // Shows the message in a top snack bar for 3500 ms, the same way as the other message
        // methods here.
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, msg, 3500).show();
    }

    @Override
    public void showVerifyCodeSendError() {
        //show Info
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getResources().getString(R.string.getbackpsw_verifty_code_error), 3500).show();
    }
    
    private void initToolbar(){
        mToolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ImageButton back_btn = (ImageButton) findViewById(R.id.ib_back_btn);
        TextView titletext = (TextView) findViewById(R.id.tv_title);
        titletext.setText(getResources().getString(R.string.foget_send_again));

        Utils.modifyToolbarWithImageStyle(mToolbar, titletext, back_btn);

        //返回按钮
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back button finishes the activity directly, without the cancelToast
                // step that onBackPressed takes.
                finish();
            }
        });
    }

    private void initViews() {
        initToolbar();
        // 初始化所有widget
        mPhoneEdit = (EditText) findViewById(R.id.et_phone);
        mVerificationCodeEdit = (EditText) findViewById(R.id.et_verification_code);
        mPasswordEdit = (EditText) findViewById(R.id.et_password);
        mLoginBtn = (Button) findViewById(R.id.btn_login);
        mVerifyBtn = (Button) findViewById(R.id.btn_send_verify);
        mShowpw = (ImageView) findViewById(R.id.iv_showpassword);
        mClearPhoneNum = (ImageView) findViewById(R.id.iv_clearPhoneNum);

        if (mLoginBtn != null) {
            mLoginBtn.setOnClickListener(this);
        }
        if (mVerifyBtn != null) {
            mVerifyBtn.setOnClickListener(this);
        }
        if (mShowpw != null) {
            mShowpw.setOnClickListener(this);
        }
        if (mClearPhoneNum != null) {
            mClearPhoneNum.setOnClickListener(this);
        }
        UserApi userApi = new UserApi();
        // Gets a new UserApi and this activity, passed in three positions of the constructor.
        mPresenter = new KsyunGetBackPswPresenter(this, userApi, this, this);
        // From here on, the presenter watches the phone, password and code fields.
        mPresenter.addPhoneNumTextListener(mPhoneEdit, mPasswordEdit, mVerificationCodeEdit);
        // A prefilled number enables the send-code button at once; otherwise the button starts
        // disabled until the presenter enables it.
        if (!TextUtils.isEmpty(phonenum)){
            mPhoneEdit.setText(phonenum);
            enableVerifyBtn();
        }else{
            disableVerifyBtn();
        }
        // The submit button always starts disabled, whatever was prefilled, and in this class only
        // ChangeRegisterBtn enables it afterwards.
        mLoginBtn.setEnabled(false);
    }
}
