package com.weibo.ssosdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public final class BatteryHelper {


    /**
     * Scales the battery level to the range 0..capacity: level 45 of scale 100 with capacity 1.0
     * gives 0.45. Returns -1 on any failure.
     */
    public static double scaleBatteryLevel(Context context, double capacity) {
        try {
            Intent intent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            return batteryLevel * capacity / batteryScale;
        } catch (Exception e) {
            return -1;
        }
    }

}
