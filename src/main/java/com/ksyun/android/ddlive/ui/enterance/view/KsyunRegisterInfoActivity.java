/*
 * Collects a newly registered user's nickname, gender and avatar, then sends the user to either an
 * anchor-recommendation page or the main page. The activity is the MVP view for a
 * KsyunRegisterInfoPresenter built in onCreate with a UserApi. Taps are forwarded to the
 * presenter, and the MvpView methods here show snackbars, load the avatar, store the
 * recommended-anchor list and perform the final navigation. The avatar popup offers gallery or
 * camera sources after a runtime permission check. onActivityResult routes the picked, captured or
 * cropped image back to the presenter by request code.
 */
package com.ksyun.android.ddlive.ui.enterance.view;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.apshare.login.UserInfoBundle;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.bean.protocol.response.STAnchorRecommendInfo;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.enterance.contract.KsyunRegisterInfoContract;
import com.ksyun.android.ddlive.ui.enterance.presenter.KsyunRegisterInfoPresenter;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.module.bean.base.ModuleItem;
import com.ksyun.android.ddlive.ui.module.switcher.ImageViewSwitcher;
import com.ksyun.android.ddlive.ui.module.switcher.ModuleLayoutSwitcher;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.Android7AdapationUtil;
import com.ksyun.android.ddlive.utils.ChineseOrEnglishTextWatcher;
import com.ksyun.android.ddlive.utils.GsonUtil;
import com.ksyun.android.ddlive.utils.Utils;
import com.ksyun.android.ddlive.utils.checkCookieUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

public class KsyunRegisterInfoActivity extends BaseNetActivity implements
        View.OnClickListener, KsyunRegisterInfoContract.MvpView {

    private static final String TAG = KsyunRegisterInfoActivity.class
            .getSimpleName();

    /**
     * Maximum nickname length, handed to ChineseOrEnglishTextWatcher, which enforces it on every
     * edit of the nickname field.
     */
    private static final int NICKNAME_LIMIT = 16;

    /**
     * 使用照相机拍照获取图片
     */
    public static final int CODE_CAMERA_REQUEST = 0xa1;
    /**
     * 使用相册中的图片
     */
    public static final int CODE_GALLERY_REQUEST = 0xa0;
    /**
     * 裁剪
     */
    public static final int CODE_RESULT_REQUEST = 0xa2;

    public static int output_X = 600;
    public static int output_Y = 600;

    /*** 使用照相机拍照获取图片 */
    public static final String IMAGE_FILE_NAME = "temp_head_image.jpg";


    private int mPageType;

    private SimpleDraweeView mShowHeadImage;

    private EditText mNickname;
    private ImageView mMan;
    private ImageView mWoman;

    private Button mGoLive;

    private ModuleItem naviViewModule;

    private String mNicknameStr;

    private Toolbar mToolbar;

    /**
     * True means male; getGenderInputStr turns it into 1 (male) or 2 (female).
     */
    private boolean maleOrFemale;

    private View popView;

    private LinearLayout ll_pop;
    private TextView tv_cancel;
    private TextView tv_photo_album;
    private TextView tv_take_photo;

    private PopupWindow popupWindow;

    private RelativeLayout mContainer;

    private KsyunRegisterInfoContract.Presenter mPresenter;

    /**
     * Recommended anchors from hasEnoughAnchor; serialized to JSON and handed to the
     * recommendation page in jumpToMainPage.
     */
    private List<STAnchorRecommendInfo> mList;

    //根据直播间推荐情况，判断进入哪个页面
    private boolean isEnoughToShow = true;

    private int userGender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id comes from ModuleLayoutSwitcher rather than a fixed resource, so the view
        // ids looked up in initViews must exist in whichever layout it returns.
        int registerType = ModuleLayoutSwitcher.getRegisterInfoByType();
        setContentView(registerType);
        mPageType = KsyunUIModule.getInstance().getPageTypeByPageUri(
                "ksyapp://route/register/info");

        UserApi registerApi = new UserApi();
        mPresenter = new KsyunRegisterInfoPresenter(this, registerApi, this);
        // The recommendation request starts before the views exist; its answer only sets fields,
        // so it does not depend on the views.
        mPresenter.doGetAnchorRecommendList();

        // initViews must run before initData, because initData fills the nickname field and uses
        // performClick on the gender views, which needs their click listeners already set.
        initViews();

        initData();

    }

    private void initData() {

        Intent intent = getIntent();
        // Prefill data arrives only through the launching intent's URI query string; with no URI
        // the form keeps its defaults (empty nickname, male selected).
        Uri uri = intent.getData();

        if (uri != null&&!TextUtils.isEmpty(uri.toString())) {

            String nickName = uri.getQueryParameter("KEY_USER_NAME");

            if (!TextUtils.isEmpty(nickName)) {
                mNickname.setText(nickName);
            }

            String headerUrl = uri.getQueryParameter("KEY_USER_ICON");
            if (!TextUtils.isEmpty(headerUrl)) {
                loadUploadedAvatar(headerUrl);
            }
            String genderStr = uri.getQueryParameter("KEY_USER_GENDER");
            // A missing gender parameter falls back to the MALE ordinal. A non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            userGender = TextUtils.isEmpty(genderStr) ? UserInfoBundle.Gender.MALE.ordinal() : Integer.parseInt(genderStr);
            KsyLog.d("userGender = "+userGender+"<<>>" +
                    "UserInfoBundle.Gender.MALE.ordinal() = "+ UserInfoBundle.Gender.MALE.ordinal());
            // Any gender value other than the MALE ordinal selects woman. For example, "1" selects
            // woman if MALE's ordinal is 0.
            if (userGender == UserInfoBundle.Gender.MALE.ordinal()) {

                // performClick goes through onClick, which calls selectManOrNot, so the selected
                // state and maleOrFemale stay in step.
                mMan.performClick();
            } else {

                mWoman.performClick();
            }
        }

    }

    private void initPopupWindow(View view) {
        // The popup view and window are created once and reused. The click listeners below are set
        // again on every call, and each call replaces the previous listener.
        if (popView == null) {

            popView = getLayoutInflater().inflate(R.layout.ksyun_popupwindow_selectphoto, null);
        }
        if(popupWindow == null) {
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            popupWindow.setFocusable(true);
            // A background drawable together with outside-touchable lets a touch outside the popup
            // dismiss it. Focusable lets the popup take key events such as back.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);

            ll_pop = (LinearLayout) popView.findViewById(R.id.ll_pop);
            tv_photo_album = (TextView) popView.findViewById(R.id.tv_photoalbum);
            tv_take_photo = (TextView) popView.findViewById(R.id.tv_takephoto);
            tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
        }

        // Tapping the popup's root layout dismisses it, so taps on its empty area act like cancel.
        ll_pop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

            }
        });
        tv_photo_album.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();

                }
                // Runtime permissions are requested only on API 23 and later. The presenter is
                // called as soon as the report arrives, whether or not every permission was
                // granted. The rationale path shows the snackbar first, then continues the request.
                if (Build.VERSION.SDK_INT >= 23) {

                    Dexter.checkPermissions(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {

                            mPresenter.chooseGallerySource();

                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {

                            // The snackbar only explains the request; continuePermissionRequest is
                            // still called so the system dialog appears.
                            KsyunTopSnackBar.make(getApplicationContext(), getResources().getString(R.string.user_not_give_permission), 3500).show();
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
        });
        tv_take_photo.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // 当大于等于android6.0后，增加动态权限申请//检测拍照权限
                if (Build.VERSION.SDK_INT >= 23) {
                    // As in the gallery path, chooseCameraSource runs once the report arrives,
                    // whatever the individual grants were.
                    Dexter.checkPermissions(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            mPresenter.chooseCameraSource();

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
                    mPresenter.chooseCameraSource();

                }

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();

                }

            }
        });

        // Anchored at the bottom of the window that holds the given view;
        // showAvatarSourceSelectPopup passes the content container.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);


    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        final ImageButton backBtn = (ImageButton) findViewById(R.id.ib_back_btn);
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.register_info_title_text));
        // Styling is applied after the title text is set, so the helper sees the final toolbar
        // contents.
        Utils.modifyToolbarWithImageStyle(mToolbar, titleText, backBtn);


        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }

        });

    }


    private void initViews() {

        initToolbar();

        mContainer = (RelativeLayout) findViewById(R.id.register_info_content);

        mNickname = (EditText) findViewById(R.id.et_nickname);
        mNickname.addTextChangedListener(new ChineseOrEnglishTextWatcher(mNickname,NICKNAME_LIMIT));
        mMan = (ImageView) findViewById(R.id.iv_man);
        mWoman = (ImageView) findViewById(R.id.iv_woman);
        mGoLive = (Button) findViewById(R.id.btn_goLiveMain);
        mShowHeadImage = (SimpleDraweeView) findViewById(R.id.iv_showheadimage);



        // Module items look up styling by page URI and tag; when an item or its style is null, the
        // view keeps its layout defaults.
        naviViewModule = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/register/info", "RegisterInfoNaviView");

        ModuleItem manViewModule = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/register/info", "ManImage");
        if ( manViewModule != null && manViewModule.getStyle() != null) {
            KsyLog.d("UI_MODULE", "" + manViewModule.getStyle().getIcon());
            ImageViewSwitcher.changeCommonViewByStyle(mMan, manViewModule.getStyle());

        }
        ModuleItem womanViewModule = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/register/info", "WomanImage");
        if ( womanViewModule != null && womanViewModule.getStyle() != null) {
            KsyLog.d("UI_MODULE", "" + womanViewModule.getStyle().getIcon());
            ImageViewSwitcher.changeCommonViewByStyle(mWoman, womanViewModule.getStyle());


        }

        // Each view is null-checked because the layout varies with ModuleLayoutSwitcher, and a
        // layout may leave some of these views out.
        if(mShowHeadImage!=null){
            mShowHeadImage.setOnClickListener(this);
        }

        if(mWoman!=null){

            mWoman.setOnClickListener(this);

        }

        if(mMan!=null){
            mMan.setOnClickListener(this);
        }
        if(mGoLive!=null){
            mGoLive.setOnClickListener(this);

        }

        //默认选中男性
        selectManOrNot(true);

    }

    /**
     * Keeps the two gender views mutually exclusive in their selected state and records the choice
     * in maleOrFemale, the only field the gender getter reads.
     */
    private void selectManOrNot(boolean manOrNot) {
        if(manOrNot){
            mMan.setSelected(true);
            mWoman.setSelected(false);

            maleOrFemale = true;
        }else{
            maleOrFemale = false;
            mMan.setSelected(false);
            mWoman.setSelected(true);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is paired: onPageStart here and onPageEnd in onPause, both keyed by TAG.
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);// 统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_showheadimage) {
            mPresenter.chooseImageHeaderSource();

        } else if (id == R.id.iv_man) {
            selectManOrNot(true);
        } else if (id == R.id.iv_woman) {
            selectManOrNot(false);

        } else if (id == R.id.btn_goLiveMain) {
            // Validation and submission are the presenter's job; this view only supplies the
            // inputs through getNickNameInputStr and getGenderInputStr.
            mPresenter.checkField();

        }

    }

    /**
     * 接收-照相及相册返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are dropped entirely, and super.onActivityResult is then skipped as
        // well.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case CODE_GALLERY_REQUEST://相册选择图片返回
                    // Gallery results pass the picked content Uri straight to cropping, so data
                    // must be non-null here.
                    mPresenter.cropRawPhoto(data.getData());
                    break;
                case CODE_CAMERA_REQUEST://拍照返回
                    //判断内存卡是否可用,可用进行存储
                    if (Utils.hasSdcard()) {
                        if (Android7AdapationUtil.isAndroidN()) {
                            File tempFile = new File(Environment.getExternalStorageDirectory(), "images");
                            File tempTempFile = new File(tempFile, IMAGE_FILE_NAME);
                            Uri uriFile = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", tempTempFile);
                            // The parent "images" folder is created if missing, and only after the
                            // Uri has been built.
                            if (!tempTempFile.getParentFile().exists()) {
                                tempTempFile.getParentFile().mkdirs();

                            }

                            Log.e("lxxx","getphoto--before cut------>uriFile = "+uriFile.toString());
                            mPresenter.cropRawPhotoForAndroid7(uriFile);

                        } else {
                            // Before Android N the photo is read from a plain file Uri at the
                            // external storage root, named IMAGE_FILE_NAME.
                            File tempFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
                            mPresenter.cropRawPhoto(Uri.fromFile(tempFile));

                        }
                    } else {
                        KsyunTopSnackBar.make(getApplicationContext(), getResources().getString(R.string.register_info_header_icon_no_sdcard), 3500).show();
                    }
                    break;
                case CODE_RESULT_REQUEST://裁剪返回
                    if (data != null) {
                        // The crop result intent is handed over whole; a null intent is ignored
                        // and no avatar is saved.
                        mPresenter.savePictureToSdcard(data);

                    }
                    break;

            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void hideLoading() {

        hideProgressDialog();
    }

    @Override
    public void jumpToMainPage() {
        //主动查询全局配置
        checkCookieUtil.queryGlobalConfig();
        LogUtil.d(TAG,"jumpToMainPage-----> isEnoughToShow= "+isEnoughToShow);

        // Five or more recommended anchors means the recommendation page is shown; fewer, or none,
        // means going straight to the main page.
        if (isEnoughToShow) {

            // mList holds items that hasEnoughAnchor already marked as followed, so the
            // recommendation page receives them pre-selected.
            String recommendStr = GsonUtil.list2Json(mList);
            KsyLog.d("recommendStr = "+ recommendStr);
            Router2.getInstance(this).getRouter().openRecommendFollowAnchor(recommendStr) ;

            // finish() on both branches removes this form from the back stack once registration is
            // complete.
            finish();

        } else {


            Router2.getInstance(this).getRouter().openMain(true, false);
            finish();
        }
    }

    @Override
    public String getNickNameInputStr() {
        // The raw text is cached in mNicknameStr; an empty field returns null instead of "", so
        // callers can test for null alone.
        mNicknameStr = mNickname.getText().toString();
        if (!TextUtils.isEmpty(mNicknameStr)) {
            return mNicknameStr;
        } else {
            return null;
        }


    }

    @Override
    public int getGenderInputStr() {
        // Gender is encoded as 1 for male and 2 for female, separate from the Gender ordinal read
        // in initData.
        return maleOrFemale == true ? 1 : 2;
    }

    @Override
    public void showToast(String msg) {
        KsyunTopSnackBar.make(getApplicationContext(), msg, 3500).show();

    }


    @Override
    public void showRegisterFailure() {

        KsyunTopSnackBar.make(getApplicationContext(), getResources().getString(R.string.register_info_register_failure), 3500).show();

    }

    @Override
    public void showRegisterFailureMsg(String msg) {

        KsyunTopSnackBar.make(getApplicationContext(), msg, 3500).show();

    }

    @Override
    public void showUploadAvatarSuccess() {
        KsyunTopSnackBar.make(getApplicationContext(), getResources().getString(R.string.register_info_upload_avatar_success), 3500).show();

    }

    @Override
    public void loadUploadedAvatar(String rawAvatar) {
        // Used both for the URI-supplied icon in initData and for a freshly uploaded avatar;
        // skipped when the current layout has no head image view.
        if (mShowHeadImage != null)
            ImageLoader.load(mShowHeadImage, rawAvatar,this);
    }

    @Override
    public void showUploadAvatarFailure(String errorMessage) {

        KsyunTopSnackBar.make(getApplicationContext(), errorMessage, 3500).show();

    }

    @Override
    public void showLoading() {


        showProgressDialog("加载中,请稍候...");
    }

    @Override
    public void showAvatarSourceSelectPopup() {

        // The soft keyboard is hidden first so the bottom popup is not covered; the check avoids
        // hiding when no focused view or window token exists.
        if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        initPopupWindow(mContainer);

    }

    @Override
    public void hasEnoughAnchor(List<STAnchorRecommendInfo> listItems) {

        // A null or empty list leaves mList as it was and forces the main-page route.
        if (listItems != null&&listItems.size()>0) {
            LogUtil.d(TAG,"hasEnoughAnchor  listItems.size = "+ listItems.size());

            mList = listItems;
            // For example, 3 items set isEnoughToShow to false but are still stored in mList; 5 or
            // 6 items set it to true.
            if (listItems.size() >= 5) {

                isEnoughToShow = true;
            } else {
                isEnoughToShow = false;
            }

            // Every recommended anchor is marked as followed before the list is serialized in
            // jumpToMainPage.
            for (STAnchorRecommendInfo item : listItems) {
                item.setFollow(true);
            }

        } else {

            isEnoughToShow = false;
            LogUtil.d(TAG,"hasEnoughAnchor  listItems = null");
        }

    }
}
