/*
 * Registers an account from a phone number, an SMS verification code and a password, as the view
 * half of a KsyunRegisterPresenter. onCreate picks the layout and a page type, and reads an
 * optional prefilled phone number from the launching Uri. It then builds the views and the
 * presenter, which watches the three fields and drives the buttons through the contract callbacks.
 * The presenter runs the resend countdown and reports each tick to showTimerLeft. Its timer is
 * released in onDestroy. The page type only chooses which background the verification button gets.
 */
package com.ksyun.android.ddlive.ui.enterance.view;

import android.graphics.Paint;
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

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.ui.enterance.contract.KsyunRegisterContract;
import com.ksyun.android.ddlive.ui.enterance.presenter.KsyunRegisterPresenter;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.module.bean.base.ModuleItem;
import com.ksyun.android.ddlive.ui.module.switcher.ModuleLayoutSwitcher;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.DeviceIdUtil;
import com.ksyun.android.ddlive.utils.TopSnakeBarUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class KsyunRegisterActivity extends BaseNetActivity   implements View.OnClickListener,KsyunRegisterContract.MvpView{
    private static final String                   TAG                = KsyunRegisterActivity.class.getSimpleName();
    private Toolbar                               mToolbar;
    private EditText                              mPhoneEdit, mVerificationCodeEdit, mPasswordEdit;
    private TextView                              mUserProtocol;
    private TextView                              mService_agrement;
    private ImageView                             mShowpw;
    private ImageView                             mClearPhoneNum;
    private Button                                mRegisterBtn;
    private Button                                mVerifyBtn;
    private KsyunRegisterContract.Presenter      mPresenter;
    /**
     * Set in onCreate from KsyunUIModule. Values 0 and 1 pick the verification button's
     * background; any other value leaves the background untouched.
     */
    private int                                   mPageType;
    private boolean                               mPasswordVisibility = true;
    private String                                mPhoneNum;
    private String                                mPassWord;
    private ModuleItem sendModule;
    /**
     * Read from the launching Uri before initViews runs, which copies it into the phone field.
     */
    private String      phoneNumber;//默认手机号
    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ImageButton imageButton = (ImageButton) findViewById(R.id.ib_back_btn);
        TextView text = (TextView) findViewById(R.id.tv_title);
        text.setText(getResources().getString(R.string.register_title_text));
        Utils.modifyToolbarWithImageStyle(mToolbar, text, imageButton);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The presenter is created here, so any code that touches mPresenter must run after initViews.
     */
    private void initViews() {
        mPhoneEdit = (EditText) findViewById(R.id.et_phone);
        mVerificationCodeEdit = (EditText) findViewById(R.id.et_verification_code);
        mPasswordEdit = (EditText) findViewById(R.id.et_password);
        mUserProtocol = (TextView) findViewById(R.id.user_protocol);
        mService_agrement=(TextView) findViewById(R.id.user_license_service_agreement);
        mRegisterBtn = (Button) findViewById(R.id.btn_register);
        mVerifyBtn = (Button) findViewById(R.id.btn_send_verify);
        mShowpw = (ImageView) findViewById(R.id.iv_showpassword);
        mClearPhoneNum = (ImageView) findViewById(R.id.iv_clearPhoneNum);
        if (mRegisterBtn != null) {
            mRegisterBtn.setOnClickListener(this);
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

        UserApi api = new UserApi();
        mPresenter = new KsyunRegisterPresenter(this, api, this, this);
        // Hands all three fields to the presenter, which attaches its text listeners to them.
        mPresenter.addPhoneNumTextListener(mPhoneEdit, mPasswordEdit, mVerificationCodeEdit);

        // setFlags replaces every paint flag with underline alone, so the next line switches
        // anti-aliasing back on.
        mService_agrement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mService_agrement.getPaint().setAntiAlias(true);
        mService_agrement.setOnClickListener(this);

        // A prefilled number makes the verification button usable at once. Otherwise it stays
        // disabled until the presenter enables it.
        if (!TextUtils.isEmpty(phoneNumber)) {
            mPhoneEdit.setText(phoneNumber);
            enableVerifyBtn();
        } else {
            disableVerifyBtn();
        }

        // Register stays disabled until the presenter calls ChangeRegisterBtn(true).
        mRegisterBtn.setEnabled(false);
    }

    @Override
    public void ChangeRegisterBtn(boolean isTrue) {
        mRegisterBtn.setSelected(isTrue);
        mRegisterBtn.setEnabled(isTrue);
    }

    @Override
    public void ServiceAgreement() {
        Router2.getInstance(this).getRouter().openRegisterProtocol(true, true);
    }

    @Override
    public void changePasswordVisibility() {
        // Starts true, so the first toggle masks the password. The cursor is then moved to the end
        // of the text after the transformation changes.
        mPasswordVisibility = !mPasswordVisibility;
        mShowpw.setSelected(mPasswordVisibility);
        if (mPasswordVisibility) {
            mPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        mPasswordEdit.setSelection(mPasswordEdit.getText().toString().length());
    }

    @Override
    public void clearPhoneNumberInput() {
        mPhoneEdit.setText("");
    }

    @Override
    public void disableVerifyBtn() {
        mVerifyBtn.setEnabled(false);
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
            mVerifyBtn.setBackgroundResource(R.drawable.ksyun_btn_verification_code_bg);
        }
    }

    @Override
    public String getPasswordStr() {
        // Not trimmed, unlike on the login screen. The last value read is also kept in mPassWord,
        // just as getPhoneNumberStr keeps mPhoneNum.
        mPassWord = mPasswordEdit.getText().toString();
        return !TextUtils.isEmpty(mPassWord) ? mPassWord : "";
    }

    @Override
    public String getPhoneNumberStr() {
        mPhoneNum = mPhoneEdit.getText().toString();
        return !TextUtils.isEmpty(mPhoneNum) ? mPhoneNum : "";
    }

    @Override
    public String getVerifyStr() {
        String verifyString = mVerificationCodeEdit.getText().toString();
        return TextUtils.isEmpty(verifyString) ? "" : verifyString;
    }

    @Override
    public void hideLoading() {
       hideProgressDialog();
    }

    @Override
    public void isClearPhoneNumIconVisiblity(boolean visiblity) {
    }

    @Override
    public void isEnableVerifyBtn(boolean isEnable) {
        if(isEnable){
            enableVerifyBtn();
        }else{
            disableVerifyBtn();
        }
    }

    @Override
    public void jumpToPermissionPage() {
    }

    @Override
    public void jumpToRegisterInfoPage() {
      Router2.getInstance(KsyunRegisterActivity.this).getRouter().openRegisterInfo("","","-1");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_register) {
          mPresenter.doRegisterAction();
        } else if (id == R.id.btn_send_verify) {
            mPresenter.sendVerifyCodeAction();
        } else if (id == R.id.iv_showpassword) {
            mPresenter.changePasswordVisibility();
        } else if (id == R.id.iv_clearPhoneNum) {
            mPresenter.clearPhoneNum();
        }else if (id == R.id.left_btn){
            finish();
         } else if (id == R.id.user_license_service_agreement) {
            mPresenter.jumpToServiceAgreement();
         } else {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from ModuleLayoutSwitcher, so every id looked up in initViews and
        // initToolbar must exist in whichever layout it returns.
        int layoutId = ModuleLayoutSwitcher.getRegisterByType();
        setContentView(layoutId);
        mPageType = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/common/page");
        Uri uri = getIntent().getData();
        // The phone number is optional: it comes only with a data Uri.
        if(uri!=null){
            if(!TextUtils.isEmpty(uri.toString())){
                phoneNumber=uri.getQueryParameter("phoneNumber");
            }
        }
        // Runs after phoneNumber is read so the field can be prefilled, and before initToolbar.
        initViews();
        initToolbar();
        LogUtil.d("LogUtil", "enter device id = " + DeviceIdUtil.getUniquePsuedoID());
        UmengUtils.reportCustomEvent(this, "entrance_register");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter's countdown timer together with the screen.
        mPresenter.releaseTimer();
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
    public void setMessageVerifyCode(String verifyCode) {
        mVerificationCodeEdit.setText(verifyCode);
    }

    @Override
    public void showFieldError(String error) {
        TopSnakeBarUtil.showSnakeBar(error, findViewById(android.R.id.content));
    }

    @Override
    public void showLoading() {
        showProgressDialog("正在注册...");
    }

    @Override
    public void showRegisterActionFailed(String error) {
        TopSnakeBarUtil.showSnakeBar(error, findViewById(android.R.id.content));
    }


    @Override
    public void showTimerLeft(long timerLeft) {
        // Each tick shows the remaining count in brackets: 42 gives the resend text followed by
        // (42). At 1 the count is dropped and the button gets its active background back. The
        // count is cast from long to int before comparing.
        int time = (int) timerLeft;
        if (time == 1) {
            mVerifyBtn.setText(getResources().getString(R.string.register_send_again));
            if (mPageType == 0) {
                mVerifyBtn.setBackgroundResource(R.drawable.ksyun_btn_verification_code_bg);
            } else if (mPageType == 1) {
                mVerifyBtn.setBackgroundResource(R.drawable.ksyun_btn_verification_code_bg);
            }
        } else {
            mVerifyBtn.setText(getResources().getString(R.string.register_send_again) + "(" + Integer.toString(time) + ")");
        }
    }


    @Override
    public void showVerifyCodeSendError() {
        // Shown through the application context rather than the content view used by the other
        // error messages.
        KsyunTopSnackBar.make(getApplicationContext(), getResources().getString(R.string.register_verifty_code_error), 3500).show();
    }
}
