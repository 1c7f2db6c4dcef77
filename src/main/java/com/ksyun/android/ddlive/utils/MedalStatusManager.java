/*
 * Keeps one shared medal layout view and a flag for whether the medal is shown, held in a lazily
 * created singleton. The Context from the first getInstance call is kept for the instance's whole
 * life, and later calls ignore their argument.
 */
package com.ksyun.android.ddlive.utils;

import android.content.Context;
import android.view.View;

public class MedalStatusManager {
    private static final String TAG = MedalStatusManager.class.getSimpleName();
    private static MedalStatusManager sInstance = null;
    private Context mContext;
    private View mMedalLayout;
    private boolean isShowMedal = false;
    private MedalStatusManager(Context context) {
        mContext = context;
    }

    public static MedalStatusManager getInstance(Context context) {
        // The outer check skips the lock once the instance exists, and the inner check stops two
        // threads that both saw null from each building one.
        if (sInstance == null) {
            synchronized (MedalStatusManager.class) {
                if (sInstance == null) {
                    sInstance = new MedalStatusManager(context);
                }
            }
        }
        return sInstance;
    }

    public View getmMedalLayout() {
        return mMedalLayout;
    }

    public boolean isShowMedal() {
        return isShowMedal;
    }

    public void setShowMedal(boolean showMedal) {
        isShowMedal = showMedal;
    }

    public void setmMedalLayout(View mMedalLayout) {
        this.mMedalLayout = mMedalLayout;
    }
}
