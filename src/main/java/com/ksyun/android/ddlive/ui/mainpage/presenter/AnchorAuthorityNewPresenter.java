/*
 * Runs a multi-step anchor application screen: it checks the first step's name, phone and
 * verification code, submits them with an optional agent number, then checks the second step's ID
 * number and three ID photos and submits again. Every step writes into one shared
 * AnchorAuthorityUploadInfo, so later submits resend earlier answers together with the photo URLs
 * filled in by finished uploads. Each photo goes from processPhoto to a server query for upload
 * info, then to a Ks3Client built on a background thread, which puts the file to object storage
 * and reports start, progress, success, failure or cancel for that photo's slot. Text watchers
 * switch the next buttons on as fields become valid, and a one-minute countdown after a code is
 * sent keeps the resend button off through the isTimer flag.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.authority.AnchorAuthorityUploadInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.request.BeanConstants;
import com.ksyun.android.ddlive.bean.protocol.request.Ks3UploadPrepareInfoReq;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.EAnchorAuditType;
import com.ksyun.android.ddlive.bean.protocol.response.STSendReCaptchaByVcodeRsp;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.enterance.model.Ks3UploadInfo;
import com.ksyun.android.ddlive.ui.mainpage.contract.AnchorAuthorityNewContract;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.AnchorAuthorityExamineNewActivity;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.ImageUtil;
import com.ksyun.android.ddlive.utils.PictureVerifyUtil;
import com.ksyun.android.ddlive.utils.Utils;
import com.ksyun.ks3.exception.Ks3Error;
import com.ksyun.ks3.model.acl.CannedAccessControlList;
import com.ksyun.ks3.services.AuthListener;
import com.ksyun.ks3.services.AuthResult;
import com.ksyun.ks3.services.Ks3Client;
import com.ksyun.ks3.services.handler.PutObjectResponseHandler;
import com.ksyun.ks3.services.request.PutObjectRequest;
import com.ksyun.ks3.util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AnchorAuthorityNewPresenter implements AnchorAuthorityNewContract.Presenter {

    private final AnchorAuthorityNewContract.View mvpView;

    private final AnchorAuthorityNewContract.FirstStepView firstStepView;

    private final AnchorAuthorityNewContract.SecondStepView secondStepView;

    /**
     * Built fresh by Ks3UploadInitAsyncTask.doInBackground for every upload and read by
     * doKs3UploadAction once the task reaches onPostExecute, so it must not be used before that
     * task has run.
     */
    private Ks3Client mKs3Client;

    /**
     * Countdown started after a verification code is sent; onDestroy cancels it and clears the
     * reference so it cannot tick into a destroyed view.
     */
    private CountDownTimer mTimer;

    /**
     * The compressed photo that the next upload sends; processPhoto sets it, and doKs3UploadAction
     * reads it when the upload actually starts, not when the photo was chosen.
     */
    private File mTargetUploadFile;

    private Context mContext;

    private static final String TAG = AnchorAuthorityNewPresenter.class.getSimpleName();

    /**
     * Neither this key nor DOT and OUTPUT_POSTFIX below are private; OUTPUT_POSTFIX is put in
     * front of the file name by getOutputName, and DOT is escaped before use as a split pattern.
     */
    public static final String EXTRA_UPLOAD_PROGRESS = "EXTRA_UPLOAD_PROGRESS";

    public static final String DOT = ".";

    public static final String OUTPUT_POSTFIX = "ksyun_";

    /**
     * True while no countdown is running; SecondStepTextChange only re-enables the verify button
     * while it is true, so typing cannot switch the button back on mid-countdown.
     */
    private boolean isTimer = true;

    /**
     * 1 * 60 * 1000 = 60,000 ms of countdown, ticking every TIMER_INTERVAL (1,000 ms).
     */
    private static final int MILLIS_LEFT = 1 * 60 * 1000;

    private static final int TIMER_INTERVAL = 1 * 1000;

    private static final int SECOND_IN_MILLS = 1000;

    /**
     * Accumulates the application across steps: step one fills name, phone, captcha and agent, the
     * uploads fill the three image URLs, and step two fills the ID number.
     */
    private AnchorAuthorityUploadInfo mAnchorAuthorityUploadInfo;

    private List<String> mLifeImgArrayList;

    private Activity mActivity;

    public AnchorAuthorityNewPresenter(AnchorAuthorityNewContract.View mvpView,
                                       AnchorAuthorityNewContract.FirstStepView firstStepView,
                                       AnchorAuthorityNewContract.SecondStepView secondStepView,
                                       Activity activity) {
        this.mvpView = mvpView;
        this.firstStepView = firstStepView;
        this.secondStepView = secondStepView;
        // The view passed in must be an AnchorAuthorityExamineNewActivity, or this cast throws
        // ClassCastException; the same object is later cast again to finish it.
        this.mContext = (AnchorAuthorityExamineNewActivity)mvpView;
        mAnchorAuthorityUploadInfo = new AnchorAuthorityUploadInfo();
        mLifeImgArrayList = new ArrayList<String>();
        mActivity = activity;
    }

    @Override
    public void switchToStep(int state) {
        mvpView.switchToStep(state);
    }

    @Override
    public void commitFirstStepResult() {

        // Fields are checked in order name, phone, verification code, and only the first failing
        // one is reported, with error 0, 1 or 2 respectively.
        if (TextUtils.isEmpty(firstStepView.getAnchorName()) && (firstStepView.getAnchorName().length() != 11)) {
            mvpView.showError(0);
        } else if (TextUtils.isEmpty(firstStepView.getPhoneNum())) {
            mvpView.showError(1);
        } else if (TextUtils.isEmpty(firstStepView.getVerifyNum())) {
            mvpView.showError(2);
        } else {

            if (TextUtils.isEmpty(firstStepView.getAgentNum())) {
                mAnchorAuthorityUploadInfo.setAgentId(0);
            }

            // Step 1 tells doAnchorAuthorityCommit to move the screen to step 2 when the server
            // accepts.
            mAnchorAuthorityUploadInfo.setStep(1);
            mAnchorAuthorityUploadInfo.setTureName(firstStepView.getAnchorName());
            mAnchorAuthorityUploadInfo.setPhone(firstStepView.getPhoneNum());
            mAnchorAuthorityUploadInfo.setCaptcha(firstStepView.getVerifyNum());

            if (!TextUtils.isEmpty(firstStepView.getAgentNum())) {
                // The agent text must parse as a decimal int, since Integer.valueOf throws
                // NumberFormatException otherwise; an empty field is sent as agent 0.
                mAnchorAuthorityUploadInfo.setAgentId(Integer.valueOf(firstStepView.getAgentNum()));
            } else {
                mAnchorAuthorityUploadInfo.setAgentId(0);
            }
            // Placeholder ID number and image URL for the first submit; commitSecondStepResult and
            // a successful front-photo upload overwrite them later.
            mAnchorAuthorityUploadInfo.setAnchorIDCard("0");
            mAnchorAuthorityUploadInfo.setUrl("default_url");
            doAnchorAuthorityCommit(mAnchorAuthorityUploadInfo);
        }
    }

    @Override
    public void getAnchorAuthorityState() {
        // On success this opens the agreement page, prefilled with the name, phone, ID card and
        // certify flag the server returned, and then closes this activity; an empty agreement URL
        // only logs and keeps the screen open.
        UserApi.doQueryauditstate("anchor_authority", new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                // Error code -1 is shown as the no-network message; every other failure gets the
                // generic query-failed message.
                if (error.getErrorCode() == -1) {
                    mvpView.showErrorToast(mContext.getResources().getString(R.string.app_not_have_network));
                }else{
                    mvpView.showErrorToast(mContext.getResources().getString(R.string.anchor_audit_query_failed));
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<EAnchorAuditType> auditTypeResponse = BaseParser.parseJsonObject(response,
                        EAnchorAuditType.class);
                if (auditTypeResponse.isSuccess()) {
                    if (null != auditTypeResponse.getRspObject()) {
                        EAnchorAuditType eAnchorAuditType = auditTypeResponse.getRspObject();
                        String url = Router2.getInstance(mContext).transform(BeanConstants.KSY_AGREEMENT);
                        KsyLog.d(TAG, "livePlay/agreement url = " + url);
                        if(!TextUtils.isEmpty(url)){
                            String urlPageStr= url;
                            Router2.getInstance(mContext).getRouter().openLiveProtocol(
                                    true,
                                    mContext.getResources().getString(R.string.activity_anchor_service),
                                    urlPageStr,
                                    eAnchorAuditType.getTrueName() == null?null:eAnchorAuditType.getTrueName(),
                                    eAnchorAuditType.getPhone() == null?null:eAnchorAuditType.getPhone(),
                                    eAnchorAuditType.getIDCard() == null?null:eAnchorAuditType.getIDCard(),
                                    eAnchorAuditType.isbZhimaCertify());
                            ((AnchorAuthorityExamineNewActivity) mvpView).finish();
                        }else{
                            KsyLog.e(TAG, "url == null ");
                        }

                    }
                } else {
                    // A server error message wins over the generic text when it is present.
                    if (!TextUtils.isEmpty(auditTypeResponse.getRspHeader().getErrMsg())) {
                        mvpView.showErrorToast(auditTypeResponse.getRspHeader().getErrMsg());
                        return;
                    } else {
                        mvpView.showErrorToast(mContext.getResources().getString(R.string.anchor_audit_query_failed));
                    }
                }
            }
        });
    }

    @Override
    public void shopChoosePopup(int what) {
        mvpView.showChoosePopup(what);
    }

    @Override
    public boolean hasChanged() {
        // Reports a change as soon as any of the four first-step fields holds text, including
        // whitespace, since TextUtils.isEmpty does not trim.
        return checkStepValue();
    }

    @Override
    public void loadIdentifySampleImg() {
        secondStepView.loadIdentifySampleImg();
    }

    @Override
    public void processPhoto(final String photoFile, final int uploadType) {

        long prepareTime;
        // startTime is only used to log how long the compression took.
        long startTime = System.currentTimeMillis();
        try {
            // The compressed copy goes next to the source with "ksyun_" in front of its name, e.g.
            // /sdcard/DCIM/a.jpg becomes /sdcard/DCIM/ksyun_a.jpg.
            String outputPath = getOutputName(photoFile);
            KsyLog.d("outputFile = " + outputPath);
            // A target path containing "/system" anywhere is refused with the permission-denied
            // toast before anything is written.
            if(outputPath.indexOf("/system")!=-1){
                mvpView.showErrorToast(mContext.getResources().getString(R.string.anchor_permission_denied));
                return;
            }

            if (photoFile != null && outputPath != null) {
                // Writes the compressed copy to outputPath, passing 100 as the third argument; an
                // IOException from here or below is reported as error 5 and nothing is uploaded.
                ImageUtil.compressImage(photoFile, outputPath, 100);
                prepareTime = System.currentTimeMillis() - startTime;
                KsyLog.d("img_compress_cost_time = " + prepareTime);
            } else {
                return;
            }
            mTargetUploadFile = new File(outputPath);
            // uploadType travels unchanged through the prepare query, the async task and the put
            // callbacks, where 0, 1 and 2 pick the first, second or third ID photo slot.
            doUploadUserAvatarAction(uploadType);
        }catch (IOException e){
            e.printStackTrace();
            mvpView.showError(5);
        }


    }

    private boolean checkStepValue() {
        // The same test that hasChanged returns: any non-empty first-step field counts as a
        // change.
        if (!TextUtils.isEmpty(firstStepView.getAnchorName()) ||
                !TextUtils.isEmpty(firstStepView.getPhoneNum()) ||
                !TextUtils.isEmpty(firstStepView.getVerifyNum()) ||
                !TextUtils.isEmpty(firstStepView.getAgentNum())) {
            return true;
        }
        return false;
    }

    /**
     * Attached to the ID number field by addPhoneNumTextListener(EditText), despite the method
     * name.
     */
    class ThirdStepTextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The next button is on only for a non-blank ID number of exactly 15 or 18 characters,
            // counted untrimmed; e.g. 17 characters keeps it off.
            if (!TextUtils.isEmpty(secondStepView.getIdentifyNum()) &&
                    secondStepView.getIdentifyNum().trim().length() > 0 && checkIdentifyNumLength()) {
                secondStepView.enableNextBtn(true);
            } else {
                secondStepView.enableNextBtn(false);
            }
        }
    }

    /**
     * All three callbacks are empty, so attaching this watcher changes nothing.
     */
    class RealNameTextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * One instance is shared by the phone, ID and real-name fields, so a change in any of them
     * re-evaluates the whole first step.
     */
    class SecondStepTextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            boolean hasPhoneNumText = false;

            // Whitespace-only phone text counts as empty, so the clear icon and verify button stay
            // hidden and disabled.
            if (firstStepView.getPhoneNum().trim().length() > 0) {
                hasPhoneNumText = true;
            }

            firstStepView.isClearPhoneNumIconVisiblity(hasPhoneNumText);

            // While a countdown is running isTimer is false and the verify button is left as the
            // timer set it.
            if (isTimer) {
                firstStepView.setIsEnableVerifyBtn(hasPhoneNumText, 2);
            }

            // Next needs a non-blank verification code, a non-blank name and a trimmed phone of
            // exactly 11 characters, e.g. "13800000000" with a name and code enables it.
            if (checkVerifyCode() && firstStepView.getAnchorName().trim().length() > 0 &&
                    firstStepView.getPhoneNum().trim().length() == 11) {
                firstStepView.enableNextBtn(true);
            } else {
                firstStepView.enableNextBtn(false);
            }
        }
    }


    /**
     * True only when the file name splits on dots into exactly two parts: "a.jpg" gives true,
     * "a.b.jpg" gives 3 parts and "a" gives 1 part, both false; "a." also gives 1 because split
     * drops trailing empty strings.
     */
    private boolean checkSourceFile(String photoFile) {

        File nameFile = new File(photoFile);
        Log.e("CheckSourceFile---->", photoFile);
        String keyName = nameFile.getName();
        // The dot is escaped because String.split takes a regular expression, where an unescaped
        // "." matches any character.
        String[] keys = keyName.split("\\" + DOT);
        Log.e("ef", "key length = " + keys.length);

        if (keys.length == 2) {
            return true;
        }

        return false;
    }

    private void doKs3Upload(int uploadType, Ks3UploadInfo uploadInfo) {
        // The client is built off the main thread; the put itself starts from onPostExecute, back
        // on the main thread.
        new Ks3UploadInitAsyncTask(uploadType, uploadInfo).execute();
    }

    public class Ks3UploadInitAsyncTask extends AsyncTask<String, Integer, String> {

        private Ks3UploadInfo mUploadInfo;

        private int mUploadType = 0;

        public Ks3UploadInitAsyncTask(int uploadType, Ks3UploadInfo uploadInfo) {
            this.mUploadType = uploadType;
            this.mUploadInfo = uploadInfo;
        }

        @Override
        protected String doInBackground(String... strings) {

            // The auth listener is called by the KS3 client for each request it signs, and fetches
            // the signature from the server synchronously on whatever thread the client uses.
            mKs3Client = new Ks3Client(new AuthListener() {
                @Override
                public AuthResult onCalculateAuth(String method, String bucket, String object,
                                                  String contentMd5,
                                                  String contentType, String expires) {
                    //同步签名接口
                    AuthResult result = UserApi.doSyncGetKs3TokenAction("anchor_authority", method, bucket, object,
                            contentMd5, contentType, expires);

                    // A null token is replaced with a placeholder AuthResult holding the object
                    // key so the client never receives null; the request will then fail at the
                    // storage side and surface through onTaskFailure.
                    if (null == result) {
                        LogUtil.d(TAG, "Get ks3 token error ,return is null");
                        result = new AuthResult("", object);
                    }

                    return result;
                }
            }, KsyunLiveClient.sApplicationContext);
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread after the client exists, so doKs3UploadAction can safely use
            // mKs3Client.
            doKs3UploadAction(mUploadType, mUploadInfo);
        }
    }

    private void doKs3UploadAction(final int uploadType, final Ks3UploadInfo uploadInfo) {
        // Bucket, object key, endpoint and download URL all come from the prepare-info response;
        // the file is whatever mTargetUploadFile holds at this moment.
        final PutObjectRequest request = new PutObjectRequest(
                uploadInfo.getBucketName(), uploadInfo.getObjectKey(),
                mTargetUploadFile);

        // The object is stored with a private ACL; access afterwards goes through the download URL
        // the server supplied.
        request.setCannedAcl(CannedAccessControlList.Private);
        KsyLog.d("doKs3UploadAction  ..... ");
        mKs3Client.setEndpoint(uploadInfo.getKs3Domain());
        mKs3Client.putObject(request, new PutObjectResponseHandler() {

            // Last whole percent reported, kept per upload so each upload starts from 0.
            int mLastProgress;

            @Override
            public void onTaskStart() {

                // Status 3 marks the start and passes a bitmap decoded from the compressed file so
                // the slot can show a preview; uploadType 3 or any other value updates no slot.
                switch (uploadType) {
                    case 0:
                        secondStepView.onIdentifyFirstImgUploadStatus(3, 0,
                                ImageUtil.getBitmap(mTargetUploadFile.getAbsolutePath()));
                        break;
                    case 1:
                        secondStepView.onIdentifySecondImgUploadStatus(3, 0,
                                ImageUtil.getBitmap(mTargetUploadFile.getAbsolutePath()));
                        break;
                    case 2:
                        secondStepView.onIdentifyThirdImgUploadStatus(3, 0,
                                ImageUtil.getBitmap(mTargetUploadFile.getAbsolutePath()));
                        break;
                }
            }

            @Override
            public void onTaskSuccess(int statusCode, Header[] headers, StringBuffer content) {

                switch (uploadType) {
                    case 0:
                        // The front photo's URL replaces the "default_url" placeholder from step
                        // one; the other two slots fill the reverse and in-hand URLs.
                        mAnchorAuthorityUploadInfo.setUrl(uploadInfo.getDownloadUrl());
                        secondStepView.onIdentifyFirstImgUploadStatus(1, 0, null);
                        KsyLog.d("onTaskSuccess  UPLOAD_IMG_TYPE_IDENTIFY_FIRST  ..... ");
                        break;
                    case 1:
                        mAnchorAuthorityUploadInfo.setIdCardReverseUrl(uploadInfo.getDownloadUrl());
                        secondStepView.onIdentifySecondImgUploadStatus(1, 0, null);
                        KsyLog.d("onTaskSuccess  UPLOAD_IMG_TYPE_IDENTIFY_SECOND  ..... ");
                        break;
                    case 2:
                        mAnchorAuthorityUploadInfo.setIdCardWithHandUrl(uploadInfo.getDownloadUrl());
                        secondStepView.onIdentifyThirdImgUploadStatus(1, 0, null);
                        break;
                }

            }

            @Override
            public void onTaskFailure(int statusCode, Ks3Error ks3error, Header[] headers,
                                      String error, Throwable e, StringBuffer content) {


                switch (uploadType) {
                    case 0:
                        secondStepView.onIdentifyFirstImgUploadStatus(2, 0, null);
                        KsyLog.d("onTaskFailure  UPLOAD_IMG_TYPE_IDENTIFY_FIRST  ..... ");
                        break;
                    case 1:
                        secondStepView.onIdentifySecondImgUploadStatus(2, 0, null);
                        KsyLog.d("onTaskFailure  UPLOAD_IMG_TYPE_IDENTIFY_SECOND  ..... ");
                        break;
                    case 2:
                        secondStepView.onIdentifyThirdImgUploadStatus(2, 0, null);
                        KsyLog.d("onTaskFailure  UPLOAD_IMG_TYPE_IDENTIFY_THIRD  ..... ");
                        break;
                }
            }

            @Override
            public void onTaskProgress(double progress) {

                // Progress is floored to whole units and only a changed, non-zero value is sent
                // with status 0: e.g. 12.3 then 12.9 both give 12, so the second is skipped, and
                // 0.4 gives 0 and is never shown.
                int curProgress = (int) Math.floor(progress);

                if (mLastProgress != curProgress && (curProgress != 0)) {
                    switch (uploadType) {
                        case 0:
                            secondStepView.onIdentifyFirstImgUploadStatus(0, curProgress, null);
                            break;
                        case 1:
                            secondStepView.onIdentifySecondImgUploadStatus(0, curProgress, null);
                            break;
                        case 2:
                            secondStepView.onIdentifyThirdImgUploadStatus(0, curProgress, null);
                            break;
                    }
                }

                // Updated even when nothing was reported, so a return to 0 is remembered too.
                mLastProgress = curProgress;
            }

            @Override
            public void onTaskCancel() {
                switch (uploadType) {
                    case 0:
                        // Status 4 tells the slot its upload was cancelled.
                        secondStepView.onIdentifyFirstImgUploadStatus(4, 0, null);
                        break;
                    case 1:
                        secondStepView.onIdentifySecondImgUploadStatus(4, 0, null);
                        break;
                    case 2:
                        secondStepView.onIdentifyThirdImgUploadStatus(4, 0, null);
                        break;
                }
            }

            @Override
            public void onTaskFinish() {
            }
        });
    }


    private boolean checkVerifyCode() {
        // The trim check rejects codes made only of spaces, which TextUtils.isEmpty alone would
        // accept.
        if (!TextUtils.isEmpty(firstStepView.getVerifyNum()) && (firstStepView.getVerifyNum().trim().length() > 0)) {
            return true;
        }
        return false;
    }

    /**
     * Used by commitSecondStepResult: an empty ID number fails, otherwise only the 15-or-18 length
     * rule applies.
     */
    private boolean checkIdentifyCode() {
        if (!TextUtils.isEmpty(secondStepView.getIdentifyNum())) {
            return checkIdentifyNumLength();
        } else {
            return false;
        }

    }

    private boolean checkIdentifyNumLength() {
        // Lengths are counted without trimming, so surrounding spaces change the result, e.g. an
        // 18-digit number with a trailing space has length 19 and fails.
        if (secondStepView.getIdentifyNum().length() == 15 || secondStepView.getIdentifyNum().length() == 18) {
            return true;
        }

        return false;
    }

    private void doUploadUserAvatarAction(final int uploadType) {

        int tokenType;
        // uploadType 3 asks for token type 3; all three ID photo slots (0, 1, 2) ask for token
        // type 2.
        if (uploadType == 3) {
            tokenType = 3;
        } else {
            tokenType = 2;
        }
        UserApi.doKs3UploadPrepareInfoQuery("anchor_authority",
                new Ks3UploadPrepareInfoReq(tokenType), new JsonResponseCallback() {
                    @Override
                    public void onFailure(ApiError error) {
                        // Network failure and a non-success response both end the upload with
                        // error 5, and no slot status is changed.
                        mvpView.showError(5);
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        BaseResponse<Ks3UploadInfo> resp = BaseParser.parseJsonObject(response, Ks3UploadInfo.class);

                        if (resp.isSuccess()) {
                            Ks3UploadInfo uploadInfo = resp.getRspObject();
                            // On success the chain continues into doKs3Upload with the same
                            // uploadType.
                            doKs3Upload(uploadType, uploadInfo);
                        } else {
                            mvpView.showError(5);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void addPhoneNumTextListener(EditText phoneEdit, EditText identifyEdit, EditText realNameEdit) {
        // Despite the method name, the watcher is shared by the phone, ID and real-name fields of
        // the first step.
        SecondStepTextChange textWatcher = new SecondStepTextChange();
        phoneEdit.addTextChangedListener(textWatcher);
        identifyEdit.addTextChangedListener(textWatcher);
        realNameEdit.addTextChangedListener(textWatcher);
    }

    @Override
    public void addPhoneNumTextListener(EditText editText) {
        // Overload used for the second step's ID number field.
        ThirdStepTextChange textWatcher = new ThirdStepTextChange();
        editText.addTextChangedListener(textWatcher);
    }

    @Override
    public void sendVerifyCodeAction() {

        // Phone format is checked first (error 9), then connectivity (error 8), and only then is
        // the code request sent.
        if (checkPhoneNumBer()) {


            if (NetworkUtil.isNetworkConnected(KsyunLiveClient.sApplicationContext)) {

                //go to server query
                UserApi.sendVerifyCodeAction(
                        "anchor_authority",
                        firstStepView.getPhoneNum(),
                        UserInfoManager.getBusinessId(),
                        3,
                        "",
                        "",
                        new JsonResponseCallback() {
                            @Override
                            public void onFailure(ApiError error) {
                                // On failure the verify button is re-enabled so the user can retry
                                // straight away.
                                mvpView.showError(6);
                                firstStepView.enableVerifyBtn(2);
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                BaseResponse<STSendReCaptchaByVcodeRsp> resp =
                                        BaseParser.parseJsonObject(response, STSendReCaptchaByVcodeRsp.class);

                                if (resp.isSuccess()) {
                                    STSendReCaptchaByVcodeRsp rspData = resp.getRspObject();
                                    // When the server wants an image captcha, the countdown only
                                    // starts after MyPictureVerifyListener reports the picture
                                    // check passed.
                                    if (rspData.NeedVcode) {//需要使用图像验证码
                                        DialogUtil.getInstants(mActivity).showPictureVerifyDialog(
                                                3,
                                                firstStepView.getPhoneNum(),
                                                new MyPictureVerifyListener());
                                    } else {
                                        //success
                                        firstStepView.disableVerifyBtn();
                                        startMessageTimer();
                                    }
                                } else {
                                    // 1230 shows error 7 and re-enables the button; 4002 shows
                                    // error 11 but still disables the button and starts the
                                    // countdown; anything else shows error 6 and re-enables.
                                    switch (resp.getErrNo()) {
                                        case 1230:
                                            mvpView.showError(7);
                                            firstStepView.enableVerifyBtn(2);
                                            break;
                                        case 4002:
                                            mvpView.showError(11);
                                            firstStepView.disableVerifyBtn();
                                            startMessageTimer();
                                            break;
                                        default:
                                            mvpView.showError(6);
                                            firstStepView.enableVerifyBtn(2);
                                            break;

                                    }
                                }
                            }
                        });
            } else {
                mvpView.showError(8);
            }


        } else {
            mvpView.showError(9);
        }
    }

    @Override
    public void commitSecondStepResult() {
        // Checks run in order ID number, front, back and third photo, and the first failure picks
        // error 3, 16, 17 or 18.
        if (!checkIdentifyCode()) {
            mvpView.showError(3);
        } else if (!secondStepView.hasFrontIdentifyImg()) {
            mvpView.showError(16);
        } else if (!secondStepView.hasBackIdentifyImg()) {
            mvpView.showError(17);
        } else if (!secondStepView.hasThirdIdentifyImg()) {
            mvpView.showError(18);
        } else {
            // Step 3 makes a successful submit jump to the home page with the audit type the
            // server returns.
            mAnchorAuthorityUploadInfo.setStep(3);
            mAnchorAuthorityUploadInfo.setAnchorIDCard(secondStepView.getIdentifyNum());
            doAnchorAuthorityCommit(mAnchorAuthorityUploadInfo);
        }
    }

    @Override
    public void commitFinalStepResult() {
        // Submits whatever the shared info holds at step 3, without the checks
        // commitSecondStepResult makes.
        mAnchorAuthorityUploadInfo.setStep(3);
        doAnchorAuthorityCommit(mAnchorAuthorityUploadInfo);
    }

    private void doAnchorAuthorityCommit(final AnchorAuthorityUploadInfo anchorAuthorityUploadInfo) {
        UserApi.doAnchorApplyAction("anchor_authority", anchorAuthorityUploadInfo,
                new JsonResponseCallback() {
                    @Override
                    public void onFailure(ApiError error) {
                        mvpView.showError(12);
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        BaseResponse<EAnchorAuditType> updateResponse = BaseParser.parseJsonObject(
                                response, EAnchorAuditType.class);
                        if (updateResponse.isSuccess()) {

                            // Success for steps 0 and 3 goes home with the returned audit type,
                            // step 1 moves the screen to step 2, and any other step value does
                            // nothing.
                            switch (anchorAuthorityUploadInfo.getStep()) {
                                case 0:
                                    mvpView.jumpToHomePage(updateResponse.getRspObject().getType());
                                    break;
                                case 1:
                                    switchToStep(2);
                                    break;
                                case 3:
                                    mvpView.jumpToHomePage(updateResponse.getRspObject().getType());
                                    break;
                            }
                        } else {
                            // Known server error numbers each map to their own view error;
                            // anything else shows the server's message directly, or error 12 if it
                            // is empty.
                            if (updateResponse.getErrNo() == 1290) {
                                mvpView.showError(10);
                            } else if (updateResponse.getErrNo() == 1150) {
                                mvpView.showError(19);
                            } else if (updateResponse.getErrNo() == 5008) {
                                mvpView.showError(20);
                            } else if(updateResponse.getErrNo() == 5009) {
                                mvpView.showError(21);
                            } else if(updateResponse.getErrNo() == 1420) {
                                mvpView.showError(22);
                            } else if(updateResponse.getErrNo() == 1430){
                                mvpView.showError(23);
                            } else {
                                if (!TextUtils.isEmpty(updateResponse.getRspHeader().getErrMsg())) {
                                    mvpView.showErrorMsgDirectly(updateResponse.getRspHeader().getErrMsg());
                                } else {
                                    mvpView.showError(12);
                                }
                            }
                        }
                    }
                });
    }

    private void startMessageTimer() {
        // With 60,000 ms and 1,000 ms ticks the view shows whole seconds left, e.g. 59,500 ms
        // remaining shows 59.
        mTimer = new CountDownTimer(MILLIS_LEFT, TIMER_INTERVAL) {
            @Override
            public void onTick(long l) {
                // Clearing isTimer on every tick stops SecondStepTextChange from re-enabling the
                // verify button while counting down.
                isTimer = false;
                firstStepView.showTimerLeft(l / SECOND_IN_MILLS);
            }

            @Override
            public void onFinish() {
                // On finish the flag is set back and the verify button is enabled again for a
                // resend.
                isTimer = true;
                firstStepView.setIsEnableVerifyBtn(true, 1);
            }
        };

        mTimer.start();
    }

    public void stopMessageTimer() {
        // Unlike onDestroy, this leaves mTimer set after cancelling it.
        if (null != mTimer) {
            mTimer.cancel();
        }
    }

    private boolean checkPhoneNumBer() {
        // Format rules for a valid mobile number live in Utils.isMobileNO.
        return Utils.isMobileNO(firstStepView.getPhoneNum());
    }

    @Override
    public void resetVerifyBtnStatus() {
        firstStepView.resetVerifyBtnStatus();
    }

    private String getOutputName(String path) {
        File file = new File(path);
        // getParentFile() returns null for a bare file name without a directory, which would make
        // this line throw NullPointerException, so callers must pass a path that has a parent.
        String parentPath = file.getParentFile().getPath();
        String fileName = file.getName();

        return new StringBuilder(parentPath).append(File.separator)
                .append(OUTPUT_POSTFIX).append(fileName).toString();
    }

    /**
     * Used when the server asks for an image captcha; after the picture check passes it does what
     * a direct success does: disable the verify button and start the countdown.
     */
    private class MyPictureVerifyListener implements PictureVerifyUtil.PictureVerifySuccessListener{

        @Override
        public void onPictureVerifySuccess() {
            firstStepView.disableVerifyBtn();
            startMessageTimer();
        }
    }
}
