/*
 * Debug entry: init registers an accelerometer listener on the application context and, when a
 * reading's total acceleration exceeds 2.5 g at most once per 2 seconds, starts the config
 * activity by class name. Calling init again first unregisters the earlier listener, and devices
 * without an accelerometer get none.
 */
package com.ksyun.android.ddlive.debug;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ksyun.android.ddlive.log.KsyLog;

/**
 * 调试入口：摇动手机打开环境设置页（AppConfigActivity）
 */
public class SdkDebugHelper {

    private static final String TAG = "SdkDebugHelper";
    private static final String CONFIG_ACTIVITY = "com.ksyun.android.ddlive.base.config.AppConfigActivity";
    /**
     * 加速度超过重力加速度的倍数视为摇动
     */
    private static final float SHAKE_THRESHOLD = 2.5f;
    /**
     * 两次打开之间至少间隔的毫秒数
     */
    private static final long SHAKE_INTERVAL = 2000;

    private static SensorEventListener sListener;

    public static void init(final Context context) {
        final Context appContext = context.getApplicationContext();
        SensorManager sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            KsyLog.d(TAG, "no accelerometer, debug entry disabled");
            return;
        }
        // Without this, each init would add another listener and one shake would open several
        // screens.
        if (sListener != null) {
            sensorManager.unregisterListener(sListener);
        }
        sListener = new SensorEventListener() {
            // Starts at 0, so the first shake always passes the interval check.
            private long mLastShake;

            @Override
            public void onSensorChanged(SensorEvent event) {
                // Dividing by gravity turns each axis into multiples of g; a phone at rest reads
                // about 1 g in total.
                float x = event.values[0] / SensorManager.GRAVITY_EARTH;
                float y = event.values[1] / SensorManager.GRAVITY_EARTH;
                float z = event.values[2] / SensorManager.GRAVITY_EARTH;
                long now = System.currentTimeMillis();
                // Example: readings (0, 9.81, 24.5) become (0, 1, 2.5) g with magnitude about
                // 2.69, above 2.5, so the page opens if more than 2000 ms have passed since the
                // last time.
                if (Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD && now - mLastShake > SHAKE_INTERVAL) {
                    mLastShake = now;
                    Intent intent = new Intent().setClassName(appContext, CONFIG_ACTIVITY);
                    // Needed because the activity is started from the application context rather
                    // than from an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        sensorManager.registerListener(sListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }
}
