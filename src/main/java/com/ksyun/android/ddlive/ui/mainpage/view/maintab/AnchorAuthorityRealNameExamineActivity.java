/*
 * Runs the first-level anchor real-name verification screen, which collects a name, phone number,
 * ID number, agent number, SMS code and a hand-held ID photo. The screen passes the work to
 * AnchorAuthorityRealNamePresenter and implements the contract's View methods for it to use.
 * onCreate reads prefill values from the launching URI and builds the presenter before initView,
 * because initView registers text listeners on it. Picked photos return through onActivityResult
 * and go to PhotoUtilsNotForHeader, and upload progress arrives in
 * onIdentifyRealNameImgUploadStatus. For the zmxy credit route, doVerify opens an external app,
 * and its result comes back through onNewIntent, which commits step three when the check passed.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.AnchorAuthorityRealNameContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.AnchorAuthorityRealNamePresenter;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.module.bean.base.ModuleItem;
import com.ksyun.android.ddlive.ui.module.switcher.ModuleLayoutSwitcher;
import com.ksyun.android.ddlive.ui.widget.ChoosePopup;
import com.ksyun.android.ddlive.ui.widget.ProgressImageView;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.Android7AdapationUtil;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.ImageUtil;
import com.ksyun.android.ddlive.utils.PhotoUtilsNotForHeader;
import com.ksyun.android.ddlive.utils.Utils;

import java.io.File;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主播认证1级的认证页面
 */

public class AnchorAuthorityRealNameExamineActivity extends BaseNetActivity implements View.OnClickListener, AnchorAuthorityRealNameContract.View, ChoosePopup.OnDialogListener {

    public static final String TAG = "AnchorAuthorityRealNameExamineActivity";
    public AnchorAuthorityRealNamePresenter realNamePresenter;
    /**
     * Set to true only by the upload-success state of onIdentifyRealNameImgUploadStatus and reset
     * by the failure and no-network states. It is exposed through gethasUploadedRealNameImg.
     */
    public boolean hasUploadedRealNameImg = false;
    /**
     * Codes taken by showError, each mapped to its own message string in that method's switch.
     */
    public static final int ERROR_TYPE_NAME = 0;
    public static final int ERROR_TYPE_PHONE_ILLA = 1;
    public static final int ERROR_TYPE_PHONE_LENGTH = 2;
    public static final int ERROR_TYPE_PHONE_USED = 3;
    public static final int ERROR_TYPE_IDCODE = 4;
    public static final int ERROR_TYPE_IDCODE_USED = 5;
    public static final int ERROR_TYPE_ANCHOR_AUTHORITY_COMMIT_FAILURE = 6;
    public static final int ERROR_TYPE_UPLOAD_HAND_IDENTIFY_IMG = 7;
    public static final int ERROR_NOT_FOUND_AGENT_INFO_ERROR =8;
    /**
     * Step values written into the presenter's upload info when the zmxy result returns.
     */
    public static final int STEP_INDEX_THREE = 3;
    public static final int STEP_INDEX_FOUR = 4;
    /**
     * Static, so its value is shared by every instance of this activity and outlives any one of
     * them; jumpToAnchorAuthorityForResult resets it to STEP_INDEX_THREE before use.
     */
    public static int STEP_INDEX = STEP_INDEX_THREE;

    private Toolbar mToolbar;
    private LinearLayout linearContent;
    private EditText anchorAuthorityNameEt;
    private EditText anchorAuthorityPhoneNumEt;
    private EditText anchorAuthorityIDCard;
    private EditText agentNum;
    private Button realNameCommitBtn;
    private TextView tapThisTv;
    private ProgressImageView anchorAuthorityHandImg;
    private SimpleDraweeView sampleCorrectImg;

    private ChoosePopup mChoosePopup;
    private PhotoUtilsNotForHeader photoUtilsNotForHeader;

    private TextView noticeTv;
    private EditText mVerifyCodeEt;
    private Button mSendVerifyCodeBtn;

    private String trueName;
    private String phone;
    private String idCard;
    /**
     * Read from the launching URI's isbZhimaCertify query parameter, defaulting to false. When
     * true, initView prefills the name, phone and ID fields from the URI and locks the name and ID
     * fields.
     */
    public boolean isbZhimaCertify;

    private boolean isFirstHint;
    /**
     * Page type looked up for the real-name page URI. enableNextBtn picks the commit button
     * drawables only for values 0 and 1 and leaves the background unchanged for any other value.
     */
    private int moduleType;

    /**
     * Static handle to the live activity, set at the end of onCreate and cleared in onDestroy.
     */
    public static AnchorAuthorityRealNameExamineActivity instance;

    /**
     * Drops clicks that come within MIN_CLICK_DELAY_TIME milliseconds of the last accepted click.
     * Subclasses put their real handling in onNoDoubleClick.
     */
    public abstract class NoDoubleClickListener implements View.OnClickListener {

        public static final int MIN_CLICK_DELAY_TIME = 2000;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {

            long currentTime = Calendar.getInstance().getTimeInMillis();
            // The test is strict and lastClickTime moves only on accepted clicks. If a click is
            // accepted at t, clicks at t+1500 and t+2000 are dropped and a click at t+2001 is
            // accepted; dropped clicks do not extend the window.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        protected abstract void onNoDoubleClick(View v);
    }

    private void initPresenter() {
        realNamePresenter = new AnchorAuthorityRealNamePresenter(this);
    }

    private void initToolbar() {

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ImageButton left_btn = (ImageButton) findViewById(R.id.ib_back_btn);
        TextView title_tv = (TextView) findViewById(R.id.tv_title);
        title_tv.setText(R.string.ksyun_authority_realname_title);
        Utils.modifyToolbarWithImageStyle(mToolbar, title_tv, left_btn);
        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout resource comes from the module switcher, so the view ids below must exist in
        // every layout it can return.
        setContentView(ModuleLayoutSwitcher.getAnchorRrealNameSetByType());
        photoUtilsNotForHeader = new PhotoUtilsNotForHeader(this, this, null);

        Intent intent = getIntent();
        Uri uri = intent.getData();
        // The presenter, the views and the static instance are set up only when the launching
        // intent carries a data URI.
        if(uri != null) {
            String parseUri = uri.toString();
            if(TextUtils.isEmpty(parseUri) == false) {
                trueName = uri.getQueryParameter("TrueName");
                phone = uri.getQueryParameter("Phone");
                idCard = uri.getQueryParameter("IDCard");
                isbZhimaCertify = uri.getBooleanQueryParameter("isbZhimaCertify", false); //是否走的芝麻信用认证流程
            }
            // Uses the same page URI as setupViewForTemplate, so the button style and the notice
            // style come from one template.
            moduleType = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/anchorrealnameauth");
            //去掉之前的图片
            hasUploadedRealNameImg = false;
            // Must run before initView, which calls realNamePresenter.addPhoneNumTextListener.
            initPresenter();
            initView();
            instance = this;
        }
    }

    /**
     * Acts on the commit button, not the send-code button: it disables it and greys its text.
     */
    private void disableVerifyBtn() {
        realNameCommitBtn.setEnabled(false);
        realNameCommitBtn.setTextColor(getResources().getColor(R.color.anchor_authority_verify_bg_disable_gray));
    }

    private void initView() {

        initToolbar();

        linearContent = (LinearLayout) findViewById(R.id.linear_content);
        realNameCommitBtn = (Button) findViewById(R.id.ksyun_authority_realname_commit_btn);
        anchorAuthorityNameEt = (EditText) findViewById(R.id.ksyun_authority_realname_et);
        anchorAuthorityPhoneNumEt = (EditText) findViewById(R.id.ksyun_authority_realname_phone_num_et);
        anchorAuthorityIDCard = (EditText) findViewById(R.id.ksyun_authority_realname_verify_et);
        agentNum = (EditText) findViewById(R.id.ksyun_authority_realname_agent_et);
        anchorAuthorityHandImg = (ProgressImageView) findViewById(R.id.ksyun_authority_realname_hand_img);

        sampleCorrectImg = (SimpleDraweeView)findViewById(R.id.ksyun_authority_realname_identify_sample_correct_img);
        // Called before noticeTv is looked up. It needs only sampleCorrectImg, which is assigned
        // on the line above.
        loadIdentifySampleImg();
        noticeTv = (TextView) findViewById(R.id.notice_tv);

        mVerifyCodeEt = (EditText) findViewById(R.id.ksyun_authority_realname_verify_num_et);
        mSendVerifyCodeBtn = (Button) findViewById(R.id.ksyun_authority_realname_send_verify_btn);
        mSendVerifyCodeBtn.setOnClickListener(this);

        // The send-code button starts disabled; enableSendVerifyBtn and showTimerLeft turn it back
        // on.
        disableSendVerifyBtn();

        anchorAuthorityHandImg.setOnClickListener(this);

        // 监听多个输入框输入情况
        realNamePresenter.addPhoneNumTextListener(anchorAuthorityNameEt, anchorAuthorityPhoneNumEt, anchorAuthorityIDCard, mVerifyCodeEt);

        // 默认next是灰色
        enableNextBtn(false);
        // Runs after enableNextBtn(false) so the commit button also gets the grey text colour used
        // when it is disabled. The prefill branch below may enable it again.
        disableVerifyBtn();

        // On the credit route, each value present in the URI fills its field and enables the
        // commit button. The name and ID fields are locked only when their value arrived, and the
        // phone field stays editable in every case.
        if(isbZhimaCertify) {
            if(trueName != null) {
                anchorAuthorityNameEt.setText(trueName);
                anchorAuthorityNameEt.setEnabled(false);
                enableNextBtn(true);
            } else {
                anchorAuthorityNameEt.setEnabled(true);
            }
            if(phone != null) {
                anchorAuthorityPhoneNumEt.setText(phone);
                enableNextBtn(true);
            }
            if(idCard != null) {
                anchorAuthorityIDCard.setText(idCard);
                anchorAuthorityIDCard.setEnabled(false);
                enableNextBtn(true);
            } else {
                anchorAuthorityIDCard.setEnabled(true);
            }
        }

        setTapThisTv();

        // Tapping empty space in the content area hides the soft keyboard.
        linearContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //隐藏软键盘
                Utils.hiddenKeyBoard(AnchorAuthorityRealNameExamineActivity.this);
                // Returning false leaves the touch unconsumed, so child views still get their own
                // events.
                return false;
            }
        });

        // Wrapped in NoDoubleClickListener so fast repeated taps within two seconds send only one
        // commit request.
        realNameCommitBtn.setOnClickListener(new NoDoubleClickListener(){
            @Override
            protected void onNoDoubleClick(View v) {
                //隐藏软键盘
                Utils.hiddenKeyBoard(AnchorAuthorityRealNameExamineActivity.this);
                LogUtil.d(TAG, "Onclick commitRealNameResult-----------");
                // The presenter is asked to commit only when a network is available; otherwise a
                // snackbar is shown for 3500 ms.
                if (Utils.isNetworkAvailable(getApplicationContext())) {
                    realNamePresenter.commitRealNameResult();
                } else {
                    KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getString(R.string.capture_photo_failed), 3500).show();
                }
            }
        });

        setupViewForTemplate();

    }

    /**
     * Handles the return URI from the credit check. Only host zmxy with path /webauth is acted on,
     * and the query is expected to hold a JSON object with passed and biz_no fields.
     */
    private void jumpToAnchorAuthorityForResult(Uri uri) {

        String host = uri.getHost();
        String path = uri.getPath();
        LogUtil.d(TAG, "host = " + host + "   path = " + path);
        if(host.equals("zmxy") && path.equals("/webauth")) {
            String pathQuery = uri.getQuery();
            // The JSON is taken from between the first '=' and the next '&'. For the query
            // a={"passed":true,"biz_no":"b1"}&c=d, the first split gives
            // {"passed":true,"biz_no":"b1"}&c and the second split gives the JSON alone.
            String passedTwo = pathQuery.split("=")[1];
            String passedThree = passedTwo.split("&")[0];
            if(passedThree != null) {
                try {
                    JSONObject jsonObject = new JSONObject(passedThree);
                    boolean passedValue = jsonObject.getBoolean("passed");
                    String biz_no = jsonObject.getString("biz_no");
                    // biz_no and passed are stored on the presenter's upload info whatever the
                    // outcome, before the passed check.
                    realNamePresenter.mAnchorAuthorityUploadInfo.setBizNo(biz_no);
                    realNamePresenter.mAnchorAuthorityUploadInfo.setbRetZmxy(passedValue);

                    STEP_INDEX = STEP_INDEX_THREE;
                    // Only a passed check updates the step and commits. A failed check stores the
                    // result and leaves the screen waiting.
                    if(passedValue) {
                        realNamePresenter.mAnchorAuthorityUploadInfo.setStep(STEP_INDEX);//芝麻信用返回后需要更新一下step

                        //通过芝麻信用认证,直接提交证件号码
                         realNamePresenter.doAnchorAuthorityCommit(realNamePresenter.mAnchorAuthorityUploadInfo);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }


    }

    /**
     * Colours the characters from index 19 up to, but not including, index 24 of the layout's
     * existing text, then makes the whole text clickable. onClick routes the tap to
     * jumpToAnchorAuthority.
     */
    private void setTapThisTv() {

        tapThisTv = (TextView) findViewById(R.id.ksyun_authority_realname_tapthis_tv);
        SpannableStringBuilder style = new SpannableStringBuilder(tapThisTv.getText().toString());
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.realname_tapthis_color)), 19, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tapThisTv.setText(style);
        tapThisTv.setOnClickListener(this);
    }



    /**
     * Applies the template's text and background colours to the notice for tag NoticeView; when
     * the template has no such item, the layout's own colours stay.
     */
    private void setupViewForTemplate() {

        ModuleItem moduleItem = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/anchorrealnameauth",
                "NoticeView");
        if (moduleItem != null) {
            noticeTv.setTextColor(moduleItem.getStyle().getTxtColorInt());
            noticeTv.setBackgroundColor(moduleItem.getStyle().getBgColorInt());
        }

    }


    /**
     * This is the entry point for the external verification result when the activity is brought
     * back with a new intent; only intents that carry a data URI are parsed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d(TAG, "intent tostring = " + intent.toString());
        Uri uri = intent.getData();
        if(uri != null) {
            jumpToAnchorAuthorityForResult(uri);
        } else {
            LogUtil.d(TAG, "intent url = null");
        }

    }


    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    public void finishActivity() {
        this.finish();
    }

    /**
     * Countdown callback. Each tick shows the remaining seconds, for example 59 as "59s", and at 1
     * the button is re-enabled with its normal label instead of showing "1s".
     */
    @Override
    public void showTimerLeft(long timeLeft) {

        // The long is narrowed to int, which is only exact for counts within the int range.
        int timeLeftInt = (int) timeLeft;
        if (timeLeftInt == 1) {
            enableSendVerifyBtn();
        } else {
            mSendVerifyCodeBtn.setText(String.valueOf(timeLeftInt + "s"));
        }
    }

    @Override
    public void enableSendVerifyBtn() {
        mSendVerifyCodeBtn.setEnabled(true);
        mSendVerifyCodeBtn.setTextColor(getResources().getColor(R.color.live_primary_colors));
        mSendVerifyCodeBtn.setText(getResources().getString(R.string.ksyun_authority_first_step_phone_verify_btn_text));
    }

    @Override
    public void disableSendVerifyBtn() {
        mSendVerifyCodeBtn.setEnabled(false);
        mSendVerifyCodeBtn.setTextColor(getResources().getColor(R.color.anchor_authority_verify_bg_disable_gray));
    }

    /**
     * Sets the commit button's enabled state, background and text colour together so they stay in
     * step. Backgrounds come in pairs for moduleType 0 and 1.
     */
    @Override
    public void enableNextBtn(boolean active) {

        // 按钮变背景色
        if (active) {
            realNameCommitBtn.setEnabled(true);
            if(moduleType == 0) {
                realNameCommitBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ksyun_btn_anchor_authority_first_step_next_bg));
            } else if(moduleType == 1) {
                realNameCommitBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ksyun_btn_anchor_authority_first_step_next_bg_1));
            }
            realNameCommitBtn.setTextColor(getResources().getColor(R.color.white));
        } else {
            realNameCommitBtn.setEnabled(false);
            if(moduleType == 0) {
                realNameCommitBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ksyun_btn_anchor_authority_verify_bg));
            } else if(moduleType == 1) {
                realNameCommitBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ksyun_btn_anchor_authority_verify_bg_1));
            }
            realNameCommitBtn.setTextColor(getResources().getColor(R.color.anchor_authority_verify_bg_disable_gray));

        }
    }

    @Override
    public boolean gethasUploadedRealNameImg() {

        return hasUploadedRealNameImg;
    }

    /**
     * Upload callback. State 0 updates the progress (0 to 100). State 3 only shows a new bitmap
     * and starts the progress animation, and only when the bitmap is non-null. States 1, 2 and 4
     * stop the animation and record whether the upload succeeded; any other state is ignored.
     */
    @Override
    public void onIdentifyRealNameImgUploadStatus(int state,int process,Bitmap bitmap) {
        // 传递进来的参数，为进度（0-100）
        switch (state) {
            case 0: //正在识别或者识别中间
                anchorAuthorityHandImg.setProgress(process);
                break;
            case 1: //上传成功
                hasUploadedRealNameImg = true;
                //隐藏动画图案
                anchorAuthorityHandImg.setNeedProgressAnim(false);
                break;
            case 2: //上传失败
                hasUploadedRealNameImg = false;
                //隐藏动画图案
                anchorAuthorityHandImg.setNeedProgressAnim(false);
                break;
            case 3: //这里只更新bitmap的界面
                if(bitmap != null) {
                    anchorAuthorityHandImg.setImageBitmap(bitmap);
                    anchorAuthorityHandImg.setNeedProgressAnim(true);
                }
                break;
            case 4://无网络状态
                hasUploadedRealNameImg = false;
                anchorAuthorityHandImg.setNeedProgressAnim(false);
                break;
            default:
                break;

        }
    }


    /**
     * Maps an error code to its message. The snackbar is shown only while the activity is in the
     * foreground, so errors that arrive in the background are dropped.
     */
    @Override
    public void showError(int errorType) {
        String toastContent = null;

        switch (errorType) {
            case ERROR_TYPE_NAME:
                toastContent = getResources().getString(R.string.ksyun_authority_realname_name_error);
                break;

            case ERROR_TYPE_PHONE_ILLA:
                toastContent = getResources().getString(R.string.ksyun_authority_realname_phone_error);
                break;

            case ERROR_TYPE_PHONE_LENGTH:
                toastContent = getResources().getString(R.string.ksyun_authority_realname_phone_length_error);
                break;

            case ERROR_TYPE_PHONE_USED:
                toastContent = getResources().getString(R.string.ksyun_authority_realname_phone_used_error);
                break;

            case ERROR_TYPE_IDCODE:
                toastContent = getResources().getString(R.string.ksyun_authority_realname_id_error);
                break;

            case ERROR_TYPE_IDCODE_USED:
                toastContent = getResources().getString(R.string.ksyun_authority_realname_id_used_error);
                break;

            case ERROR_TYPE_ANCHOR_AUTHORITY_COMMIT_FAILURE:
                toastContent = getResources().getString(R.string.anchor_authority_commit_failure);
                break;

            case ERROR_TYPE_UPLOAD_HAND_IDENTIFY_IMG:
                toastContent = getResources().getString(R.string.anchor_anthority_presenter_enable_hand_identify_img);
                break;

            case ERROR_NOT_FOUND_AGENT_INFO_ERROR:
                toastContent = getResources().getString(R.string.anchor_authority_realname_agent_info);
                break;

            default:

                break;

        }
        // For a code with no case, toastContent is still null when it reaches the snackbar.
        if (isForeground) {
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, toastContent, 3500).show();
        }
    }

    /**
     * Each field getter turns empty text into an empty string before returning it.
     */
    @Override
    public String getAnchorName() {

        String trueName = anchorAuthorityNameEt.getText().toString();
        if (TextUtils.isEmpty(trueName)) {
            trueName = "";
        }

        return trueName;
    }

    @Override
    public String getPhoneNum() {

        String phoneNum = anchorAuthorityPhoneNumEt.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            phoneNum = "";
        }
        return phoneNum;
    }

    @Override
    public String getIDCard() {

        String idCard = anchorAuthorityIDCard.getText().toString();
        if (TextUtils.isEmpty(idCard)) {
            idCard = "";
        }
        return idCard;
    }

    @Override
    public String getAgentNum() {

        String agent = agentNum.getText().toString();
        if (TextUtils.isEmpty(agent)) {
            agent = "";
        }
        return agent;
    }


    @Override
    public String getVerifyCode() {
        String verifyCode = mVerifyCodeEt.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            verifyCode = "";
        }
        return verifyCode;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ksyun_authority_realname_tapthis_tv) {
            jumpToAnchorAuthority();
        } else if (v.getId() == R.id.left_btn) {
            // The back action asks for confirmation only when the presenter reports edited input;
            // otherwise it leaves the screen at once.
            if (realNamePresenter.haveChanged()) {
                showExitHintDialog();
            } else {
                super.onBackPressed();
            }
        } else if (v.getId() == R.id.ksyun_authority_realname_hand_img) {
            realNamePresenter.showChoosePopup();
        } else if (v.getId() == R.id.ksyun_authority_realname_send_verify_btn) {
            // The number is sent as typed. Any checking of it is left to sendVerifyCodeAction.
            String phoneNum = getPhoneNum();
            realNamePresenter.sendVerifyCodeAction(phoneNum);
        }
    }

    /**
     * Only the confirm button has a handler, and it finishes the activity; cancel just closes the
     * dialog.
     */
    private void showExitHintDialog() {
        DialogUtil.getInstants(this).
                CreateDialog("提示", getResources().getString(R.string.activity_anchor_authority_exit_hint),
                        "取消", "确定", null, new DialogUtil.DialogClick() {

                            @Override
                            public void onClick() {
                                finish();
                            }
                        }, false);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle only if it still points at this activity, so a newer instance
        // that set it later is not cleared.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void  jumpToAnchorAuthority() {
        Router2.getInstance(this).getRouter().openAnchorAuthority(0, "");
    }

    /**
     * Uses the sample photo URL from GlobalInfo when it is set and falls back to the bundled image
     * when it is empty or null.
     */
    @Override
    public void loadIdentifySampleImg() {
        String sampleCorrectPhotoUrl = GlobalInfo.getIdCardSamplePhotoUrlCorrect();
        if (!TextUtils.isEmpty(sampleCorrectPhotoUrl)) {
            ImageLoader.display(sampleCorrectImg, sampleCorrectPhotoUrl);
        } else {
            // 加载默认照片
            sampleCorrectImg.setImageResource(R.mipmap.anchor_identify_correct); /* 加载本地默认图片 */
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored entirely, and super.onActivityResult is called only for
        // results that were not cancelled.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                // 判断照片的来源，相机还是相册
                case 161:
                    // 从相机 返回的数据
                    if (Utils.hasSdcard()) {
                        // Request 161 is the camera capture. On Android N and later the temp file
                        // is read from an images folder under external storage; on older versions
                        // it is read from the storage root. These paths must match where the
                        // camera was told to write.
                        if (Android7AdapationUtil.isAndroidN()) {
                            File fileUri = Environment.getExternalStorageDirectory();
                            File filePath = new File(fileUri, "images");
                            File file = new File(filePath, "temp_authority_image.jpg");
                            photoUtilsNotForHeader.processPhoto(file.getAbsolutePath(), 2);
                        } else {
                            File tempFile = new File(Environment.getExternalStorageDirectory(), "temp_authority_image.jpg");
                            photoUtilsNotForHeader.processPhoto(tempFile.getAbsolutePath(), 2);
                        }
                    } else {
                        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getResources().getString(R.string.anchor_authority_no_sdcard), 3500).show();
                    }

                    break;
                case 160:
                    // 从相册返回的数据
                    if (data.getData() != null) {
                        // Request 160 is a gallery pick. Only URIs that Utils.selectVailedImage
                        // accepts are resolved to a file path and processed; any other choice goes
                        // to showError(14).
                        boolean isGallery = Utils.selectVailedImage(data.getData());
                        if(isGallery) {
                            //获取图片真实路径
                            String realPath = ImageUtil.getRealFilePath(this, data.getData());
                            photoUtilsNotForHeader.processPhoto(realPath, 2);
                        } else {
                            showError(14);
                        }

                    }

                    break;

                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    // 点击手持证件照片时，在底部弹出相册/相机选择框
    @Override
    public void showChoosePopup() {

        // Popup mode 1 matches the which value checked in onChooseAboveBtn and onChooseBelowBtn:
        // the upper button picks from the gallery and the lower one opens the camera.
        mChoosePopup = new ChoosePopup(this, this, 1);
        // 显示窗口
        mChoosePopup.showAtLocation(linearContent, Gravity.BOTTOM, 0, 0);

    }


    @Override
    public void onSecretBtn(int which) {

    }

    @Override
    public void onChooseAboveBtn(int which) {
        if (which == 1) {
            photoUtilsNotForHeader.chooseGallerySource();
        }
    }

    @Override
    public void onChooseBelowBtn(int which) {
        if (which == 1) {
            photoUtilsNotForHeader.chooseCameraSource();
        }

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void startDoVerify(String url) {

        doVerify(url);
    }

    /**
     * Returns true when at least one installed activity can handle a VIEW intent for the alipays
     * scheme.
     */
    private boolean hasApplication() {
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    public void doVerify(String url) {
        if (hasApplication()) {
            // The verification URL is URL-encoded into the query of the app's start link so that
            // its own '&' and '=' characters are not read as part of that link.
            String targetUrl = "alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(targetUrl));
            startActivity(intent);
        } else {
            // When no app can handle the scheme, a dialog offers a download; confirming opens the
            // download page with a plain VIEW intent.
            DialogUtil.getInstants(this).
                    CreateDialog("提示", "是否下载并安装支付宝完成认证?", "取消", "下载", null, new DialogUtil.DialogClick() {

                        @Override
                        public void onClick() {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://m.alipay.com"));
                            startActivity(intent);
                        }
                    }, false);
        }
    }

    @Override
    public void showErrorToast(String message) {
        KsyunTopSnackBar.make(getApplicationContext(), message, 3500).show();
    }

}
