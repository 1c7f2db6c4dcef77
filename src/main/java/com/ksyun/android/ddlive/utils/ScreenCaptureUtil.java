/*
 * Mirrors the screen into an ImageReader through a MediaProjection built from the Intent granted
 * by the screen-capture request, and saves the newest frame as a PNG on each onCaptureClick. The
 * constructor sizes both the reader and the virtual display from the display metrics.
 * onCaptureClick copies the frame into a Bitmap, writes it into the public Pictures folder, asks
 * the media scanner to index it and posts EventScreenCaptureShow. onDestroy releases the display,
 * the reader and the projection.
 */
package com.ksyun.android.ddlive.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.log.KsyLog;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * 截屏：用授权得到的 MediaProjection 把屏幕映射到 ImageReader，点击截屏时取最新一帧存为图片
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenCaptureUtil {
    private static final String TAG = "ScreenCaptureUtil";
    private final Context mContext;
    private MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;
    private ImageReader mImageReader;
    /**
     * Read once at construction; the reader, the virtual display and the crop in onCaptureClick
     * all use these same two values.
     */
    private final int mWidth;
    private final int mHeight;

    public ScreenCaptureUtil(Context context, Intent data) {
        mContext = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mMediaProjection = manager == null ? null : manager.getMediaProjection(Activity.RESULT_OK, data);
        if (mMediaProjection == null) {
            KsyLog.e(TAG, "no media projection");
            return;
        }
        // The reader holds at most 2 images, so acquireLatestImage can drop older queued frames
        // and return the newest.
        mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 2);
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("screen-capture", mWidth, mHeight, dm.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);
    }

    public void onCaptureClick() {
        Image image = mImageReader == null ? null : mImageReader.acquireLatestImage();
        if (image == null) {
            KsyLog.e(TAG, "no frame to capture");
            return;
        }
        Bitmap bitmap;
        try {
            Image.Plane plane = image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            // A row can be longer than width × pixelStride. For example, width 1080, pixelStride 4
            // and rowStride 4352 leave 4352 − 4320 = 32 padding bytes.
            int rowPadding = plane.getRowStride() - plane.getPixelStride() * mWidth;
            // The padding becomes 32 / 4 = 8 extra columns (1088 wide), so rows copy straight
            // across; the crop below then cuts back to 1080.
            Bitmap padded = Bitmap.createBitmap(mWidth + rowPadding / plane.getPixelStride(), mHeight, Bitmap.Config.ARGB_8888);
            padded.copyPixelsFromBuffer(buffer);
            bitmap = Bitmap.createBitmap(padded, 0, 0, mWidth, mHeight);
        } finally {
            // The image goes back to the reader even if copying throws, since the reader holds
            // only two.
            image.close();
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "capture_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            MediaScannerConnection.scanFile(mContext, new String[]{file.getAbsolutePath()}, null, null);
            // Posted only after the file was written and handed to the scanner; any exception
            // skips it.
            EventBus.getDefault().post(new KsyunEventBus.EventScreenCaptureShow());
        } catch (Exception e) {
            KsyLog.e(TAG, "save capture failed: " + e);
        }
    }

    public void onDestroy() {
        // The display stops drawing into the reader's surface before the reader closes; the
        // projection is stopped last.
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
    }
}
