package com.telvirel.improvider.preference;

import android.text.TextUtils;

import com.ksyun.android.ddlive.utils.PreferencesUtil;

import static com.telvirel.improvider.util.ImConstants.IM_CHANNEL_TYPE_DEFAULT;
import static com.telvirel.improvider.util.ImConstants.IM_PREFERENCE_KEY_CHANNEL_TYPE;
import static com.telvirel.improvider.util.ImConstants.IM_PREFERENCE_KEY_RONGIM_TOKEN;
import static com.telvirel.improvider.util.ImConstants.IM_PREFERENCE_KEY_TIM_TOKEN;

public class ImPreferenceManager {

    public static int getImChannelType() {
        // A stored 0 falls back to IM_CHANNEL_TYPE_DEFAULT; as that constant is also 0, the result
        // is simply the stored value.
        return PreferencesUtil.getInt(IM_PREFERENCE_KEY_CHANNEL_TYPE) != 0 ?
            PreferencesUtil.getInt(IM_PREFERENCE_KEY_CHANNEL_TYPE) : IM_CHANNEL_TYPE_DEFAULT;
    }

    public static void setImChannelType(int type) {
        PreferencesUtil.putInt(IM_PREFERENCE_KEY_CHANNEL_TYPE, type);
    }

    public static String getRongImToken() {
        // A null or empty stored token is returned as "", so callers never receive null.
        return !TextUtils.isEmpty(PreferencesUtil.getString(IM_PREFERENCE_KEY_RONGIM_TOKEN)) ?
            PreferencesUtil.getString(IM_PREFERENCE_KEY_RONGIM_TOKEN) : "";
    }

    public static void setRongImToken(String token) {
        PreferencesUtil.putString(IM_PREFERENCE_KEY_RONGIM_TOKEN, token);
    }

    /**
     * Same null-to-empty rule as the RongIM token.
     */
    public static String getTimToken() {
        return !TextUtils.isEmpty(PreferencesUtil.getString(IM_PREFERENCE_KEY_TIM_TOKEN)) ?
            PreferencesUtil.getString(IM_PREFERENCE_KEY_TIM_TOKEN) : "";
    }

    public static void setTimToken(String token) {
        PreferencesUtil.putString(IM_PREFERENCE_KEY_TIM_TOKEN, token);
    }
}
