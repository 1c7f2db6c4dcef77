/*
 * Shows the signed-in user's profile and sends each edit to MyInfoPresenter. The fields it edits
 * are avatar, nickname, sign-off text, sex, birth date with the age and star sign derived from it,
 * and city. onCreate reads the page type and toolbar colours from the UI module, then builds the
 * toolbar, the views and the presenter, in that order. The presenter fills the screen either from
 * the network or from the cached UserInfo. Each edit updates its view and then calls saveUserInfo
 * with a numeric kind. The presenter reads the new values back through this activity's getters,
 * and it reports results through the view callbacks. Avatar changes go through gallery or camera,
 * then a crop, then an upload; an audit query later decides which avatar URL is shown and whether
 * the overlay appears.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.QueryAgentIdResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryAvatarAuditRsp;
import com.ksyun.android.ddlive.image.ImageLoadUtil;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.MyInfoContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.MyInfoPresenter;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.module.bean.base.ModuleItem;
import com.ksyun.android.ddlive.ui.module.switcher.ModuleLayoutSwitcher;
import com.ksyun.android.ddlive.ui.widget.ChoosePopup;
import com.ksyun.android.ddlive.ui.widget.commonselect.AddressInitTask;
import com.ksyun.android.ddlive.ui.widget.commonselect.DatePicker;
import com.ksyun.android.ddlive.ui.widget.commonselect.OptionPicker;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.Android7AdapationUtil;
import com.ksyun.android.ddlive.utils.ChineseOrEnglishTextWatcher;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.PhotoUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 我的信息
 */

public class MyInfoActivity extends BaseNetActivity implements MyInfoContract.View , ChoosePopup.OnDialogListener, View.OnClickListener {

    private static final String TAG = MyInfoActivity.class.getSimpleName();

    /**
     * Public, static and not final, so any code can change these values for every instance. Both
     * are 600 here.
     */
    public static int output_X = 600, output_Y = 600;

    /**
     * 标记调用后的回调
     */
    public static final int CODE_GALLERY_REQUEST = 160;
    /**
     * 通过照相获得图片
     */
    public static final int CODE_CAMERA_REQUEST = 161;
    /**
     * 图片裁剪
     */
    public static final int CODE_RESULT_REQUEST = 162;

    /**
     * Request codes for EditInfoCommonActivity. Page type 1 opens it for the nickname or the
     * brief, and onActivityResult reads its "InputContent" extra.
     */
    public static final int CODE_NICKNAME_REQUEST = 177;
    public static final int CODE_BRIEF_REQUEST = 178;
    /**
     * 头像临时文件名
     */
    public static final String IMAGE_FILE_NAME = "temp_head_image.jpg";



    public static final int MODIFY_NICKNAME = 10;
    public static final int MODIFY_DISCRIPTION = 20;

    /**
     * The error label of the currently open input dialog, captured in the dialog callback so that
     * showErrorMsg can write into it; it stays null until a dialog button has been pressed.
     */
    private TextView ErrorTextView;
    /**
     * The last input dialog handed back by a callback; dismissDialog closes it, and stays a no-op
     * while it is null.
     */
    private DialogInterface mDialog;

    /**
     * The brief from EditInfoCommonActivity, returned by getDescription when the page type is not
     * 0.
     */
    private String disCription;
    private ImageView mIv_overlay;
    /**
     * Set by showUserInfo; audit states 1 and 4 fall back to it, so showUserInfo must run before
     * an audit result arrives.
     */
    private String mAvatarOldUrl;
    /**
     * Read later inside the image-load callback, so the overlay appears only after the audited
     * avatar has actually been set.
     */
    private boolean mNeedToShowOverLay = false;

    /**
     * presenter
     */
    private MyInfoPresenter mMyInfoPresenter;

    /**
     * button头像修改
     */
    private RelativeLayout mRl_photo;
    private TextView textAgentInfo;
    private RelativeLayout layoutAgentInfo;
    private LinearLayout linearLayout;
    private ChoosePopup mChoosePopup;
    /**
     * 头像
     */
    private SimpleDraweeView mIv_photo;
    private TextView mTextBirthdate;
    private TextView mTextAge;
    private TextView mTextLocation;

    /**
     * 昵称
     */
    private EditText mEt_nickname;
    /**
     * 性别
     */
    private TextView mTv_sex;
    /**
     * 星座
     */
    private TextView mTextConstellation;
    /**
     * id
     */
    private TextView mId;
    /**
     * 完成
     */
    private TextView mTv_right_title;
    private RelativeLayout realtivNickName;
    private RelativeLayout realtivSex;
    private RelativeLayout realtivId;
    private RelativeLayout realtivBrief;
    private RelativeLayout relative_birthday;
    private RelativeLayout realtivLoaction;

    /**
     * Passed to ChineseOrEnglishTextWatcher, which bounds the nickname field; the brief uses
     * BRIEF_LIMIT (60) in the same way.
     */
    private static final int NICKNAME_LIMIT = 16;
    /**
     * 选择性别
     */
    public static final int CHOICESEX = 2;
    /**
     * 点击编辑头像
     */
    public static final int CHOICEPHOTO = 1;
    private Context mContext;
    /**
     * 1 is male, 2 is female, 3 is secret, as used by showSex and the popup callbacks; it stays 0
     * until one of those callbacks sets it.
     */
    private int sexType;
    /**
     * Set only when a birth date is picked; otherwise getAge returns 0.
     */
    private int userAge;
    /**
     * Created along with the activity and never moved in this file, so the date picker always
     * opens on the day the activity was created.
     */
    private Calendar calendar = Calendar.getInstance();
    private String mReason;
    private LinearLayout mLayout;
    private EditText mEt_brief;
    /**
     * Page type from the UI module. 0 edits nickname and brief through inline dialogs and
     * dialogText; 1 binds whole rows and edits in EditInfoCommonActivity. Titles and date format
     * also depend on it.
     */
    private int mPageType;
    /**
     * The one text buffer that both inline dialogs (nickname and brief) write to, so it holds
     * whichever dialog was confirmed last; getName and getDescription return it on page type 0.
     */
    private String dialogText;
    private String nickName;
    private int mBgColor;
    private int textColor;
    private int backId = 0;//1更新头像 0不更新头像
    private static final int BRIEF_LIMIT = 60;

    /**
     * Maps a month (1–12) and day to a sign. The result starts at the month index and drops by one
     * when the day falls before that month's edge day. Example: 3/15 gives 15 < 21, so index 2 and
     * 双鱼座; 12/25 gives 25 >= 22, so index 12, which is why 摩羯座 appears at both ends of the
     * 13-entry array. A month outside 1–12 throws ArrayIndexOutOfBoundsException.
     */
    private String getAstro(int month, int day) {
        int index;
        // 星座名称
        String[] constellationArr = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        // 两个星座分割日
        int[] constellationEdgeDay = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};
        // The edge days are stored by month-1, while the sign array is indexed by month, which
        // offsets it by one.
        index = month;
        // 所查询日期在分割日之前，索引-1，否则不变
        if (day < constellationEdgeDay[month - 1]) {
            index = index - 1;
        }
        // 返回索引结果对应的星座名称
        return constellationArr[index];
    }


    /**
     * Encodes month and day as a decimal "M.DD" and tests it against twelve inclusive ranges. The
     * caller's array must hold at least 12 signs, ordered from the one beginning at 3.21. Example:
     * month 10, day 5 becomes 10.05, which falls in 9.23..10.23, so it returns mConstellation[6].
     */
    public static String getConstellation(String[] mConstellation, int month, int day) {
        //获取输入的月份与日期，日期补足两位
        int nIndex = -1;
        // The day is zero-padded so the decimal orders correctly; without padding, day 5 would
        // give 4.5 instead of 4.05 and fall in the wrong range.
        Double dInput = Double.parseDouble(month + "." + (day < 10 ? "0" + day : String.valueOf(day)));
        // 判断输入的月份日期属于哪个星座范围，给nIndex赋对应的数字
        if (3.21 <= dInput && 4.19 >= dInput) {
            nIndex = 0;
        } else if (4.20 <= dInput && 5.20 >= dInput) {
            nIndex = 1;
        } else if (5.21 <= dInput && 6.21 >= dInput) {
            nIndex = 2;
        } else if (6.22 <= dInput && 7.22 >= dInput) {
            nIndex = 3;
        } else if (7.23 <= dInput && 8.22 >= dInput) {
            nIndex = 4;
        } else if (8.23 <= dInput && 9.22 >= dInput) {
            nIndex = 5;
        } else if (9.23 <= dInput && 10.23 >= dInput) {
            nIndex = 6;
        } else if (10.24 <= dInput && 11.22 >= dInput) {
            nIndex = 7;
        } else if (11.23 <= dInput && 12.21 >= dInput) {
            nIndex = 8;
        } else if (12.22 <= dInput && 12.31 >= dInput) {
            nIndex = 9;
        } else if (1.01 <= dInput && 1.19 >= dInput) {
            nIndex = 9;
        } else if (1.20 <= dInput && 2.18 >= dInput) {
            nIndex = 10;
        } else if (2.19 <= dInput && 3.20 >= dInput) {
            nIndex = 11;
        }
        // Reached only when no range matches, for example for month 13, which gives 13.01; the
        // result then falls back to the third entry rather than failing.
        if (nIndex == -1) {
            return mConstellation[2];
        }
        return mConstellation[nIndex];
    }


    /**
     * 初始化presenter
     */
    private void initPresenter() {
        // The presenter gets this activity as both Context and view. When the network is available
        // it asks for fresh user info and the agent id; when offline it fills the screen from
        // cached data straight away.
        UserApi client = new UserApi();
        mMyInfoPresenter = new MyInfoPresenter(client, this, this);
        if (Utils.isNetworkAvailable(this)) {
            mMyInfoPresenter.getUserInfo();
            mMyInfoPresenter.doQueryAgentIdAction();
        } else {
            showUserInfo();
        }

    }

    /**
     * 初始化actionbar
     */
    private void initToolbar() {
        // Runs before initView, because it assigns mTv_right_title, and initView then attaches a
        // click listener to it.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ImageButton back = (ImageButton) findViewById(R.id.ib_back_btn);
        TextView title = (TextView) findViewById(R.id.tv_title);
        mTv_right_title = (TextView) findViewById(R.id.tv_right_title);
        // The finish button starts hidden; when clicked, it saves with backId.
        mTv_right_title.setVisibility(View.GONE);
        // Any page type other than 1 falls back to the default title.
        if (mPageType == 0) {
            title.setText(getResources().getString(R.string.myinfo_title));
        } else if (mPageType == 1) {
            title.setText(getResources().getString(R.string.myinfo_title_1));
        } else {
            title.setText(getResources().getString(R.string.myinfo_title));
        }
        // If the module has no style, both colours stay 0, which is a fully transparent colour
        // int.
        toolbar.setBackgroundColor(mBgColor);
        title.setTextColor(textColor);

        mTv_right_title.setText(getResources().getString(R.string.myinfo_title_finish_text));
        textAgentInfo = (TextView) findViewById(R.id.text_agent_id);
        layoutAgentInfo = (RelativeLayout) findViewById(R.id.layout_agent_id);

        Utils.modifyToolbarWithImageStyle(toolbar, title, back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Looks up every editable view and routes taps to onClick. The watchers cap the nickname
        // and brief fields as the user types.
        mRl_photo = (RelativeLayout) findViewById(R.id.rl_photo);
        mIv_photo = (SimpleDraweeView) findViewById(R.id.iv_photo);
        mEt_nickname = (EditText) findViewById(R.id.et_nickname);
        mEt_nickname.addTextChangedListener(new ChineseOrEnglishTextWatcher(mEt_nickname, NICKNAME_LIMIT));
        mTv_sex = (TextView) findViewById(R.id.tv_sex);
        mId = (TextView) findViewById(R.id.my_info_id_tv);
        textAgentInfo = (TextView) findViewById(R.id.text_agent_id);
        mEt_brief = (EditText) findViewById(R.id.et_brief);
        mIv_overlay = (ImageView) findViewById(R.id.iv_photo_overlay);
        mEt_brief.addTextChangedListener(new ChineseOrEnglishTextWatcher(mEt_brief, BRIEF_LIMIT));
        linearLayout = (LinearLayout) findViewById(R.id.line_bottom);
        mTextBirthdate = (TextView) findViewById(R.id.tv_birthdate_select);
        mTextConstellation = (TextView) findViewById(R.id.tv_constellation_select);
        mTextAge = (TextView) findViewById(R.id.tv_age);
        mTextLocation = (TextView) findViewById(R.id.tv_location_select);
        // Only page type 1 binds the whole rows; on other page types these row fields stay null,
        // and taps reach onClick only through the inner views bound below.
        if (mPageType == 1) {
            realtivNickName = (RelativeLayout) findViewById(R.id.relative_nick_name);
            realtivSex = (RelativeLayout) findViewById(R.id.relative_sex);
            realtivId = (RelativeLayout) findViewById(R.id.relative_id);
            realtivBrief = (RelativeLayout) findViewById(R.id.relative_brief);
            relative_birthday = (RelativeLayout) findViewById(R.id.relative_birthday);
            realtivLoaction = (RelativeLayout) findViewById(R.id.relative_loaction);
            realtivSex.setOnClickListener(this);
            realtivId.setOnClickListener(this);
            realtivBrief.setOnClickListener(this);
            relative_birthday.setOnClickListener(this);
            realtivLoaction.setOnClickListener(this);
            realtivNickName.setOnClickListener(this);
        }
        mTextBirthdate.setOnClickListener(this);
        mTextLocation.setOnClickListener(this);
        mLayout = (LinearLayout) findViewById(R.id.layout_root);
        mRl_photo.setOnClickListener(this);
        mTv_sex.setOnClickListener(this);
        mId.setOnClickListener(this);
        mTv_right_title.setOnClickListener(this);
        mEt_brief.setOnClickListener(this);
        mEt_nickname.setOnClickListener(this);

    }

    /**
     * Opens an input dialog. dialogType picks the empty-input error message (1 for nickname, 2 for
     * description), and uploadType is the kind passed to saveUserInfo on confirm.
     */
    private void showEditDialog( int editResId, String editText, final int uploadType, final int dialogType) {
        DialogUtil.getInstants(this).createInputDialog(getResources().getString(editResId), editText, dialogType, getResources().getString(R.string.cancel), getResources().getString(R.string.confirm),
                new DialogUtil.InputDialogClick() {
                    @Override
                    public void onClick(TextView v, String text, int type, DialogInterface dialog) {
                        // Callback type 1 shows an error inside the dialog and saves nothing; the
                        // dialog and its error label are kept so that showErrorMsg can write to
                        // it.
                        if (type == 1) {
                            if (dialogType == 1) {
                                mDialog = dialog;
                                ErrorTextView = v;
                                showErrorMsg(getResources().getString(R.string.myinfo_nick_not_null));

                            } else if (dialogType == 2) {
                                mDialog = dialog;
                                ErrorTextView = v;
                                showErrorMsg(getResources().getString(R.string.myinfo_input_null));
                            }
                        } else {
                            // The dialog and its label are stored before the save so that the
                            // presenter's later dismissDialog or showErrorMsg calls reach this
                            // dialog; the text is parked in dialogText for getName or
                            // getDescription.
                            mDialog = dialog;
                            ErrorTextView = v;
                            dialogText = text;
                            mMyInfoPresenter.saveUserInfo(uploadType);
                        }
                    }
                }, new DialogUtil.DialogButtonClick() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        //隐藏输入法
                        InputMethodManager imm = (InputMethodManager) MyInfoActivity.this.getSystemService(MyInfoActivity.INPUT_METHOD_SERVICE);
                        // Hides the keyboard from the window of the clicked button when the second
                        // dialog button is pressed.
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                });
    }

    @Override
    public void showLoading() {
        showProgressDialog("加载中,请稍候...");
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }


    /**
     * 弹出提示信息
     *
     * @param message message
     */
    @Override
    public void showToast(String message) {
        // 3500 is the display duration passed to the snackbar; the application context is used
        // rather than the activity.
        KsyunTopSnackBar.make(getApplicationContext(), message, 3500).show();
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, capture or crop returns here without changing backId and without calling
        // super.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        // Gallery and camera results go on to cropping. A crop result saves the picture. The
        // nickname and brief results save their text immediately.
        switch (requestCode) {
            case  MyInfoActivity.CODE_GALLERY_REQUEST://相册图片
                // Marks that the avatar changed, so the finish button later calls saveUserInfo(1)
                // instead of 0.
                backId = 1;
                mMyInfoPresenter.cropRawPhoto(data.getData());
                break;
            case  MyInfoActivity.CODE_CAMERA_REQUEST://拍照
                backId = 1;
                if (Utils.hasSdcard()) {
                    if (Android7AdapationUtil.isAndroidN()) {
                        File externalStorage = new File(Environment.getExternalStorageDirectory(), "images");
                        File photo = new File(externalStorage, "temp_head_image.jpg");
                        Uri outputUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", photo);
                        if (!photo.getParentFile().exists()) {
                            photo.getParentFile().mkdirs();
                        }
                        mMyInfoPresenter.cropRawPhotoForAndroid7(outputUri);
                    } else {
                        // Before Android N, the photo is read as a plain file URI at the root of
                        // external storage.
                        File tempFile = new File(Environment.getExternalStorageDirectory(),
                                MyInfoActivity.IMAGE_FILE_NAME);
                        mMyInfoPresenter.cropRawPhoto(Uri.fromFile(tempFile));
                    }
                } else {
                    KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getResources().getString(R.string.activity_my_info_no_sdcard), 3500).show();
                }
                break;
            case MyInfoActivity.CODE_RESULT_REQUEST://裁剪之后返回
                backId=1;
                // A null result intent skips saving, but backId has already been set to 1.
                if (data != null) {

                    mMyInfoPresenter.savePictureToSdcard(data);
                }
                break;

            case MyInfoActivity.CODE_NICKNAME_REQUEST:
                // A non-empty nickname is shown, stored in nickName for getName, and saved as kind
                // 6; an empty result changes nothing.
                String nickName = data.getStringExtra("InputContent");
                if (!TextUtils.isEmpty(nickName)) {
                    setName(nickName);
                    this.nickName = nickName;
                    mMyInfoPresenter.saveUserInfo(6);
                }
                break;
            case MyInfoActivity.CODE_BRIEF_REQUEST:
                String brief = data.getStringExtra("InputContent");
                if (!TextUtils.isEmpty(brief)) {
                    setDescription(brief);
                    this.disCription = brief;
                    mMyInfoPresenter.saveUserInfo(7);
                } else {
                    // An empty brief only clears the field; no save request is sent.
                    setDescription("");
                }
                break;

        }
        // Reached for every non-cancelled result, after the case handling.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onChooseAboveBtn(int choose) {
        // For the photo popup (CHOICEPHOTO, 1) the upper button picks from the gallery; for the
        // sex popup (CHOICESEX, 2) it sets female (2) and saves as kind 1.
        if (choose == 1) {
            chooseGallerySource();
        } else if (choose == 2) {
            sexType = 2;
            showSex(sexType);
            mMyInfoPresenter.saveUserInfo(1);
        }
    }

    @Override
    public void onChooseBelowBtn(int choose) {
        if (choose == 1) {
            chooseCameraSource();
        } else if (choose == 2) {
            sexType = 1;
            showSex(sexType);
            mMyInfoPresenter.saveUserInfo(1);
        }
    }


    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        // Each branch matches both a row id and an inner view id, because only page type 1 binds
        // the rows.
        if (viewID == R.id.rl_photo) {
            hideSoftInput();
            mChoosePopup = new ChoosePopup(mContext, this, CHOICEPHOTO);
            mChoosePopup.showAtLocation(mLayout, Gravity.BOTTOM, 0, 0);

        } else if (viewID == R.id.relative_sex || viewID == R.id.tv_sex) {//性别
            hideSoftInput();
            mChoosePopup = new ChoosePopup(mContext, this, CHOICESEX);
            mChoosePopup.showAtLocation(mLayout, Gravity.BOTTOM, 0, 0);

        } else if (viewID == R.id.tv_right_title) {
            hideSoftInput();
            // Disabled so that it cannot be pressed twice while saving; it stays off until
            // isEnabledButton(true) is called.
            mTv_right_title.setEnabled(false);
            mMyInfoPresenter.saveUserInfo(backId);

        } else if (viewID == R.id.relative_birthday || viewID == R.id.tv_birthdate_select) {
            hideSoftInput();
            showBirthDatePop();

        } else if (viewID == R.id.relative_loaction || viewID == R.id.tv_location_select) {//所在地
            hideSoftInput();
            showCityPop();
        } else if (viewID == R.id.relative_nick_name || viewID == R.id.et_nickname) {//昵称
            // Page type 0 edits in place through an input dialog (nickname dialog type 1, save
            // kind 6). Page type 1 opens EditInfoCommonActivity, and the result comes back as
            // CODE_NICKNAME_REQUEST.
            if (mPageType == 0) {
                showSoftInput(mEt_nickname);
                showEditDialog(R.string.input_dialog_nickname_title, mEt_nickname.getText().toString(), 6, 1);
            } else if (mPageType == 1) {
                Intent intent = new Intent(this, EditInfoCommonActivity.class);
                intent.putExtra("Title", "昵称");
                intent.putExtra("content", getNickname());
                intent.putExtra("ButtonName", "保存");
                // editSize is passed as a String, not an int, so the receiving activity must read
                // it as a String extra.
                intent.putExtra("editSize", "8");
                startActivityForResult(intent, CODE_NICKNAME_REQUEST);
            }
        } else if (viewID == R.id.relative_brief || viewID == R.id.et_brief) {//简介
            if (mPageType == 0) {
                showSoftInput(mEt_brief);
                if (!TextUtils.isEmpty(mEt_brief.getText().toString())) {
                    showEditDialog(R.string.input_dialog_description_title, mEt_brief.getText().toString(), 7, 2);
                } else {
                    showEditDialog(R.string.input_dialog_description_title, "", 7, 2);

                }
            } else if (mPageType == 1) {
                Intent intent = new Intent(this, EditInfoCommonActivity.class);
                intent.putExtra("Title", "个人签名");
                intent.putExtra("content", getBrief());
                intent.putExtra("ButtonName", "保存");
                intent.putExtra("editSize", "32");
                startActivityForResult(intent, CODE_BRIEF_REQUEST);
            }
        } else if (viewID == R.id.my_info_id_tv || viewID == R.id.relative_id) {//ID
            // Uses the android.text ClipboardManager, whose setText replaces the clipboard with
            // the shown user id.
            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            cmb.setText(mId.getText());
            showToast(getString(R.string.copy_id_success));
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard by the decor view's token, so it works whichever view has focus.
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public void showSoftInput(final View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Unlike hideSoftInput, this does not check the manager for null.
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);      //强制显示键盘
    }


    /**
     * 显示头像
     *
     * @param uri uri
     */
    @Override
    public void loadUploadedAvatar(String uri) {
        // Skips the load until initView has bound the avatar view.
        if (mIv_photo != null) {
           ImageLoadUtil.loadAvatar(mIv_photo, uri, this);
        }
    }


    @Override
    public void showUploadAvatarSuccess() {
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getResources().getString(R.string.register_info_upload_avatar_success), 3500).show();
    }

    @Override
    public void showUploadAvatarFailure(String msg) {
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,msg, 3500).show();
    }

    @Override
    public void setDescription(String description) {
        mEt_brief.setText(description);
    }

    @Override
    public void setName(String name) {
        mEt_nickname.setText(name);
    }

    @Override
    public void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String errorMsg) {
        // Requires that an input dialog callback has already set ErrorTextView; otherwise this
        // throws a NullPointerException.
        ErrorTextView.setVisibility(View.VISIBLE);
        ErrorTextView.setText(errorMsg);
    }

    @Override
    public int getAge() {
        return userAge;
    }

    @Override
    public String getBirthDate() {
        // A blank or whitespace-only field returns null rather than "", and the other text getters
        // below do the same.
        String birthDate = mTextBirthdate.getText().toString().trim();
        if (TextUtils.isEmpty(birthDate)) {
            return null;
        } else {
            return birthDate;
        }
    }


    @Override
    public String getBrief() {
        String brief = mEt_brief.getText().toString().trim();
        if (TextUtils.isEmpty(brief)) {
            return null;
        } else {
            return brief;
        }
    }


    @Override
    public String getCity() {
        String city = mTextLocation.getText().toString().trim();
        LogUtil.d("SELECT_CITY", city);
        if (TextUtils.isEmpty(city)) {
            return null;
        } else {
            return city;
        }
    }

    @Override
    public String getDescription() {
        // On page type 0 this returns the shared dialog buffer, so a nickname confirmed last would
        // be returned here as well.
        return mPageType == 0 ? dialogText : disCription;
    }

    @Override
    public String getName() {
        // Mirrors getDescription. On page type 0 it returns dialogText; otherwise it returns the
        // nickname from EditInfoCommonActivity.
        return mPageType == 0 ? dialogText : nickName;
    }

    @Override
    public String getNickname() {
        String nickname = mEt_nickname.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            return null;
        } else {
            return nickname;
        }
    }

    @Override
    public int getSex() {
        return sexType;
    }

    @Override
    public String getStar() {
        String star = mTextConstellation.getText().toString().trim();
        if (TextUtils.isEmpty(star)) {
            return null;
        } else {
            return star;
        }
    }


    @Override
    public void isEnabledButton(boolean flag) {
        mTv_right_title.setEnabled(flag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the toolbar and views are looked up. Page type and colours
        // must be read before initToolbar and initView, which branch on them.
        setContentView(ModuleLayoutSwitcher.getMyInfoLayoutByType());
        mContext = this;
        // The page type and the colour style are both looked up under the same page URI.
        mPageType = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/common/page");
        ModuleItem authModuleItem = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1
                ("ksyapp://route/common/page", "CommonPage");
        // A missing module or style leaves the toolbar and title colours at 0.
        if (authModuleItem != null && authModuleItem.getStyle() != null) {
            mBgColor = authModuleItem.getStyle().getBgColorInt();
            textColor = authModuleItem.getStyle().getTxtColorInt();
        }
        // Order matters: initToolbar binds the finish button that initView wires up, and
        // initPresenter may call showUserInfo at once, which needs every view bound.
        initToolbar();
        initView();
        initPresenter();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The page-end and pause calls are paired with the start and resume calls in onResume and
        // use the same TAG, so page time is tracked per visit.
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
    public void onSecretBtn(int choose) {
        // The third popup button sets sex to secret (3) whichever popup raised it, and saves it as
        // kind 1.
        sexType = 3;
        showSex(sexType);
        mMyInfoPresenter.saveUserInfo(1);
    }

    /**
     * 设置性别文字
     *
     * @param sex sex
     */
    public void showSex(int sex) {
        // Any value other than 1, 2 or 3 leaves the previous text in place.
        if (sex == 1) {
            mTv_sex.setText(getResources().getString(R.string.sex_man));
        } else if (sex == 2) {
            mTv_sex.setText(getResources().getString(R.string.sex_woman));
        } else if (sex == 3) {
            mTv_sex.setText(getResources().getString(R.string.sex_secret));
        }
    }

    /**
     * 用户信息修改成功
     */
    @Override
    public void updateUserinfoSuccess() {
    }

    /***
     * 显示用户信息.
     */
    @Override
    public void showUserInfo() {
        //个人信息
        UserInfo userInfo = UserInfoManager.getUserInfo();

        // Fills every field from the cached UserInfo; the brief and star are only written when
        // non-empty, so existing text survives an empty value.
        mEt_nickname.setText(userInfo.getUserName());
        //将光标放到最后
        Editable editable = mEt_nickname.getText();
        int len = editable.length();
        // Places the cursor after the last character so that further typing appends.
        mEt_nickname.setSelection(len);
        mAvatarOldUrl = userInfo.getAvatarUrl();
        ImageLoadUtil.loadAvatar(mIv_photo, mAvatarOldUrl, mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_100),
                mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), true);
        // The audit query runs only when online; its result may replace the avatar just loaded
        // from mAvatarOldUrl.
        if (Utils.isNetworkAvailable(getApplicationContext()))
            mMyInfoPresenter.doQueryAvatarAuditAction();
        showSex(userInfo.getUserSex());
        mId.setText(String.valueOf(userInfo.getUserId()));
        String brief = userInfo.getUserAbstract();
        if (!Utils.isEmpty(brief)) {
            mEt_brief.setText(brief);
        }
        String birthDate = userInfo.getUserBathdate();
        mTextBirthdate.setText(birthDate);
        String location = userInfo.getUserCity();
        mTextLocation.setText(location);
        String constellation = userInfo.getUserStar();
        if (!TextUtils.isEmpty(constellation)) {
            mTextConstellation.setText(constellation);
        }
        int age = userInfo.getUserAge();
        // An age of 0 means unknown, so the label is hidden; picking a birth date makes it visible
        // again.
        if (age == 0) {
            mTextAge.setVisibility(View.GONE);
        } else {
            mTextAge.setText(String.valueOf(userInfo.getUserAge()) + "岁");
        }
    }

    /***
     * 显示代理信息.
     */
    @Override
    public void showAgentInfo(QueryAgentIdResponse response) {
        // An empty agent nickname leaves the agent views untouched; openId 0 hides the row.
        if (!TextUtils.isEmpty(response.getNickName())) {
            if (response.getOpenId() == 0) {
                layoutAgentInfo.setVisibility(View.GONE);
            } else {
                layoutAgentInfo.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.VISIBLE);
                // Nickname and id are joined with two spaces; for example, nickname A and openId
                // 42 show "A  42".
                StringBuffer msg = new StringBuffer().append(response.getNickName()).append("  ").append(String.valueOf(response.getOpenId()));
                textAgentInfo.setText(msg.toString());
            }
        }
    }

    @Override
    public void setOverlayShown(boolean isShow) {
        if (isShow) {
            mIv_overlay.setVisibility(View.VISIBLE);
        } else {
            mIv_overlay.setVisibility(View.GONE);
        }
    }

    /**
     * 展示头像审核结果
     */
    @Override
    public void showQueryAvatarAuditResult(STQueryAvatarAuditRsp res) {
        // Stays empty when reviewStat is not 1–4, and then the avatar falls back to the default
        // drawable.
        String resultAvatarUrl = "";
        if (res != null) {
            int reviewStat = res.getReviewStat();
            String futureUrl = res.getFutureUrl();
            String reason = res.getReason();
            // States 1 and 4 keep the old avatar without the overlay. State 2 shows the pending
            // URL with the overlay and keeps the reason. State 3 adopts the pending URL. For any
            // other state, mNeedToShowOverLay keeps its earlier value.
            switch (reviewStat) {
                case 1:
                    mNeedToShowOverLay = false;
                    resultAvatarUrl = mAvatarOldUrl;
                    break;
                case 2://未通过
                    mNeedToShowOverLay = true;
                    mReason = reason;
                    resultAvatarUrl = futureUrl;
                    break;
                case 3://通过
                    mNeedToShowOverLay = false;
                    resultAvatarUrl = futureUrl;
                    // Writes the approved URL into the cached UserInfo so that later loads of the
                    // profile use it.
                    UserInfo userInfo = UserInfoManager.getUserInfo();
                    userInfo.setAvatarUrl(resultAvatarUrl);
                    break;
                case 4:
                    mNeedToShowOverLay = false;
                    resultAvatarUrl = mAvatarOldUrl;
                    break;
                default:
                    break;
            }
            // Both branches call the same listener; this method can only show the overlay, and
            // hiding it needs setOverlayShown(false).
            if (!TextUtils.isEmpty(resultAvatarUrl)) {
               ImageLoadUtil.loadAvatar(mIv_photo, resultAvatarUrl, mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_100),
                        mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), true, new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                // Runs when the image load finishes, so the overlay is drawn over
                                // the avatar that has actually been set.
                                if (mNeedToShowOverLay) {
                                     setOverlayShown(true);
                                }
                            }
                        });
            } else {
               ImageLoadUtil.loadAvatar(mIv_photo, "", mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_100),
                        mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), true, new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                if (mNeedToShowOverLay) {
                                    setOverlayShown(true);
                                }
                            }
                        });
            }
        }
    }

    /**
     * 检查相机权限然后选择源
     */
    public void chooseCameraSource() {
        // Runtime permissions exist from API 23; on older versions they are granted at install, so
        // the camera opens directly.
        if (Build.VERSION.SDK_INT >= 23) {
            Dexter.checkPermissions(new MultiplePermissionsListener() {
                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    KsyunTopSnackBar.make(getApplicationContext(), getResources().getString(R.string.user_not_give_permission), 3500).show();
                    token.continuePermissionRequest();
                }

                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    // The camera opens only with its permissions. The rationale callback shows a
                    // notice and then continues the request.
                    if (PhotoUtils.isCameraAndStorageGranted(report)) {
                        mMyInfoPresenter.chooseCameraSource();
                    } else {
                        KsyunTopSnackBar.make(getApplicationContext(), getResources().getString(R.string.user_not_give_permission), 3500).show();
                    }
                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE
                    , Manifest.permission.READ_PHONE_STATE);
        } else {

            mMyInfoPresenter.chooseCameraSource();
        }
    }

    /**
     * 检查权限然后从相册选择
     */
    public void chooseGallerySource() {
        if (Build.VERSION.SDK_INT >= 23) {
            // This requests the same four permissions as chooseCameraSource, but it proceeds on
            // any outcome.
            Dexter.checkPermissions(new MultiplePermissionsListener() {
                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    KsyunTopSnackBar.make(getApplicationContext(), getResources().getString(R.string.user_not_give_permission), 3500).show();
                    token.continuePermissionRequest();
                }

                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    mMyInfoPresenter.chooseGallerySource();
                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE
                    , Manifest.permission.READ_PHONE_STATE);
        } else {
            mMyInfoPresenter.chooseGallerySource();

        }
    }

    @Override
    public void showBirthDatePop() {
        //获取当前年份
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        // 获取当前系统时间
        String currentYear = sdf.format(new Date());
        // The current year is the upper bound of the picker. Example: in a given year, the range
        // runs from 1940-01-01 to December 31 of that year.
        int year = Integer.parseInt(currentYear);
        KsyLog.d("currentYear = " + year);
        DatePicker picker = new DatePicker(this);
        picker.setRangeStart(1940, 1, 1);//开始时间
        picker.setRangeEnd(year, 12, 31);//结束时间
        // Calendar months are 0-based, so one is added to match the picker's 1-based months.
        picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));//默认选中
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Page type 0 stores year-month-day with dashes; other types use 年/月/日, and
                // getBirthDate returns the text as shown.
                if (mPageType == 0) {
                    mTextBirthdate.setText(year + "-" + month + "-" + day);
                } else {
                    mTextBirthdate.setText(year + "年" + month + "月" + day + "日");
                }
                int validYear = Integer.parseInt(year);
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                // Only years are subtracted, so someone born 30 years before the current year
                // shows as 30 even if their birthday is still to come.
                userAge = currentYear - validYear;
                mTextAge.setVisibility(View.VISIBLE);
                mTextAge.setText(String.valueOf(userAge) + "岁");
                //根据出生日月算出星座
                int mouth = Integer.parseInt(month);
                int dayOfMonth = Integer.parseInt(day);
                // The star is derived from the picked month and day, not chosen by the user. For
                // example, month 8 and day 25 give index 8, which is 处女座.
                String constellation = getAstro(mouth, dayOfMonth);

                mTextConstellation.setText(constellation);
                // Age, birth date and star are all set before the save, so the presenter's getters
                // read the new values; the save kind is 3.
                mMyInfoPresenter.saveUserInfo(3);
            }
        });
        picker.show();
    }


    @Override
    public void showCityPop() {
        // The task starts with Beijing as the default province and city. Only the city is kept;
        // the province argument is dropped.
        new AddressInitTask(this, true, new AddressInitTask.onGetCityData() {
            @Override
            public void onCityData(String province, String city) {
                // The save kind for the city is 2, and getCity reads this label back.
                mTextLocation.setText(city);
                mMyInfoPresenter.saveUserInfo(2);
            }
        }).execute("北京市", "北京市");
    }


    @Override
    public void showConstellationPop() {
        // Offers the twelve signs as a plain list, separate from the derived star; picking one
        // overwrites the label and saves it as kind 4.
        OptionPicker picker = new OptionPicker(this, new
                String[]{"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
                "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"});
        picker.setTopBackgroundColor(getResources().getColor(R.color.live_white));
        picker.setLineVisible(true);
        picker.setTopLineColor(getResources().getColor(R.color.userinfo_line));
        picker.setCancelTextColor(getResources().getColor(R.color.myinfo_font_color));
        picker.setSubmitTextColor(getResources().getColor(R.color.myinfo_font_color));
        picker.setTextColor(getResources().getColor(R.color.live_primary_colors));
        picker.setLineColor(getResources().getColor(R.color.userinfo_line));
        picker.setSelectedItem("射手");
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                mTextConstellation.setText(item);
                mMyInfoPresenter.saveUserInfo(4);
            }
        });
        picker.show();
    }
}
