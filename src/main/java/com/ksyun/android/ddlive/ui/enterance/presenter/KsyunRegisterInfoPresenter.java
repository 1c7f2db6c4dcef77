/*
 * Drives the registration-info screen: it checks the nickname, submits nickname and gender, and
 * handles picking, cropping and uploading an avatar. The avatar path is a chain of callbacks. A
 * camera or gallery intent is followed by a crop intent that writes to avatarImgFileM.
 * DealImageAsyncTask then polls until that file holds data, the prepare-info query fills
 * mUploadInfo, and Ks3UploadInitAsyncTask builds mKs3Client. After that, doKs3UploadAction stores
 * the file, reports its download URL to the server and shows it. Each stage starts the next only
 * on success, so the shared fields are always set in that order before the put runs.
 */
package com.ksyun.android.ddlive.ui.enterance.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.bean.protocol.request.Ks3UploadPrepareInfoReq;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STAnchorRecommendInfo;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryAnchorRecommendListRsp;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.enterance.contract.KsyunRegisterInfoContract;
import com.ksyun.android.ddlive.ui.enterance.model.Ks3UploadInfo;
import com.ksyun.android.ddlive.ui.enterance.view.KsyunRegisterInfoActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MyInfoActivity;
import com.ksyun.android.ddlive.utils.Android7AdapationUtil;
import com.ksyun.android.ddlive.utils.ErrorTypeUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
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
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class KsyunRegisterInfoPresenter implements KsyunRegisterInfoContract.Presenter {
    private static final String TAG = "KsyunRegisterInfoPresenter";
    private final KsyunRegisterInfoContract.MvpView mMvpView;
    private final UserApi mApi;
    private final BaseLiveActivity mActivity;
    /**
     * Crop output file, set by either crop method and read by the polling task and the upload
     * request; stays null until a crop method has run.
     */
    private File avatarImgFileM; // 头像文件
    /**
     * Rebuilt on a background thread for every upload by Ks3UploadInitAsyncTask and used only by
     * doKs3UploadAction.
     */
    private Ks3Client mKs3Client;
    /**
     * Bucket, object key, endpoint domain and download URL from the prepare-info response;
     * setUploadedAvatar does nothing while it is null.
     */
    private Ks3UploadInfo mUploadInfo;

    public KsyunRegisterInfoPresenter(KsyunRegisterInfoContract.MvpView mvpView,
                                      UserApi api,
                                      BaseLiveActivity registerActivity) {
        mMvpView = mvpView;
        mApi = api;
        mActivity = registerActivity;
    }

    /**
     * Passes any nickname of length one or more, so a single space counts as valid;
     * TextUtils.isEmpty only checks for null or zero length.
     */
    private boolean checkUserNickName() {
        if (TextUtils.isEmpty(mMvpView.getNickNameInputStr())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The client is built in doInBackground, and the put is then started from onPostExecute on the
     * main thread.
     */
    private void doKs3Upload() {
        new Ks3UploadInitAsyncTask().execute();
    }

    private void doKs3UploadAction() {
        // The object key gets the same Utils.addPicUrlSuffix treatment as the download URL used at
        // the success step, so the stored name and the reported URL carry the same suffix.
        final PutObjectRequest putObjectRequest = new PutObjectRequest(mUploadInfo.getBucketName(),
                Utils.addPicUrlSuffix(mUploadInfo.getObjectKey()), avatarImgFileM);
        // Grants public read access to the uploaded object.
        putObjectRequest.setCannedAcl(CannedAccessControlList.PublicRead);
        // The endpoint comes from the prepare-info response, so this must run after mUploadInfo is
        // assigned.
        mKs3Client.setEndpoint(mUploadInfo.getKs3Domain());
        mKs3Client.putObject(putObjectRequest, new PutObjectResponseHandler() {
            @Override
            public void onTaskCancel() {
            }

            // Storage failure ends the chain with the generic avatar-failure message; nothing is
            // retried.
            @Override
            public void onTaskFailure(int i, Ks3Error ks3Error, Header[] headers,
                                      String s, Throwable throwable, StringBuffer stringBuffer) {
                // 上传失败
                mMvpView.showUploadAvatarFailure(mActivity.getResources().
                        getString(R.string.register_info_upload_avatar_failure));
            }

            @Override
            public void onTaskFinish() {

            }

            @Override
            public void onTaskProgress(double v) {

            }

            @Override
            public void onTaskStart() {

            }

            @Override
            public void onTaskSuccess(int i, Header[] headers, StringBuffer stringBuffer) {
                //上传成功
                mMvpView.showUploadAvatarSuccess();
                // The view already shows success, but the avatar only counts once the server
                // accepts the suffixed download URL; a failure here still shows the failure
                // message after the success one.
                UserApi.doUploadUserAvatarAction("register_info_tag", Utils.addPicUrlSuffix(mUploadInfo.getDownloadUrl()),
                        new JsonResponseCallback() {
                            @Override
                            public void onFailure(ApiError error) {
                                mMvpView.showUploadAvatarFailure(mActivity.getResources().
                                        getString(R.string.register_info_upload_avatar_failure));
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                // The new avatar is loaded into the view only after the server has
                                // recorded it.
                                setUploadedAvatar();
                            }
                        });
            }
        });
    }

    private void doUploadUserAvatarAction() {
        // First network step of the avatar chain: it asks the server where and under which key to
        // store the file.
        UserApi.doKs3UploadPrepareInfoQuery("register_info_tag", new Ks3UploadPrepareInfoReq(1), new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                mMvpView.showUploadAvatarFailure(mActivity.getResources().
                        getString(R.string.register_info_upload_avatar_failure));
            }

            @Override
            public void onSuccess(JSONObject response) {
                // A response that parses but is not marked successful is treated like a network
                // failure.
                BaseResponse mBaseResponse = BaseParser.parseJsonObject(response, Ks3UploadInfo.class);
                if (mBaseResponse.isSuccess()) {
                    // Must be assigned before doKs3Upload, because doKs3UploadAction reads bucket,
                    // key and domain from it.
                    mUploadInfo = (Ks3UploadInfo) mBaseResponse.getRspObject();
                    doKs3Upload();
                } else {
                    // 上传头像失败
                    mMvpView.showUploadAvatarFailure(mActivity.getResources().
                            getString(R.string.register_info_upload_avatar_failure));

                }
            }
        });
    }

    private String makeAvatarDownloadUrl() {
        return "";
    }


    private void setUploadedAvatar() {
        if (mUploadInfo != null) {
            mMvpView.loadUploadedAvatar(Utils.addPicUrlSuffix(mUploadInfo.getDownloadUrl()));
        }
    }

    /*
    * 检查填写的个人信息是否合法，
    * 合法的情况下才会去执行上传的请求
    * */
    @Override
    public void checkField() {
        // An empty nickname is reported through the avatar-failure view method, with the nickname
        // hint as its text.
        if (!checkUserNickName()) {
            mMvpView.showUploadAvatarFailure(mActivity.getResources()
                    .getString(R.string.register_info_nick_name_incorrect));
        } else {
            // Registration is submitted only after the nickname check passes.
            doUploadUserInfoAction();
        }
    }

    @Override
    public void chooseCameraSource() {
        // Without external storage no EXTRA_OUTPUT is attached, and the camera intent is still
        // launched.
        Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE"); // 调用相机
        if (Utils.hasSdcard()) {
            if (Android7AdapationUtil.isAndroidN()) {
                File dir = new File(Environment.getExternalStorageDirectory(), "images");
                File file = new File(dir, "temp_head_image.jpg");
                if (!file.getParentFile().exists()) file.getParentFile().mkdirs(); // 如果文件夹不存在，则新建一个
                Uri contentUri = FileProvider.getUriForFile(mActivity, mActivity.getApplicationContext().getPackageName() + ".provider", file);
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            } else {
                intent1.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp_head_image.jpg")));
            }
        }
        // The result comes back to the activity's onActivityResult under CODE_CAMERA_REQUEST.
        mActivity.startActivityForResult(intent1, KsyunRegisterInfoActivity.CODE_CAMERA_REQUEST); // 用户点击了从照相机获取
    }

    @Override
    public void chooseGallerySource() {
        Intent intent2 = new Intent(Intent.ACTION_PICK, null); // 打开本地资源
        intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpg");
        // The picked image Uri comes back under CODE_GALLERY_REQUEST.
        mActivity.startActivityForResult(intent2, KsyunRegisterInfoActivity.CODE_GALLERY_REQUEST); // 用户点击了从本地pics选取
    }

    @Override
    public void chooseImageHeaderSource() {
        // Only opens the chooser popup; the actual source is started by chooseCameraSource or
        // chooseGallerySource.
        mMvpView.showAvatarSourceSelectPopup();
    }

    // 裁剪图片。
    @Override
    public void cropRawPhoto(Uri uri) {
        // A null Uri is ignored without feedback; an image rejected by Utils.selectVailedImage
        // produces a toast instead of a crop.
        if (uri != null) {
            if (!Utils.selectVailedImage(uri)) {
                mMvpView.showToast(mActivity.getString(R.string.reselect_image));
            } else {
                // The system crop action with aspectX and aspectY both 1 asks for a square crop.
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);// 裁剪框比例
                intent.putExtra("aspectY", 1);
                // 创建文件夹，存放裁剪后的图片
                new File(Environment.getExternalStorageDirectory() + "/Ask").mkdir();
                // Every crop reuses the fixed file Ask/okkk.jpg under external storage.
                avatarImgFileM = new File(Environment.getExternalStorageDirectory()
                        + "/Ask", "okkk.jpg");
                // Both branches leave a fresh empty file, so the polling task's size check cannot
                // pass on an older crop. An IOException is only printed and the crop is still
                // launched.
                if (!avatarImgFileM.exists()) {
                    try {
                        avatarImgFileM.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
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

                // With return-data false the cropped image is written to this file rather than
                // returned in the result Intent; savePictureToSdcard then waits for the file to
                // fill.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(avatarImgFileM));
                // Output size comes from KsyunRegisterInfoActivity's constants here, while the
                // Android 7 path uses MyInfoActivity's.
                intent.putExtra("outputX", KsyunRegisterInfoActivity.output_X);
                intent.putExtra("outputY", KsyunRegisterInfoActivity.output_Y);
                intent.putExtra("return-data", false);
                mActivity.startActivityForResult(intent, KsyunRegisterInfoActivity.CODE_RESULT_REQUEST);
            }
        }
    }

    //android N以上操作权限
    @Override
    public void cropRawPhotoForAndroid7(Uri uri) {
        // Unlike cropRawPhoto, the Uri is neither null-checked nor validated. The read and write
        // grant flags let the crop app open the content Uri.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri,"image/*");
        intent.putExtra("crop","true");
        intent.putExtra("aspectX",1);// 输出是X方向的比例
        intent.putExtra("aspectY",1);
        // 创建文件夹，存放裁剪后的图片
        new File(Environment.getExternalStorageDirectory() + "/Ask")
                .mkdir();
        avatarImgFileM = new File(
                Environment.getExternalStorageDirectory() + "/Ask",
                "okkk.jpg");
        File dir = new File(Environment.getExternalStorageDirectory(), "Ask");
        File file = new File(dir, "okkk.jpg");
        FileProvider.getUriForFile(mActivity, mActivity.getApplicationContext().getPackageName() + ".provider", file);
        // The file is recreated empty, as in cropRawPhoto, so that only new crop output can pass
        // the 500-byte check.
        if (!avatarImgFileM.exists()) {
            try {
                avatarImgFileM.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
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
        // Output size is taken from MyInfoActivity's constants.
        intent.putExtra("outputX", MyInfoActivity.output_X);// 输出图片大小
        intent.putExtra("outputY", MyInfoActivity.output_Y);
        intent.putExtra("return-data", false);
        mActivity.startActivityForResult(intent, KsyunRegisterInfoActivity.CODE_RESULT_REQUEST);
    }

    @Override
    public void doGetAnchorRecommendList() {
        // Network failure shows a fixed hint through the avatar-failure method. A non-successful
        // response or a null response object leaves the view unchanged.
        UserApi.doGetAnchorRecommendList("register_info_tag", new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                mMvpView.showUploadAvatarFailure("网络连接不佳，请检查网络连接");
            }

            @Override
            public void onSuccess(JSONObject response) {

                BaseResponse mBaseResponse = BaseParser.parseJsonObject(response, STQueryAnchorRecommendListRsp.class);
                if (mBaseResponse.isSuccess()) {
                    STQueryAnchorRecommendListRsp stQueryAnchorRecommendListRsp = (STQueryAnchorRecommendListRsp) mBaseResponse.getRspObject();
                    if(stQueryAnchorRecommendListRsp != null) {
                        List<STAnchorRecommendInfo>  anchorRecommendList = stQueryAnchorRecommendListRsp
                                .getAnchorRecommendList();
                        // The view receives the list as returned and decides by itself whether
                        // there are enough anchors.
                        mMvpView.hasEnoughAnchor(anchorRecommendList);
                    }
                }
            }
        });

    }

    @Override
    public void doUploadUserInfoAction() {
        // Both callbacks call hideLoading, so the indicator is cleared on success, server
        // rejection and network failure.
        mMvpView.showLoading();
        // Analytics events are sent only when an activity is present; the request itself runs
        // either way.
        if(mActivity != null) {
            UmengUtils.reportCustomEvent(mActivity, "entrance_register_upload_info_click_event",
                    "type", "upload_info");
        }
        // Nickname and gender are read from the view when this is called. The avatar is not part
        // of this request; it is registered separately by the upload chain.
        UserApi.doUploadUserInfoRegister("register_info_tag", mMvpView.getNickNameInputStr(),
                mMvpView.getGenderInputStr(), null, new JsonResponseCallback() {
                    @Override
                    public void onFailure(ApiError error) {
                        if(mActivity != null) {
                            UmengUtils.reportCustomEvent(mActivity, "entrance_register_upload_info_result",
                                    "type", "failure",
                                    "failure_reason", ErrorTypeUtil.getNetworkFailureHint(mActivity));
                        }
                        mMvpView.hideLoading();
                        //登录注册失败 给个提示
                        mMvpView.showRegisterFailure();
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        mMvpView.hideLoading();
                        // The response is parsed with Ks3UploadInfo, but only its success flag,
                        // error number and failure message are used.
                        BaseResponse mBaseResponse = BaseParser.parseJsonObject(response, Ks3UploadInfo.class);
                        LogUtil.d(TAG, mBaseResponse.toString());
                        LogUtil.d(TAG, mMvpView.getGenderInputStr() + "");
                        if (mBaseResponse.isSuccess()) {
                            if(mActivity != null) {
                                UmengUtils.reportCustomEvent(mActivity, "entrance_register_upload_info_result",
                                        "type", "success");
                            }
                            //登录注册成功 跳转首页
                            mMvpView.jumpToMainPage();
                        } else {
                            if(mActivity != null) {
                                // The analytics failure reason is derived from the server error
                                // number, whereas a network failure uses
                                // ErrorTypeUtil.getNetworkFailureHint.
                                UmengUtils.reportCustomEvent(mActivity, "entrance_register_upload_info_result",
                                        "type", "failure",
                                        "failure_reason", ErrorTypeUtil.getErrorHint(mActivity,
                                                mBaseResponse.getErrNo()));
                            }
                            //注册失败 给出失败消息
                            String failureHint = mBaseResponse.failMsg();
                            // Server rejections show the server's own message; network failures
                            // use the generic showRegisterFailure.
                            mMvpView.showRegisterFailureMsg(failureHint);
                        }
                    }
                });
    }

    //等待裁剪后的图片写入sdcard，再上传头像
    @Override
    public void savePictureToSdcard(Intent picdata) {
        // The Intent is not read: completion is detected by polling avatarImgFileM's size.
        new DealImageAsyncTask().execute("");
    }


    /**
     * Waits off the main thread for the crop app to finish writing avatarImgFileM, then starts the
     * avatar upload chain on the main thread.
     */
    private class DealImageAsyncTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * The file counts as written only when it is longer than 500 bytes; the freshly created
         * empty file from the crop methods (0 bytes) never passes.
         */
        public static final int FILE_THREADHOLD_SIZE = 500; //文件可用大小，单位BYTE,如500字节
        public static final int SLEEP_TIME = 200;     //每次等待时处理时间
        private static final int LOOP_TIME_MAX = 100;  //最大等待次数

        //超过等待时间，文件生成失败，就主动结束等待，不做上传
        private int loopTime = 0;
        private boolean isDealImageComplete = false;

        @Override
        protected Boolean doInBackground(String... params) {
            // loopTime starts at 0 and the loop runs while loopTime <= 100, so it runs at most 101
            // times. At 200 ms each, that is about 20.2 s of sleeping before it gives up.
            while (!isDealImageComplete && (loopTime <= LOOP_TIME_MAX)) {
                try {
                    // The sleep comes before the check, so even a file that is already complete is
                    // detected only after the first 200 ms.
                    Thread.sleep(SLEEP_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // If no crop method has run, the field stays null; each pass logs an error and the
                // loop keeps going until the limit.
                if (avatarImgFileM != null) {
                    if (avatarImgFileM.exists() && avatarImgFileM.length() > FILE_THREADHOLD_SIZE) {
                        isDealImageComplete = true;
                    }
                } else {
                    KsyLog.e(" avatarImgFileM == null ");
                }
                // The counter advances on every pass, including ones where the sleep was
                // interrupted.
                loopTime++;
            }
            // The result tells onPostExecute whether the file passed the check.
            return isDealImageComplete;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The upload starts only if the file passed the check before the wait timed out.
            if (aBoolean) {
                doUploadUserAvatarAction();
            }
        }
    }


    /**
     * Creates the storage client whose AuthListener asks the server for a signature for each
     * request.
     */
    public class Ks3UploadInitAsyncTask extends AsyncTask<String, Integer, String> {
        public Ks3UploadInitAsyncTask() {
            super();
        }

        @Override
        protected String doInBackground(String... params) {

            // A new client replaces any previous one on every upload. The AsyncTask ordering makes
            // this assignment visible to onPostExecute, where doKs3UploadAction uses it.
            mKs3Client = new Ks3Client(new AuthListener() {
                @Override
                public AuthResult onCalculateAuth(String strHttpVerb,
                                                  String strContentMD5, String strContentType,
                                                  String strRequestDate, String strHeaders,
                                                  String strResource) {
                    // A blocking call that forwards the request parts to the server and returns
                    // the signature it computes.
                    AuthResult authResult = UserApi.doSyncGetKs3TokenAction("register_info_tag", strHttpVerb,
                            strContentMD5, strContentType, strRequestDate, strHeaders, strResource);
                    // A null token from the server is replaced rather than returned, so the
                    // listener never hands null back to the client.
                    if (authResult == null) {
                        LogUtil.d(TAG, "Get ks3 token error ,return is null");
                        //假数据
                        authResult = new AuthResult("",strContentType);
                    }
                    return authResult;
                }
            }, KsyunLiveClient.sApplicationContext);
            // The returned string is not used by onPostExecute.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            // The put starts only after doInBackground has assigned mKs3Client.
            super.onPostExecute(s);
            // 开始上传
            doKs3UploadAction();
        }
    }
}
