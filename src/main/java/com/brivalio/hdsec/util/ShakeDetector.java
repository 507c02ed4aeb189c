/*
 * Detects shakes from the accelerometer and calls the registered OnShakeListener. The constructor
 * registers at game rate; unregister stops delivery and register can resume it. Each accepted
 * sample is compared with the previous one, and the listener fires when the change per
 * millisecond, scaled by 10000, reaches 3000.
 */
package com.brivalio.hdsec.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇动检测
 */

public class ShakeDetector implements SensorEventListener {
    private SensorManager sensorManager;

    private Sensor accelerometer;// 加速度传感器

    private Context context;

    private long lastTime; // 保留上一次处理的时间

    private OnShakeListener listener;

    private float lastX;
    private float lastY;
    private float lastZ;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeDetector(Context context) {
        this.context = context;

        register();
    }

    public void register() {
        sensorManager = (SensorManager) context.getSystemService(context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregister() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - lastTime;

        // Samples closer than 70 ms to the last accepted one are dropped and do not update the
        // stored values.
        if (diffTime < 70) return; // 减少触发频率

        lastTime = currentTime;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;

        // Example: a change of magnitude 21 over 70 ms gives 21 / 70 * 10000 = 3000, which fires.
        // The first sample compares with zeros over the time since the epoch, so it cannot fire.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / diffTime * 10000;

        if (speed >= 3000) {
            if (listener!=null) {
                listener.onShake();
            }
        }
    }

    // 监听摇一摇动作
    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }
}
