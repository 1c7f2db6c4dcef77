// Stand-in for the KSY streaming SDK (com.ksyun.media.streamer.capture.camera.CameraTouchHelper): passes touches on the
// preview view to the app's touch listeners.
package com.ksyun.media.streamer.capture.camera;

import android.view.MotionEvent;
import android.view.View;

import com.ksyun.media.streamer.capture.CameraCapture;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraTouchHelper implements View.OnTouchListener {
    public interface OnTouchListener {
        boolean onTouch(View v, MotionEvent event);
    }

    private final List<OnTouchListener> mListeners = new CopyOnWriteArrayList<>();
    private CameraCapture mCameraCapture;
    private View mHintView;

    public void setCameraCapture(CameraCapture cameraCapture) {
        mCameraCapture = cameraCapture;
    }

    public void setCameraHintView(View hintView) {
        mHintView = hintView;
    }

    public void addTouchListener(OnTouchListener listener) {
        mListeners.add(listener);
    }

    public void removeAllTouchListener() {
        mListeners.clear();
    }

    /**
     * Touches are only forwarded to the added listeners. The camera capture and hint view set
     * above are not used here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        for (OnTouchListener l : mListeners) {
            handled |= l.onTouch(v, event);
        }
        return handled;
    }
}
