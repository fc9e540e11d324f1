/*
 * Applies battery-saving profiles when the battery drains to set levels. On each battery-change
 * broadcast it loads three profiles, numbered 1 to 3. A profile applies all its settings and posts
 * a notification that opens the settings screen when its master switch is on, the percentage
 * equals its warning level, and the device is neither charging nor full. A separate check posts a
 * notification that opens the full-battery screen when that feature is on and the status is full.
 */
package com.belredor.autobatterysaver.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.belredor.autobatterysaver.R;
import com.belredor.autobatterysaver.model.SettingsAndLevels;
import com.belredor.autobatterysaver.util.NotificationHandler;
import com.belredor.autobatterysaver.util.Util;

public class bcrBatteryChanged extends BroadcastReceiver {


    private NotificationHandler notificationHandler = new NotificationHandler();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {

            // Profiles run in order 1, 2, 3, so if two share a warning level, both apply and the
            // later one is applied last.
            runSettings(1, context, intent);
            runSettings(2, context, intent);
            runSettings(3, context, intent);
            runFullBatteryNotification(intent, context);

        }

    }

    private void runSettings(int rnLevel, Context context, Intent intent) {
        SettingsAndLevels s = new SettingsAndLevels(rnLevel);
        s.loadSettings(context);

        if (s.isMasterOnOff()) {
            int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL;

            // This is an exact match: with a warning level of 20, the profile fires at 20 but not
            // at 19, and again on every broadcast while the level stays at 20.
            if (batteryLevel == s.getBatteryWarningLevel() && !isCharging) {
                s.runAllSettings(context);
                notificationHandler.notificationSender(rnLevel, context.getString(R.string.abs),
                        context.getString(R.string.bat_lvl) + rnLevel + context.getString(R.string.hit),
                        context.getString(R.string.bat_lvl) + rnLevel + context.getString(R.string.tap_to_view),
                        context, Util.launchSettingsIntent(context));
            }
        }
    }


    private void runFullBatteryNotification(Intent intent, Context context) {
        SettingsAndLevels s = new SettingsAndLevels();
        s.loadFeaturesStates(context);


        boolean fullBattery = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_FULL;

        if (s.isFullBatteryModeOnOff() && fullBattery) {
            notificationHandler.notificationSender(4, context.getString(R.string.abs),
                    context.getString(R.string.bat_full), context.getString(R.string.notification_full_bat_body),
                    context, Util.launchFullBatteryActivityIntent(context));
        }
    }

}
