// Stand-in for the KSY streaming SDK's native-library loader (com.ksyun.media.streamer.util.LibraryLoader): loads the
// media engine's native libraries when the device has them; where it has none (e.g. under Robolectric) it notes that and goes on.
package com.ksyun.media.streamer.util;

import android.util.Log;

public class LibraryLoader {
    private static boolean sTried;
    private static boolean sLoaded;

    public static synchronized void load() {
        if (sTried) {
            return;
        }
        sTried = true;
        try {
            System.loadLibrary("ksylive");
            sLoaded = true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            Log.w("LibraryLoader", "no native media engine here: " + e.getMessage());
        }
    }

    public static synchronized boolean isLoaded() {
        return sLoaded;
    }
}
