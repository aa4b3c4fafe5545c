/*
 * Level and scale are updated on each ACTION_BATTERY_CHANGED broadcast, and other actions are
 * ignored. Before the first broadcast, the level reads 0 of 100.
 */
package com.mileno.myzf.business.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the battery level from the ACTION_BATTERY_CHANGED broadcasts.
 */
public class BatteryReceiver extends BroadcastReceiver {

    private int currentLevel;
    private int total = 100;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            total = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        }
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public int getTotal() {
        return total;
    }

    /** The level as a percentage of the scale. */
    public int getBatteryPercent() {
        // Integer percent, truncated: level 57 of scale 200 gives 5700 / 200 = 28. A scale of zero
        // or less gives 0 rather than dividing.
        return total > 0 ? currentLevel * 100 / total : 0;
    }
}
