/*
 * Detects shakes from accelerometer readings and calls back a listener. The constructor registers
 * with the sensor service at game-rate delivery, so listening starts right away, and stop
 * unregisters. Each reading's magnitude is compared with gravity. A shake that comes less than one
 * second after the last reported one is ignored.
 */
package com.game.sdk.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 摇一摇监听(加速度传感器), 没有该传感器的设备不会触发
 */
public class ShakeListener implements SensorEventListener {

    /** 超过重力加速度的倍数算一次摇动 */
    private static final float SHAKE_FORCE = 2.5f;
    /** 两次摇动的最小间隔 */
    private static final long SHAKE_INTERVAL = 1000;

    private final SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    /**
     * Starting one interval in the past lets the first shake fire even while uptime is still under
     * one second.
     */
    private long lastShakeTime = -SHAKE_INTERVAL;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // This is the magnitude in units of g: at rest it is about 1. For example, a reading of
        // (3g, 0, 0) gives 3, which passes the 2.5 threshold.
        float force = (float) Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        long now = SystemClock.uptimeMillis();
        // With no listener set, shakes are not recorded, so the one-second gap is measured only
        // from shakes that were reported.
        if (force > SHAKE_FORCE && now - lastShakeTime >= SHAKE_INTERVAL && onShakeListener != null) {
            lastShakeTime = now;
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
