package com.ksyun.android.ddlive.login2;

import android.content.Context;
import android.widget.Toast;

import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.utils.PreferencesUtil;

/**
 * Singleton. The context from the first getInstance call is kept for the life of the process, and
 * contexts passed later are ignored.
 */
public class VisitorLoginManager {
    private static final String TAG = VisitorLoginManager.class.getSimpleName();
    private static VisitorLoginManager instance = null;
    private Context context;

    private static String visitorTokenKey = "visitor_token_userkey";
    private static String visitorUserInfoKey = "visitor_user_info";
    private static String visitorInUseKey = "visitor_useing";
    private String token = null;
    private boolean loggedIn = false;
    private boolean pluginAccountSystem = true;
    private LoginListener loginListener;

    private VisitorLoginManager(Context context) {
        this.context = context;
        // Login state is read from preferences only once, at construction.
        loggedIn = PreferencesUtil.getBoolean(this.context, visitorInUseKey, false);
    }

    public static VisitorLoginManager getInstance(Context context) {
        if (null == instance) {
            synchronized (VisitorLoginManager.class) {
                if (null == instance) {
                    instance = new VisitorLoginManager(context);
                }
            }
        }
        return instance;
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Returns the cached login state. The listener is notified with flag only when logged in and
     * pluginAccountSystem is set. When not logged in, nothing is called and false is returned.
     */
    public boolean requestLogin(int flag) {
        boolean loggedIn = this.loggedIn;
        if (loggedIn) {
            if (pluginAccountSystem) {
                if (loginListener != null) {
                    loginListener.onLoginResult(flag);
                    KsyLog.d(TAG, "mIKSYRequestLoginListener not null");
                } else {
                    KsyLog.d(TAG, "mIKSYRequestLoginListener is null");
                }
            } else {
                showToast("使用插件的账户体系");
            }
        }
        return loggedIn;
    }

}
