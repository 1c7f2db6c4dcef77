/*
 * Lazily creates one process-wide manager that owns a started Volley RequestQueue, which keeps a
 * disk cache under the app cache directory, plus an executor built from a shared HttpConfig.
 * execute passes each request to that executor, which returns the Volley request so it can be
 * cancelled later. The first getInstance call must come after AppConfig holds a Context, because
 * the constructor reads the cache directory through it.
 */
package com.ksyun.android.ddlive.http.util;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonRequest;
import com.ksyun.android.ddlive.AppConfig;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.request.HttpRequest;
import com.ksyun.android.ddlive.http.volley.HttpExecutor;
import com.ksyun.android.ddlive.http.volley.VolleyHttpExecutor;

import java.io.File;

import org.json.JSONObject;

/**
 * 全局唯一的请求管理：持有Volley请求队列和执行器。队列在第一次使用时用AppConfig里的Context创建，
 * 页面退出时可按tag取消队列里的请求。
 */
public class HttpRequestManager {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile HttpRequestManager sInstance;

    public final RequestQueue queue;
    private final HttpConfig mConfig = new HttpConfig();
    /**
     * Field initializers run in declaration order, so mConfig already exists here and this
     * executor gets the same object getConfig returns.
     */
    private final HttpExecutor mExecutor = new VolleyHttpExecutor(mConfig);

    private HttpRequestManager() {
        // 与Volley.newRequestQueue在新系统上的做法相同（HttpURLConnection），但不经过它引用的旧版HttpClient
        queue = new RequestQueue(new DiskBasedCache(new File(AppConfig.getInstance().getContext().getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        // Starts the cache and network dispatcher threads; without this call, queued requests
        // would never be sent.
        queue.start();
    }

    public static HttpRequestManager getInstance() {
        if (sInstance == null) {
            synchronized (HttpRequestManager.class) {
                // This second check inside the lock stops two threads that both passed the first
                // check from each building a queue.
                if (sInstance == null) {
                    sInstance = new HttpRequestManager();
                }
            }
        }
        return sInstance;
    }

    public HttpConfig getConfig() {
        return mConfig;
    }

    public JsonRequest<JSONObject> execute(HttpRequest request, JsonResponseCallback callback) {
        return mExecutor.execute(request, callback);
    }
}
