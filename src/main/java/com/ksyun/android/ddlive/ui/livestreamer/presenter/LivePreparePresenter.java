/*
 * Drives the live-preparation screen: it picks and crops a cover image, uploads it, and starts a
 * live room. A cover image goes from a camera or gallery intent to a crop that writes into
 * avatarImgFileM. A background poll then waits for that file, and the upload runs in order: an
 * upload-info query, KS3 client creation, a put to object storage, and a server call that records
 * the cover URL. Starting a live calls beginLive, joins the IM chat room with retries, optionally
 * shares, and passes room info to the view; if the join keeps failing, the live is ended on the
 * server. Every result reaches the UI through the LivePrepareContract view.
 */
package com.ksyun.android.ddlive.ui.livestreamer.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.request.BeanConstants;
import com.ksyun.android.ddlive.bean.protocol.request.Ks3UploadPrepareInfoReq;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.BeginLiveResponse;
import com.ksyun.android.ddlive.bean.protocol.response.CoverPicUrlInfo;
import com.ksyun.android.ddlive.bean.protocol.response.EndLiveResponse;
import com.ksyun.android.ddlive.bean.protocol.response.GetMyCoverPicResponse;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.share.ShareCallback;
import com.ksyun.android.ddlive.share.ShareManager;
import com.ksyun.android.ddlive.im.KsyunIMManager;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.RoomApi;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.enterance.model.Ks3UploadInfo;
import com.ksyun.android.ddlive.ui.livestreamer.contract.LivePrepareContract;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.AnchorAuthorityExamineActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MyInfoActivity;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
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
import com.telvirel.improvider.callback.IResultCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class LivePreparePresenter implements LivePrepareContract.Presenter {

    /**
     * Passed as the message count when joining the chat room in doRongImJoinRoom.
     */
    private static final int DEF_MESSAGE_COUNT = -1;
    private final LivePrepareContract.View mView;
    private final RoomApi mRoomApi;
    /**
     * Set by either crop method before the crop activity starts. The poll in DealImageAsyncTask
     * and the KS3 put both read it, so a crop must come before savePictureToSdcard.
     */
    private File avatarImgFileM;  //存储用户裁剪后的主播封面文件
    public static final int JOIN_ROOM_RETRY_COUNT_MAX = 3;   //收到开播信息，进入融云房间的尝试数IM 进入融云房间重试次数常量
    public static final int JOIN_ROOM_RETRY_COUNT_DEFAULT = 1;   //收到开播信息，进入融云房间的尝试数IM 进入融云房间重试次数常量
    /**
     * Counts join attempts for the current live, starting at 1. With a maximum of 3, a chat-room
     * join is tried four times in all (the count goes 1, 2, 3, 4) before the live is ended. It is
     * volatile, so writes made in IM callbacks are visible to other threads.
     */
    private volatile int mJoinRoomRetryNum = JOIN_ROOM_RETRY_COUNT_DEFAULT;

    /**
     * The user taken from UserInfoManager at construction; its name, avatar URL and user id are
     * sent with a share.
     */
    private final UserInfo userInfo;


    /**
     * Created in the background by Ks3UploadInitAsyncTask, and read afterwards only in
     * doKs3UploadAction.
     */
    private Ks3Client mKs3Client;

    /**
     * Bucket, object key, endpoint domain and download URL from the upload-prepare query; set just
     * before doKs3Upload runs.
     */
    private Ks3UploadInfo mUploadInfo;

    private volatile boolean mHasSetUpCover = false;

    private UserApi mUserApi;

    /**
     * Last begin-live response whose chat-room join succeeded.
     */
    private BaseResponse<BeginLiveResponse> respTemp;

    private Context mContext;

    /**
     * Topic id and name are stored once the beginLive request returns, whether or not the server
     * reports success.
     */
    private String mTopicName;

    private long mTopicId;

    /**
     * Takes the user from UserInfoManager once and creates its own UserApi for cover requests;
     * roomApi serves beginLive and endLive.
     */
    public LivePreparePresenter(LivePrepareContract.View view, Context context, RoomApi roomApi) {
        mView = view;
        mRoomApi = roomApi;
        mContext=context;
        userInfo = UserInfoManager.getUserInfo();
        mUserApi = new UserApi();
    }

    /**
     * Starts the camera with request code 161. With an SD card present, the photo target is set.
     * On Android N and later it is a FileProvider URI, with the package name plus .provider as
     * authority, for images/temp_authority_image.jpg on external storage. Earlier versions get a
     * plain file URI for temp_authority_image.jpg at the storage root. Without an SD card no
     * output extra is added.
     */
    @Override
    public void chooseCameraSource() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Utils.hasSdcard()) { // 有SD卡才是有效的图片来源。
            if (Android7AdapationUtil.isAndroidN()) {
                File outImage = new File(Environment.getExternalStorageDirectory(), "images");
                File currentImageFile = new File(outImage, "temp_authority_image.jpg");
                if (!currentImageFile.getParentFile().exists()) { //如果这个文件的父目录不存在的话，需要创建这个父目录
                    currentImageFile.getParentFile().mkdirs();
                }
                Uri uriForFile = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", currentImageFile); //适配android7.0
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
            } else {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp_authority_image.jpg")));
            }
        }
        mView.startChooseImageForResult(cameraIntent, 161);
    }

    /**
     * Opens the gallery picker on external images filtered to image/jpg, with request code 160.
     */
    @Override
    public void chooseGallerySource() {
        // 选图自相册:
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpg");
        mView.startChooseImageForResult(intent, 160);
    }

    /**
     * Rejects a URI that Utils.selectVailedImage does not accept and shows an error. Otherwise it
     * starts a square 1:1 crop with request code 162, written to Ask/authority.jpg on external
     * storage and sized by AnchorAuthorityExamineActivity's output constants. Return-data is off,
     * so the result arrives only through the file.
     */
    @Override
    public void cropRawPhoto(Uri uri) {
        /**
         * 此处进行了压缩
         */

        if (!Utils.selectVailedImage(uri)) {
            mView.showError(mContext.getResources().getString(R.string.reselect_image));
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        File outImage = new File(Environment.getExternalStorageDirectory() + "/Ask");
        outImage.mkdir();
        avatarImgFileM = new File(Environment.getExternalStorageDirectory() + "/Ask", "authority.jpg");
        // An existing file is deleted and recreated empty, so old content from an earlier crop
        // cannot pass the 500-byte check in DealImageAsyncTask before the new crop is written.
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
            } catch (IOException ee) {
                ee.printStackTrace();
            }
        }
        intent.putExtra("output", Uri.fromFile(avatarImgFileM));
        intent.putExtra("outputX", AnchorAuthorityExamineActivity.output_X);
        intent.putExtra("outputY", AnchorAuthorityExamineActivity.output_Y);
        intent.putExtra("return-data", false);
        mView.startChooseImageForResult(intent, 162);
    }

    /**
     * Same crop flow for Android 7, writing to Ask/okkk.jpg and sized by MyInfoActivity's output
     * constants. It skips the URI check and grants the crop activity read and write access to the
     * input URI.
     */
    @Override
    public void cropRawPhotoForAndroid7(Uri uri) {
        /**
         * 此处进行了压缩
         */
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        File outImage = new File(Environment.getExternalStorageDirectory() + "/Ask");
        outImage.mkdir();
        avatarImgFileM = new File(Environment.getExternalStorageDirectory() + "/Ask", "okkk.jpg");
        File currentImageFile = new File(Environment.getExternalStorageDirectory(), "Ask");
        currentImageFile = new File(currentImageFile, "okkk.jpg");
        Uri uriForFile = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", currentImageFile); //适配android7.0

        // As in cropRawPhoto, the file is recreated empty so the size poll only passes once the
        // new crop has been written.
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

        intent.putExtra("output", Uri.fromFile(avatarImgFileM));
        intent.putExtra("outputX", MyInfoActivity.output_X);
        intent.putExtra("outputY", MyInfoActivity.output_Y);
        intent.putExtra("return-data", false);
        mView.startChooseImageForResult(intent, 162);
    }

    /**
     * Ignores the returned intent and starts the background poll; the upload begins only if the
     * crop file shows up within the poll's time limit.
     */
    @Override
    public void savePictureToSdcard(Intent data) {
        //存储异步处理线程，轮询等待图片处理成功后，开始上传至服务器
        new DealImageAsyncTask().execute("");
    }

    /**
     * Asks the server for the user's cover pictures and picks the entry whose defaultType is 1. A
     * failed request or an error response shows an error. A success with no response object
     * changes nothing.
     */
    @Override
    public void doGetMyCoverPic() {
        mUserApi.doGetMyCoverPicReq("streamer_tag", new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                mView.showError(mContext.getResources().getString(R.string.activity_live_prepare_get_cover_error));
            }

            @Override
            public void onSuccess(JSONObject result) {
                BaseResponse response = BaseParser.parseJsonObject(result, GetMyCoverPicResponse.class);
                if (response.isSuccess()) {
                    if (response.getRspObject() != null) {
                        List<CoverPicUrlInfo> coverPicUrlList = ((GetMyCoverPicResponse) response.getRspObject()).getCoverPicUrlList();
                        // Walks every entry. Type 1 with a URL caches it on the user and shows it;
                        // type 1 without a URL, or a null entry, shows the default cover; other
                        // types are skipped. For [type 0, null, type 1 with URL] the default is
                        // shown for the null entry and then replaced by the URL image. An empty or
                        // missing list shows the default.
                        if (coverPicUrlList != null && coverPicUrlList.size() > 0) {
                            for (int i = 0; i < coverPicUrlList.size(); i++) {
                                CoverPicUrlInfo coverPicUrlInfo = coverPicUrlList.get(i);
                                if (coverPicUrlInfo != null) {
                                    if (coverPicUrlInfo.getDefaultType() == 1) {
                                        if (!TextUtils.isEmpty(coverPicUrlInfo.getCoverPicUrl())) {
                                            UserInfoManager.getUserInfo().setCoverImageUrl(coverPicUrlInfo.getCoverPicUrl());
                                            mView.showMyCoverImg(coverPicUrlInfo.getCoverPicUrl());
                                        } else {
                                            setDefaultAvatarCoverImg();
                                        }
                                    } else {
                                        continue;
                                    }
                                } else {
                                    setDefaultAvatarCoverImg();
                                }

                            }
                        } else {
                            setDefaultAvatarCoverImg();
                        }
                    }
                } else {
                    mView.showError(mContext.getResources().getString(R.string.activity_live_prepare_get_cover_error));
                }
            }
        });
    }

    private void setDefaultAvatarCoverImg() {
        mView.showDefaultAvatarCoverImg();
    }


    @Override
    public String getLiveName() {
        return mView.getLiveName();
    }

    /**
     * The name sent to beginLive comes from this method, not from getLiveName.
     */
    private String getFinalLiveName(){
        return mView.getFinalLiveName();
    }

    private boolean checkField() {
        boolean valid = true;
        if (TextUtils.isEmpty(mView.getLiveName())) {
            mView.showError(mContext.getResources().getString(R.string.reselect_image));
            valid = false;
        }
        return valid;
    }
    /**
     * Starts a live only when the network is up; otherwise a toast is shown and nothing else
     * happens. Loading shows and the button stays disabled until beginLive answers. The request
     * carries the view's final live name, and a null description is sent as an empty string.
     */
    @Override
    public void onPrepareInfoReady( int shareType, Boolean isPublic,long topicId,String topicName,String desc) {
        if (NetworkUtil.isNetworkConnected(mContext)) {
            Utils.sendUserRoomState(-1, null);
            mView.showLoading();
            mView.isEnabledButton(false);
            KsyLog.i("KSY_LOG_STREAMER", "LivePreparePresenter, beginLive");
            String description = desc == null ? "" : desc;
            mRoomApi.beginLive("streamer_tag", getFinalLiveName(), isPublic,topicId,topicName,description,new JsonResponseCallback() {
                @Override
                public void onFailure(ApiError error) {
                    mView.hideLoading();
                    mView.isEnabledButton(true);
                    KsyLog.d("KSY_LOG_STREAMER", "LivePreparePresenter,beginLive failure");
                    mView.onGetRoomInfoFailure();
                }

                @Override
                public void onSuccess(JSONObject result) {
                    mTopicId=topicId;
                    mTopicName=topicName;
                    mView.hideLoading();
                    mView.isEnabledButton(true);
                    BaseResponse response = BaseParser.parseJsonObject(result, BeginLiveResponse.class);
                    // On success the room id reaches the view first, then the chat-room join runs,
                    // and that join in turn delivers room info.
                    if (response.isSuccess()) {
                        KsyLog.i("KSY_LOG_STREAMER", "LivePreparePresenter,beginLive success");
                        mView.onFetchRoomIdSuccess(((BeginLiveResponse) response.getRspObject()).getRoomId());
                        doRongImJoinRoom(response, shareType);
                    } else {
                        //返回错误时，判断是否是该用户有其他开播的存在
                        if (response.getErrNo() == 1250) {
                            // Error 1250 is handled apart: only the server's message is shown, and
                            // unlike any other error below, onGetRoomInfoFailure is not called.
                            mView.showToast(response.getRspHeader().getErrMsg());
                            mView.isEnabledButton(true);
                        } else {
                            KsyLog.e("KSY_LOG_STREAMER", "LivePreparePresenter,beginLive received ,not success" + ", errorNum = " + response.getRspHeader().getErrNo() + ", errorMsg = " + response.getRspHeader().getErrMsg());
                            mView.isEnabledButton(true);
                            mView.onGetRoomInfoFailure();
                            String errorMsg = response.failMsg();
                            mView.showToast(errorMsg);

                        }
                    }
                }
            });
        } else {
            mView.showToast(mContext.getResources().getString(R.string.net_request_failed));
        }

    }

    /**
     * 获取到开播成功的信息，先去进入融云的房间
     */
    private void doRongImJoinRoom(final BaseResponse<BeginLiveResponse> resp, final int shareType) {
        KsyLog.d("KSY_LOG_STREAMER", "LivePreparePresenter, doRongImJoinRoom");
        // Joins the chat room for the new room id. Each failure retries by calling this method
        // again with the same response and share type. Once the counter passes the maximum, it
        // resets the counter, reports failure to the view and ends the live on the server, since
        // beginLive has already started the room.
        KsyunIMManager.getInstance(KsyunLiveClient.sApplicationContext).joinExistChatRoom(resp.getRspObject().getRoomId(), DEF_MESSAGE_COUNT, new IResultCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                LogUtil.i("KSY_LOG_STREAMER", "LivePreparePresenter, doRongImJoinRoom error" + ", RongIMClient error code = " + errorCode);
                if (mJoinRoomRetryNum > JOIN_ROOM_RETRY_COUNT_MAX) {
                    LogUtil.i("KSY_LOG_STREAMER", "LivePreparePresenter,doRongImJoinRoom onError,retry time over max ");
                    mJoinRoomRetryNum = JOIN_ROOM_RETRY_COUNT_DEFAULT;
                    mView.onGetRoomInfoFailure();
                    doEndLiveAction(resp);
                } else {
                    mJoinRoomRetryNum++;
                    LogUtil.i("KSY_LOG_STREAMER", "LivePreparePresenter,doRongImJoinRoom onError,retry time = " + mJoinRoomRetryNum);
                    doRongImJoinRoom(resp, shareType);
                }
            }

            @Override
            public void onSuccess() {
                respTemp = resp;
                // With a share type set, room info is only passed to the view from the share
                // listener's success, cancel or failure path. A share failure also shows a snackbar.
                if (shareType > 0) {
                    // The share key comes from Router2 mapping KSY_SHARE. The anchor's details,
                    // the room id, the live id and a fixed 0 are passed, and MyShareListener
                    // carries the response for the callbacks.
                    String shareKey = Router2.getInstance(KsyunLiveClient.sApplicationContext).transform(BeanConstants.KSY_SHARE);
                    int anchorBusinessId = UserInfoManager.getBusinessId();
                    KsyLog.d("--->"+shareKey);
                    ShareManager.getInstance().share(shareKey, anchorBusinessId, userInfo.getUserName(), userInfo.getAvatarUrl(),resp.getRspObject().getRoomId(), userInfo.getUserId(), shareType, resp.getRspObject().getLiveId(), 0, new MyShareListener(resp));
                } else {
                    // With a share type of 0 or below, room info goes straight to the view.
                    mView.onGetRoomInfoSuccess(BaseParser.parseRoomInfo(resp), resp.getRspObject());
                }
                // Reset after a successful join (and after giving up), so the next live starts its
                // retry count from 1 again.
                mJoinRoomRetryNum = JOIN_ROOM_RETRY_COUNT_DEFAULT;
            }
        });
    }

    /**
     * Holds the begin-live response so that cancel, failure and success of the share each still
     * pass room info to the view; a null response is only logged.
     */
    public class MyShareListener implements ShareCallback {

        private BaseResponse<BeginLiveResponse> myResp;

        public MyShareListener(BaseResponse<BeginLiveResponse> myResp) {
            this.myResp = myResp;
        }

        @Override
        public void onCancel(int errorCode) {
            KsyLog.i("KSY_LOG_STREAMER", "onCancel");
            if (myResp != null) {
                mView.onGetRoomInfoSuccess(BaseParser.parseRoomInfo(myResp), myResp.getRspObject());
            } else {
                KsyLog.e("onCancel  myResp == null");
            }
        }

        @Override
        public void onShareFail(int errorCode, String errorMsg) {
            KsyLog.i("KSY_LOG_STREAMER", "onShareFail");
            // A 3500 ms snackbar is shown here; room info is still passed to the view on this
            // path.
            KsyunTopSnackBar.make(mView.getContext(), errorMsg, 3500).show();
            if (myResp != null) {
                mView.onGetRoomInfoSuccess(BaseParser.parseRoomInfo(myResp), myResp.getRspObject());
            } else {
                KsyLog.e("onShareFail  myResp == null");
            }
        }

        @Override
        public void onSuccess(int result) {
            KsyLog.i("KSY_LOG_STREAMER", "onSuccess");
            if (myResp != null) {
                mView.onGetRoomInfoSuccess(BaseParser.parseRoomInfo(myResp), myResp.getRspObject());
            } else {
                KsyLog.e("onSuccess  myResp == null");
            }
        }
    }


    /**
     * 异步查询生成的图片，确保完整生成后再上传至服务器
     */

    private class DealImageAsyncTask extends AsyncTask<String, Integer, Boolean> {

        //图片大小阈值（字节）
        public static final int FILE_THREADHOLD_SIZE = 500;
        //最大循环等待生成图片的次数
        private static final int LOOP_TIME_MAX = 100;
        //每次轮训休眠的时间
        public static final int SLEEP_TIME = 200;
        /**
         * The loop polls every 200 ms while loopTime is at most 100, so up to 101 checks and about
         * 20 seconds, waiting for the crop file to exist and exceed 500 bytes. An interrupted
         * sleep is logged and the loop keeps going. A null file is logged on each pass until the
         * loop runs out.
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
                if (avatarImgFileM != null) {
                    if (avatarImgFileM.exists() && avatarImgFileM.length() > FILE_THREADHOLD_SIZE) {
                        isDealImageComplete = true;
                    }
                } else {
                    KsyLog.e("avatarImgFileM == null ");
                }
                loopTime++;
            }

            // The result tells onPostExecute whether the crop output is ready to upload.
            return isDealImageComplete;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            //在UI线程执行图片上传
            if (Boolean.TRUE.equals(result)) {
                doUploadUserAvatarAction();
            }
        }
    }

    /**
     * 调用IM Client 失败时，需要主动通知服务端关闭此次直播
     */
    private void doEndLiveAction(BaseResponse<BeginLiveResponse> resp) {
        // Only logs the outcome; the caller has already told the view of the failure.
        LogUtil.i("KSY_LOG_STREAMER", "LivePreparePresenter,doEndLiveAction");
        mRoomApi.endLive("streamer_tag", resp.getRspObject().getRoomId(), new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                LogUtil.i("KSY_LOG_STREAMER", "LivePreparePresenter,doEndLiveAction failure");
            }

            @Override
            public void onSuccess(JSONObject result) {
                if (BaseParser.parseJsonObject(result, EndLiveResponse.class).isSuccess()) {
                    LogUtil.i("KSY_LOG_STREAMER", "LivePreparePresenter,doEndLiveAction success");
                } else {
                    LogUtil.i("KSY_LOG_STREAMER", "LivePreparePresenter,doEndLiveAction received,not success");
                }
            }
        });
    }


    /**
     * First step of the upload: asks the server for KS3 upload details with a request built from
     * 1. On success they are stored in mUploadInfo and the chain moves on; otherwise the upload
     * failure message is shown.
     */
    private void doUploadUserAvatarAction() {
        Ks3UploadPrepareInfoReq req = new Ks3UploadPrepareInfoReq(1);
        UserApi.doKs3UploadPrepareInfoQuery("streamer_tag", req, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                mView.showUploadAvatarFailure(mContext.getResources().getString(R.string.ksyun_upload_live_cover_failure));
            }

            @Override
            public void onSuccess(JSONObject result) {

                BaseResponse response = BaseParser.parseJsonObject(result, Ks3UploadInfo.class);

                if (response.isSuccess()) {
                    mUploadInfo = (Ks3UploadInfo) response.getRspObject();
                    doKs3Upload();
                } else {
                    mView.showUploadAvatarFailure(mContext.getResources().getString(R.string.ksyun_upload_live_cover_failure));
                }
            }
        });
    }


    /**
     * Client creation runs off the main thread in Ks3UploadInitAsyncTask, and its onPostExecute
     * then starts the put, so mKs3Client is set before doKs3UploadAction reads it.
     */
    private void doKs3Upload() {
        new Ks3UploadInitAsyncTask().execute();
    }

    public class Ks3UploadInitAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // The listener signs each KS3 request with a token fetched from the server
            // synchronously. A null token is logged, and an AuthResult built from an empty string
            // and the content type is returned instead.
            mKs3Client = new Ks3Client(new AuthListener() {
                @Override
                public AuthResult onCalculateAuth(String httpMethod, String contentMd5, String contentType, String date, String header, String resource) {
                    AuthResult ret;
                    AuthResult authResult = UserApi.doSyncGetKs3TokenAction("streamer_tag", httpMethod, contentMd5, contentType, date, header, resource);
                    if (authResult != null) {
                        ret = authResult;
                    } else {
                        LogUtil.d("LogUtil", "Get ks3 token error ,return is null");
                        ret = new AuthResult("", contentType);
                    }
                    return ret;
                }
            }, KsyunLiveClient.sApplicationContext);
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            doKs3UploadAction();
        }
    }

    /**
     * Uploads avatarImgFileM to the bucket from mUploadInfo under the object key with
     * Utils.addPicUrlSuffix applied. The object is readable by the public, and the client endpoint
     * is set to the returned KS3 domain. Only failure and success are acted on.
     */
    private void doKs3UploadAction() {
        PutObjectRequest objectRequest = new PutObjectRequest(mUploadInfo.getBucketName(), Utils.addPicUrlSuffix(mUploadInfo.getObjectKey()), avatarImgFileM);
        objectRequest.setCannedAcl(CannedAccessControlList.PublicRead);
        mKs3Client.setEndpoint(mUploadInfo.getKs3Domain());
        mKs3Client.putObject(objectRequest, new PutObjectResponseHandler() {

            @Override
            public void onTaskFinish() {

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
            public void onTaskFailure(int errorCode, Ks3Error error, Header[] headers, String xmlErrorInfo, Throwable e, StringBuffer errorMsg) {
                mView.showUploadAvatarFailure(mContext.getResources().getString(R.string.ksyun_upload_live_cover_failure));
            }

            @Override
            public void onTaskSuccess(int statusCode, Header[] headers, StringBuffer result) {
                // The download URL, with the same suffix helper applied, is recorded as the user's
                // cover; a null mUploadInfo skips this.
                if (mUploadInfo != null) {
                    doSetUserCoverReq(Utils.addPicUrlSuffix(mUploadInfo.getDownloadUrl()));
                }
            }
        });
    }


    /**
     * Saves the URL as cover with type 1. Only on a success response is it cached on the stored
     * user, then success shown, then the image loaded, in that order. Failures show the same
     * upload failure message used across the chain.
     */
    private void doSetUserCoverReq(final String downloadUrl) {
        mUserApi.doSetUserCoverPicReq("streamer_tag", downloadUrl, 1, new JsonResponseCallback() {

            @Override
            public void onFailure(ApiError error) {
                mView.showUploadAvatarFailure(mContext.getResources().getString(R.string.ksyun_upload_live_cover_failure));
            }

            @Override
            public void onSuccess(JSONObject result) {

                // Parsed with no body class, so only the success flag is read.
                BaseResponse baseResponse = BaseParser.parseJsonObject(result, null);
                if (baseResponse.isSuccess()) {
                    UserInfoManager.getUserInfo().setCoverImageUrl(downloadUrl);
                    mView.showUploadAvatarSuccess();
                    mView.loadUploadedAvatar(downloadUrl);
                } else {
                    mView.showUploadAvatarFailure(mContext.getResources().getString(R.string.ksyun_upload_live_cover_failure));
                }
            }
        });

    }

    /**
     * Delegates to UserInfoManager to reload the stored user data.
     */
    @Override
    public void refreshUserData() {
        UserInfoManager.refreshUserData();
    }

}
