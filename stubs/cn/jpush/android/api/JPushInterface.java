// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface): the on/off state and a registration id are kept locally.
// Once initialised it takes the pushes the backend replacement queued for this registration id (/v2.0/push/pull,
// system property push.link) and, while push is on, broadcasts each to the app as JPush delivers a custom message.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_local";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.EXTRA_MESSAGE";
    private static final String LINK = System.getProperty("push.link", "http://dev.live.primary.example/v2.0/push/pull");
    private static boolean sDebug;
    private static Thread sLink;
    private static volatile Context sApp;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context) {
        SharedPreferences sp = prefs(context);
        if (!sp.contains("registration_id")) {
            // The id is made at random on the device at the first init here, whereas JPush assigns
            // it when the device registers with its servers.
            sp.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        if (sDebug) {
            Log.d(TAG, "init, registration id " + sp.getString("registration_id", ""));
        }
        sApp = context.getApplicationContext();
        synchronized (JPushInterface.class) {
            if (sLink == null) {
                sLink = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        pull();
                    }
                }, "jpush-link");
                sLink.setDaemon(true);
                sLink.start();
            }
        }
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registration_id", "");
    }

    /**
     * Every 500 ms takes the pushes queued after the last one taken, for the context last initialised; retries while
     * the backend does not answer.
     */
    private static void pull() {
        long after = 0;
        while (true) {
            try {
                Context app = sApp;
                HttpURLConnection c = (HttpURLConnection) new URL(LINK).openConnection();
                c.setConnectTimeout(2000);
                c.setReadTimeout(5000);
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                JSONObject req = new JSONObject().put("RegistrationId", getRegistrationID(app)).put("After", after);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(req.toString().getBytes(StandardCharsets.UTF_8));
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = c.getInputStream()) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                }
                JSONObject rsp = new JSONObject(new JSONObject(body.toString("UTF-8")).getString("RspJson"));
                if (rsp.getLong("Last") < after) {
                    after = 0; // the backend started anew
                    continue;
                }
                JSONArray pushes = rsp.getJSONArray("PushList");
                for (int i = 0; i < pushes.length(); i++) {
                    JSONObject p = pushes.getJSONObject(i);
                    after = p.getLong("No");
                    if (!isPushStopped(app)) {
                        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
                        intent.setPackage(app.getPackageName());
                        intent.addCategory(app.getPackageName());
                        intent.putExtra(EXTRA_MESSAGE, p.getString("Message"));
                        app.sendBroadcast(intent);
                    }
                }
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    /**
     * Only a stored flag here: the pull thread keeps running and drops pushes, while the SDK stops
     * its push service.
     */
    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    /**
     * Only logs in debug mode; the JPush SDK uses onResume for its page statistics.
     */
    public static void onResume(Activity activity) {
        if (sDebug) {
            Log.d(TAG, "onResume " + activity.getClass().getSimpleName());
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
