/*
 * Static helpers with no shared mutable state: version and device queries, network type names,
 * soft-keyboard control, string checks and formatting, image helpers including a two-pass box
 * blur, and view setup for medal icons and the toolbar. Most methods reach platform services
 * through the given Context on each call. The blur works on an int pixel array copied out of the
 * bitmap and written back. The view helpers take their data from UserInfoManager and the
 * KsyunUIModule templates.
 */
package com.ksyun.android.ddlive.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.BuildConfig;
import com.ksyun.android.ddlive.bean.business.RoomInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.STHonorBaseInfo;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.ui.module.DrawableUtil;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.module.bean.base.ModuleItem;
import com.ksyun.android.ddlive.ui.module.bean.base.BaseStyle;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 通用工具：版本、网络、键盘、图片、格式化等
 */
public class Utils {
    private static final String TAG = "Utils";
    /**
     * Eleven digits starting with 1, with a second digit from 3 to 9; twelve digits, or a number
     * starting "12", fail.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final String PIC_SUFFIX = ".jpg";

    // ---------- 版本与设备 ----------

    public static String getVersion(Context context) {
        // Falls back to the build-time version name if the package lookup throws.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return BuildConfig.VERSION_NAME;
        }
    }

    /**
     * Falls back to the build-time version code if the package lookup throws.
     */
    private static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return BuildConfig.VERSION_CODE;
        }
    }

    /** 清单 meta-data 中的 SDK_VERSION */
    public static String getSdkVersion(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The meta-data value may be of any type and is turned into text with String.valueOf;
            // a missing bundle or key gives "".
            Object version = appInfo.metaData == null ? null : appInfo.metaData.get("SDK_VERSION");
            return version == null ? "" : String.valueOf(version);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 消息带有 OmitLowerVersionNo 时，低于该版本号的客户端忽略它
     */
    public static boolean checkVersionValid(Context context, int omitLowerVersionNo) {
        // With version code 120, a message marked 100 is kept and one marked 130 is ignored.
        return getVersionCode(context) >= omitLowerVersionNo;
    }

    public static String mobileModel() {
        return Build.MODEL;
    }

    public static String systemVERSION() {
        return Build.VERSION.RELEASE;
    }

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Only the first process named after the package is checked. A null list, or one without that
     * process, counts as background.
     */
    public static boolean isAppForeGround(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {
        // Both checks must pass.
        return api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    // ---------- 网络 ----------

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkConnected(context);
    }

    /** 网络类型名，用于 UserAgent：WIFI、3G、4G、5G 或 other */
    public static String GetNetworkType(Context context) {
        // Any type other than the four listed is reported as "other".
        switch (NetworkUtil.GetNetworkType(context).getType()) {
            case NetworkUtil.TYPE_WIFI:
                return "WIFI";
            case NetworkUtil.TYPE_3G:
                return "3G";
            case NetworkUtil.TYPE_4G:
                return "4G";
            case NetworkUtil.TYPE_5G:
                return "5G";
            default:
                return "other";
        }
    }

    /**
     * 通知后台服务用户所在房间的状态变化（心跳上报用）
     */
    public static void sendUserRoomState(int userState, RoomInfo roomInfo) {
        // Only posts the event; the reporting itself is done by whatever subscribes to
        // EventRoomEnterLeftMessage.
        EventBus.getDefault().post(new KsyunEventBus.EventRoomEnterLeftMessage(roomInfo, userState));
    }

    // ---------- 键盘 ----------

    public static void hiddenKeyBoard(Context context) {
        // Needs an Activity for its focus and window, so any other context is ignored.
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        if (focus == null) {
            // With nothing focused, the decor view supplies the window token needed to hide the
            // keyboard.
            focus = ((Activity) context).getWindow().getDecorView();
        }
        hideInputMethod(context, focus);
    }

    public static void hideInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyBoard(EditText editText) {
        // The view must be focusable and hold focus before showSoftInput, which acts on the
        // focused view.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** 键盘显示时隐藏，隐藏时显示 */
    public static void showAndHideKeyBoard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Toggles, so two calls return the keyboard to its first state.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // ---------- 字符串 ----------

    public static boolean isEmpty(String str) {
        // Null and whitespace-only strings such as "  " count as empty.
        return TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim());
    }

    public static boolean isEmpty(java.util.Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isDigit(String str) {
        // The empty check comes first because isDigitsOnly is true for "". A sign or decimal
        // point, as in "-1" or "1.5", makes the result false.
        return !TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str);
    }

    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /** 魅力值等数值按千位加逗号显示，如 1234567 -> 1,234,567 */
    public static String showCharmValue(String value) {
        try {
            // Works like ToolString.getString, except that the catch also takes the exception from
            // a null value, so null comes back as null rather than "".
            return new DecimalFormat("#,###").format(Long.parseLong(value.trim()));
        } catch (Exception e) {
            return value;
        }
    }

    /** 秒级时间戳转为 yyyy-MM-dd */
    public static String getDateFromSeconds(long seconds) {
        // Seconds are multiplied by 1000 as a long, then formatted in the device time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds to nearest: density 1.5 and 5 dp give 7.5 + 0.5 = 8
        // px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // ---------- 图片 ----------

    /** 上传的图片对象名与下载地址统一带 .jpg 后缀 */
    public static String addPicUrlSuffix(String url) {
        // "a.JPG" is returned unchanged, "a.png" becomes "a.png.jpg", and null stays null.
        if (url == null || url.toLowerCase(Locale.US).endsWith(PIC_SUFFIX)) {
            return url;
        }
        return url + PIC_SUFFIX;
    }

    /**
     * 相册返回的是否为可用图片：媒体库 content Uri，或 jpg/jpeg/png/bmp/webp 文件
     */
    public static boolean selectVailedImage(Uri uri) {
        if (uri == null) {
            return false;
        }
        // Any content Uri is accepted without checking its MIME type; other schemes are judged by
        // the extension of the path.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return true;
        }
        String path = uri.getPath();
        if (path == null) {
            return false;
        }
        String ext = FileUtil.getExtension(path).toLowerCase(Locale.US);
        return ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("bmp") || ext.equals("webp");
    }

    /**
     * 模糊：水平、垂直各做两遍半径为 radius 的盒式模糊，近似高斯模糊
     *
     * 结果总是新的位图：调用方（Picasso 的 Transformation）模糊后会回收 sentBitmap
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // Works on a mutable ARGB_8888 copy. A radius below 1 returns that copy unblurred.
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1 || bitmap == null) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // Each pass blurs rows from pix into tmp, then columns from tmp back into pix, so after
        // both passes the result sits in pix.
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pix, tmp, w, h, radius, 1, w);
            // The column pass swaps the roles: each line is h pixels long, there are w lines,
            // pixels within a line are w apart and lines start 1 apart.
            boxBlur(tmp, pix, h, w, radius, w, 1);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** 沿一个方向的盒式模糊：lines 条线，每条 len 个像素，step 为线内步长，lineStep 为线间步长 */
    private static void boxBlur(int[] in, int[] out, int lineLenOrW, int lines, int r, int step, int lineStep) {
        int len = lineLenOrW;
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            // Running per-channel sums for the window centred on the current pixel.
            int a = 0, rr = 0, g = 0, b = 0;
            // The first window covers −r..r with clamped indices, so the edge pixel is counted
            // several times: for r = 1 the first output is (p0 + p0 + p1) / 3.
            for (int i = -r; i <= r; i++) {
                int p = in[base + clamp(i, len) * step];
                // Alpha uses >>> so a set top bit does not turn the channel negative.
                a += p >>> 24; rr += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            int div = 2 * r + 1;
            for (int i = 0; i < len; i++) {
                // Integer division truncates each channel average; each sum is at most 255 × (2r +
                // 1).
                out[base + i * step] = ((a / div) << 24) | ((rr / div) << 16) | ((g / div) << 8) | (b / div);
                // Slides the window: after writing pixel i, it drops pixel i − r and adds pixel i
                // + r + 1, both clamped, so each pixel costs the same work whatever the radius.
                int pOut = in[base + clamp(i - r, len) * step];
                int pIn = in[base + clamp(i + r + 1, len) * step];
                a += (pIn >>> 24) - (pOut >>> 24);
                rr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        // Repeats the edge pixel for any index outside 0..len − 1.
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    // ---------- 界面 ----------

    /**
     * 在 layout 中显示勋章图标
     *
     * @param onlyWorn 为 true 时只显示当前佩戴的勋章
     * @param isOther  为 true 时显示所查看用户的勋章，否则显示自己的
     */
    public static void addMedalImage(Context context, LinearLayout layout, boolean onlyWorn, boolean isOther) {
        // Old icons are removed first, so repeated calls do not stack icons.
        layout.removeAllViews();
        List<STHonorBaseInfo> list = isOther ? UserInfoManager.getOtherHonorBaseList() : UserInfoManager.getHonorBaseList();
        if (list == null) {
            layout.setVisibility(View.GONE);
            return;
        }
        int size = dp2px(context, 18);
        for (STHonorBaseInfo info : list) {
            // Skips medals that are not worn when onlyWorn is set, and any medal without an icon
            // URL.
            if ((onlyWorn && !info.isbPendantStatus()) || TextUtils.isEmpty(info.getHonorUrl())) {
                continue;
            }
            ImageView iv = new ImageView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = dp2px(context, 4);
            // Icons are 18 dp square with a 4 dp gap on the right; Picasso fills each one once its
            // image loads.
            layout.addView(iv, lp);
            Picasso.with(context).load(info.getHonorUrl()).into(iv);
        }
        // The row shows only when at least one icon was added, so a list with nothing to show also
        // hides it.
        layout.setVisibility(layout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 按 UI 模板的通用页面样式设置标题栏：背景色、标题颜色、返回按钮图标
     */
    public static void modifyToolbarWithImageStyle(Toolbar toolbar, TextView title, ImageButton back) {
        // The toolbar's own title is cleared so that only the separate title TextView shows text.
        toolbar.setTitle("");
        ModuleItem moduleItem = KsyunUIModule.getInstance()
                .getModuleItemByPageUriAndTagLevel1("ksyapp://route/common/page", "CommonPage");
        BaseStyle style = moduleItem == null ? null : moduleItem.getStyle();
        if (style == null) {
            KsyLog.d(TAG, "no toolbar style");
            return;
        }
        // A value of -1 leaves the layout's colour untouched; the title colour follows the same
        // rule.
        if (style.getBgColorInt() != -1) {
            toolbar.setBackgroundColor(style.getBgColorInt());
        }
        if (title != null && style.getTxtColorInt() != -1) {
            title.setTextColor(style.getTxtColorInt());
        }
        if (back != null && !TextUtils.isEmpty(style.getIcon())) {
            // The back button takes its normal and pressed looks from the template's icon and
            // selected icon, and only when an icon is set.
            back.setImageDrawable(DrawableUtil.addStateDrawable(style.getIcon(), style.getIconSelect()));
        }
    }
}
