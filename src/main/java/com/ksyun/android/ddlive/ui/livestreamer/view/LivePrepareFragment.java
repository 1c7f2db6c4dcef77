/*
 * Drives the screen where a streamer prepares a live broadcast: a title field that can carry one
 * "#topic#" token, a cover image picked from the gallery or camera, and a single share target.
 * Setup in onActivityCreated builds the RoomApi, then the presenter, then the widgets. The
 * listeners and text watcher share mAlreadySavedList to treat the topic token as one unit. Results
 * from the topic page and photo flows come back through onActivityResult and are handed to
 * LivePreparePresenter. The presenter calls back through the LivePrepareContract.View methods at
 * the bottom to show progress, errors and cover images, and to pass room data to the hosting
 * LiveStreamerActivity.
 */
package com.ksyun.android.ddlive.ui.livestreamer.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.base.fragment.BaseFragment;
import com.ksyun.android.ddlive.bean.business.RoomInfo;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BeginLiveResponse;
import com.ksyun.android.ddlive.bean.protocol.response.UserEnterOrQuitRoomRsp;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.gift.GiftManager;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.protocol.apiImp.RoomApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.livestreamer.contract.LivePrepareContract;
import com.ksyun.android.ddlive.ui.livestreamer.presenter.LivePreparePresenter;
import com.ksyun.android.ddlive.ui.widget.ChoosePopup;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.Android7AdapationUtil;
import com.ksyun.android.ddlive.utils.TopicUtil;
import com.ksyun.android.ddlive.utils.UserUtils;
import com.ksyun.android.ddlive.utils.PhotoUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment acting as the contract view for LivePreparePresenter, the click handler for its own
 * widgets, and the listener for the cover-source ChoosePopup.
 */
public class LivePrepareFragment extends BaseFragment implements View
        .OnClickListener, LivePrepareContract.View,
        ChoosePopup.OnDialogListener {
    private static final String TAG = LivePrepareFragment.class
            .getSimpleName();

    /**
     * Title length limit once a topic token is in the field; 16 applies when there is none, and
     * afterTextChanged switches between the two filters on every edit.
     */
    public static final int MAX_TOPIC_LENGTH = 23;
    public static final int MIN_TOPIC_LENGTH = 16;
    //set the image temp name
    public static final String IMAGE_FILE_NAME = "temp_authority_image.jpg";
    private View rootView;
    /**
     * Starts selected, so with no taps the start button sends share code 4; the five share flags
     * below are kept so that at most one is true at a time.
     */
    private boolean isFriend = true;
    private Context mContext;
    private EditText mEt_live_name;
    private TextView mTv_position_name;
    private Button mStart_live_btn;
    private SimpleDraweeView top_cover_img;
    private TextView top_cover_description;

    private RelativeLayout mParentLayout;
    private ImageView mFriends;
    private ImageView mQQ;
    private ImageView mQQZone;
    private ImageView mSina;
    private ImageView mWeChat;

    private boolean isWeixin;

    private boolean isqq;

    private boolean isqqzone;

    private boolean isWeibo;
    private ChoosePopup mChoosePopup;
    private Button mAddTopic;
    // 关联话题 的活动ID
    private long mTopicId;
    /**
     * Name and id of the topic last returned by the topic page; they are sent with the start
     * request only while mAlreadySavedList is non-empty.
     */
    private String mTopicName;
    /**
     * Kept in a field so afterTextChanged can detach and reattach this same watcher around its own
     * edits.
     */
    private TopicTextChangedListener mWatcher;
    private int TEXT_CHANGE_LISTENER_FLAG = 0;
    private LivePreparePresenter mLivePreparePresenter;
    private RoomApi mRoomApi;
    /**
     * Last colored title, reused when a newly typed topic name is longer than five characters.
     */
    private SpannableString mLastSpannableString;
    /**
     * Topic tokens in the stored form "#name#"; replaceTopic clears it before adding, so it holds
     * at most one entry, and the key listener removes it when the token is deleted.
     */
    private List<String> mAlreadySavedList;
    /**
     * Boxed flag set from outside by setNeedLiveResume and read in onResume to restart a live
     * session without user input.
     */
    private Boolean mNeedLiveResume;
    private int mLastConentCount;
    /**
     * request code for local photo
     */
    public static final int CODE_GALLERY_REQUEST = 0xa0;
    /**
     * request code for tempPhotos
     */
    public static final int CODE_CAMERA_REQUEST = 0xa1;
    /**
     * request code for handlered photo
     */
    public static final int CODE_RESULT_REQUEST = 0xa2;


    /**
     * initialize the presenter
     */
    private void initPresenter() {
        // Created here rather than in initWidget because the title listeners and text watcher
        // installed there read this list.
        mAlreadySavedList = new ArrayList<>();
        // Receives mRoomApi, so initRoomApi has to run before this method or the presenter would
        // get null.
        mLivePreparePresenter = new LivePreparePresenter(this, KsyunLiveClient.sApplicationContext,
                mRoomApi);
    }

    /**
     * initialize the RoomApi
     */
    private void initRoomApi() {
        mRoomApi = new RoomApi();
    }

    /**
     * initialize the toolbar
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((BaseLiveActivity) getActivity()).setSupportActionBar(toolbar);

        // Resets the global user state before finishing the activity, so leaving this screen by
        // the back button does not keep that state.
        ImageButton backBtn = (ImageButton) rootView.findViewById(R.id.ib_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserUtils.resetGlobalUserSate();
                getActivity().finish();
            }
        });
    }

    /**
     * initialize the Userinfo
     */
    private void initUserInfo() {
        // Depends on mLivePreparePresenter, which initPresenter creates just before this call in
        // onActivityCreated.
        mLivePreparePresenter.refreshUserData();
    }

    /**
     * init widgets
     */
    private void initWidget() {
        mParentLayout = (RelativeLayout) rootView.findViewById(R.id
                .streamer_prepare_parent_layout);

        mEt_live_name = (EditText) rootView.findViewById(R.id.et_live_name);
        // The 500 ms delay lets the layout attach to the window before the keyboard is requested
        // for the title field.
        mEt_live_name.postDelayed(new Runnable() {
            @Override
            public void run() {
                /**
                 * show soft Keyboard Input
                 */
                Utils.showKeyBoard(mEt_live_name);
            }
        }, 500);
        mTv_position_name = (TextView) rootView.findViewById(R.id.tv_location_prepare);
        // Shows the stored user position, or the default location string when none is stored or it
        // is empty.
        if (!TextUtils.isEmpty(UserInfoManager.getUserPosition())) {
            mTv_position_name.setText(UserInfoManager.getUserPosition());
        } else {
            mTv_position_name.setText(getResources().getString(R.string
                    .activity_live_prepare_location_default));
        }
        // Makes the topic token behave as one character for backspace: a delete with the cursor
        // inside or right after a saved token removes the whole token.
        mEt_live_name.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of DEL is handled, so the matching key-up is not processed a
                // second time.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    int currentPosition = mEt_live_name.getSelectionStart();
                    int startIndex = 0;
                    for (int i = 0; i < mAlreadySavedList.size(); i++) {
                        startIndex = mEt_live_name.getText().toString().indexOf(mAlreadySavedList
                                .get(i), startIndex);
                        if (startIndex != -1) {
                            // The start bound is exclusive and the end bound inclusive. With text
                            // "#abc#hi" and token "#abc#" at 0, a cursor from 1 to 5 deletes the
                            // token, while a cursor at 0 has nothing before it to delete.
                            if ((currentPosition > startIndex) && (currentPosition <= startIndex +
                                    mAlreadySavedList.get(i).length())) {
                                String conent = mEt_live_name.getText().toString();
                                String sbLeft = conent.substring(0, startIndex);
                                String sbRight = conent.substring(startIndex + mAlreadySavedList
                                        .get(i).length());
                                // For "#abc#hi" this sets "hi" and places the cursor at 0;
                                // returning true consumes the key so the EditText does not also
                                // remove a character.
                                mEt_live_name.setText(sbLeft + sbRight);
                                mAlreadySavedList.remove(i);
                                mEt_live_name.setSelection(startIndex);
                                return true;
                            }
                        } else {
                            startIndex += ("#" + mAlreadySavedList + "#").length();
                        }
                    }
                }
                return false;
            }
        });
        // Keeps a tap from placing the cursor inside the topic token: a tap from the token's first
        // index to its end moves the cursor to just after it.
        mEt_live_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("TAG", ((EditText) v).getSelectionStart() + "");
                int currentPosition = ((EditText) v).getSelectionStart();
                int startIndex = 0;
                for (int i = 0; i < mAlreadySavedList.size(); i++) {
                    startIndex = mEt_live_name.getText().toString().indexOf(mAlreadySavedList
                            .get(i), startIndex);
                    if (startIndex != -1) {
                        // Unlike the delete check, the start bound is inclusive here, so a tap
                        // right before the leading "#" also jumps past the token.
                        if ((currentPosition >= startIndex) && (currentPosition <= startIndex +
                                mAlreadySavedList.get(i).length())) {
                            mEt_live_name.setSelection(startIndex + mAlreadySavedList.get(i)
                                    .length());
                        }
                    } else {
                        startIndex += ("#" + mAlreadySavedList.get(i) + "#").length();
                    }
                }
            }
        });
        // Added once; afterTextChanged briefly removes and re-adds it around its own edits.
        mWatcher = new TopicTextChangedListener();
        mEt_live_name.addTextChangedListener(mWatcher);
        mStart_live_btn = (Button) rootView.findViewById(R.id.start_live_btn);
        if (mStart_live_btn != null) {
            mStart_live_btn.setOnClickListener(this);
        }
        // Every tappable view, including the parent layout and root view, routes to onClick; taps
        // outside the named controls fall through to hiding the keyboard.
        mAddTopic = (Button) rootView.findViewById(R.id.iv_add_topic);
        mFriends = (ImageView) rootView.findViewById(R.id.iv_friends);
        mFriends.setSelected(isFriend);
        mQQ = (ImageView) rootView.findViewById(R.id.iv_qq);
        mQQZone = (ImageView) rootView.findViewById(R.id.iv_qqzone);
        mSina = (ImageView) rootView.findViewById(R.id.iv_sina);
        mWeChat = (ImageView) rootView.findViewById(R.id.iv_wechat);
        mFriends.setOnClickListener(this);
        mQQ.setOnClickListener(this);
        mQQZone.setOnClickListener(this);
        mSina.setOnClickListener(this);
        mWeChat.setOnClickListener(this);
        mParentLayout.setOnClickListener(this);
        mAddTopic.setOnClickListener(this);
        rootView.setOnClickListener(this);
        top_cover_img = (SimpleDraweeView) rootView.findViewById(R.id.top_cover_img);
        top_cover_img.setOnClickListener(this);
        top_cover_description = (TextView) rootView.findViewById(R.id.top_cover_description);
        setUpThirdLogForAPP();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching; the fields are looked up later in onActivityCreated, once
        // the host activity exists for the toolbar cast.
        rootView = inflater.inflate(R.layout.ksyun_activity_live_prepare, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: RoomApi before the presenter that takes it, the presenter before
        // initUserInfo and before the listeners in initWidget that use its saved-topic list.
        initToolbar();
        initRoomApi();
        initPresenter();
        initUserInfo();
        initWidget();
    }

    /**
     * set TopicTextWatcher
     */
    private class TopicTextChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String topicStr = s.toString();
            // 处理话题逻辑
            if (!TextUtils.isEmpty(topicStr)) {
                if (mAlreadySavedList.size() > 0) {
                    mEt_live_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter
                            (MAX_TOPIC_LENGTH)});
                } else {
                    mEt_live_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter
                            (MIN_TOPIC_LENGTH)});
                }
                boolean isTopic = TopicUtil.containsTopicStr(topicStr);
                if (isTopic) {
                    // The watcher is detached because s.replace below edits the same Editable and
                    // would otherwise re-enter this method.
                    mEt_live_name.removeTextChangedListener(mWatcher);
                    int startIndex = topicStr.indexOf("#");
                    // 获取第二个 # 的位置
                    int endIndex = startIndex + topicStr.substring(startIndex + 1).indexOf("#") + 2;
                    int indexOf = topicStr.substring(startIndex + 1).indexOf("#");

                    SpannableString spannableString = new SpannableString(topicStr);
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R
                                    .color.live_primary_colors)), startIndex, endIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // indexOf is the topic name length; names of up to five characters get the new
                    // coloring and are remembered, while longer ones put back the last remembered
                    // colored text.
                    if (indexOf <= 5) {
                        s.replace(0, topicStr.length(), spannableString);
                        mLastSpannableString = spannableString;
                    } else if (mLastSpannableString != null) {
                        s.replace(0, topicStr.length(), mLastSpannableString);
                    }
                    mEt_live_name.addTextChangedListener(mWatcher);
                }
            }
        }
    }

    /**
     * when the activityResult is not canceled, this method handles it.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_CANCELED returns before any case and before super.onActivityResult.
        if (resultCode == Activity.RESULT_CANCELED) return;
        KsyLog.d("prepareFragement  requestCode = " + requestCode);
        switch (requestCode) {
            case 101:
                // The extras hold the chosen topic name and id; the id defaults to 0 when absent,
                // and insertResultTopic ignores an empty name.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    mTopicName = bundle.getString("KEY_ADD_TOPIC_RESULT");
                    mTopicId = bundle.getLong("KEY_TOPIC_ID", 0);
                    insertResultTopic(mTopicName);
                    // Same 500 ms delay as at startup, giving the returning activity time to
                    // settle before the keyboard is shown again.
                    mEt_live_name.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 显示软键盘
                            Utils.showKeyBoard(mEt_live_name);
                        }
                    }, 500);
                }
                break;
            case CODE_GALLERY_REQUEST:
                // The picked image's content Uri goes straight to the presenter's crop step.
                Uri uri1 = data.getData();
                mLivePreparePresenter.cropRawPhoto(uri1);
                break;

            case CODE_CAMERA_REQUEST:
                if (Utils.hasSdcard()) {
                    // On Android 7 and later a plain file Uri cannot be handed to another app, so
                    // the photo path is turned into a content Uri through FileProvider using the
                    // package name plus ".provider" as authority.
                    if (Android7AdapationUtil.isAndroidN()) {
                        // Android 7.0以上需要通过FileProvider访问文件，所以将路径转换为uri
                        File filel = new File(Environment.getExternalStorageDirectory(), "images");

                        // The file name here is IMAGE_FILE_NAME under the "images" folder; before
                        // Android 7 the same name sits directly in external storage.
                        File temp2 = new File(filel, IMAGE_FILE_NAME);
                        // file convert to fileProvider
                        Uri takePictureOutputuri = FileProvider.getUriForFile(mContext, mContext
                                .getApplicationContext().getPackageName() + ".provider", temp2);
                        // The parent folder is created so the file under it can be written.
                        if (!temp2.getParentFile().exists()) {
                            temp2.getParentFile().mkdirs();
                        }
                        mLivePreparePresenter.cropRawPhotoForAndroid7(takePictureOutputuri);
                    } else {
                        File temp = new File(Environment.getExternalStorageDirectory(),
                                IMAGE_FILE_NAME);
                        Uri takePictureOutputuri = Uri.fromFile(temp);
                        mLivePreparePresenter.cropRawPhoto(takePictureOutputuri);
                    }
                } else {
                    KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getResources()
                            .getString(R.string.anchor_authority_no_sdcard), 3500).show();

                }
                break;

            case CODE_RESULT_REQUEST:
                if (data != null) {
                    // The presenter gets the whole result Intent and writes the cropped picture
                    // out from it.
                    mLivePreparePresenter.savePictureToSdcard(data);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * jump to the topic page
     */
    private void jumpToAddTopicPage() {
        Intent intent = new Intent(getActivity(), LiveTopicActivity.class);
        // 101 is the request code matched in onActivityResult to read the chosen topic back.
        startActivityForResult(intent, 101);

    }

    /**
     * replace the topic
     *
     * @param resultsTopic
     */
    private void replaceTopic(String resultsTopic) {
        StringBuilder insertStr = new StringBuilder("");
        String finalLiveName = getLiveName();
        String allLiveName = null;
        if (mAlreadySavedList.size() > 0) {
            for (int i = 0; i < mAlreadySavedList.size(); i++) {
                String topicName = mAlreadySavedList.get(i);
                int startIndex = finalLiveName.indexOf(topicName);
                int endIndex = startIndex + topicName.length();
                allLiveName = finalLiveName.substring(endIndex);
            }
        }
        insertStr.append("#").append(resultsTopic).append("#").append((allLiveName == null ?
                finalLiveName : allLiveName));
        if (mEt_live_name != null) {
            mAlreadySavedList.clear();
            mAlreadySavedList.add("#" + resultsTopic + "#");
            // The 23-character filter is set before setText so the longer limit is already in
            // place for the new text.
            mEt_live_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_TOPIC_LENGTH)});
            mEt_live_name.setText(insertStr.toString());
            // The cursor goes to the end of the text but no further than 23, matching
            // MAX_TOPIC_LENGTH.
            mEt_live_name.setSelection(insertStr.toString().length() > 23 ? 23 : insertStr
                    .toString().length());
        }
    }

    /**
     * start choosing the caremaSource
     */
    public void chooseCameraSource() {
        // android 6.0自动适配
        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23 the permissions are asked at runtime; the camera flow starts only when
            // the report shows camera and storage granted, otherwise a message is shown.
            Dexter.checkPermissions(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (PhotoUtils.isCameraAndStorageGranted(report)) {
                        mLivePreparePresenter.chooseCameraSource();
                    } else {
                        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getResources()
                                .getString(R.string.user_not_give_permission), 3500).show();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(
                        List<PermissionRequest> permissions, PermissionToken token) {
                    KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getResources()
                            .getString(R.string.user_not_give_permission), 3500).show();
                    // Shows the message and then lets the system dialog continue instead of
                    // cancelling the request.
                    token.continuePermissionRequest();
                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest
                    .permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

        } else {
            mLivePreparePresenter.chooseCameraSource();
        }


    }

    /**
     * start choosing the GallerySource
     */
    public void chooseGallerySource() {
        // android 6.0自动适配
        if (Build.VERSION.SDK_INT >= 23) {
            // The same four permissions are requested as for the camera, but here the report is
            // not inspected and the gallery flow starts once the check completes.
            Dexter.checkPermissions(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    mLivePreparePresenter.chooseGallerySource();
                }

                @Override
                public void onPermissionRationaleShouldBeShown(
                        List<PermissionRequest> permissions, PermissionToken token) {
                    KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getResources()
                            .getString(R.string.user_not_give_permission), 3500).show();
                    token.continuePermissionRequest();
                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest
                    .permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

        } else {
            mLivePreparePresenter.chooseGallerySource();
        }
    }

    /**
     * insert Related Topic to the EditText
     *
     * @param resultTopic
     */
    private void insertResultTopic(String resultTopic) {
        if (!TextUtils.isEmpty(resultTopic)) {
            replaceTopic(resultTopic);
        }
    }


    /**
     * this method will be called when needed
     */
    public void setNeedLiveResume(Boolean isNeedResume) {
        // Read and reset in onResume, so a true value triggers a single automatic restart.
        mNeedLiveResume = isNeedResume;
    }

    @Override
    public void onResume() {
        // 友盟 统计 进入页面
        super.onResume();
        // Page tracking for analytics starts here and ends in onPause, keeping the pair balanced
        // over each visible period.
        MobclickAgent.onPageStart(TAG);
        // Re-fetched on every resume, so a cover changed while the fragment was paused is loaded
        // again.
        mLivePreparePresenter.doGetMyCoverPic();
        // Hides this fragment and sends share code -1 with the resume flag true along with the
        // stored topic and position; clearing the flag afterwards keeps a later resume from
        // repeating it.
        if (mNeedLiveResume && (getActivity() != null)) {
            ((LiveStreamerActivity) getActivity()).hideLivePrepareFragment();
            mLivePreparePresenter.onPrepareInfoReady(-1, mNeedLiveResume, mTopicId, mTopicName,
                    UserInfoManager.getUserPosition());
            mNeedLiveResume = false;
        }
    }

    private void setUpThirdLogForAPP() {
        // 分享项处理
        switch (GlobalConfig.getTimeout()) {
            case 1008:
                mQQ.setVisibility(View.VISIBLE);
                mSina.setVisibility(View.VISIBLE);
                break;
            default:
                mQQ.setVisibility(View.GONE);
                mSina.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onPause() {
        // 友盟 统计 离开页面
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each share icon toggles its own flag, and turning one on clears and deselects the other
        // four, so at most one target is active at a time.
        if (id == R.id.iv_friends) {
            isFriend = !isFriend;
            mFriends.setSelected(isFriend);
            if (isFriend) {
                isqq = false;
                isqqzone = false;
                isWeibo = false;
                isWeixin = false;
                mQQ.setSelected(isqq);
                mQQZone.setSelected(isqqzone);
                mSina.setSelected(isWeibo);
                mWeChat.setSelected(isWeixin);
            }
        } else if (id == R.id.iv_qq) {
            isqq = !isqq;
            mQQ.setSelected(isqq);
            if (isqq) {
                isFriend = false;
                isqqzone = false;
                isWeibo = false;
                isWeixin = false;
                mFriends.setSelected(isFriend);
                mSina.setSelected(isWeibo);
                mWeChat.setSelected(isWeixin);
                mQQZone.setSelected(isqqzone);
            }
        } else if (id == R.id.iv_qqzone) {
            isqqzone = !isqqzone;
            mQQZone.setSelected(isqqzone);
            if (isqqzone) {
                isFriend = false;
                isqq = false;
                isWeibo = false;
                isWeixin = false;
                mFriends.setSelected(isFriend);
                mSina.setSelected(isWeibo);
                mWeChat.setSelected(isWeixin);
                mQQ.setSelected(isqq);
            }
        } else if (id == R.id.iv_sina) {
            isWeibo = !isWeibo;
            mSina.setSelected(isWeibo);
            if (isWeibo) {
                isFriend = false;
                isqq = false;
                isqqzone = false;
                isWeixin = false;
                mFriends.setSelected(isFriend);
                mQQZone.setSelected(isqqzone);
                mWeChat.setSelected(isWeixin);
                mQQ.setSelected(isqq);
            }
        } else if (id == R.id.iv_wechat) {
            isWeixin = !isWeixin;
            mWeChat.setSelected(isWeixin);
            if (isWeixin) {
                isFriend = false;
                isqq = false;
                isqqzone = false;
                isWeibo = false;
                mFriends.setSelected(isFriend);
                mQQZone.setSelected(isqqzone);
                mQQ.setSelected(isqq);
                mSina.setSelected(isWeibo);
            }
        } else if (id == R.id.start_live_btn) {
            hideSoftInput();
            if (isFriend) {
                // Topic id and name are sent only while a token is saved; after the token is
                // deleted they go out as 0 and null even though the fields still hold the old
                // values.
                mLivePreparePresenter.onPrepareInfoReady(4, false, mAlreadySavedList.size() >
                        0 ? mTopicId : 0, mAlreadySavedList.size() > 0 ? mTopicName : null,
                        UserInfoManager.getUserPosition());
            }
            if (isqq) {
                mLivePreparePresenter.onPrepareInfoReady(7, false, (mAlreadySavedList.size
                        () > 0 ? mTopicId : 0), mAlreadySavedList.size() > 0 ? mTopicName :
                        null, UserInfoManager.getUserPosition());
            }
            if (isqqzone) {
                mLivePreparePresenter.onPrepareInfoReady(5, false, mAlreadySavedList.size() >
                        0 ? mTopicId : 0, mAlreadySavedList.size() > 0 ? mTopicName : null,
                        UserInfoManager.getUserPosition());
            }
            if (isWeixin) {
                mLivePreparePresenter.onPrepareInfoReady(3, false, mAlreadySavedList.size() >
                        0 ? mTopicId : 0, mAlreadySavedList.size() > 0 ? mTopicName : null,
                        UserInfoManager.getUserPosition());
            }
            if (isWeibo) {
                mLivePreparePresenter.onPrepareInfoReady(1, false, mAlreadySavedList.size() >
                        0 ? mTopicId : 0, mAlreadySavedList.size() > 0 ? mTopicName : null,
                        UserInfoManager.getUserPosition());
            }
            if (!isFriend && !isqq && !isWeixin && !isWeibo && !isqqzone) {
                mLivePreparePresenter.onPrepareInfoReady(-1, false, (mAlreadySavedList.size
                        () > 0 ? mTopicId : 0), mAlreadySavedList.size() > 0 ? mTopicName :
                        null, UserInfoManager.getUserPosition());
            }
        } else if (id == R.id.top_cover_img) { // 更换封面选项PopupWindow
            hideSoftInput();
            // The popup is built with button type 1, which the onChoose callbacks below check
            // before acting.
            mChoosePopup = new ChoosePopup(getActivity(), this, 1);
            mChoosePopup.showAtLocation(top_cover_img, Gravity.BOTTOM, 0, 0);
        } else if (id == R.id.iv_add_topic) { // 关联话题
            hideSoftInput();
            jumpToAddTopicPage();
        } else {
            hideSoftInput();
        }
    }


    @Override
    public void onChooseAboveBtn(int btnType) {
        // The upper popup button opens the gallery and the lower one the camera, and only for type
        // 1.
        if (btnType == 1) {
            chooseGallerySource();
        }
    }

    @Override
    public void onChooseBelowBtn(int btnType) {
        if (btnType == 1) {
            chooseCameraSource();
        }
    }

    /**
     * hide the last SoftInput
     */
    public void hideSoftInput() {
        // Uses the decor view's window token so the keyboard is closed whichever view currently
        // holds focus.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView()
                            .getWindowToken(),
                    0);
        }

    }

    public void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onSecretBtn(int btnType) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFetchRoomIdSuccess(int roomId) {
        // Passes a RoomInfo built from the new id to the hosting activity's room presenter, when
        // the activity and that presenter both exist.
        if ((getActivity() != null) && (((LiveStreamerActivity) getActivity()).getRoomPresenter())
                != null) {
            ((LiveStreamerActivity) getActivity()).getRoomPresenter().setRoomInfo(new RoomInfo
                    (roomId));
        }
    }

    /**
     * Hands a newly created room to the hosting activity: refresh gifts, report room state 2,
     * start the streamer presenter, then load the room presenter with live id, room info, shop
     * links and a first room snapshot.
     */
    @Override
    public void onGetRoomInfoSuccess(RoomInfo roomInfo, BeginLiveResponse mBeginLiveResponse) {
        //获取礼物列表
        GiftManager.refreshGiftList();
        Utils.sendUserRoomState(2, roomInfo);
        if ((getActivity() != null) && (((LiveStreamerActivity) getActivity())
                .getStreamerPresenter())
                != null) {
            ((LiveStreamerActivity) getActivity()).getStreamerPresenter().onCreateRoomSuccess(roomInfo, mBeginLiveResponse.getLiveId());
        } else {
            KsyLog.e("((LiveStreamerActivity) getActivity()).getStreamerPresenter() == " +
                    "null");
        }
        // Builds the first room snapshot locally from the current user and the begin-live
        // response, with the concern value fixed at 2.
        UserEnterOrQuitRoomRsp userEnterOrQuitRoomRsp = new UserEnterOrQuitRoomRsp();
        UserInfo info = UserInfoManager.getUserInfo();
        if (info != null) {
            userEnterOrQuitRoomRsp.setAnchorName(info.getUserName());
            userEnterOrQuitRoomRsp.setAnchorOpenId(info.getUserId());
            userEnterOrQuitRoomRsp.setAnchorUrl(info.getAvatarUrl());
            userEnterOrQuitRoomRsp.setIsConcern(2);
            userEnterOrQuitRoomRsp.setRoomUserList(mBeginLiveResponse.getRoomUserList());
            userEnterOrQuitRoomRsp.setCharmValue(mBeginLiveResponse.getCharmValue());
            userEnterOrQuitRoomRsp.setLiveId(mBeginLiveResponse.getLiveId());

        } else {
            KsyLog.e(" userInfo == null ");
        }
        if ((getActivity() != null) && (((LiveStreamerActivity) getActivity()).getRoomPresenter())
                != null) {
            ((LiveStreamerActivity) getActivity()).getRoomPresenter().setLiveId(userEnterOrQuitRoomRsp.getLiveId());
            ((LiveStreamerActivity) getActivity()).getRoomPresenter().setRoomInfo(roomInfo);
            ((LiveStreamerActivity) getActivity()).getRoomPresenter().doJudgeShopUrl(mBeginLiveResponse.getShopUrl(),mBeginLiveResponse.getDefaultShopUrl());
            ((LiveStreamerActivity) getActivity()).getRoomPresenter()
                    .firstGetCurrentRoomInfo
                            (userEnterOrQuitRoomRsp);

        } else {
            KsyLog.e("((LiveStreamerActivity) getActivity()).getRoomPresenter() == null");
        }
        //保存最后一次创建的房间号
        if (getActivity() != null) {
            ((LiveStreamerActivity) getActivity()).setCurrentRoomId(roomInfo.getRoomId
                    ());
        }

    }

    @Override
    public void onGetRoomInfoFailure() {
        // Checked so getResources is only called while the fragment is attached.
        if (isAdded()) {
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getResources().getString(R
                    .string.activity_live_streamer_get_room_info_failure), 3500).show();

        }
    }

    @Override
    public void startChooseImageForResult(Intent intent, int requestCode) {
        // The presenter builds the picker or crop Intent, but it is started from the fragment so
        // the result comes back to onActivityResult here.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        // Calls made after the fragment is detached are dropped instead of run.
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }

    }

    @Override
    public void showLoading() {
        if (isAdded()) {
            showProgressDialog(getResources().getString(R.string.fragment_live_prepare_loading));
        }
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    @Override
    public void showError(String errorMsg) {
        if (isAdded()) {
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, errorMsg, 3500).show();
        }
    }

    @Override
    public void showToast(String toast) {
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, toast, 3500).show();

    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public String getLiveName() {
        // Trimmed title including any topic token; an empty field gives "".
        String liveName = mEt_live_name.getText().toString();
        if (!TextUtils.isEmpty(liveName)) {
            liveName = liveName.trim();
        } else {
            liveName = "";
        }
        return liveName;
    }

    // 获取真正的直播名称
    @Override
    public String getFinalLiveName() {
        // The title with the saved topic token removed and not trimmed, so "#abc#hi" gives "hi".
        String finalLiveName = mEt_live_name.getText().toString();
        if (TextUtils.isEmpty(finalLiveName)) {
            finalLiveName = "";
        } else {
            boolean b = mAlreadySavedList != null && mAlreadySavedList.size() > 0;
            if (b) {
                // String.replace removes every occurrence of the token, not just the first.
                finalLiveName = finalLiveName.replace(mAlreadySavedList.get(0), "");
            }
        }
        return finalLiveName;
    }


    @Override
    public void showUploadAvatarSuccess() {
        // Messages are shown only while the fragment is resumed and attached to an activity.
        if (isResumed() && (getActivity() != null)) {
            String uploadCoverSuccess = getResources().getString(R.string
                    .activity_live_prepare_upload_cover_success);
            KsyunTopSnackBar.make(getContext(), uploadCoverSuccess, 3500).show();
        }
    }

    @Override
    public void showUploadAvatarFailure(String errorMsg) {
        if (isResumed() && (getActivity() != null)) {
            KsyunTopSnackBar.make(getContext(), errorMsg, 3500).show();
        }
    }

    @Override
    public void loadUploadedAvatar(String imageFireSlice) {
        if (isResumed() && (getActivity() != null) && isAdded()) {
            // The same header image drawable serves as both placeholder and failure image; 0.0F is
            // passed as the last argument to ImageLoader.display.
            ImageLoader.display(top_cover_img, imageFireSlice, getActivity().getResources()
                            .getDrawable(R.mipmap.ksyun_icon_account_headerimage), getActivity()
                            .getResources().getDrawable(R.mipmap.ksyun_icon_account_headerimage),
                    0.0F);
        }
    }

    @Override
    public void isEnabledButton(boolean isEnabledButton) {
        // The presenter turns the start button on and off, for example around a request in
        // progress.
        mStart_live_btn.setEnabled(isEnabledButton);

    }

    @Override
    public void showMyCoverImg(String picId) {
        if (isResumed() && (getActivity() != null) && isAdded()) {
            ImageLoader.display(top_cover_img, picId, getActivity().getResources().getDrawable(R
                            .mipmap.ksyun_icon_account_headerimage), getActivity().getResources()
                            .getDrawable(R.mipmap.ksyun_icon_account_headerimage),
                    0.0F);
        }
    }

    @Override
    public void showDefaultAvatarCoverImg() {
        if (isResumed() && (getActivity() != null) && isAdded()) {
            // Falls back to the user's avatar as the cover when there is no cover of their own.
            String headerImageUrl = UserInfoManager.getUserInfo().getAvatarUrl();
            // 设置默认封面
            ImageLoader.display(top_cover_img, headerImageUrl, getActivity().getResources()
                            .getDrawable(R.mipmap.ksyun_icon_account_headerimage), getActivity()
                            .getResources().getDrawable(R.mipmap.ksyun_icon_account_headerimage),
                    0.0F);
        }

    }
}
