/*
 * Tracks the battery level and charging state from battery-changed broadcasts, and decides from
 * the stored power option whether automatic upload may run. The receiver caches the last level and
 * plug state. isAutoUploadEnable reads those cached values, so it reflects only broadcasts already
 * received. The delegate is told each time a broadcast finds the device not charging.
 */
package com.lge.lgcloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.lge.lgcloud.preference.AutoUploadPreferences;

public class BatteryReceiver extends BroadcastReceiver {
    /**
     * Latest level from the broadcast extra; stays 0 until the first battery broadcast arrives.
     */
    private int batteryLevel = 0;
    private boolean batteryPlug = false;
    private IBatteryChangeDelegate delegate;

    public BatteryReceiver(IBatteryChangeDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only battery-changed broadcasts update state; any other action is ignored.
        if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
            onBatteryChanged(intent);
        }
    }

    private void onBatteryChanged(Intent intent) {
        // Missing extras fall back to 0, which reads as not charging with level 0.
        int plug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

        setBatteryLevel(level);

        // Only AC and USB power count as charging; every other plug value is treated as running on
        // battery.
        if (plug == BatteryManager.BATTERY_PLUGGED_AC
                || plug == BatteryManager.BATTERY_PLUGGED_USB) {
            setBatteryPlug(true);
        } else {
            setBatteryPlug(false);
            // Runs after both fields are updated, so the delegate can call isAutoUploadEnable and
            // see the new state; charging broadcasts never reach it.
            if (delegate != null) {
                delegate.onBatteryStateChange();
            }
        }
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public boolean isBatteryPlug() {
        return batteryPlug;
    }

    public void setBatteryPlug(boolean batteryPlug) {
        this.batteryPlug = batteryPlug;
    }

    public boolean isAutoUploadEnable(Context context) {
        boolean isEnable = true;

        int chargeOption = AutoUploadPreferences.getInstance().getPowerOption(context);

        // 3: always, 1: only while charging, 2: while charging or battery at least 25%
        if (chargeOption == 3) {
            isEnable = true;
        } else if (chargeOption == 1) {
            isEnable = isBatteryPlug();
        } else if (chargeOption == 2) {
            if (isBatteryPlug()) {
                isEnable = true;
            } else {
                // For example, on battery at 30 upload is enabled, and at 24 it is disabled.
                isEnable = getBatteryLevel() >= 25;
            }
        } else {
            // Any stored option other than 1, 2 or 3 disables auto upload.
            isEnable = false;
        }

        return isEnable;
    }



    public interface IBatteryChangeDelegate {
        public void onBatteryStateChange();
    }
}
