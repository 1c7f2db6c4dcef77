/*
 * Keeps the app-update state in PreferencesUtil and drives the check, download and install flow.
 * checkIsUpdate asks the server, but no sooner than the stored next-request time. It then either
 * stores the update data and posts a DownloadCreateEvent for the APK, or clears that data.
 * showUpdateDialog reads the stored data, compares version names, applies the display delay and
 * verifies the APK by MD5. Then it shows a dialog whose install button launches the package
 * installer. The dialog can only appear after a check has stored a newer version and the download
 * has produced a matching file. isNeedUpdate exposes the same test as 1 or 0.
 */
package com.ksyun.android.ddlive.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STCheckNewVersionRsp;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UniversalApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AppUpdateUtils {

    private static final int REQUEST_DELAY_TIME = 2 * 60 * 60;
    public static final int UPDATE_DELAY_TIME = 12 * 60 * 60;
    private static final String KEY_REQUEST_DELAY = "requestDelay";
    /**
     * Holds a millisecond timestamp before which showUpdateDialog stays silent when delay support
     * is on. Both saving and resetting write -1, which lets the dialog show at once.
     */
    public static final String KEY_UPDATE_DELAY = "updateDelay";
    private static final String KEY_UPDATE_TYPE = "updateType";                   //更新类型
    private static final String KEY_UPDATE_VERSION = "updateVersion";             //更新版本
    private static final String KEY_UPDATE_URL = "updateUrl";                     //更新地址
    private static final String KEY_UPDATE_NOTE = "updateNote";                   //更新注意
    private static final String KEY_UPDATE_MD5 = "updateMd5";                     //更新md5
    /**
     * saveUpdateData stores the server Delay here multiplied by 1000, and compares it the same
     * way.
     */
    public static final String KEY_DELAY = "delay";                               //更新间隔
    /**
     * Fixed ID passed with every download event this class posts.
     */
    private static final int DOWNLOAD_ID = 666;                                   //下载ID

    public static void checkIsUpdate() {
        long rquestDelay = PreferencesUtil.getLong(KEY_REQUEST_DELAY);
        LogUtil.d("UPDATE", "AppUpdateUtils->checkIsUpdate:再次请求日期" + rquestDelay);
        // Skips the request while the stored next-request time is still in the future.
        if (System.currentTimeMillis() < rquestDelay) {
            LogUtil.d("UPDATE", "AppUpdateUtils->checkIsUpdate:不请求接口");
            return;
        }

        new UniversalApi().checkNewVersionRequest("default_tag", new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError apiError) {
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                BaseResponse<STCheckNewVersionRsp> baseParser = BaseParser.parseJsonObject(jsonObject, STCheckNewVersionRsp.class);
                STCheckNewVersionRsp obj = baseParser.getRspObject();
                // Only a non-null response changes state. UpdateMethod 1 or 2 saves the data, and
                // any other value resets it. The next request time becomes now plus NextCallDelay
                // × 1000 ms, so 7200 means two hours later.
                if (obj != null) {
                    LogUtil.d("UPDATE", "AppUpdateUtils->onSuccess:" + obj.toString());
                    //更新数据
                    if (obj.UpdateMethod == 1 || obj.UpdateMethod == 2) {
                        //需要更新
                        saveUpdateData(obj);
                    } else {
                        //不需要更新
                        resetUpdateData(obj);
                    }
                    //设置再次请求接口的时间
                    PreferencesUtil.putLong(KEY_REQUEST_DELAY, System.currentTimeMillis() + obj.NextCallDelay * 1000);
                }
            }
        });
    }

    /**
     * @param activity          当前的Activity
     * @param isSupportedDelay  是否按照时间间隔支持展示
     * @param isSupportedFource 是否支持强制更新
     */
    public static void showUpdateDialog(final Activity activity, boolean isSupportedDelay, boolean isSupportedFource) {
        //判断是否需要更新
        if (!checkNewVersion(activity)) {
            // Stops when no stored version exists or the stored version is not newer than the
            // installed one.
            LogUtil.d("UPDATE", "AppUpdateUtils->showUpdateDialog:对比版本号不通过");
            return;
        }

        //判断是否可以展示弹窗
        long updateDelay = PreferencesUtil.getLong(KEY_UPDATE_DELAY);
        LogUtil.d("UPDATE", "AppUpdateUtils->showUpdateDialog:再次展示日期" + updateDelay);
        // The display delay only applies when the caller asks for it; otherwise the dialog can
        // show at any time.
        if (isSupportedDelay && System.currentTimeMillis() < updateDelay) {
            LogUtil.d("UPDATE", "AppUpdateUtils->showUpdateDialog:不展示弹窗");
            return;
        }

        //判断安装包是否存在
        if (!isUpdateApkValid()) {
            // The APK is missing or fails its MD5 check. With no stored URL, the server is asked
            // again, subject to its own throttle; otherwise the download is restarted. Either way
            // no dialog shows now, so it can only appear on a later call once the file is valid.
            LogUtil.d("UPDATE", "AppUpdateUtils->showUpdateDialog:更新包不存在");
            //重新下载
            if (TextUtils.isEmpty(PreferencesUtil.getString(KEY_UPDATE_URL))) {
                checkIsUpdate();//获取更新链接
            } else {
                EventBus.getDefault().post(new KsyunEventBus.DownloadCreateEvent(getUpdateApkPath(), PreferencesUtil.getString(KEY_UPDATE_URL), DOWNLOAD_ID,
                        1));//下载apk
            }
            return;
        }

        //展示弹窗
        final boolean isFource = (isSupportedFource && PreferencesUtil.getInt(KEY_UPDATE_TYPE) == 2);
        // The update is forced only when the caller allows it and the stored update type is 2. The
        // cancel button just dismisses the dialog.
        DialogUtil.getInstants(activity).showUpdateDialog(isSupportedDelay, "发现新版本啦", PreferencesUtil.getString(KEY_UPDATE_VERSION), PreferencesUtil.getString(KEY_UPDATE_NOTE),
                "取消", "安装", new DialogUtil.DialogButtonClick() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                }, new DialogUtil.DialogButtonClick() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        // Checks the file again, because it may have changed or been deleted while
                        // the dialog was open; in that case the tap does nothing.
                        if (!isUpdateApkValid()) {
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);      //执行动作
                        if (Android7AdapationUtil.isAndroidN()) {
                            Uri apkUri = FileProvider.getUriForFile(activity, activity.
                                    getApplicationContext().getPackageName() + ".provider", new File(getUpdateApkPath()));
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        } else {
                            intent.setDataAndType(Uri.fromFile(new File(getUpdateApkPath())), "application/vnd.android.package-archive");//执行的数据类型
                        }
                        activity.startActivity(intent);
                    }
                }, isFource);
    }


    /**
     * 判断是否需要更新（强制、一般）
     */
    public static int isNeedUpdate(Context context) {
        // Returns 1 only when the stored version is newer and the APK on disk is valid, otherwise
        // 0. It does not tell forced updates from normal ones.
        return (checkNewVersion(context) && isUpdateApkValid()) ? 1 : 0;
    }

    /**
     * 安装包存在且与服务端下发的md5一致
     */
    private static boolean isUpdateApkValid() {
        String path = getUpdateApkPath();
        if (!FileUtil.exists(path)) {
            return false;
        }
        // With no stored MD5, an existing file counts as valid.
        String expected = PreferencesUtil.getString(KEY_UPDATE_MD5);
        if (TextUtils.isEmpty(expected)) {
            return true;
        }
        String actual = getFileMd5(new File(path));
        // The comparison ignores case and trims the stored value. If hashing failed, the null
        // result makes this false.
        return actual != null && actual.equalsIgnoreCase(expected.trim());
    }

    private static String getFileMd5(File file) {
        InputStream in = null;
        try {
            // Streams the file in 8 KB chunks, so even a large APK is never loaded into memory
            // whole.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Writes each byte as two lowercase hex digits, turning the 16-byte digest into 32
                // characters. Any exception returns null, and the finally block closes the stream
                // either way.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 判断是否要更新，安装包需另外确定
     */
    private static boolean checkNewVersion(Context context) {
        String newVersionStr = PreferencesUtil.getString(KEY_UPDATE_VERSION);
        String curVersionStr = Utils.getVersion(context);
        KsyLog.d("versionName", "curVersionStr = " + curVersionStr);
        // An empty stored version means nothing is pending, so the result is false.
        if (!TextUtils.isEmpty(newVersionStr)) {
            LogUtil.d("UPDATE", "AppUpdateUtils->checkNewVersion: new:" + newVersionStr + " cur:" + curVersionStr);
            if (compareVersions(curVersionStr, newVersionStr) < 0) {
                return true;
            }
        }
        return false;
    }

    private static int compareVersions(String a, String b) {
        // Splits both versions on dots and compares them numerically, part by part. Only the
        // leading digits of each part count, so "3beta" is 3 and "beta" is 0. A missing part
        // counts as 0. "1.2" against "1.2.1" compares 0 with 1 and gives -1. "1.10" against "1.9"
        // compares 10 with 9 and gives 1.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i].trim().replaceAll("^(\\d*).*$", "$1") : "";
            String sb = i < pb.length ? pb[i].trim().replaceAll("^(\\d*).*$", "$1") : "";
            long va = sa.isEmpty() ? 0 : Long.parseLong(sa);
            long vb = sb.isEmpty() ? 0 : Long.parseLong(sb);
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static String getUpdateApkPath() {
        // One fixed path per user agent string. Saving, resetting and validating all use it, so
        // each new download replaces the previous file.
        return MediaUtil.getUpdateApkDir() + File.separator + GlobalConfig.getUserAgent() + "_new.apk";
    }

    /**
     * 无需更新（清空数据、删除安装包）
     */
    private static void resetUpdateData(STCheckNewVersionRsp obj) {
        // Clears all stored update data, using -1 for the numbers and "" for the strings, and
        // deletes the downloaded APK, so checkNewVersion returns false afterwards.
        PreferencesUtil.putLong(KEY_UPDATE_DELAY, -1);
        PreferencesUtil.putInt(KEY_UPDATE_TYPE, -1);
        PreferencesUtil.putString(KEY_UPDATE_VERSION, "");
        PreferencesUtil.putString(KEY_UPDATE_URL, "");
        PreferencesUtil.putString(KEY_UPDATE_NOTE, "");
        PreferencesUtil.putString(KEY_UPDATE_MD5, "");
        PreferencesUtil.putLong(KEY_DELAY, obj.Delay);
        FileUtil.delete(getUpdateApkPath());
    }

    /**
     * 保存更新数据 （保存、通知下载更新包）
     */
    private static void saveUpdateData(STCheckNewVersionRsp obj) {
        // Acts only if a field differs from what is stored. Release notes are compared with CR and
        // LF removed, so line-ending differences are not a change. When nothing differs, no new
        // download starts, even if the file is gone; showUpdateDialog covers that case.
        if (PreferencesUtil.getInt(KEY_UPDATE_TYPE) != obj.UpdateMethod ||
                !PreferencesUtil.getString(KEY_UPDATE_VERSION, "").equals(obj.getAppNewVersion()) ||
                !PreferencesUtil.getString(KEY_UPDATE_URL, "").equals(obj.getUrl()) ||
                !PreferencesUtil.getString(KEY_UPDATE_NOTE, "").replace("\r", "").replace("\n", "").equals(obj.getReleaseNotes().replace("\r", "").replace("\n", "")) ||
                !PreferencesUtil.getString(KEY_UPDATE_MD5, "").equals(obj.getApkMd5()) ||
                PreferencesUtil.getLong(KEY_DELAY) != obj.Delay * 1000) {
            LogUtil.d("UPDATE", "AppUpdateUtils->saveUpdateData:更新数据有改动");
            //下载最新安装包
            EventBus.getDefault().post(new KsyunEventBus.DownloadCreateEvent(getUpdateApkPath(), obj.getUrl(), DOWNLOAD_ID,
                    1));//下载apk
            PreferencesUtil.putInt(KEY_UPDATE_TYPE, obj.UpdateMethod);
            PreferencesUtil.putString(KEY_UPDATE_VERSION, obj.getAppNewVersion());
            PreferencesUtil.putString(KEY_UPDATE_URL, obj.getUrl());
            PreferencesUtil.putString(KEY_UPDATE_NOTE, obj.getReleaseNotes());
            PreferencesUtil.putString(KEY_UPDATE_MD5, obj.getApkMd5());
            PreferencesUtil.putLong(KEY_DELAY, obj.Delay * 1000L);
            // Resetting the display delay lets a changed update be shown at once.
            PreferencesUtil.putLong(KEY_UPDATE_DELAY, -1);
        }
    }


}
