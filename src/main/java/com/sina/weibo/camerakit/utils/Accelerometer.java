/*
 * Registers itself for accelerometer events and turns each reading's x and y gravity components
 * into one of four directions, kept in a volatile field that getDirection reads from any thread.
 * start and stop guard registration with a flag, so repeated calls do nothing extra.
 */
package com.sina.weibo.camerakit.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells which way the phone is held from the accelerometer: 0 upright, 1 turned left (the
 * default until a reading comes), 2 upside down, 3 turned right.
 */
public class Accelerometer implements SensorEventListener {
    private final SensorManager mSensorManager;
    private boolean mStarted;
    /**
     * volatile because sensor callbacks write it on the sensor delivery thread while callers read
     * it elsewhere.
     */
    private volatile int mDirection = 1;

    public Accelerometer(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        // A null SensorManager means the service is unavailable, so start quietly does nothing.
        if (mStarted || mSensorManager == null) {
            return;
        }
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // Holds registerListener's result, so a failed registration leaves mStarted false and
            // start can be tried again.
            mStarted = mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (mStarted) {
            mSensorManager.unregisterListener(this);
            mStarted = false;
        }
    }

    public int getDirection() {
        return mDirection;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        // The larger axis wins: x=9.6, y=1.2 gives 1; x=-0.3, y=-9.7 gives 2. Equal magnitudes
        // fall to the y branch.
        if (Math.abs(x) > Math.abs(y)) {
            mDirection = x > 0 ? 1 : 3;
        } else {
            mDirection = y > 0 ? 0 : 2;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
