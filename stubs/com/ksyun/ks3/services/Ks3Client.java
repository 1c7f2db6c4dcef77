// Small replacement for the KS3 storage SDK (com.ksyun.ks3.services.Ks3Client): an upload is signed through the app's
// AuthListener and then written into a local bucket folder (system property ks3.bucket.dir, default
// <java.io.tmpdir>/ks3-bucket) that the backend replacement serves at http://dev.live.primary.example/ks3/<bucket>/<key>.
package com.ksyun.ks3.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ksyun.ks3.exception.Ks3Error;
import com.ksyun.ks3.services.handler.PutObjectResponseHandler;
import com.ksyun.ks3.services.request.PutObjectRequest;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Ks3Client {
    private static final String TAG = "Ks3Client";
    public static final String URL_BASE = "http://dev.live.primary.example/ks3/";

    private final AuthListener mAuthListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mEndpoint;

    public Ks3Client(AuthListener authListener, Context context) {
        mAuthListener = authListener;
    }

    /**
     * The endpoint only shows up in a log line and uploads never go to it, whereas the KS3 SDK
     * sends its requests to this host.
     */
    public void setEndpoint(String endpoint) {
        mEndpoint = endpoint;
    }

    public static File bucketDir() {
        return new File(System.getProperty("ks3.bucket.dir",
                new File(System.getProperty("java.io.tmpdir"), "ks3-bucket").getPath()));
    }

    /** Uploads off the main thread; the handler hears of it on the main thread. */
    public void putObject(final PutObjectRequest request, final PutObjectResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(request, handler);
            }
        }, "ks3-put").start();
    }

    private void upload(PutObjectRequest request, final PutObjectResponseHandler handler) {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onTaskStart();
            }
        });
        File file = request.getFile();
        String resource = "/" + request.getBucket() + "/" + request.getKey();
        try {
            if (file == null || !file.isFile()) {
                throw new IOException("file to upload not found: " + file);
            }
            if (TextUtils.isEmpty(request.getBucket()) || TextUtils.isEmpty(request.getKey())
                    || request.getKey().contains("..")) {
                fail(handler, 400, "InvalidArgument", "bad bucket or key " + resource, null);
                return;
            }
            String md5 = md5(file);
            String contentType = "application/octet-stream";
            SimpleDateFormat fmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
            String date = fmt.format(new Date());
            String acl = "x-kss-acl:" + (request.getCannedAcl() == null ? "private"
                    : request.getCannedAcl().name().replaceAll("([a-z])([A-Z])", "$1-$2").toLowerCase(Locale.US));
            AuthResult auth = mAuthListener.onCalculateAuth("PUT", md5, contentType, date, acl, resource);
            // Any non-empty token passes because the signature is never checked here, whereas the
            // KS3 service rejects a request whose signature does not match.
            if (auth == null || TextUtils.isEmpty(auth.getToken())) {
                fail(handler, 403, "AccessDenied", "no signature for " + resource, null);
                return;
            }
            File target = new File(bucketDir(), request.getBucket() + File.separator + request.getKey());
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            long total = Math.max(1, file.length());
            long done = 0;
            byte[] buf = new byte[64 * 1024];
            try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    final double percent = done * 100.0 / total;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onTaskProgress(percent);
                        }
                    });
                }
            }
            final String url = URL_BASE + request.getBucket() + "/" + request.getKey();
            final Header[] headers = {new BasicHeader("ETag", "\"" + md5 + "\""),
                    new BasicHeader("Location", url), new BasicHeader("Date", date)};
            Log.d(TAG, "stored " + resource + " (" + mEndpoint + ") -> " + target);
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onTaskSuccess(200, headers, new StringBuffer(url));
                    handler.onTaskFinish();
                }
            });
        } catch (Exception e) {
            fail(handler, 500, "InternalError", String.valueOf(e.getMessage()), e);
        }
    }

    private void fail(final PutObjectResponseHandler handler, final int status, String code, final String message,
                      final Throwable t) {
        Log.w(TAG, "upload failed " + status + " " + code + ": " + message);
        final Ks3Error error = new Ks3Error(status, code + ": " + message);
        post(new Runnable() {
            @Override
            public void run() {
                handler.onTaskFailure(status, error, new Header[0], message, t, new StringBuffer(message));
                handler.onTaskFinish();
            }
        });
    }

    private void post(Runnable r) {
        mMainHandler.post(r);
    }

    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] buf = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(file)) {
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
