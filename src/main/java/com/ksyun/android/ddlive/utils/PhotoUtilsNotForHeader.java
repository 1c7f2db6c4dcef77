/*
 * Lets a screen take an identity photo with the camera or pick one from the gallery, then
 * compresses the file and uploads it to KS3 object storage, reporting upload progress to the
 * real-name examine activity. chooseCameraSource and chooseGallerySource check runtime permissions
 * and start the system activity with a request code. The caller later passes the resulting path to
 * processPhoto. processPhoto compresses the image into mTargetUploadFile and asks the server for
 * upload info. Ks3UploadInitAsyncTask then builds mKs3Client off the main thread, and its
 * onPostExecute starts doKs3UploadAction. That step reads both mTargetUploadFile and mKs3Client,
 * so they must be set before it runs.
 */
package com.ksyun.android.ddlive.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.fragment.BaseFragment;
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
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.AnchorAuthorityRealNameExamineActivity;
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

public class PhotoUtilsNotForHeader {
  private static final String TAG = "PhotoUtilsNotForHeader";

  /* 用来标识请求照相功能的activity */
  public static final int CODE_CAMERA_REQUEST = 0xa1;
  /* 用来标识请求gallery的activity */
  public static final int CODE_GALLERY_REQUEST = 0xa0;
  /* 用来标识请求裁剪图片后的activity */
  public static final int CODE_RESULT_REQUEST = 0xa2;

  /* 临时图片名称 */
  public static final String IMAGE_FILE_NAME = "temp_authority_image.jpg";
  /* 照片选择 */
  public static final int CHOICEPHOTO = 1;
  public static final int CHOICESEX = 2;

  // 裁剪后图片的宽(X)和高(Y),600 X 600的正方形。
  public static int output_X = 600;
  public static int output_Y = 600;

  /**
   * Used to show snackbars, to build the FileProvider URI and, in doKs3UploadAction, to reach the
   * real-name examine activity, so for uploads it must be that activity.
   */
  private Context mContext;
  /**
   * When non-null, pickers are launched through mBaseActivity.startActivityFromFragment so the
   * result is delivered to this fragment; when null, the activity's own startActivityForResult is
   * used.
   */
  private BaseFragment mBaseFragment;
  private File avatarImgFileM;
  private BaseLiveActivity mBaseActivity;

  /**
   * Set by processPhoto to the compressed copy of the chosen image; read later by the upload
   * request and by the preview bitmap in onTaskStart.
   */
  private File mTargetUploadFile;
  private Ks3UploadInfo mUploadInfo;
  /**
   * Assigned in Ks3UploadInitAsyncTask.doInBackground; doKs3UploadAction runs only from
   * onPostExecute, after this assignment.
   */
  private Ks3Client mKs3Client;


  /**
   * baseActivity must be non-null because both picker paths launch through it; baseFragment may be
   * null.
   */
  public PhotoUtilsNotForHeader(Context mContext,BaseLiveActivity baseActivity ,  BaseFragment baseFragment) {
    this.mContext = mContext;
    this.mBaseActivity = baseActivity;
    this.mBaseFragment = baseFragment;
    this.avatarImgFileM = new File(Environment.getExternalStorageDirectory() + "/Ask",
        "okkk.jpg");
  }

  /**
   * 上传用户图片
   * @param uploadType 上传种类
   * @param uploadInfo 上传信息
   */

  private void doKs3Upload(int uploadType, Ks3UploadInfo uploadInfo) {
    // execute() runs doInBackground on a worker thread and then onPostExecute on the main thread,
    // which keeps client creation off the UI thread.
    new Ks3UploadInitAsyncTask(uploadType, uploadInfo).execute();
  }

  private void doKs3UploadAction(final int uploadType, final Ks3UploadInfo uploadInfo) {
    // The cast requires mContext to be an AnchorAuthorityRealNameExamineActivity; every status
    // callback below goes to it.
    final AnchorAuthorityRealNameExamineActivity realNameExamineActivity = (AnchorAuthorityRealNameExamineActivity)mContext;
    // Bucket and object key come from the server's prepare response, and the body is the
    // compressed file from processPhoto.
    PutObjectRequest objectRequest = new PutObjectRequest(uploadInfo.getBucketName()
        , uploadInfo.getObjectKey()
        , mTargetUploadFile);
    // Identity photos are kept private: the stored download URL is read only with signing.
    objectRequest.setCannedAcl(CannedAccessControlList.Private);
    // The endpoint is set on every upload from the domain in the prepare response, so each upload
    // targets the domain the server returned.
    mKs3Client.setEndpoint(uploadInfo.getKs3Domain());
    //上传
    mKs3Client.putObject(objectRequest, new PutObjectResponseHandler() {
      // Holds the last whole percent reported, starting at 0, so repeated callbacks with the same
      // percent are dropped.
      public int mLastProgress;

      @Override
      public void onTaskFinish() {
      }

      @Override
      public void onTaskStart() {
        // Only uploadType 2 reports to the activity; other types upload without UI feedback. The
        // status codes sent are 3 on start (with a preview bitmap), 0 on progress, 1 on success, 2
        // on failure and 4 on cancel.
        switch (uploadType) {
          case 2: {
            realNameExamineActivity.onIdentifyRealNameImgUploadStatus(
                3
                , 0
                ,ImageUtil.getBitmap(mTargetUploadFile.getAbsolutePath()));
            break;
          }
          default:
            break;
        }
      }

      @Override
    public void onTaskProgress(double progress) {
      // Floors to a whole percent. For example, 42.3 and 42.9 both give 42, so the second call is
      // skipped by the check below.
      int curProgress = (int) Math.floor(progress);
        if (mLastProgress != curProgress) {
          // A percent of 0 is never reported, even on its first appearance.
          if (curProgress != 0) {
            switch (uploadType) {
              case 2: {
                realNameExamineActivity.onIdentifyRealNameImgUploadStatus(0, curProgress,null);
                break;
              }
              default:
                break;
            }
          }
        }
      mLastProgress = curProgress;
      }

      @Override
    public void onTaskSuccess(int statusCode, Header[] headers, StringBuffer response) {
        switch (uploadType) {
          case 2: {
            // The download URL is stored on the presenter's upload info before status 1 is sent,
            // so the activity already sees the URL when it handles success.
            realNameExamineActivity.realNamePresenter.mAnchorAuthorityUploadInfo.setIdCardWithHandUrl
                  (uploadInfo.getDownloadUrl());
            realNameExamineActivity.onIdentifyRealNameImgUploadStatus(1, 0,null);
            break;
          }
          default:
            break;
        }
      }

      @Override
    public void onTaskFailure(int i, Ks3Error ks3Error, Header[] headers, String s, Throwable throwable, StringBuffer stringBuffer) {
        switch (uploadType) {
          case 2: {
            realNameExamineActivity.onIdentifyRealNameImgUploadStatus(2, 0,null);
            break;
          }
          default:
            break;
        }
      }

      @Override
    public void onTaskCancel() {
        switch (uploadType) {
          case 2: {
            realNameExamineActivity.onIdentifyRealNameImgUploadStatus(4, 0,null);
            break;
          }
          default:
            break;
        }
      }
    });
  }
  /**
   * 上传头像到ks3
   * @param uploadType 上传种类
   */
  private void doUploadUserAvatarAction(final int uploadType) {
    // Asks the server for the bucket, key, domain and download URL. The request is built with a
    // fixed value, and uploadType is not sent; it is only carried forward to the upload.
    Ks3UploadPrepareInfoReq uploadPrepareInfoReq = new Ks3UploadPrepareInfoReq(2);
    UserApi.doKs3UploadPrepareInfoQuery("anchor_authority_real_name", uploadPrepareInfoReq, new JsonResponseCallback() {
      @Override
      public void onFailure(ApiError ex) {
        showToast(R.string.anchor_authority_presenter_upload_photo_failure);
      }

      @Override
      public void onSuccess(JSONObject response) {
        //解析ks3返回的json数据
        BaseResponse baseResponse = BaseParser.parseJsonObject(response,
                Ks3UploadInfo.class);
          // A non-success response shows the same failure snackbar as a network failure, and no
          // upload starts.
          if (baseResponse.isSuccess()) {
            final Ks3UploadInfo ks3UploadInfo = (Ks3UploadInfo) baseResponse.getRspObject();
            doKs3Upload(uploadType, ks3UploadInfo);
          } else {
            showToast(R.string.anchor_authority_presenter_upload_photo_failure);
          }

      }
    });
  }

  /**
   * Carries the upload type and info from the prepare response to onPostExecute, creating the KS3
   * client in between.
   */
  public class Ks3UploadInitAsyncTask extends AsyncTask<String, Integer, String> {
    private Ks3UploadInfo mUploadInfo;
    private int mUploadType = 0;

    public Ks3UploadInitAsyncTask(int uploadType, Ks3UploadInfo uploadInfo) {
      mUploadType = uploadType;
      mUploadInfo = uploadInfo;
    }

    @Override
    protected String doInBackground(String... params) {
      // The SDK calls onCalculateAuth for each request with its verb, bucket, key, content type,
      // MD5 and date. These are forwarded to the server, and the AuthResult it returns is handed
      // back to the SDK.
      mKs3Client = new Ks3Client(new AuthListener() {
        @Override
        public AuthResult onCalculateAuth(String verb, String bucket, String ks3Key,
                                          String contentType, String contentMd5 , String date) {
          AuthResult result = null;
          result = UserApi.doSyncGetKs3TokenAction("anchor_authority_real_name", verb, bucket, ks3Key, contentType,
                  contentMd5,date);
          // A null server result is replaced with an AuthResult built from an empty string and the
          // key, so the listener never returns null.
          if (result == null) {
            LogUtil.d(TAG, "Get ks3 token error ,return is null");
            result = new AuthResult("", ks3Key);
          }
          return result;
        }
      }, KsyunLiveClient.sApplicationContext);
      // The return value is ignored by onPostExecute.
      return "";
    }

    @Override
    protected void onPostExecute(String s) {
      super.onPostExecute(s);
      // Runs on the main thread once mKs3Client is assigned, which is the order doKs3UploadAction
      // depends on.
      doKs3UploadAction(mUploadType, mUploadInfo);
    }
  }

  private void showToast(int stringId) {
    KsyunTopSnackBar.make(mContext
            , mContext.getResources().getString(stringId)
            , 3500)
            .show();
  }

  public void chooseCameraSource() {
    // Runtime permission checks apply from API 23. Below that, permissions are granted at install
    // time, so the camera opens directly.
    if (android.os.Build.VERSION.SDK_INT >= 23) {
      Dexter.checkPermissions(new MultiplePermissionsListener() {
        @Override
        public void onPermissionsChecked(MultiplePermissionsReport report) {
          // Opens the camera only when the camera and storage permissions were granted.
          if (!PhotoUtils.isCameraAndStorageGranted(report)) {
            showToast(R.string.user_not_give_permission);
            return;
          }
          jumpToCamera();
        }

        @Override
        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                       PermissionToken token) {
          showToast(R.string.user_not_give_permission);
          // Lets the system permission dialog continue after the snackbar has explained the need.
          token.continuePermissionRequest();
        }
      }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE
          , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    } else {
      this.jumpToCamera();
    }
  }

  public void chooseGallerySource() {
    if (android.os.Build.VERSION.SDK_INT >= 23) {
      Dexter.checkPermissions(new MultiplePermissionsListener() {
        @Override
        public void onPermissionsChecked(MultiplePermissionsReport report) {
          // The gallery opens however the permissions were answered; only the camera path checks
          // the report.
          jumpTpGallerySource();
        }

        @Override
        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                       PermissionToken token) {
          showToast(R.string.user_not_give_permission);
          token.continuePermissionRequest();
        }
      }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE
          , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    } else {
      this.jumpTpGallerySource();
    }
  }
  private void jumpToCamera() {
    Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // Without external storage, no EXTRA_OUTPUT is put on the intent.
    if (Utils.hasSdcard()) {
      if (Android7AdapationUtil.isAndroidN()) {
        // 创建一个images目录用于存储图片
        File dir = new File(Environment.getExternalStorageDirectory(), "images");
        File appMainLocalPicFile = new File(dir, IMAGE_FILE_NAME);
        // Creates the images directory on first use so the camera app has somewhere to write.
        if (!appMainLocalPicFile.getParentFile().exists()) {
          appMainLocalPicFile.getParentFile().mkdirs();
        }
        Uri imageUri = FileProvider.getUriForFile(mContext, mContext.getPackageName()
            + ".provider", appMainLocalPicFile);
        intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
      } else {
        // Before N, the photo goes to the storage root rather than the images directory, so the
        // caller must read the path that matches the running version.
        intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
            .getExternalStorageDirectory(), IMAGE_FILE_NAME)));
      }
    }
    if (mBaseFragment != null) {
      mBaseActivity.startActivityFromFragment(mBaseFragment, intentPhoto, CODE_CAMERA_REQUEST);
    } else {
      mBaseActivity.startActivityForResult(intentPhoto, CODE_CAMERA_REQUEST);
    }
  }
  private void jumpTpGallerySource() {
    Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
    // Picks from external images with MIME type image/jpg; the result comes back with
    // CODE_GALLERY_REQUEST.
    intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpg");
    if (mBaseFragment != null) {
      mBaseActivity.startActivityFromFragment(mBaseFragment, intentFromGallery, CODE_GALLERY_REQUEST);
    } else {
      mBaseActivity.startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);
    }
  }
  /**
   * Does nothing when photoPath is null; otherwise compresses the image and starts the prepare and
   * upload chain.
   */
  public void processPhoto(String photoPath, int uploadType) {
    try {
      long start = System.currentTimeMillis();
      // For example, /sdcard/images/temp_authority_image.jpg becomes
      // /sdcard/images/ksyun_temp_authority_image.jpg. The result is non-null whenever photoPath
      // is non-null.
      String srcCompressImgPath = photoPath != null ? getOutputName(photoPath) : null;
      if (photoPath != null && srcCompressImgPath != null) {
        int qulity = 100;
        ImageUtil.compressImage(photoPath, srcCompressImgPath, qulity);
        long end = System.currentTimeMillis();
        Log.e("ef","img_compress_cost_time = " + (end - start));
        // Must be assigned before doUploadUserAvatarAction, since the upload reads this field when
        // it finally runs.
        mTargetUploadFile = new File(srcCompressImgPath);
        doUploadUserAvatarAction(uploadType);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Puts the "ksyun_" prefix on the file name and keeps the same directory, so the compressed copy
   * sits next to the original.
   */
  private String getOutputName(String photoPath) {
    File targetFile = new File(photoPath);
    String parentPath = targetFile.getParentFile().getPath();
    String fileName = targetFile.getName();
    StringBuilder nameBuilder = new StringBuilder(parentPath);
    nameBuilder.append(File.separator);
    nameBuilder.append("ksyun_");
    nameBuilder.append(fileName);
    return nameBuilder.toString();
  }
}
