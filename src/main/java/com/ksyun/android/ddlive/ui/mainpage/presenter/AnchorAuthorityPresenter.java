/*
 * Runs the anchor application screen's logic: it launches the camera or gallery, crops the chosen
 * image into a fixed file, uploads that file to KS3 storage, and then submits the applicant's
 * details together with the uploaded image URL. The image path is cropRawPhoto, then
 * savePictureToSdcard, which polls until the cropped file has content, then
 * doUploadUserAvatarAction, which fetches upload info before Ks3UploadInitAsyncTask builds the
 * client and doKs3UploadAction puts the file. The upload steps share avatarImgFileM, mUploadInfo,
 * mKs3Client and mAvatarUploaded. doAnchorApplyAction refuses to submit until mUploadInfo is set
 * and the put has reported success.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.bean.protocol.request.Ks3UploadPrepareInfoReq;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.enterance.model.Ks3UploadInfo;
import com.ksyun.android.ddlive.ui.mainpage.contract.AnchorAuthorityContract;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.AnchorAuthorityExamineActivity;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.Utils;
import com.ksyun.ks3.exception.Ks3Error;
import com.ksyun.ks3.model.acl.CannedAccessControlList;
import com.ksyun.ks3.services.AuthListener;
import com.ksyun.ks3.services.AuthResult;
import com.ksyun.ks3.services.Ks3Client;
import com.ksyun.ks3.services.handler.PutObjectResponseHandler;
import com.ksyun.ks3.services.request.PutObjectRequest;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONObject;

public class AnchorAuthorityPresenter implements AnchorAuthorityContract.Presenter {

    private UserApi mUserApi;
    private AnchorAuthorityContract.View mView;
    /**
     * Target file for the cropped image; cropRawPhoto assigns it, and the polling task and the put
     * request both read it, so cropRawPhoto must run before savePictureToSdcard.
     */
    private File avatarImgFileM;

    /**
     * Rebuilt on every upload by Ks3UploadInitAsyncTask, then used by doKs3UploadAction once that
     * task finishes.
     */
    private Ks3Client mKs3Client;
    /**
     * Bucket, object key, endpoint and download URL returned by the prepare query; the put and the
     * apply request both depend on it.
     */
    private Ks3UploadInfo mUploadInfo;
    /**
     * True only after a put succeeds; doUploadUserAvatarAction resets it, so an earlier upload
     * cannot satisfy the apply check while a new one is running.
     */
    private boolean mAvatarUploaded = false;
    private BaseLiveActivity mActivity;

    private static final String TAG = "AnchorAuthorityPresenter";

    public AnchorAuthorityPresenter(UserApi mUserApi, AnchorAuthorityContract.View mView, BaseLiveActivity mActivity) {
        this.mUserApi = mUserApi;
        this.mView    = mView;
        this.mActivity = mActivity;
    }

    /**
     * A fresh task is created on each call, since an AsyncTask instance can run only once.
     */
    private void doKs3Upload() {
        Ks3UploadInitAsyncTask mUploadTask = new Ks3UploadInitAsyncTask();
        mUploadTask.execute();
    }

    public class Ks3UploadInitAsyncTask extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... strings) {


            // The client is built in doInBackground, and the auth listener fetches a signed token
            // synchronously for each request it signs.
            mKs3Client = new Ks3Client(new AuthListener() {
                @Override
                public AuthResult onCalculateAuth(String bucket, String key, String verb, String contenttype, String contentmd5, String ks3paramstr) {
                    AuthResult mAuthResult = null;

                    mAuthResult =
                            UserApi.doSyncGetKs3TokenAction("anchor_authority", bucket,key,verb,contenttype,contentmd5,ks3paramstr);

                    // A null token result is replaced with an AuthResult built from the verb, so
                    // the listener never returns null to the client.
                    if(null == mAuthResult){
                        LogUtil.d(TAG,"Get ks3 token error ,return is null");
                        mAuthResult = new AuthResult("",verb);
                    }
                    return mAuthResult;
                }
            }, KsyunLiveClient.sApplicationContext);

            return "";
        }

        /**
         * onPostExecute runs on the main thread after the client exists, which is the ordering the
         * put depends on.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            doKs3UploadAction();
        }
    }


    private void doKs3UploadAction() {

        // The object key gets the same suffix helper that setUploadedAvatar and
        // doAnchorApplyAction apply to the download URL.
        PutObjectRequest mRequest = new PutObjectRequest(mUploadInfo.getBucketName(), Utils.addPicUrlSuffix(mUploadInfo.getObjectKey()), avatarImgFileM);
        // PublicRead lets the view load the image and lets the apply request pass its URL on
        // without credentials.
        mRequest.setCannedAcl(CannedAccessControlList.PublicRead);
        mKs3Client.setEndpoint(mUploadInfo.getKs3Domain());

        mKs3Client.putObject(mRequest, new PutObjectResponseHandler() {
            @Override
            public void onTaskFailure(int statusCode, Ks3Error error, Header[] headers, String keyResult, Throwable throwable, StringBuffer content) {
                // Any put failure shows the same generic upload failure message; status and error
                // details are not shown to the user.
                mView.showUploadAvatarFailure(mActivity.getResources().getString(R.string.register_info_upload_avatar_failure));
            }


            @Override
            public void onTaskCancel() {

            }
            @Override
            public void onTaskStart() {

            }
            @Override
            public void onTaskProgress(double progress) {

            }
            @Override
            public void onTaskFinish() {

            }
            // Order matters here: the flag is set before the view updates, so an apply tapped
            // right after success passes the upload check.
            @Override
            public void onTaskSuccess(int statusCode, Header[] headers,
                                      StringBuffer keyResult) {
                mAvatarUploaded = true;
                mView.showUploadAvatarSuccess();
                setUploadedAvatar();
            }

        });

    }

    private void doUploadUserAvatarAction() {
        mAvatarUploaded = false;

        // The argument 2 is passed through unchanged to the prepare request.
        Ks3UploadPrepareInfoReq mUploadInfoReq =
                new Ks3UploadPrepareInfoReq(2);
        UserApi.doKs3UploadPrepareInfoQuery("anchor_authority", mUploadInfoReq, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                mView.showUploadAvatarFailure(mActivity.getResources().getString(R.string.register_info_upload_avatar_failure));
            }

            @Override
            public void onSuccess(JSONObject response) {
                //解析相应的json字符串
                BaseResponse res = BaseParser.parseJsonObject(response, Ks3UploadInfo.class);

                //如果成功
                if (res.isSuccess()) {
                    // Set as soon as the prepare query succeeds, before the put finishes;
                    // doAnchorApplyAction also waits for the put to succeed.
                    mUploadInfo = (Ks3UploadInfo) res.getRspObject();
                    // The put starts only after the prepare query succeeds, so mUploadInfo is
                    // never null inside doKs3UploadAction.
                    doKs3Upload();
                } else {
                    mView.showUploadAvatarFailure(mActivity.getResources().getString(R.string.register_info_upload_avatar_failure));
                }
            }
        });
    }

    @Override
    public void chooseCameraSource() {
        Intent takeCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an SD card, no output Uri is set and the camera does not write to
        // temp_authority_image.jpg.
        if (Utils.hasSdcard()) {
            File tempFile = new File(Environment.getExternalStorageDirectory(), "temp_authority_image.jpg");
            takeCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        mActivity.startActivityForResult(takeCameraIntent, AnchorAuthorityExamineActivity.CODE_CAMERA_REQUEST);
    }

    @Override
    public void chooseGallerySource() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        // The request codes let the activity tell camera, gallery and crop results apart.
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpg");
        mActivity.startActivityForResult(pickIntent, AnchorAuthorityExamineActivity.CODE_GALLERY_REQUEST);
    }

    @Override
    public void cropRawPhoto(Uri uri) {
        // Invalid images stop here with a reselect message, and no crop is started.
        if (!Utils.selectVailedImage(uri)) {
            mView.showError(mActivity.getString(R.string.reselect_image));
            return;
        }

        // 产生一个Intent,开始剪裁图片
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);


        //照片存放路径
        final String FOLDER = "/Ask";
        // mkdir's result is ignored; if the folder already exists, the call simply does nothing.
        new File(Environment
                .getExternalStorageDirectory()
                + FOLDER).mkdir();

        //头像图片路径
        String path = Environment
                .getExternalStorageDirectory()
                + FOLDER;
        String filename = "authority" + ".jpg";
        avatarImgFileM = new File(path, filename);
        // Both branches leave an empty authority.jpg. A leftover file from an earlier crop would
        // already exceed the 500-byte threshold and end the poll in savePictureToSdcard at once,
        // so the old file is deleted first.
        if (!avatarImgFileM.exists()) {
            try {
                avatarImgFileM.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } else {
            try {
                if (avatarImgFileM.exists()) {
                    avatarImgFileM.delete();
                }
                avatarImgFileM.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(avatarImgFileM));
        // aspectX aspectY 是宽高的比例aspectX aspectY 是宽高的比例
        // outputX outputY 是剪裁图片的宽高
        intent.putExtra("outputX", AnchorAuthorityExamineActivity.output_X);
        intent.putExtra("outputY", AnchorAuthorityExamineActivity.output_Y);
        // With return-data false the cropped image is expected only at EXTRA_OUTPUT, which is why
        // savePictureToSdcard ignores its Intent and watches the file instead.
        intent.putExtra("return-data", false);
        mActivity.startActivityForResult(intent, AnchorAuthorityExamineActivity.CODE_RESULT_REQUEST);
    }

    @Override
    public void savePictureToSdcard(Intent data) {
        //不使用传入的data
        DealImageAsyncTask mDealImageTask = new DealImageAsyncTask();
        mDealImageTask.execute("");

    }

    /**
     * Does nothing when mUploadInfo is null, so a success callback without upload info updates
     * nothing.
     */
    private void setUploadedAvatar() {
        if (mUploadInfo != null) {
            LogUtil.e("mUploadInfo", mUploadInfo.getDownloadUrl());
            mView.loadUploadedAvatar(Utils.addPicUrlSuffix(mUploadInfo.getDownloadUrl()));
        }
    }

    /**
     * Checks run in a fixed order and the first failing field shows a 3500 ms snack bar and
     * returns, so only one error shows per tap.
     */
    @Override
    public void doAnchorApplyAction() {
        //调用接口，提提交申请主播信息
        if (TextUtils.isEmpty(mView.getAnchorName())) {
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, mActivity.getResources().getString(R.string.anchor_authority_presenter_invalid_name),3500).show();
            return;
        }

        if (TextUtils.isEmpty(mView.getAnchorQQ())) {
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, mActivity.getResources().getString(R.string.anchor_authority_presenter_invalid_qq),3500).show();
            return;
        }

        if (TextUtils.isEmpty(mView.getAnchorPhone())) {
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, mActivity.getResources().getString(R.string.anchor_authority_presenter_invalid_phone_num),3500).show();
            return;
        }else if(!Utils.isMobileNO(mView.getAnchorPhone())){
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, mActivity.getResources().getString(R.string.register_phone_num_incorrect),3500).show();
            return;
        }

        // An empty agent ID is sent as 0.
        String stringID = "0";
        if (!TextUtils.isEmpty(mView.getAgentID())) {
            stringID = mView.getAgentID();
            if (!Utils.isDigit(stringID)){
                KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, mActivity.getResources().getString(R.string.anchor_authority_presenter_invalid_agent_id),3500).show();
                return;
            }
            // A value that passes the digit check but exceeds int range, such as 99999999999,
            // makes parseInt throw and is rejected here, so the parseInt in the request below
            // cannot fail.
            try {
                Integer.parseInt(stringID);
            } catch (NumberFormatException e) {
                KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, mActivity.getResources().getString(R.string.anchor_authority_presenter_invalid_agent_id),3500).show();
                return;
            }
        }

        // Only the length is checked: exactly 18 characters passes, and 17 or 19 is rejected; the
        // content is not validated.
        if (TextUtils.isEmpty(mView.getAnchorIDCard())|| mView.getAnchorIDCard().length() != 18) {
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, mActivity.getResources().getString(R.string.anchor_authority_presenter_invalid_identify),3500).show();
            return;
        }


        // Both conditions are needed, because mUploadInfo is set as soon as the prepare query
        // succeeds, before the put finishes.
        if(mUploadInfo == null || !mAvatarUploaded){
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, mActivity.getResources().getString(R.string.anchor_authority_presenter_upload_photo),3500).show();
            return;
        }


        UserApi.doAnchorApplyAction("anchor_authority", mView.getAnchorName(), mView.getAnchorQQ(), mView.getAnchorPhone(), Integer.parseInt(stringID), mView.getAnchorIDCard(),Utils.addPicUrlSuffix(mUploadInfo.getDownloadUrl()), new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                mView.showError(mActivity.getResources().getString(R.string.apply_authority_failure));
            }

            @Override
            public void onSuccess(JSONObject response) {
                //解析相应的json字符串
                BaseResponse res = BaseParser.parseJsonObject(response, null);

                //如果成功
                if (res.isSuccess()) {
                    mView.jumpToHomePage();
                } else {
                    //如果这里报错，error_no是1290
                    if (res.getErrNo() == 1290) {
                        mView.showError(mActivity.getResources().getString(R.string.agent_not_found));
                    } else {
                        if (!TextUtils.isEmpty(res.getRspHeader().getErrMsg())) {
                            mView.showError(res.getRspHeader().getErrMsg());
                        } else {
                            mView.showError(mActivity.getResources().getString(R.string.apply_authority_failure));
                        }
                    }
                }
            }
        });
    }


    /**
     * 异步任务处理图片
     */
    private class DealImageAsyncTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * The loop runs while loopTime is 0 through 100, giving up to 101 sleeps of 200 ms, about
         * 20.2 seconds, before giving up.
         */
        private static final int LOOP_TIME_MAX = 100;
        public static final int SLEEP_TIME = 200;
        /**
         * A cropped file larger than 500 bytes counts as written; a smaller or missing file keeps
         * the loop waiting.
         */
        public static final int FILE_THREADHOLD_SIZE = 500;
        private int loopTime = 0;
        private boolean isDealImageComplete = false;

        @Override
        protected Boolean doInBackground(String... params) {
            // An interrupted sleep is logged and the loop carries on, so the attempt still counts
            // toward the limit.
            while (!isDealImageComplete && loopTime <= LOOP_TIME_MAX) {
                try {
                    Thread.sleep(SLEEP_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //采用尺寸判断是否结束
                if (avatarImgFileM.exists() && avatarImgFileM.length() > FILE_THREADHOLD_SIZE) {
                    isDealImageComplete = true;
                }
                loopTime++;
            }
            // The upload starts only when the size check passed within the time limit.
            return isDealImageComplete;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // On timeout no upload starts and the view gets the same failure message used for
            // upload errors.
            if (aBoolean) {
                doUploadUserAvatarAction();
            } else {
                mView.showUploadAvatarFailure(mActivity.getResources().getString(R.string.register_info_upload_avatar_failure));
            }
        }
    }


}
