// Stand-in for the KSY streaming SDK (com.ksyun.media.streamer.capture.CameraCapture): opens the camera for a preview
// through android.hardware.Camera and gives access to its parameters.
package com.ksyun.media.streamer.capture;

import android.hardware.Camera;
import android.util.Log;

public class CameraCapture {
    private Camera mCamera;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;

    /** Opens the camera of the current facing; false when the device has none that opens. */
    public synchronized boolean start() {
        if (mCamera != null) {
            return true;
        }
        try {
            int count = Camera.getNumberOfCameras();
            int id = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == mFacing) {
                    id = i;
                    break;
                }
            }
            mCamera = id >= 0 ? Camera.open(id) : Camera.open();
        } catch (RuntimeException e) {
            Log.w("CameraCapture", "camera open failed: " + e);
            mCamera = null;
        }
        return mCamera != null;
    }

    public synchronized void stop() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    public synchronized boolean isFrontCamera() {
        return mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public synchronized void switchCamera() {
        boolean running = mCamera != null;
        stop();
        mFacing = isFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (running) {
            start();
        }
    }

    public synchronized Camera.Parameters getCameraParameters() {
        return mCamera == null ? null : mCamera.getParameters();
    }

    public synchronized void setCameraParameters(Camera.Parameters parameters) {
        if (mCamera != null && parameters != null) {
            mCamera.setParameters(parameters);
        }
    }

    /** Torch on or off; false when the camera is closed or has no torch. */
    public synchronized boolean toggleTorch(boolean open) {
        Camera.Parameters p = getCameraParameters();
        if (p == null || p.getSupportedFlashModes() == null
                || !p.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            return false;
        }
        p.setFlashMode(open ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(p);
        return true;
    }
}
