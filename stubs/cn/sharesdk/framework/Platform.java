// Stand-in for ShareSDK (cn.sharesdk.framework.Platform): sign-in answers with a local identity for the platform
// (a user id kept on this device, a fresh token); a share completes, or reports a missing client.
package cn.sharesdk.framework;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    private final Context mContext;
    private final PlatformDb mDb;
    private PlatformActionListener mListener;

    protected Platform(Context context) {
        mContext = context.getApplicationContext();
        mDb = new PlatformDb(mContext, getName());
    }

    public abstract String getName();

    /** The nickname a new local identity of this platform gets. */
    protected abstract String userNamePrefix();

    /** Null when the platform can act on this device, else the error the platform reports. */
    protected Throwable checkClient(Context context) {
        return null;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public boolean isAuthValid() {
        return !TextUtils.isEmpty(mDb.getToken());
    }

    public void removeAccount() {
        mDb.remove("token");
    }

    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /** Signs in when needed and answers the user's info; account null means the signed-in user. */
    public void showUser(String account) {
        Throwable error = checkClient(mContext);
        if (error != null) {
            if (mListener != null) {
                mListener.onError(this, ACTION_USER_INFOR, error);
            }
            return;
        }
        if (TextUtils.isEmpty(mDb.getUserId())) {
            String id = UUID.randomUUID().toString().replace("-", "");
            mDb.put("userId", id);
            mDb.put("userName", userNamePrefix() + id.substring(0, 6));
            mDb.put("gender", "m");
            mDb.put("icon", "");
        }
        if (!isAuthValid()) {
            mDb.put("token", UUID.randomUUID().toString());
        }
        HashMap<String, Object> res = new HashMap<>();
        res.put("id", mDb.getUserId());
        res.put("nickname", mDb.getUserName());
        putUserExtras(res);
        if (mListener != null) {
            mListener.onComplete(this, ACTION_USER_INFOR, res);
        }
    }

    /** Platform-specific entries of the user-info answer. */
    protected void putUserExtras(HashMap<String, Object> res) {
    }

    public void share(ShareParams params) {
        Throwable error = checkClient(mContext);
        if (error != null) {
            if (mListener != null) {
                mListener.onError(this, ACTION_SHARE, error);
            }
            return;
        }
        Log.d("ShareSDK", getName() + " share " + params);
        if (mListener != null) {
            mListener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public static class ShareParams {
        private final HashMap<String, Object> mParams = new HashMap<>();

        public void setTitle(String title) {
            mParams.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            mParams.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            mParams.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            mParams.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            mParams.put("url", url);
        }

        public void setShareType(int shareType) {
            mParams.put("shareType", shareType);
        }

        @Override
        public String toString() {
            return mParams.toString();
        }
    }
}
