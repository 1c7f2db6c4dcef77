/*
 * Runs the multi-step anchor authority flow in one container, deciding what to show from an audit
 * type and failure reason read from the launching intent's URI. The first step, second step and
 * fail fragments are added once and then shown or hidden, while the loading and commit-success
 * fragments go through switchFragmentByIndex. The presenter is built from this activity and both
 * step fragments; it calls back into switchToStep, showError, showChoosePopup and jumpToHomePage.
 * A photo upload runs from showChoosePopup to a gallery or camera choice, then a runtime
 * permission check on API 23+, then onActivityResult, then presenter.processPhoto with the upload
 * type saved when the popup opened. The static mStepIndex records the visible step and steers back
 * navigation.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.base.fragment.BaseFragment;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.AnchorAuthorityNewContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.AnchorAuthorityNewPresenter;
import com.ksyun.android.ddlive.ui.widget.ChoosePopup;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.Android7AdapationUtil;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.ImageUtil;
import com.ksyun.android.ddlive.utils.PhotoUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the presenter's view, as the toolbar back-button listener and as the listener for the
 * image-source popup.
 */
public class AnchorAuthorityExamineNewActivity  extends BaseNetActivity
        implements View.OnClickListener, AnchorAuthorityNewContract.View, ChoosePopup.OnDialogListener {

    private static final String TAG = AnchorAuthorityExamineNewActivity.class.getSimpleName();
    /**
     * Positive indices are form steps that back navigation walks down one at a time; negative
     * indices are result states where back leaves the activity.
     */
    public static final int STEP_INDEX_FIRST = 1;
    public static final int STEP_INDEX_SECOND = 2;
    public static final int STEP_INDEX_THIRD = 3;
    public static final int STEP_INDEX_COMMIT_SUCCESS = -2;
    public static final int STEP_INDEX_LOADING = -1;
    public static final int STEP_INDEX_FAIL = -3;
    /**
     * The camera writes its photo to this file name, and onActivityResult rebuilds the same path
     * to read it, so both places must build the path the same way.
     */
    public static final String IMAGE_FILE_NAME = "temp_authority_image.jpg";
    private static final String IMAGE_OUTPUT_FILE_NAME = "temp_output_authority_image.jpg";


//ERROR_TYPE_DEFINION

    public static final int ERROR_TYPE_NAME = 0;
    /**
     * These codes are passed to showError, which turns each into a string resource;
     * ERROR_TYPE_AGANT_INFO_INVALID and ERROR_TYPE_ANENT_NUM_CODE produce the same message.
     */
    public static final int ERROR_TYPE_PHONE_NUM = 1;
    public static final int ERROR_TYPE_VERIFY_CODE = 2;
    public static final int ERROR_TYPE_IDENTIFY_NUM = 3;
    public static final int ERROR_TYPE_UPLOAD_IDENTIFY_IMG = 4;
    public static final int ERROR_TYPE_UPLOAD_IMG_FILE = 5;
    public static final int ERROR_TYPE_GET_VERIFY_CODE_FAILURE = 6;
    public static final int ERROR_TYPE_GET_VERIFY_CODE_FAILURE_EXIST = 7;
    public static final int ERROR_TYPE_NO_NETWORK = 8;
    public static final int ERROR_TYPE_GET_VERIFY_CODE_FAILURE_INVALID_PHONE = 9;
    public static final int ERROR_TYPE_AGANT_INFO_INVALID = 10;
    public static final int ERROR_TYPE_GET_VERIFY_CODE_FAILURE_TOO_FREQUENCY = 11;
    public static final int ERROR_TYPE_ANCHOR_AUTHORITY_COMMIT_FAILURE = 12;
    public static final int ERROR_TYPE_LIFE_IMG_INCORRECT = 13;//资料照片不正确
    public static final int ERROR_TYPE_INVALID_PHOTO = 14; //照片不合法

    public static final int ERROR_TYPE_ANENT_NUM_CODE = 15;
    public static final int ERROR_TYPE_UPLOAD_FRONT_IMG = 16;
    public static final int ERROR_TYPE_UPLOAD_BACK_IMG = 17;
    public static final int ERROR_TYPE_UPLOAD_HAND_IDENTIFY_IMG = 18;
    public static final int ERROR_TYPE_VERIFY_CODE_ERROR = 19;

    public static final int ERROR_TYPE_PHONE_INVALID = 20;
    public static final int ERROR_TYPE_ID_CARD_INVALID = 21;
    public static final int ERROR_TYPE_ANCHOR_AUDIT_PHONE_REPEAT = 22;
    public static final int ERROR_TYPE_ANCHOR_AUDIT_IDCARD_REPEAT= 23;

    /**
     * Request codes for startActivityForResult; onActivityResult handles the camera and gallery
     * codes.
     */
    public static final int CODE_GALLERY_REQUEST = 0xa0;
    public static final int CODE_CAMERA_REQUEST = 0xa1;
    public static final int CODE_RESULT_REQUEST = 0xa2;
    /**
     * Upload slot values that reach showChoosePopup, are stored in mUploadType and are later
     * handed to presenter.processPhoto with the chosen photo.
     */
    public static final int UPLOAD_IMG_TYPE_IDENTIFY_FIRST = 0;
    public static final int UPLOAD_IMG_TYPE_IDENTIFY_SECOND = 1;
    public static final int UPLOAD_IMG_TYPE_IDENTIFY_THIRD  = 2;
    public static final int UPLOAD_IMG_TYPE_IDENTIFY_LIFE = 3;

    /**
     * Static, so every instance shares one value and it keeps its value after the activity
     * finishes. switchToStep writes it and onBackPressed reads it.
     */
    public static int mStepIndex = STEP_INDEX_FIRST;
    public static final int UPLOAD_STATUS_LOADING = 0;
    public static final int UPLOAD_STATUS_SUCCESS = 1;
    public static final int UPLOAD_STATUS_FAILURE = 2;
    public static final int UPLOAD_STATUS_START = 3;
    public static final int UPLOAD_STATUS_CANCEL = 4;

    public static final int ENUM_VERIFY_TYPE_RESEND = 1;
    public static final int ENUM_VERIFY_TYPE_INIT = 2;


    /**
     * The first step, second step and fail fragments are added to the container in addAllFragment
     * and toggled by show/hide. The loading and commit fragments are passed to
     * switchFragmentByIndex instead.
     */
    private AnchorAuthorityFirstStepFragment mFirstStepFragment;
    private AnchorAuthoritySecondStepFragment mSecondStepFragment;
    private AnchorAuthorityThirdStepFragment mThirdStepFragment;
    private AnchorAuthorityLoadingStepFragment mLoadingStepFragment;
    private AnchorAuthorityCommitFg mAuthorityCommitFg;
    private AnchorAuthorityFailFg mAuthorityFailFg;


    /**
     * Created in initPresenter only after the step fragments exist, because its constructor takes
     * both of them.
     */
    public AnchorAuthorityNewPresenter mPresenter;
    private FrameLayout mContent;
    private ChoosePopup mChoosePopup;

    private ImageButton mIb_back_btn;
    private TextView mTv_title;
    /**
     * Set by showChoosePopup and read when a photo comes back, so the presenter knows which image
     * slot the photo fills.
     */
    private int mUploadType;

    private Toolbar mToolbar;
    /**
     * Stays 0 when the intent carries no data, and initPresenter then opens the first step.
     */
    private int mEAnchorAuditType;
    private String mEAnchorAuditReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved fragments are restored: initFragment adds the step fragments anew.
        super.onCreate(null);

        setContentView(R.layout.ksyun_activity_anchor_authority_examine_new);

        // The order matters. initWidget sets the audit reason that initFragment puts into the fail
        // fragment's arguments. initPresenter runs last because it needs the fragments and may
        // call switchToStep, which can use mPresenter.
        initWidget();
        initFragment();
        initPresenter();
    }


    private void initFragment() {
        mFirstStepFragment = new AnchorAuthorityFirstStepFragment();
        mSecondStepFragment=new AnchorAuthoritySecondStepFragment();
        mLoadingStepFragment = new AnchorAuthorityLoadingStepFragment();
        mAuthorityCommitFg = new AnchorAuthorityCommitFg();
        mAuthorityFailFg = new AnchorAuthorityFailFg();

        // The fail fragment reads this key in onViewCreated. The value is null when the intent had
        // no data.
        Bundle intentBundle = new Bundle();//创建Bundle对象
        intentBundle.putString("EAnchorAuditFailReason", mEAnchorAuditReason);//装入数据
        mAuthorityFailFg.setArguments(intentBundle);

        addAllFragment();
    }

    private void initPresenter(){
        mPresenter=new AnchorAuthorityNewPresenter(this,mFirstStepFragment,mSecondStepFragment,this);
        // Maps the audit type to the opening step: 0 opens the first step, 2 or 5 the loading
        // step, 4 or 6 the fail step, and -2 commit success. Any other value switches nothing, so
        // all added fragments stay hidden and mStepIndex keeps its previous value.
        if(mEAnchorAuditType == 0){
            switchToStep(STEP_INDEX_FIRST);
        }else if(mEAnchorAuditType == 2 || mEAnchorAuditType == 5){
            //等待中
            switchToStep(STEP_INDEX_LOADING);
        }else if(mEAnchorAuditType == 4 || mEAnchorAuditType == 6){
            //审核失败
            switchToStep(STEP_INDEX_FAIL);
        }else if(mEAnchorAuditType == -2){
            switchToStep(STEP_INDEX_COMMIT_SUCCESS);
        }
    }

    private void addAllFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // All three fragments share one container and are hidden in the next transaction. Only the
        // one that switchToStep later shows becomes visible, and its view and entered data survive
        // later switches.
        transaction.add(R.id.anchor_author_content, mSecondStepFragment);
        transaction.add(R.id.anchor_author_content, mFirstStepFragment);
        transaction.add(R.id.anchor_author_content, mAuthorityFailFg);
        transaction.commit();

        // A separate transaction hides them. Both commits run asynchronously in the order they
        // were committed.
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(mSecondStepFragment);
        transaction.hide(mFirstStepFragment);
        transaction.hide(mAuthorityFailFg);
        transaction.commit();
    }



    private void initWidget(){
        mContent = (FrameLayout) findViewById(R.id.anchor_author_content);
        initToolbar();
        Uri data = getIntent().getData();
        // With no intent data this returns after the content view and toolbar are looked up,
        // leaving the audit type and reason unset. switchToStep still checks mTv_title.
        if(data == null){
            return;
        }
        if(!TextUtils.isEmpty(data.toString())){
            // Integer.parseInt throws NumberFormatException if the query parameter is missing or
            // not numeric.
            mEAnchorAuditType = Integer.parseInt(data.getQueryParameter("EAnchorAuditType"));
            mEAnchorAuditReason = data.getQueryParameter("EAnchorAuditFailReason");

        }

    }

    /**
     * 初始化标题栏
     */
    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mIb_back_btn = (ImageButton) findViewById(R.id.ib_back_btn);
        mTv_title=(TextView) findViewById(R.id.tv_title);
        Utils.modifyToolbarWithImageStyle(mToolbar, mTv_title, mIb_back_btn);
        // The toolbar back button goes through onClick to onBackPressed, so it follows the same
        // step-by-step back logic as the hardware key.
        mIb_back_btn.setOnClickListener(this);
    }

    public static String getAnchorServiceUrl(){
        return GlobalInfo.getLiveProtocolUrl();
    }

    public void chooseCameraSource() {
        // Runtime permissions exist from API 23. Here Dexter asks for four of them, and the camera
        // opens only when PhotoUtils reports camera and storage as granted. Below API 23
        // permissions are granted at install time, so the camera opens directly.
        if (Build.VERSION.SDK_INT >= 23) {
            Dexter.checkPermissions(new MultiplePermissionsListener() {
                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,
                            getResources().getString(R.string.user_not_give_permission),
                            3500).show();
                    // After the notice is shown, this lets the system permission dialog go ahead.
                    token.continuePermissionRequest();
                }

                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (!PhotoUtils.isCameraAndStorageGranted(report)) {
                        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,
                                getResources().getString(R.string.user_not_give_permission),
                                3500).show();
                        return;
                    }
                    callChooseCameraSource();
                }
            }, Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE);
        } else {
            callChooseCameraSource();
        }
    }


    private void callChooseCameraSource() {
        // 启动系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without external storage the intent gets no EXTRA_OUTPUT. The camera branch of
        // onActivityResult then shows the no-sdcard message instead of reading a file.
        if (Utils.hasSdcard()) {
            if(Android7AdapationUtil.isAndroidN()){
                File fileDir = new File(Environment.getExternalStorageDirectory(),
                        "images");
                File fileImage = new File(fileDir, IMAGE_FILE_NAME);
                // The camera app cannot write into a directory that does not exist, so the
                // directory is created first.
                if (!fileImage.getParentFile().exists())
                    fileImage.getParentFile().mkdirs();

                Uri contentUri = FileProvider.getUriForFile(AnchorAuthorityExamineNewActivity.this,
                        getApplicationContext().getPackageName() + ".provider", fileImage);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            }else{
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), IMAGE_FILE_NAME)));

            }

        }
        startActivityForResult(intent, CODE_CAMERA_REQUEST);
    }


    public void chooseGallerySource() {

        if (Build.VERSION.SDK_INT >= 23) {
            // Unlike the camera path, the gallery picker opens after the check whatever the
            // permission report says.
            Dexter.checkPermissions(new MultiplePermissionsListener() {
                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,
                            getResources().getString(R.string.user_not_give_permission),
                            3500).show();
                    token.continuePermissionRequest();
                }

                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    callChooseGallerySource();
                }
            }, Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE);
        } else {
            callChooseGallerySource();
        }
    }

    private void callChooseGallerySource() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // Picks from the external image store. The chosen item comes back as the data Uri in
        // onActivityResult.
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpg");
        startActivityForResult(intent, CODE_GALLERY_REQUEST);
    }

    private void showToast(String msg) {
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, msg, 3500).show();
    }

    @Override
    public void showChoosePopup(int uploadType) {
        // The slot is stored before the popup opens, because the photo arrives later in
        // onActivityResult. A new popup is created on each call.
        mUploadType= uploadType;
        mChoosePopup = new ChoosePopup(this, this,1);
        mChoosePopup.showAtLocation(mContent, Gravity.BOTTOM, 0, 0);
    }
    @Override
    public void onCancel() {
    }

    @Override
    public void onChooseAboveBtn(int index) {
        // Only index 1 is handled: the upper button opens the gallery and the lower one the
        // camera. Other indexes do nothing.
        switch (index) {
            case 1:
                chooseGallerySource();
                break;
        }
    }

    @Override
    public void onChooseBelowBtn(int index) {
        switch (index) {
            case 1:
                chooseCameraSource();
                break;
        }
    }

    @Override
    public void onSecretBtn(int index) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Returns before super.onActivityResult, so a cancelled result is not passed on to the
        // superclass.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            // The camera result does not carry the photo in data. It was written to the
            // EXTRA_OUTPUT path, which is rebuilt here the same way per API level.
            case CODE_CAMERA_REQUEST:
                if (Utils.hasSdcard()) {
                    if(Android7AdapationUtil.isAndroidN()){
                        File fileDir = new File(Environment.getExternalStorageDirectory(),
                                        "images");
                        File tempFile = new File(fileDir, IMAGE_FILE_NAME);
                        mPresenter.processPhoto(tempFile.getAbsolutePath(),mUploadType);
                    }else{
                        File tempFile = new File(Environment
                                .getExternalStorageDirectory(), IMAGE_FILE_NAME);
                        mPresenter.processPhoto(tempFile.getAbsolutePath(), mUploadType);

                    }

                } else {
                    KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,
                            getResources().getString(R.string.anchor_authority_no_sdcard),
                            3500).show();
                }
                break;
            case CODE_GALLERY_REQUEST:
                // With no Uri nothing happens. An image that fails Utils.selectVailedImage shows
                // ERROR_TYPE_INVALID_PHOTO and is not processed. Otherwise the content Uri is
                // turned into a file path for the presenter.
                if (null != data.getData()) {
                    if(!Utils.selectVailedImage(data.getData())){
                        showError(ERROR_TYPE_INVALID_PHOTO);
                        break ;
                    }
                    mPresenter.processPhoto(ImageUtil.getRealFilePath(this, data.getData()), mUploadType);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {

        // On the first step, back leaves the activity, asking for confirmation first if the
        // presenter reports changes. Back moves from the second step to the first and from the
        // third to the second. Loading, commit success, fail and any other index leave the
        // activity. For example, with mStepIndex at 2, back calls switchToStep(1), which shows the
        // first fragment and sets mStepIndex to 1.
        if(mStepIndex == STEP_INDEX_FIRST){
            if (mPresenter.hasChanged()) {
                showExitHintDialog();
            } else {
                super.onBackPressed();
            }
        }else if(mStepIndex == STEP_INDEX_SECOND){
           switchToStep(STEP_INDEX_FIRST);
        }else if(mStepIndex == STEP_INDEX_THIRD){
            switchToStep(STEP_INDEX_SECOND);
        }else if(mStepIndex == STEP_INDEX_LOADING){
            super.onBackPressed();
        }else{
            super.onBackPressed();
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ib_back_btn) {
            onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // These Umeng calls end the page and session that onResume started, using TAG as the page
        // name.
        MobclickAgent.onPageEnd(TAG);

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);//统计页面
        MobclickAgent.onResume(this);
    }

    public AnchorAuthorityNewPresenter getAnchorPresenter(){
        return mPresenter;
    }

    private void showExitHintDialog() {
        // The cancel button has no listener and only closes the dialog; the confirm button
        // finishes the activity and drops the entered data.
        DialogUtil.getInstants(this).CreateDialog("提示",
                getResources().getString(R.string.activity_anchor_authority_exit_hint), "取消", "确定", null, new DialogUtil.DialogClick() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                }, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showErrorMsgDirectly(String msg) {

        // isForeground comes from the base activity. This message is dropped while the activity is
        // not in front, whereas showErrorToast always shows, using the application context.
        if(isForeground){
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, msg, 3500).show();
        }
    }

    @Override
    public void showErrorToast(String errorMsg) {
        KsyunTopSnackBar.make(getApplicationContext(), errorMsg, 3500).show();
    }


    @Override
    public void switchToStep(int stepIndex) {
        // Sets the title, then swaps the fragment. STEP_INDEX_THIRD and any unlisted index match
        // no case, so only mStepIndex changes.
        switch(stepIndex){
            case STEP_INDEX_FIRST:
                if(mTv_title !=null){
                    mTv_title.setText(R.string.ksyun_authority_first_step_title);
                }
                switchFragmentWithoutCreate(R.id.anchor_author_content, mFirstStepFragment, STEP_INDEX_FIRST);
                break;
            case STEP_INDEX_SECOND:
                if(mTv_title !=null){
                    mTv_title.setText(R.string.ksyun_authority_second_step_title);
                }
                switchFragmentWithoutCreate(R.id.anchor_author_content, mSecondStepFragment,STEP_INDEX_SECOND);
                break;
            case STEP_INDEX_LOADING:
                if(mTv_title !=null){
                    mTv_title.setText(R.string.ksyun_authority_commit_success_title);
                }
                switchFragmentByIndex(R.id.anchor_author_content, mLoadingStepFragment, STEP_INDEX_LOADING);

                break;

            case STEP_INDEX_COMMIT_SUCCESS:
                if(mTv_title != null){
                    mTv_title.setText(R.string.ksyun_authority_commit_success_title);
                }
                switchFragmentByIndex(R.id.anchor_author_content, mAuthorityCommitFg, STEP_INDEX_COMMIT_SUCCESS);
                break;
            case STEP_INDEX_FAIL:
                if(mTv_title != null){
                    mTv_title.setText(R.string.ksyun_authority_result_title);
                }

                switchFragmentWithoutCreate(R.id.anchor_author_content, mAuthorityFailFg, STEP_INDEX_FAIL);
                break;
        }
        // Assigned after the switch, and even when no case matched, so onBackPressed always sees
        // the last requested step.
        mStepIndex = stepIndex;

    }

    /**
     * Shows the fragment for stepIndex and hides the other two pre-added fragments in one
     * transaction. Nothing is recreated, so form input survives moving between steps.
     */
    private void switchFragmentWithoutCreate(int addContentId, BaseFragment baseFragment, int stepIndex) {

        switch(stepIndex){
            case STEP_INDEX_FIRST:
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(mSecondStepFragment);
                transaction.hide(mAuthorityFailFg);
                transaction.show(mFirstStepFragment);
                transaction.commit();
                break;
            case STEP_INDEX_SECOND:
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(mAuthorityFailFg);
                transaction.hide(mFirstStepFragment);
                transaction.show(mSecondStepFragment);
                transaction.commit();

                // Runs each time the second step is shown, including when back returns to it from
                // the third step.
                mPresenter.loadIdentifySampleImg();
                break;
            case STEP_INDEX_FAIL:
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(mFirstStepFragment);
                transaction.hide(mSecondStepFragment);
                transaction.show(mAuthorityFailFg);
                transaction.commit();
                break;
            default:
                break;
        }
    }


    @Override
    public void jumptoAnchorRealName(){
        // The fail fragment's retry button calls this. The presenter fetches the current authority
        // state and decides what comes next.
        mPresenter.getAnchorAuthorityState();
    }

    @Override
    public void jumpToHomePage(int type){
        // The type is given to the commit fragment before it is shown, and EventFinish is posted
        // on the default EventBus before the switch.
        mAuthorityCommitFg.setType(type);
        EventBus.getDefault().post(new KsyunEventBus.EventFinish());
        switchToStep(STEP_INDEX_COMMIT_SUCCESS);
    }

    @Override
    protected void onShowNetworkConnectUI() {
    }

    @Override
    protected void onShowNetworkDisconnectUI() {
    }

    /**
     * Each code becomes a localized message. An unknown code leaves errorMsg null, and that null
     * still goes to KsyunTopSnackBar when the activity is in front.
     */
    @Override
    public void showError(int errorType) {

        String errorMsg = null;
        switch (errorType) {
            case ERROR_TYPE_NAME:
                errorMsg = getResources().getString(R.string.anchor_authority_presenter_invalid_name);
                break;

            case ERROR_TYPE_PHONE_NUM:
                errorMsg = getResources().getString(R.string.anchor_authority_presenter_invalid_phone_num);
                break;

            case ERROR_TYPE_VERIFY_CODE:
                errorMsg = getResources().getString(R.string.anchor_authority_presenter_invalid_verify_code);
                break;

            case ERROR_TYPE_IDENTIFY_NUM:
                errorMsg =getResources().getString( R.string.anchor_authority_presenter_invalid_identify);
                break;

            case ERROR_TYPE_UPLOAD_IDENTIFY_IMG:
                errorMsg =getResources().getString( R.string.anchor_authority_presenter_invalid_identify_img);
                break;

            case ERROR_TYPE_UPLOAD_IMG_FILE:
                errorMsg =getResources().getString( R.string.anchor_authority_presenter_upload_photo_failure);
                break;

            case ERROR_TYPE_GET_VERIFY_CODE_FAILURE:
                errorMsg = getResources().getString(R.string.anchor_authority_get_verify_code_failed);
                break;

            case ERROR_TYPE_GET_VERIFY_CODE_FAILURE_EXIST:
                errorMsg = getResources().getString(R.string.register_failed_already_registered);
                break;


            case ERROR_TYPE_NO_NETWORK:
                errorMsg = getResources().getString(R.string.anchor_authority_presenter_invalid_network);
                break;
            case ERROR_TYPE_GET_VERIFY_CODE_FAILURE_INVALID_PHONE:
                errorMsg = getResources().getString(R.string.anchor_authority_presenter_verify_invalid_phone_num);
                break;

            case ERROR_TYPE_AGANT_INFO_INVALID:
                errorMsg = getResources().getString(R.string.agent_not_found);
                break;
            case ERROR_TYPE_GET_VERIFY_CODE_FAILURE_TOO_FREQUENCY:
                errorMsg = getResources().getString(R.string.anchor_authority_presenter_verify_too_frequency);
                break;
            case ERROR_TYPE_ANCHOR_AUTHORITY_COMMIT_FAILURE:
                errorMsg = getResources().getString(R.string.anchor_authority_commit_failure);
                break;
            case ERROR_TYPE_LIFE_IMG_INCORRECT:
                errorMsg = getResources().getString(R.string.anchor_authority_life_img_incorrect);
                break;
            case ERROR_TYPE_INVALID_PHOTO:
                errorMsg = getResources().getString(R.string.anchor_authority_second_uplaod_img_file_invalid);
                break;
            case ERROR_TYPE_ANENT_NUM_CODE:
                errorMsg = getResources().getString(R.string.agent_not_found);
                break;
            case ERROR_TYPE_UPLOAD_FRONT_IMG:
                errorMsg = getResources().getString(R.string.anchor_authority_presenter_enable_front_img);
                break;

            case ERROR_TYPE_UPLOAD_BACK_IMG:
                errorMsg = getResources().getString(R.string.anchor_authority_presenter_enable_back_img);
                break;

            case ERROR_TYPE_UPLOAD_HAND_IDENTIFY_IMG:
                errorMsg = getResources().getString(R.string.anchor_anthority_presenter_enable_hand_identify_img);
                break;
            case ERROR_TYPE_VERIFY_CODE_ERROR:
                errorMsg = getString(R.string.verify_code_error);
                break;
            case ERROR_TYPE_PHONE_INVALID:
                errorMsg = getString(R.string.phone_invalid);
                break;
            case ERROR_TYPE_ID_CARD_INVALID:
                errorMsg = getString(R.string.id_card_invalid);
                break;
            case ERROR_TYPE_ANCHOR_AUDIT_PHONE_REPEAT:
                errorMsg = getString(R.string.phone_repeat);
                break;
            case ERROR_TYPE_ANCHOR_AUDIT_IDCARD_REPEAT:
                errorMsg = getString(R.string.idcard_repeat);
                break;
            default:
                break;
        }

        if (isForeground) {
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, errorMsg, 3500).show();
        }

    }
}
