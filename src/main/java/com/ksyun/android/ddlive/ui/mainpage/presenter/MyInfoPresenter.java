/*
 * Lets the profile screen pick, crop and upload an avatar, and also saves profile fields and runs
 * agent-ID and avatar-audit queries. An avatar moves through a fixed chain: a camera or gallery
 * intent, then a crop intent that writes into avatarImgFileM, then a background poll that waits
 * for that file to grow past 500 bytes. The chain continues with a prepare-info request that fills
 * mUploadInfo, a background task that builds mKs3Client, a KS3 put of the file, and a call that
 * records the download URL on the server. These three fields are shared across the steps, so a
 * crop method must run before savePictureToSdcard, and each step starts the next only from its
 * success callback.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.request.Ks3UploadPrepareInfoReq;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryAgentIdResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryAvatarAuditRsp;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.enterance.model.Ks3UploadInfo;
import com.ksyun.android.ddlive.ui.mainpage.contract.MyInfoContract;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MyInfoActivity;
import com.ksyun.android.ddlive.utils.Android7AdapationUtil;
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

import org.apache.http.Header;
import org.json.JSONObject;

public class MyInfoPresenter implements MyInfoContract.Presenter {

    private static final String TAG = "MyInfoPresenter";
    /**
     * Created fresh by Ks3UploadInitAsyncTask on each upload attempt, and read by
     * doKs3UploadAction only after that task's background work has finished.
     */
    private Ks3Client mKs3Client;
    /**
     * Bucket, object key, endpoint domain and download URL from the prepare-info response; set
     * before doKs3Upload runs and read again when the avatar is reported and shown.
     */
    private Ks3UploadInfo mUploadInfo;
    private UserApi mUserApi;
    private MyInfoContract.View mView;
    private final BaseLiveActivity mActivity;
    /**
     * Target file of the crop intent; both crop methods point it at the same path, and both the
     * size poll and the KS3 put read it.
     */
    private java.io.File avatarImgFileM;

    public MyInfoPresenter(UserApi userApi, MyInfoContract.View view, BaseLiveActivity activity) {
        this.mUserApi = userApi;
        this.mView = view;
        this.mActivity = activity;
    }

    /**
     * The client is built off the main thread; the put itself starts from the task's
     * onPostExecute.
     */
    private void doKs3Upload() {
        new Ks3UploadInitAsyncTask().execute();
    }

    /**
     * 上传图片到金山云服务器
     */
    private void doKs3UploadAction() {
        //开始上传
        String bucketName = mUploadInfo.getBucketName();
        // The object key and the download URL reported in onTaskSuccess both pass through the same
        // Utils.addPicUrlSuffix helper.
        String objectKey = Utils.addPicUrlSuffix(mUploadInfo.getObjectKey());
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName, objectKey,
                avatarImgFileM);
        //设置bucket读权限为共有读
        putObjectRequest.setCannedAcl(CannedAccessControlList.PublicRead);
        // The endpoint comes from the prepare-info response, so it is set for each upload before
        // the put starts.
        mKs3Client.setEndpoint(mUploadInfo.getKs3Domain());
        mKs3Client.putObject(putObjectRequest, new PutObjectResponseHandler() {
            @Override
            public void onTaskSuccess(int statuCode, Header[] headers, StringBuffer response) {
                // The file is stored at this point; the server is now told the avatar URL, and
                // only its reply decides what the user sees.
                String avatarUrl = mUploadInfo.getDownloadUrl();
                UserApi.doUploadUserAvatarAction("my_info_tag", Utils.addPicUrlSuffix(avatarUrl), new JsonResponseCallback() {
                    @Override
                    public void onFailure(ApiError e) {
                        // Failures are shown only while the device is online; when offline this
                        // callback shows nothing, and the same pattern applies to the other upload
                        // failure paths.
                        if (NetworkUtil.isNetworkConnected(mActivity)) {
                            mView.showUploadAvatarFailure(mActivity.getResources().getString(R.string.register_info_upload_avatar_failure));
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        BaseResponse baseResponse = BaseParser.parseJsonObject(response, null);
                        if (baseResponse.isSuccess()) {
                            // Cached user data is refreshed before the new avatar is loaded from
                            // mUploadInfo's download URL.
                            UserInfoManager.refreshUserData();
                            setUploadedAvatar();
                            mView.showToast(mActivity.getResources().getString(R.string.author_head_upload_success));
                        } else if (baseResponse.getErrNo() == 1170) {
                            mView.setOverlayShown(true);
                            mView.showUserInfo();
                            mView.showToast(mActivity.getResources().getString(R.string.author_head_upload_success));
                        } else {
                            if (NetworkUtil.isNetworkConnected(mActivity)) {
                                mView.showToast(mActivity.getResources().getString(R.string.register_info_upload_avatar_failure));
                            }
                        }
                    }
                });
            }

            @Override
            public void onTaskFailure(int errorCode, Ks3Error response, Header[] headers, String StrResonse, Throwable throwable, StringBuffer errorResponse) {
                if (NetworkUtil.isNetworkConnected(mActivity)) {
                    mView.showUploadAvatarFailure(mActivity.getResources().getString(R.string.register_info_upload_avatar_failure));
                }
            }

            // The remaining handler hooks have empty bodies, so no start, progress, cancel or
            // finish feedback reaches the view.
            @Override
            public void onTaskStart() {

            }

            @Override
            public void onTaskProgress(double percent) {

            }

            @Override
            public void onTaskCancel() {

            }

            @Override
            public void onTaskFinish() {

            }
        });
    }

    /**
     * Requests the bucket, key, domain and download URL for this upload. This runs only after the
     * crop file passed the size check.
     */
    private void doUploadUserAvatarAction() {
        //请求上传图片
        UserApi.doKs3UploadPrepareInfoQuery("my_info_tag", new Ks3UploadPrepareInfoReq(1), new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError e) {
                if (NetworkUtil.isNetworkConnected(mActivity)) {
                    mView.showUploadAvatarFailure(mActivity.getResources().getString(R.string.register_info_upload_avatar_failure));
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                // On success the parsed Ks3UploadInfo replaces mUploadInfo and the client setup
                // task starts; any other reply stops the chain with a failure message.
                BaseResponse baseResponse = BaseParser.parseJsonObject(response, Ks3UploadInfo.class);
                if (baseResponse.isSuccess()) {
                    mUploadInfo = (Ks3UploadInfo) baseResponse.getRspObject();
                    doKs3Upload();
                } else {
                    if (NetworkUtil.isNetworkConnected(mActivity)) {
                        mView.showUploadAvatarFailure(mActivity.getResources().getString(R.string.register_info_upload_avatar_failure));
                    }
                }
            }
        });
    }

    private void setUploadedAvatar() {
        // Guards against showing an avatar before any prepare-info response has arrived; the URL
        // gets the same suffix helper as the stored object key.
        if (mUploadInfo != null) {
            mView.loadUploadedAvatar(Utils.addPicUrlSuffix(mUploadInfo.getDownloadUrl()));
        }
    }

    @Override
    public void chooseCameraSource() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without external storage no EXTRA_OUTPUT is added, so the camera is launched with no
        // output file.
        if (Utils.hasSdcard()) {
            // On Android N and later the photo location is shared as a FileProvider content URI,
            // whose authority is the package name plus ".provider"; older versions pass a plain
            // file URI at the storage root.
            if (Android7AdapationUtil.isAndroidN()) {
                File temp_head_image = new File(Environment.getExternalStorageDirectory(), "images");
                File izzePicFile = new File(temp_head_image, "temp_head_image.jpg");
                // Creates the images directory on first use so the camera has somewhere to write.
                if (!izzePicFile.getParentFile().exists()) {
                    izzePicFile.getParentFile().mkdirs();
                }
                Uri imageUri = FileProvider.getUriForFile(mActivity, mActivity.getApplicationContext().getPackageName() + ".provider", izzePicFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                                "temp_head_image.jpg")));
            }

        }
        mActivity.startActivityForResult(intent, MyInfoActivity.CODE_CAMERA_REQUEST);
    }

    @Override
    public void chooseGallerySource() {
        Intent intent_img = new Intent(Intent.ACTION_PICK, null);
        // Limits the picker to external images of type image/jpg; the chosen item comes back to
        // the activity's result handling under CODE_GALLERY_REQUEST.
        intent_img.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpg");
        mActivity.startActivityForResult(intent_img, MyInfoActivity.CODE_GALLERY_REQUEST);
    }

    @Override
    public void cropRawPhoto(Uri uri) {
        // URIs rejected by Utils.selectVailedImage never reach the crop app; the user gets a
        // reselect toast instead.
        if (Utils.selectVailedImage(uri)) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1); // 裁剪框比例
            intent.putExtra("aspectY", 1);
            File f = new File(Environment.getExternalStorageDirectory() + "/Ask");
            f.mkdir();
            avatarImgFileM = new File(Environment.getExternalStorageDirectory() + "/Ask",
                    "okkk.jpg");
            // Any earlier okkk.jpg is deleted and recreated empty, so the size poll in
            // DealImageAsyncTask passes only once the crop app writes a new image; a leftover file
            // from a previous crop would otherwise pass at once.
            if (!avatarImgFileM.exists()) {
                try {
                    avatarImgFileM.createNewFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            } else {
                try {
                    if (avatarImgFileM.exists()) {
                        avatarImgFileM.delete();
                    }
                    avatarImgFileM.createNewFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // 输出路径
            intent.putExtra("output", Uri.fromFile(avatarImgFileM));
            intent.putExtra("outputX", MyInfoActivity.output_X); // 输出图片大小
            intent.putExtra("outputY", MyInfoActivity.output_Y);
            // Asks the crop app to write into the output file rather than return the bitmap in the
            // result intent, which is what the polling task reads.
            intent.putExtra("return-data", false);
            mActivity.startActivityForResult(intent, MyInfoActivity.CODE_RESULT_REQUEST);
        } else {
            mView.showToast(mActivity.getString(R.string.reselect_image));
        }
    }

    @Override
    public void cropRawPhotoForAndroid7(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // 授予读写 Uri 权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Both grant flags let the crop app read the passed URI and write its result; unlike
        // cropRawPhoto, no selectVailedImage check is made here.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        File f = new File(Environment.getExternalStorageDirectory() + "/Ask");
        f.mkdir();
        avatarImgFileM = new File(Environment.getExternalStorageDirectory() + "/Ask",
                "okkk.jpg");
        // Same reset of okkk.jpg as in cropRawPhoto, for the same reason.
        if (!avatarImgFileM.exists()) {
            try {
                avatarImgFileM.createNewFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                if (avatarImgFileM.exists()) {
                    avatarImgFileM.delete();
                }
                avatarImgFileM.createNewFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // 输出路径
        intent.putExtra("output", Uri.fromFile(avatarImgFileM));
        intent.putExtra("outputX", MyInfoActivity.output_X); // 输出图片大小
        intent.putExtra("outputY", MyInfoActivity.output_Y);
        intent.putExtra("return-data", false);
        mActivity.startActivityForResult(intent, MyInfoActivity.CODE_RESULT_REQUEST);
    }

    @Override
    public void savePictureToSdcard(Intent data) {
        // The result intent is ignored; the task reads avatarImgFileM, so a crop method must have
        // set it first, or every check sees null and the poll times out without an upload.
        new DealImageAsyncTask().execute("");
    }

    @Override
    public void doQueryAgentIdAction() {
        // Loading is hidden in both callbacks; an unsuccessful server reply shows nothing more.
        mView.showLoading();
        UserApi.doQueryAgentId("my_info_tag", new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError e) {
                mView.hideLoading();
                mView.showToast(mActivity.getResources().getString(R.string.get_agent_id_failed));
            }

            @Override
            public void onSuccess(JSONObject response) {
                mView.hideLoading();
                BaseResponse baseResponse = BaseParser.parseJsonObject(response, QueryAgentIdResponse.class);
                if (baseResponse.isSuccess()) {
                    QueryAgentIdResponse queryAgentIdResponse = (QueryAgentIdResponse) baseResponse.getRspObject();
                    mView.showAgentInfo(queryAgentIdResponse);
                }
            }
        });
    }

    @Override
    public void doQueryAvatarAuditAction() {
        UserApi.doQueryAvatarAuditAction("my_info_tag", new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError e) {
                // Transport failures and unsuccessful replies show the same audit-failure toast.
                mView.showToast(mActivity.getResources().getString(R.string.avatar_audit_req_failure));
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse baseResponse = BaseParser.parseJsonObject(response, STQueryAvatarAuditRsp.class);
                if (baseResponse.isSuccess()) {
                    STQueryAvatarAuditRsp rsp = (STQueryAvatarAuditRsp) baseResponse.getRspObject();
                    mView.showQueryAvatarAuditResult(rsp);
                } else {
                    mView.showToast(mActivity.getResources().getString(R.string.avatar_audit_req_failure));
                }
            }
        });

    }

    @Override
    public void getUserInfo() {
        mView.showUserInfo();
    }

    //点击保存按钮处理逻辑
    @Override
    public void saveUserInfo(final int back) {
        // With back 6 an empty name is rejected locally and no request is sent; other back values
        // send whatever name the view holds.
        if (back == 6 && TextUtils.isEmpty(mView.getName())) {
            //判断昵称是否为空
            mView.showErrorMsg(mActivity.getResources().getString(R.string.myinfo_user_name_empty));
        } else {
            mView.showLoading();
            // Every field is read from the view at send time whatever back is, so the server
            // always receives the full profile.
            UserApi.doUploadUserInfoAction("my_info_tag", mView.getName(), mView.getSex(), mView.getAge(), mView
                    .getDescription(), mView.getBirthDate(), mView.getStar(), mView.getCity(), back,
                    new JsonResponseCallback() {
                        @Override
                        public void onFailure(ApiError e) {
                            // For back 6 or 7 the dialog closes on both failure and success; code
                            // -1 gets the no-network toast, other errors the generic failure
                            // toast, and both re-enable the button.
                            if(back==6 || back==7){
                                mView.dismissDialog();
                            }
                            if (e.getCode() == -1) {
                                mView.hideLoading();
                                mView.showToast(mActivity.getResources().getString(R.string.app_not_have_network));
                                mView.isEnabledButton(true);
                            } else {
                                mView.hideLoading();
                                mView.showToast(mActivity.getResources().getString(R.string.myinfo_save_fail));
                                mView.isEnabledButton(true);
                            }
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            mView.hideLoading();
                            BaseResponse baseResponse = BaseParser.parseJsonObject(response, null);
                            //判断服务器是否返回成功
                            if (baseResponse.isSuccess()) {
                                if(back==6 || back==7){
                                    mView.dismissDialog();
                                }
                                // The view's current value is written back through setName or
                                // setDescription for the field that back 6 or 7 edited.
                                if (back == 6) {
                                    mView.setName(mView.getName());
                                } else if (back == 7) {
                                    mView.setDescription(mView.getDescription());
                                }

                                // Either branch refreshes cached user data, shows the saved toast
                                // and notifies the view.
                                if (UserInfoManager.getUserInfo().getIsAnchor()) {
                                    //刷新本地内存数据
                                    UserInfoManager.refreshUserData();
                                    mView.showToast(mActivity.getResources().getString(R.string.myinfo_save));
                                    mView.updateUserinfoSuccess();
                                } else {
                                    //刷新本地内存数据
                                    UserInfoManager.refreshUserData();
                                    mView.showToast(mActivity.getResources().getString(R.string
                                            .myinfo_save));
                                    mView.updateUserinfoSuccess();
                                }
                            } else {
                                // Server errors prefer the server's own message: errNo 1250 shows
                                // it unconditionally, others show it when non-empty, and the
                                // generic failure toast is the fallback.
                                if (baseResponse.getErrNo() == 1250) {
                                    mView.showErrorMsg(baseResponse.getRspHeader().getErrMsg());
                                } else if(!TextUtils.isEmpty(baseResponse.getRspHeader().getErrMsg())){
                                    mView.showErrorMsg(baseResponse.getRspHeader().getErrMsg());
                                }else {
                                    mView.showToast(mActivity.getResources().getString(R.string
                                            .myinfo_save_fail));
                                }

                            }
                        }
                    });
        }
    }

    private class Ks3UploadInitAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // Whenever the client calls onCalculateAuth, the listener fetches a token from the app
            // server through UserApi.
            mKs3Client = new Ks3Client(new AuthListener() {
                @Override
                public AuthResult onCalculateAuth(String method, String md5, String contentType,
                                                  String date, String accessKey, String uri) {

                    AuthResult authResult = UserApi.doSyncGetKs3TokenAction("my_info_tag", method, md5,
                            contentType, date, accessKey, uri);
                    // A null token result is replaced by an AuthResult built from an empty string
                    // and the content type, so the client is never handed null.
                    if (authResult == null) {
                        LogUtil.d(TAG, "Get ks3 token error ,return is null");
                        authResult = new AuthResult("", contentType);
                    }
                    return authResult;
                }
            }, KsyunLiveClient.sApplicationContext);

            return "";
        }

        /**
         * onPostExecute runs on the main thread after doInBackground returns, so mKs3Client is
         * assigned before doKs3UploadAction reads it.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            //上传图片
            doKs3UploadAction();
        }
    }

    private class DealImageAsyncTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * At most 101 polls of 200 ms each, about 20.2 s, before giving up without an upload.
         */
        private static final int LOOP_TIME_MAX = 100;
        /**
         * Strict lower bound in bytes: a 500-byte file keeps the poll waiting, while 501 bytes
         * ends it.
         */
        public static final int FILE_THREADHOLD_SIZE = 500;
        public static final int SLEEP_TIME = 200;
        /**
         * Counters live in the task instance, so each savePictureToSdcard call polls from zero.
         */
        private int loopTime = 0;
        private boolean isDealImageComplete = false;

        @Override
        protected Boolean doInBackground(String... params) {
            while (!isDealImageComplete && loopTime <= LOOP_TIME_MAX) {
                try {
                    Thread.sleep(SLEEP_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Example: if the crop app finishes writing 600 bytes during the third sleep, the
                // third check sets the flag, loopTime becomes 3 and the loop ends after about 600
                // ms.
                if (avatarImgFileM != null && avatarImgFileM.exists() && avatarImgFileM.length() >
                        FILE_THREADHOLD_SIZE) {
                    //大于500byte退出等待
                    isDealImageComplete = true;
                }
                loopTime++;
            }
            // onPostExecute starts the upload only if the threshold was reached.
            return isDealImageComplete;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            //上传头像
            if (result != null && result) {
                doUploadUserAvatarAction();
            }
        }
    }
}
