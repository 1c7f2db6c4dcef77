/*
 * Collects an anchor application form (name, QQ, phone, agent ID, ID card number) and an ID card
 * photo, and hands the work to AnchorAuthorityPresenter. onCreate reads the audit type extra, then
 * builds the title bar, the views and the presenter; the audit type picks between the editable
 * form and a "reviewing" panel. Tapping the photo opens a ChoosePopup whose buttons lead to camera
 * or gallery after a runtime permission check. onActivityResult passes the picked image to the
 * presenter's crop step and then the crop result to its save step. The presenter reports back
 * through the show* methods, loadUploadedAvatar and jumpToHomePage.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.AnchorAuthorityContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.AnchorAuthorityPresenter;
import com.ksyun.android.ddlive.ui.widget.ChoosePopup;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.PhotoUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

public class AnchorAuthorityExamineActivity extends BaseNetActivity implements View.OnClickListener, AnchorAuthorityContract.View, ChoosePopup.OnDialogListener {
    /**
     * Name of the temporary file in the external storage root that onActivityResult reads the
     * camera photo from.
     */
    public static final String IMAGE_FILE_NAME = "temp_authority_image.jpg";
    /**
     * These request codes are matched in onActivityResult's switch, so they must stay distinct
     * from one another.
     */
    public static final int CODE_GALLERY_REQUEST = 0xa0;
    public static final int CODE_CAMERA_REQUEST = 0xa1;
    public static final int CODE_RESULT_REQUEST = 0xa2;
    public static int output_X = 600;
    public static int output_Y = 600;
    /**
     * Also used as the page name for the MobclickAgent page start and end calls in onResume and
     * onPause.
     */
    private final static String TAG = AnchorAuthorityExamineActivity.class.getSimpleName();
    private TextView mTitle;
    private ImageButton mBtnLeft;
    private Button mSubmit;
    private SimpleDraweeView mUploadIdCard;
    private AnchorAuthorityPresenter mPresenter;
    private ScrollView mScrollView;
    private RelativeLayout mReviewing;
    private ChoosePopup mChoosePopup;
    private String mAnchorName;
    private String mAnchorQQ;
    private String mAnchorPhone;
    private String agentId;
    private String mAnchorIDCard;
    /**
     * Read from the "EAnchorAuditType" intent extra in onCreate; setupViews shows the form for 1
     * and the reviewing panel for 2, and any other value leaves both views as the layout defines
     * them.
     */
    private int mEAnchorAuditType;
    private EditText mPhone;
    private EditText mName;
    private EditText mQQ;
    private EditText mIdCard;
    private EditText mAgentId;

    /**
     * Sets the fixed title text and wires the back button to onClick, which finishes the activity.
     */
    private void initTitle() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("主播申请权限");

        mBtnLeft = (ImageButton) findViewById(R.id.left_btn);
        mBtnLeft.setOnClickListener(this);

    }

    private void setupViews() {
        mName = (EditText) findViewById(R.id.et_inputname);
        mQQ = (EditText) findViewById(R.id.et_inputqq);
        mPhone = (EditText) findViewById(R.id.et_inputphone);
        mAgentId = (EditText) findViewById(R.id.et_input_agentid);
        mIdCard = (EditText) findViewById(R.id.et_inputidcard);
        mUploadIdCard = (SimpleDraweeView) findViewById(R.id.iv_upload_idcard);
        mSubmit = (Button) findViewById(R.id.submit_application);

        UserApi userApi = new UserApi();
        // The presenter is created only after the views above are bound, because the View methods
        // it is given read from those EditTexts; this activity fills two of the constructor's
        // parameters.
        mPresenter = new AnchorAuthorityPresenter(userApi, this, this);

        mUploadIdCard.setOnClickListener(this);
        mSubmit.setOnClickListener(this);


        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mReviewing = (RelativeLayout) findViewById(R.id.rl_permission_reviewing);
        // Only one of the two containers is visible at a time: the scrollable form while editing,
        // or the reviewing panel once an application is pending.
        if (mEAnchorAuditType == 1) {
            mReviewing.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);
        } else if (mEAnchorAuditType == 2) {
            mReviewing.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.GONE);
        }

    }

    /**
     * 显示照相
     */
    public void chooseCameraSource() {

        // Runtime permissions exist only from Android 6.0 (M) on; on older versions permissions
        // are granted at install, so the presenter is called directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Dexter.checkPermissions(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    // The camera path goes on only when PhotoUtils reports camera and storage
                    // granted; otherwise the user sees a "permission not given" snack bar and
                    // nothing opens.
                    if (PhotoUtils.isCameraAndStorageGranted(report)) {
                        mPresenter.chooseCameraSource();
                    } else {
                        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getResources().getString(R.string.user_not_give_permission), 3500).show();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getResources().getString(R.string.user_not_give_permission), 3500).show();
                    // Continuing the token lets Dexter go on to show the system permission dialog
                    // after the message; without it the request would stay pending and
                    // onPermissionsChecked would not run.
                    token.continuePermissionRequest();
                }
            }, Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE);
        } else {
            mPresenter.chooseCameraSource();
        }
    }

    /**
     * 显示相册
     */
    public void chooseGallerySource() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Dexter.checkPermissions(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    // Unlike the camera path, the gallery opens whatever the report says, even if
                    // some permissions were denied.
                    mPresenter.chooseGallerySource();
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getResources().getString(R.string.user_not_give_permission), 3500).show();
                    token.continuePermissionRequest();
                }
            }, Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE);
        } else {
            mPresenter.chooseGallerySource();
        }
    }

    @Override
    public String getAgentID() {
        // Each contract getter trims the field and turns an empty result into null, so blank input
        // reads as absent; for example "  12 " gives "12" and "   " gives null.
        agentId = mAgentId.getText().toString().trim();
        if (TextUtils.isEmpty(agentId)) {
            return null;
        } else {
            return agentId;
        }
    }

    @Override
    public String getAnchorIDCard() {
        mAnchorIDCard = mIdCard.getText().toString().trim();
        if (TextUtils.isEmpty(mAnchorIDCard)) {
            return null;
        } else {
            return mAnchorIDCard;
        }
    }

    @Override
    public String getAnchorName() {
        // The name is not trimmed, so "  " is non-empty for TextUtils.isEmpty and is returned as "
        // " rather than null.
        mAnchorName = mName.getText().toString();
        if (TextUtils.isEmpty(mAnchorName)) {
            return null;
        }
        return mAnchorName;
    }

    @Override
    public String getAnchorQQ() {
        mAnchorQQ = mQQ.getText().toString().trim();
        if (TextUtils.isEmpty(mAnchorQQ)) {
            return null;
        } else {
            return mAnchorQQ;
        }
    }

    @Override
    public String getAnchorPhone() {
        mAnchorPhone = mPhone.getText().toString().trim();
        if (TextUtils.isEmpty(mAnchorPhone)) {
            return null;
        } else {
            return mAnchorPhone;
        }
    }

    /**
     * Intentionally no-op: a successful upload is shown through loadUploadedAvatar instead.
     */
    @Override
    public void showUploadAvatarSuccess() {

    }

    @Override
    public void showUploadAvatarFailure(String errorMessage) {
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, errorMessage, 3500).show();
    }

    @Override
    public void showError(String errMessage) {
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, errMessage, 3500).show();
    }

    @Override
    public void showToast(String message) {
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, message, 3500).show();
    }

    @Override
    public void loadUploadedAvatar(String avatarUri) {
        // Displays the uploaded image in the same view the user tapped to pick it.
        ImageLoader.loadImage(mUploadIdCard, avatarUri);
    }

    @Override
    public void jumpToHomePage() {
        // Confirms the submission in a snack bar and closes the form, returning to the previous
        // screen.
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getResources().getString(R.string.anchor_authority_commit), 3500).show();
        finish();
    }

    public void hideSoftInput() {
        InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
        if (manager != null) {
            // The decor view's window token covers whichever field has focus, so the keyboard is
            // hidden before the popup covers the bottom of the screen.
            manager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker, camera or crop is ignored entirely, including the super call, so no
        // stale image reaches the presenter.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case CODE_GALLERY_REQUEST:
                    // The gallery returns the chosen image as the intent's data URI, which goes
                    // straight to the crop step.
                    Uri galleryPictureUri = data.getData();
                    mPresenter.cropRawPhoto(galleryPictureUri);
                    break;
                case CODE_CAMERA_REQUEST:
                    if (Utils.hasSdcard()) {
                        // The camera result is taken from the fixed file in the external storage
                        // root rather than from the intent, so it is read only when an SD card is
                        // present.
                        File tempFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
                        Uri cameraPictureUri = Uri.fromFile(tempFile);
                        mPresenter.cropRawPhoto(cameraPictureUri);
                    } else {
                        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getResources().getString(R.string.anchor_authority_no_sdcard), 3500).show();
                    }
                    break;
                case CODE_RESULT_REQUEST:
                    // The crop step's result intent is checked for null before the presenter saves
                    // the picture.
                    if (data != null) {
                        mPresenter.savePictureToSdcard(data);
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_btn) {
            finish();
        } else if (id == R.id.iv_upload_idcard) {
            hideSoftInput();
            // The index 1 passed here comes back in the onChoose callbacks, which act only on that
            // value.
            mChoosePopup = new ChoosePopup(this, this, 1);
            mChoosePopup.showAtLocation(mUploadIdCard, Gravity.BOTTOM, 0, 0);
        } else if (id == R.id.submit_application) {
            mPresenter.doAnchorApplyAction();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_anchor_authority);
        // Must be read before setupViews, which uses it to choose the visible container.
        mEAnchorAuditType = getIntent().getExtras().getInt("EAnchorAuditType");
        initTitle();
        setupViews();
    }

    @Override
    public void onChooseAboveBtn(int index) {
        // The upper popup button opens the gallery and the lower one (onChooseBelowBtn) the
        // camera, each through its permission check.
        if (index == 1) {
            chooseGallerySource();
        }
    }

    @Override
    public void onChooseBelowBtn(int index) {
        if (index == 1) {
            chooseCameraSource();
        }
    }

    /**
     * Network state changes cause no UI change on this screen.
     */
    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    /**
     * The popup's other callbacks need no action here.
     */
    @Override
    public void onSecretBtn(int index) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page and session begun in onResume, keeping each start paired with an
        // end.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
}
