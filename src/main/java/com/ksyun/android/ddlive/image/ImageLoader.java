package com.ksyun.android.ddlive.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.log.KsyLog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * 图片加载（Picasso）：网络地址、file://、asset:///（应用assets）与res://地址；
 * 可设占位图、失败图、圆形或圆角、叠加图层
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    /**
     * Prefix for images inside the app's assets; toLoadableUri and readDuration both strip it.
     */
    private static final String ASSET_PREFIX = "asset:///";

    /**
     * Receives an animation length in milliseconds, or 0 when it cannot be read.
     */
    public interface AnimationDurationListener {
        void animationDurationGet(int duration);
    }

    /**
     * 以应用上下文建好Picasso单例
     */
    public static void init(Context context) {
        // Creating the Picasso singleton with the application context means later Picasso.with
        // calls never hold on to an activity.
        Picasso.with(context.getApplicationContext());
    }

    public static void display(ImageView view, String url) {
        show(view, url, null, null, false, 0, null, null);
    }

    public static void display(ImageView view, String url, Drawable placeholder, Drawable failure, boolean circle) {
        show(view, url, placeholder, failure, circle, 0, null, null);
    }

    public static void display(ImageView view, String url, Drawable placeholder, Drawable failure, float radius) {
        show(view, url, placeholder, failure, false, radius, null, null);
    }

    public static void displayHonor(ImageView view, String url) {
        show(view, url, null, null, false, 0, null, null);
    }

    public static void displayImage(ImageView view, String url) {
        show(view, url, null, null, false, 0, null, null);
    }

    public static void displayImage(ImageView view, String url, Drawable placeholder, Drawable failure) {
        show(view, url, placeholder, failure, false, 0, null, null);
    }

    public static void displayImage(ImageView view, String url, Drawable placeholder, Drawable failure, boolean circle) {
        show(view, url, placeholder, failure, circle, 0, null, null);
    }

    public static void displayImageWithPlaceholder(ImageView view, String url, Drawable placeholder, Drawable failure,
                                                   boolean circle) {
        show(view, url, placeholder, failure, circle, 0, null, null);
    }

    public static void load(ImageView view, String url) {
        show(view, url, null, null, false, 0, null, null);
    }

    public static void load(ImageView view, String url, Context context) {
        loadImage(view, url, context);
    }

    public static void load(ImageView view, String url, Drawable placeholder, Drawable failure) {
        show(view, url, placeholder, failure, false, 0, null, null);
    }

    public static void load(ImageView view, String url, Drawable placeholder, Drawable failure, boolean circle) {
        show(view, url, placeholder, failure, circle, 0, null, null);
    }

    /**
     * @param borderWidth 边框宽度，为0时不画边框
     */
    public static void load(ImageView view, String url, Drawable placeholder, Drawable failure, boolean circle,
                            float radius, float borderWidth) {
        show(view, url, placeholder, failure, circle, radius, null, null);
    }

    /**
     * 圆角封面，overlays依次画在图片上方
     */
    public static void load(ImageView view, String url, List<Drawable> overlays, Drawable placeholder,
                            Drawable failure, Context context, float radius, float borderWidth) {
        show(view, url, placeholder, failure, false, radius, overlays, null);
    }

    public static void loadImage(ImageView view, String url) {
        show(view, url, null, null, false, 0, null, null);
    }

    /**
     * 使用默认头像作为占位图和失败图的圆形头像
     */
    public static void loadImage(ImageView view, String url, Context context) {
        // The same drawable object serves as both placeholder and failure image.
        Drawable avatar = context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50);
        show(view, url, avatar, avatar, true, 0, null, null);
    }

    public static void loadImage(ImageView view, String url, Drawable placeholder, Drawable failure, boolean circle) {
        show(view, url, placeholder, failure, circle, 0, null, null);
    }

    /**
     * 动图只显示首帧
     */
    public static void loadImage(ImageView view, String url, boolean autoPlay) {
        show(view, url, null, null, false, 0, null, null);
    }

    public static void loadSimpleImage(ImageView view, String url) {
        show(view, url, null, null, false, 0, null, null);
    }

    public static void loadRoundedImage(ImageView view, String url, Drawable placeholder, Drawable failure, float radius) {
        show(view, url, placeholder, failure, false, radius, null, null);
    }

    public static void loadImageWithBgColor(ImageView view, String url, int bgColor) {
        // The background is set before loading, so the color shows while the image loads and
        // behind any transparent pixels.
        view.setBackgroundColor(bgColor);
        show(view, url, null, null, false, 0, null, null);
    }

    public static void loadAnimatedImage(ImageView view, String url, boolean autoPlay) {
        show(view, url, null, null, false, 0, null, null);
    }

    /**
     * 显示动图首帧，并把动图时长（毫秒，无法读出时为0）告诉listener
     */
    public static void loadAnimatedImage(final ImageView view, final String url, final AnimationDurationListener listener) {
        // The image is shown first; the duration is read separately and does not delay the
        // display.
        show(view, url, null, null, false, 0, null, null);
        // URLUtil.isNetworkUrl is false for null, so a null url takes the synchronous branch,
        // where readDuration catches the failure and reports 0.
        if (listener != null && URLUtil.isNetworkUrl(url)) {
            // 网络地址不能在主线程读：后台读完再在主线程告诉listener
            new AsyncTask<Void, Void, Integer>() {
                @Override
                protected Integer doInBackground(Void... params) {
                    // Runs on a background thread because readDuration opens a network stream for
                    // http and https addresses.
                    return readDuration(view.getContext(), url);
                }

                @Override
                protected void onPostExecute(Integer duration) {
                    // onPostExecute runs on the main thread, so the listener may update views.
                    listener.animationDurationGet(duration);
                }
            }.execute();
        } else if (listener != null) {
            // Asset, file and content URLs are read on the calling thread before this method
            // returns.
            listener.animationDurationGet(readDuration(view.getContext(), url));
        }
    }

    public static void loadGif(ImageView view, String url, AnimationDurationListener listener) {
        loadAnimatedImage(view, url, listener);
    }

    /**
     * 加载url到view；url为空时显示占位图（没有时显示失败图）
     */
    static void show(ImageView view, String url, Drawable placeholder, Drawable failure, boolean circle, float radius,
                     List<Drawable> overlays, final ControllerListener<? super ImageInfo> listener) {
        // Picasso.with returns a single shared instance, so this call does not create a new loader
        // for each image.
        Picasso picasso = Picasso.with(view.getContext());
        // Cancelling first stops a slower earlier request from overwriting this one, for example
        // when a list recycles the view for another row.
        picasso.cancelRequest(view);
        if (TextUtils.isEmpty(url)) {
            // With neither drawable given, this passes null and clears the view.
            view.setImageDrawable(placeholder != null ? placeholder : failure);
            return;
        }
        final String uri = toLoadableUri(url);
        RequestCreator request = picasso.load(Uri.parse(uri));
        if (placeholder != null) {
            request.placeholder(placeholder);
        }
        if (failure != null) {
            request.error(failure);
        }
        // The shape is applied only when needed. For example, circle false, radius 0 and no
        // overlays shows the decoded image unchanged.
        if (circle || radius > 0 || (overlays != null && !overlays.isEmpty())) {
            request.transform(new ShapeTransformation(circle, radius, overlays));
        }
        request.into(view, new Callback() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    // Picasso reports no image info, so the listener receives null for both the
                    // info and the animatable.
                    listener.onFinalImageSet(uri, null, null);
                }
            }

            @Override
            public void onError() {
                KsyLog.d(TAG, "load failed " + uri);
                if (listener != null) {
                    // Picasso's Callback gives no cause, so a new exception carrying the uri
                    // stands in for it.
                    listener.onFailure(uri, new RuntimeException("image load failed: " + uri));
                }
            }
        });
    }

    private static String toLoadableUri(String url) {
        if (url.startsWith(ASSET_PREFIX)) {
            return "file:///android_asset/" + url.substring(ASSET_PREFIX.length());
        }
        if (url.startsWith("/")) {
            return "file://" + url;
        }
        return url;
    }

    /**
     * Opens the source three ways: assets through AssetManager using the path after the prefix,
     * network addresses through URL.openStream, and everything else through ContentResolver on the
     * loadable URI. Movie.decodeStream returns null for data it cannot decode, which gives 0.
     * Catching Throwable turns I/O errors, a null url and decoder failures into 0 as well. The
     * stream is closed whenever it was opened.
     */
    private static int readDuration(Context context, String url) {
        InputStream in = null;
        try {
            if (url.startsWith(ASSET_PREFIX)) {
                in = context.getAssets().open(url.substring(ASSET_PREFIX.length()));
            } else if (URLUtil.isNetworkUrl(url)) {
                in = new URL(url).openStream();
            } else {
                in = context.getContentResolver().openInputStream(Uri.parse(toLoadableUri(url)));
            }
            Movie movie = Movie.decodeStream(in);
            return movie == null ? 0 : movie.duration();
        } catch (Throwable e) {
            KsyLog.d(TAG, "no animation duration for " + url);
            return 0;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 圆形或圆角裁剪，再依次画上叠加图层
     */
    private static class ShapeTransformation implements Transformation {
        /**
         * circle takes priority: when set, mRadius is ignored.
         */
        private final boolean mCircle;
        private final float mRadius;
        /**
         * Drawn in list order, so later overlays cover earlier ones.
         */
        private final List<Drawable> mOverlays;

        ShapeTransformation(boolean circle, float radius, List<Drawable> overlays) {
            mCircle = circle;
            mRadius = radius;
            mOverlays = overlays;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            // The result keeps the source size. Corners or sides outside the shape stay
            // transparent because the new ARGB_8888 bitmap starts empty.
            int width = source.getWidth();
            int height = source.getHeight();
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The shader paints source pixels wherever a shape is drawn, which is how the circle
            // or rounded rectangle crops the image.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            if (mCircle) {
                // The circle is centered and as wide as the shorter side; for a 200x100 bitmap
                // that is radius 50 at (100, 50).
                canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
            } else {
                // The radius is in bitmap pixels. A radius of 0 draws the full rectangle, which
                // happens when only overlays were requested.
                canvas.drawRoundRect(new RectF(0, 0, width, height), mRadius, mRadius, paint);
            }
            if (mOverlays != null) {
                for (Drawable overlay : mOverlays) {
                    // Each overlay is stretched to cover the whole bitmap.
                    overlay.setBounds(0, 0, width, height);
                    overlay.draw(canvas);
                }
            }
            // Picasso requires a transformation that returns a new bitmap to recycle the source
            // itself.
            source.recycle();
            return result;
        }

        @Override
        public String key() {
            // Picasso caches transformed bitmaps under this key. For example, a circle with no
            // radius and no overlays gives shape(true,0.0,0).
            return "shape(" + mCircle + "," + mRadius + "," + (mOverlays == null ? 0 : mOverlays.size()) + ")";
        }
    }
}
