/*
 * Reports whether the device is charging in two ways: on demand, by reading the sticky battery
 * broadcast, and by reacting to power connect and disconnect broadcasts. The receiver acts only on
 * those two events and passes true or false to PhoneInfoMap.updateChargeState. One shared instance
 * comes from getInstance.
 */
package com.zenrotor.sdkcore.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.blankj.utilcode.util.LogUtils;

public class BatteryUtil extends BroadcastReceiver {
    public static BatteryUtil getInstance() {
        return SingletonHolder.instance;
    }

    public boolean getChargeState(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // With a null receiver nothing is registered; the call only returns the current sticky
        // intent that matches the filter. Among these actions that is the battery-changed one, so
        // the latest status is read without a lasting registration.
        Intent batteryIntent = context.getApplicationContext().registerReceiver(null, filter);
        // The value is -1 when the extra is absent, which matches neither status below and so
        // reads as not charging.
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // 充电中或已充满
        return status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // Each action first maps to a small key, and the key then decides the work. Battery
            // changed, low and okay get keys but fall to the no-op default, as does any unknown
            // action, which stays at -1.
            int key = -1;
            switch (action) {
                case Intent.ACTION_BATTERY_CHANGED:
                    key = 0;
                    break;
                case Intent.ACTION_BATTERY_LOW:
                    key = 1;
                    break;
                case Intent.ACTION_BATTERY_OKAY:
                    key = 2;
                    break;
                case Intent.ACTION_POWER_CONNECTED:
                    key = 3;
                    break;
                case Intent.ACTION_POWER_DISCONNECTED:
                    key = 4;
                    break;
                default:
                    break;
            }
            switch (key) {
                case 3:
                    PhoneInfoMap.getInstance().updateChargeState(true);
                    LogUtils.eTag("jim", "接通电源");
                    break;
                case 4:
                    PhoneInfoMap.getInstance().updateChargeState(false);
                    LogUtils.eTag("jim", "拔出电源");
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * The JVM initializes the holder class on the first getInstance call, which gives one lazily
     * created instance without explicit locking.
     */
    private static class SingletonHolder {
        private static BatteryUtil instance = new BatteryUtil();
    }
}
