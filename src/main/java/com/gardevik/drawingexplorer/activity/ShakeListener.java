/*
 * The shake detector the shake screen uses: listens
 * to the accelerometer while started and reports a shake when the phone moves fast enough,
 * at most once a second.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Creating the listener starts it at once. A start after stop forgets the previous sample, so the
 * first reading after a restart can never count as a shake.
 */
public class ShakeListener implements SensorEventListener {
    /** Change of acceleration, in m/s² per sample, that counts as a shake. */
    private static final float SHAKE_THRESHOLD = 12f;
    /**
     * lastShakeTime starts at 0, so the first shake always passes this gap check. Later shakes
     * within a second of the last one are dropped.
     */
    private static final long MIN_INTERVAL_MS = 1000;

    public interface OnShakeListener {
        void onShake();
    }

    private final SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    /**
     * True only after registerListener succeeded. If no accelerometer exists or registration
     * fails, it stays false, so stop skips unregistering and a later start tries again.
     */
    private boolean started;
    /**
     * False until one sample is stored, so no delta is ever taken against the zero starting values
     * of lastX, lastY and lastZ.
     */
    private boolean hasLast;
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastShakeTime;

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        start();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.onShakeListener = listener;
    }

    public void start() {
        if (started || sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            started = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
        // Reset on every start, even when already started is false, so stale values from before a
        // stop are never compared.
        hasLast = false;
    }

    public void stop() {
        if (started && sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        started = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (hasLast) {
            // The delta is the sum of absolute axis changes between two consecutive samples. For
            // example, (0, 9.8, 0) followed by (8, 2, 3) gives 8 + 7.8 + 3 = 18.8, which is above
            // 12 and counts.
            float delta = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
            long now = System.currentTimeMillis();
            if (delta > SHAKE_THRESHOLD && now - lastShakeTime >= MIN_INTERVAL_MS) {
                lastShakeTime = now;
                if (onShakeListener != null) {
                    onShakeListener.onShake();
                }
            }
        }
        // The stored sample is updated on every event, including ignored and rate-limited ones, so
        // each delta compares neighbouring samples rather than a resting baseline.
        lastX = x;
        lastY = y;
        lastZ = z;
        hasLast = true;
    }

    /**
     * Accuracy changes do not affect shake detection.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
