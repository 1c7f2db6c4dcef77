/*
 * Runs an avatar change from start to end. After a runtime permission check it launches the camera
 * or the gallery, then a crop activity that writes to a fixed file. A background task then waits
 * for that file to fill, the server supplies upload parameters, and a KS3 client signed by the app
 * server uploads the file with public-read access. Finally the download URL is registered as the
 * user's avatar. The caller starts each step after picking (a crop method, then
 * savePictureToSdcard) from its activity results using the request codes here. avatarImgFileM,
 * mUploadInfo and mKs3Client carry state between steps, and OnAvatarChangeListener receives the
 * outcome.
 */
package com.ksyun.android.ddlive.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.fragment.BaseFragment;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.request.Ks3UploadPrepareInfoReq;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.enterance.model.Ks3UploadInfo;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MyInfoActivity;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.ks3.exception.Ks3Error;
import com.ksyun.ks3.model.acl.CannedAccessControlList;
import com.ksyun.ks3.services.AuthListener;
import com.ksyun.ks3.services.AuthResult;
import com.ksyun.ks3.services.Ks3Client;
import com.ksyun.ks3.services.handler.PutObjectResponseHandler;
import com.ksyun.ks3.services.request.PutObjectRequest;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class PhotoUtils {
    private static final String TAG = "PhotoUtils";

    public static final int CHOICESEX = 0x02;
    public static final int CHOICEPHOTO = 0x01;

    /**
     * Request codes for the gallery pick, the camera capture and the crop, passed with each launch
     * so results can be told apart.
     */
    public static final int CODE_GALLERY_REQUEST = 0xa0;
    public static final int CODE_CAMERA_REQUEST = 0xa1;
    public static final int CODE_RESULT_REQUEST = 0xa2;


    public static int output_X = 600;
    public static int output_Y = 600;

    /**
     * On the N branch the camera output file sits in an "images" folder of external storage;
     * otherwise it sits in the storage root.
     */
    public static final String IMAGE_FILE_NAME = "temp_head_image.jpg";

    private Context mContext;
    private BaseLiveActivity mBaseActivity;
    private BaseFragment mBaseFragment;

    private OnAvatarChangeListener mChangeListener;

    /**
     * Both the crop target and the upload source. Each crop method recreates it empty,
     * DealImageAsyncTask polls its size, and doKs3UploadAction sends it.
     */
    private File avatarImgFileM;


    /**
     * Bucket, object key, endpoint and download URL from the prepare query. This is set before the
     * KS3 client is built and read later by doKs3UploadAction.
     */
    private Ks3UploadInfo mUploadInfo;
    /**
     * Assigned on a background thread by Ks3UploadInitAsyncTask and used by doKs3UploadAction,
     * which that task's onPostExecute calls only after the assignment is done.
     */
    private Ks3Client mKs3Client;

    /**
     * onChangeInCheck is called instead of onChangeSuccess when the avatar registration answers
     * error 1170.
     */
    public interface OnAvatarChangeListener {
        void onChangeFail();

        void onChangeSuccess();

        void onChangeInCheck();
    }

    /**
     * activity must be non-null because every launch goes through it. When a fragment is given,
     * startActivityFromFragment delivers the result to that fragment.
     */
    public PhotoUtils(Context context, BaseLiveActivity activity,
                      BaseFragment fragment, OnAvatarChangeListener listener) {
        mContext = context;
        mBaseActivity = activity;
        mBaseFragment = fragment;

        mChangeListener = listener;

        // Fixed crop path: Ask/okkk.jpg under external storage.
        avatarImgFileM = new File(Environment.getExternalStorageDirectory() + "/Ask", "okkk.jpg");
    }

    /**
     * Open camera to take photo
     *
     */
    private void jumpToCamera() {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可用
        if (Utils.hasSdcard()){
            if(Android7AdapationUtil.isAndroidN()){
                //Android 7.0 以上
                File catpause = new File(Environment.getExternalStorageDirectory(), "images" );
                File file = new File(catpause,IMAGE_FILE_NAME);
                // Creates the images folder if it is missing, so the output path exists before the
                // camera writes to it.
                if(!file.getParentFile().exists()){
                    file.getParentFile().mkdirs();
                }
                Uri contentUri = FileProvider.getUriForFile(mContext,mContext.getPackageName()+".provider", file);
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            }else{
                //Android 7.0 以下
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory(),IMAGE_FILE_NAME)));
            }
        }
        // Without an SD card no EXTRA_OUTPUT is set, but the camera is still launched.
        if (mBaseFragment != null) {
            mBaseActivity.startActivityFromFragment(mBaseFragment, intentFromCapture, CODE_CAMERA_REQUEST);
        } else {
            mBaseActivity.startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
        }
    }

    /**
     * Open gallery to select photo
     */
    private void jumpTpGallerySource() {
        // The chosen image's Uri comes back in the result for CODE_GALLERY_REQUEST.
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
        intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpg");
        if(mBaseFragment!=null){
            mBaseActivity.startActivityFromFragment(mBaseFragment,intentFromGallery, CODE_GALLERY_REQUEST);
        }else{
            mBaseActivity.startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);
        }

    }


    /**
     * Shows the string resource in a top snackbar, passing 3500 as the duration.
     */
    private void showToast(int resId){
        KsyunTopSnackBar.make(mContext,mContext.getResources().getString(resId),3500)
                .show();
    }

    /**
     * Requests the needed permissions, then opens the camera
     */
    public void chooseCameraSource() {
        // Below API 23 permissions are granted at install, so the camera opens at once. From 23,
        // Dexter requests four permissions, but only CAMERA decides the outcome: when it is
        // granted the camera opens even if storage was refused, and otherwise a toast is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Dexter.checkPermissions(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        jumpToCamera();
                    } else {
                        showToast(R.string.user_not_give_permission);
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    showToast(R.string.user_not_give_permission);
                    // Continuing the request lets the system dialog still appear after the toast.
                    token.continuePermissionRequest();
                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE);
        } else {
            jumpToCamera();
        }
    }

    public void chooseGallerySource() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Dexter.checkPermissions(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    // The gallery opens whatever the report says; no permission in it is checked.
                    jumpTpGallerySource();
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    showToast(R.string.user_not_give_permission);
                    token.continuePermissionRequest();
                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE);
        } else {
            jumpTpGallerySource();
        }
    }

    public void cropRawPhoto(Uri uri) {//安卓7.0以下剪裁图片
        // Proceeds only when Utils.selectVailedImage accepts the Uri; otherwise the user is asked
        // to pick another image.
        if (Utils.selectVailedImage(uri)) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);// 裁剪框比例
            intent.putExtra("aspectY", 1);
            // Makes the Ask folder and leaves avatarImgFileM existing and empty before the crop. A
            // file left over from an earlier crop therefore cannot pass DealImageAsyncTask's size
            // check.
            new File(Environment.getExternalStorageDirectory() + "/Ask").mkdir();
            if(!avatarImgFileM.exists()){
                try {
                    avatarImgFileM.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else{
                try {
                    if(avatarImgFileM.exists())
                        avatarImgFileM.delete();
                    avatarImgFileM.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // return-data false keeps the bitmap out of the result intent, so the cropped image is
            // read only from this file.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(avatarImgFileM));
            intent.putExtra("outputX", MyInfoActivity.output_X);
            intent.putExtra("outputY", MyInfoActivity.output_Y);// 这里多说一句，如果不想要太高的图像，可以适当调整输出的大小
            intent.putExtra("return-data", false);
            if(mBaseFragment!=null){
                mBaseActivity.startActivityFromFragment(mBaseFragment,intent, CODE_RESULT_REQUEST);
            }else{
                mBaseActivity.startActivityForResult(intent, CODE_RESULT_REQUEST);
            }
        } else {
            showToast(R.string.reselect_image);
        }
    }

    /**
     * Same steps as cropRawPhoto without the image check. It adds read and write Uri grants so the
     * crop app can open a content Uri, and it rebuilds avatarImgFileM with the same path.
     */
    public void cropRawPhotoForAndroidN(Uri uri){
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        new File(Environment.getExternalStorageDirectory() + "/Ask").mkdir();
        avatarImgFileM = new File(Environment.getExternalStorageDirectory() + "/Ask", "okkk.jpg");
        if(!avatarImgFileM.exists()){
            try {
                avatarImgFileM.createNewFile();
            } catch (IOException e) {
                KsyLog.e("1  IOException = "+e);
                e.printStackTrace();
            }
        }else{
            try {
                if(avatarImgFileM.exists())
                    avatarImgFileM.delete();
                avatarImgFileM.createNewFile();
            } catch (IOException e) {
                KsyLog.e("2  IOException = "+e);
                e.printStackTrace();
            }
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(avatarImgFileM));
        intent.putExtra("outputX", MyInfoActivity.output_X);
        intent.putExtra("outputY", MyInfoActivity.output_Y);// 这里多说一句，如果不想要太高的图像，可以适当调整输出的大小
        intent.putExtra("return-data", false);
        if(mBaseFragment!=null){
            mBaseActivity.startActivityFromFragment(mBaseFragment,intent, CODE_RESULT_REQUEST);
        }else{
            mBaseActivity.startActivityForResult(intent, CODE_RESULT_REQUEST);
        }
    }

    /**
     * The phone state permission is not needed for a photo. From API 33 the system denies the
     * storage permissions without asking, so there only the camera permission counts.
     */
    public static boolean isCameraAndStorageGranted(MultiplePermissionsReport report) {
        // Because && binds tighter than ||, a denied CAMERA fails on every API level. On API 30, a
        // report denying only READ_PHONE_STATE returns true, while one denying
        // READ_EXTERNAL_STORAGE returns false. On API 33, denying WRITE_EXTERNAL_STORAGE returns
        // true. A report with nothing denied returns true.
        for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
            String name = response.getPermissionName();
            if (Manifest.permission.CAMERA.equals(name) || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                    && !Manifest.permission.READ_PHONE_STATE.equals(name)) {
                return false;
            }
        }
        return true;
    }

    /**
     * AsyncTask.execute must be called on the main thread. The upload follows the wait only if
     * the crop file appeared.
     */
    public void savePictureToSdcard(){
        // A new task is made each call because an AsyncTask instance can run only once. The empty
        // string parameter is ignored by doInBackground.
        DealImageAsyncTask dealImageAsyncTask = new DealImageAsyncTask();
        dealImageAsyncTask.execute("");
    }

    /**
     * Polls avatarImgFileM on a background thread until the file grows past FILE_THREADHOLD_SIZE
     * bytes or the loop count passes LOOP_TIME_MAX.
     */
    private class DealImageAsyncTask extends AsyncTask<String, Integer, Boolean>{
        private boolean isDealImageComplete = false;
        private int loopTime = 0;

        // 判断一张本地图片是否已经处理完并存储在sd卡阈值是500B,如果图片大小大于这个值,认为图片已经处理完多大于这个值认为改病可能不是一个正常的图片
        public static final int FILE_THREADHOLD_SIZE = 500;
        /**
         * loopTime runs from 0 to 100 inclusive, so the task makes at most 101 sleeps of 200 ms,
         * about 20.2 seconds, before giving up.
         */
        private static final int LOOP_TIME_MAX = 100;
        public static final int SLEEP_TIME = 200;

        @Override
        protected Boolean doInBackground(String... Param) {
            try {
                while (!isDealImageComplete && loopTime <= LOOP_TIME_MAX) {
                    try {
                        Thread.sleep(SLEEP_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // More than 500 bytes counts as finished. Since the file was emptied before
                    // the crop, passing this size means the crop wrote it.
                    if(avatarImgFileM != null && avatarImgFileM.exists() && avatarImgFileM.length() > FILE_THREADHOLD_SIZE){
                        isDealImageComplete = true;
                    }
                    loopTime ++;
                }
            } catch (Exception e) {
                KsyLog.e("DealImageAsyncTask  Exception = "+e);
                e.printStackTrace();
            }
            // onPostExecute starts the upload only if the threshold was reached, else reports a
            // failed change.
            return isDealImageComplete;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread. result is the boxed flag, so the null check never fires on
            // this path.
            super.onPostExecute(result);
            if (result != null && result) {
                doUploadUserAvatarAction();
            } else {
                // A timeout reports failure without a toast.
                mChangeListener.onChangeFail();
            }
        }
    }

    /**
     * Asks the server for upload parameters. On success it stores them in mUploadInfo and goes on
     * to build the KS3 client.
     */
    private void doUploadUserAvatarAction(){
        Ks3UploadPrepareInfoReq req = new Ks3UploadPrepareInfoReq(1);

        UserApi.doKs3UploadPrepareInfoQuery("main_page_tag", req, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                // At this step a failure only shows a toast, and only while connected; the change
                // listener is not called.
                if(com.ksyun.ks3.util.NetworkUtil.isNetworkConnected(mContext)){
                    showToast(R.string.register_info_upload_avatar_failure);
                }
            }

            @Override
            public void onSuccess(JSONObject rsp) {
                BaseResponse<Ks3UploadInfo> uploadInfo = BaseParser.parseJsonObject(rsp, Ks3UploadInfo.class);
                KsyLog.e("uploadInfo.isSuccess() = "+uploadInfo.isSuccess());
                if(uploadInfo.isSuccess()){
                    mUploadInfo = uploadInfo.getRspObject();
                    doKs3Upload();
                }else {
                    if(com.ksyun.ks3.util.NetworkUtil.isNetworkConnected(mContext)){
                        showToast(R.string.register_info_upload_avatar_failure);
                    }
                }
            }
        });

    }

    /**
     * Client construction is moved to a background thread, and the upload starts from that task's
     * onPostExecute.
     */
    private void doKs3Upload(){
        KsyLog.e("doKs3Upload  .... ");
        new Ks3UploadInitAsyncTask().execute();
    }


    /**
     * Uploads avatarImgFileM to the given bucket under the object key passed through
     * Utils.addPicUrlSuffix, using the endpoint the server supplied. mUploadInfo and mKs3Client
     * must already be set.
     */
    private void doKs3UploadAction(){
        KsyLog.e("mUploadInfo.getBucketName() = "+mUploadInfo.getBucketName());
        KsyLog.e("mUploadInfo.getObjectKey() = "+mUploadInfo.getObjectKey()+"<<>>="+com.ksyun.android.ddlive.utils.Utils.addPicUrlSuffix(mUploadInfo.getObjectKey()));
        KsyLog.e("avatarImgFileM = "+avatarImgFileM);
        KsyLog.e("mUploadInfo.getKs3Domain() = "+mUploadInfo.getKs3Domain());
        PutObjectRequest request = new PutObjectRequest(mUploadInfo.getBucketName(),
                com.ksyun.android.ddlive.utils.Utils.addPicUrlSuffix(mUploadInfo.getObjectKey()), avatarImgFileM);
        KsyLog.e("doKs3UploadAction request = "+request.toString());
        /** 设置objec的权限位公开读 **/
        request.setCannedAcl(CannedAccessControlList.PublicRead);
        // The endpoint is set per upload from the server's answer rather than fixed when the
        // client is built.
        mKs3Client.setEndpoint(mUploadInfo.getKs3Domain());
        KsyLog.e("11111111 ");
        mKs3Client.putObject(request, new PutObjectResponseHandler() {
            @Override
            public void onTaskSuccess(int statusCode, Header[] headers, StringBuffer responseBody) {
                KsyLog.e("onTaskSuccess ... ");
                UserApi.doUploadUserAvatarAction("main_page_tag",
                        Utils.addPicUrlSuffix(mUploadInfo.getDownloadUrl()), new JsonResponseCallback() {
                            @Override
                            public void onFailure(ApiError error) {
                                KsyLog.e("333333 onFailure ..... ");
                                if (com.ksyun.ks3.util.NetworkUtil.isNetworkConnected(mContext)) {
                                    KsyLog.e("333333 ksvcHttpError = " + error.getErrorInfo());
                                    showToast(R.string.register_info_upload_avatar_failure);
                                    mChangeListener.onChangeFail();
                                }

                            }

                            @Override
                            public void onSuccess(JSONObject rsp) {
                                BaseResponse resp = BaseParser.parseJsonObject(rsp, null);
                                KsyLog.e("resp.getErrNo() = " + resp.getErrNo() + "<<>>resp.isSuccess() = " + resp.isSuccess());
                                // Success refreshes the cached user data before the listener is
                                // told.
                                if (resp.isSuccess()) {
                                    UserInfoManager.refreshUserData();
                                    mChangeListener.onChangeSuccess();
                                    showToast(R.string.author_head_upload_success);
                                } else {
                                    // Error 1170 gets onChangeInCheck and the success toast rather
                                    // than a failure.
                                    if(resp.getErrNo() == 1170){
                                        mChangeListener.onChangeInCheck();
                                        showToast(R.string.author_head_upload_success);
                                    }else{
                                        // Other errors, like the failure callback above, call the
                                        // listener only while the network is connected.
                                        if (com.ksyun.ks3.util.NetworkUtil.isNetworkConnected(mContext)) {
                                            KsyLog.e("2222222 ");
                                            showToast(R.string.register_info_upload_avatar_failure);
                                            mChangeListener.onChangeFail();
                                        }
                                    }
                                }
                            }
                        });

            }

            @Override
            public void onTaskStart() {
                KsyLog.e("onTaskStart ");
            }

            @Override
            public void onTaskProgress(double progress) {
                KsyLog.e("onTaskProgress ");
            }

            @Override
            public void onTaskFinish() {
                KsyLog.e("onTaskFinish ");
            }

            @Override
            public void onTaskFailure(int errorCode, Ks3Error ks3Error, Header[] headers, String responseBody,
                                      Throwable error, StringBuffer result) {
                KsyLog.e("onTaskFailure ... stringBuffer = "+result);
                // A KS3 failure shows a toast while connected and always notifies the change
                // listener.
                if (com.ksyun.ks3.util.NetworkUtil.isNetworkConnected(mContext)) {
                    KsyLog.e("11111 ks3Error = "+ks3Error.getErrorMessage());
                    showToast(R.string.register_info_upload_avatar_failure);
                }
                mChangeListener.onChangeFail();
            }

            @Override
            public void onTaskCancel() {
                KsyLog.e("onTaskCancel ");
            }
        });
    }


    /**
     * Builds the Ks3Client off the main thread. The KS3 SDK calls its AuthListener whenever it
     * signs a request, and onCalculateAuth fetches the signature from the app server and returns
     * the AuthResult directly.
     */
    private class Ks3UploadInitAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            KsyLog.e("Ks3UploadInitAsyncTask  doInBackground ..start . ");
            mKs3Client = new Ks3Client(new AuthListener() {
                @Override
                public AuthResult onCalculateAuth(final String method, final String md5, final String contentType, final String date, final String resource, final String extra) {
                    //自定义请求签名,需要在应用服务器计算签名，返回签名结果.
                    AuthResult result = UserApi.doSyncGetKs3TokenAction("main_page_tag", method, md5, contentType
                            , date, resource, extra);
                    KsyLog.e("Ks3UploadInitAsyncTask result = "+result);
                    // A null reply is replaced with an AuthResult carrying an empty string and the
                    // request's content type, so the SDK never receives null.
                    if(result == null){
                        KsyLog.e("Get ks3 token error ,return is null");
                        result = new AuthResult("",contentType);
                    }
                    return result;
                }
            }, KsyunLiveClient.sApplicationContext);
            KsyLog.e("Ks3UploadInitAsyncTask  doInBackground  end ");
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            KsyLog.e("Ks3UploadInitAsyncTask   onPostExecute ");
            // Runs on the main thread after the client exists, so on this path doKs3UploadAction
            // always finds mKs3Client assigned.
            doKs3UploadAction();
        }
    }

}
