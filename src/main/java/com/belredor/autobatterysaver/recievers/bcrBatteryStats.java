/*
 * Turns a battery-change intent into a BatteryStats object. Health, status and charger codes
 * become English labels, and temperature and voltage are scaled to degrees Celsius and volts. The
 * rated capacity is read by reflection and multiplied by the current percentage to estimate the
 * remaining mAh. Each onReceive overwrites fields of the same stats instance, and the capacity
 * fields keep their previous values when reflection fails.
 */
package com.belredor.autobatterysaver.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.belredor.autobatterysaver.model.BatteryStats;

public class bcrBatteryStats extends BroadcastReceiver {

    private double mCurrentBatterymAh;
    /**
     * Holds the rated capacity from the last successful reflection read; it starts at 0.0, so the
     * estimate stays 0 until a read succeeds.
     */
    private double mBatteryCapacitymAh;
    private BatteryStats stats = new BatteryStats();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Get Battery Health
        int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
        // Codes with no case, including the default 0 when the extra is absent, leave the previous
        // health label in place.
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_COLD:
                stats.setBatteryHealth("Cold");

                break;

            case BatteryManager.BATTERY_HEALTH_DEAD:
                stats.setBatteryHealth("Dead");

                break;

            case BatteryManager.BATTERY_HEALTH_GOOD:
                stats.setBatteryHealth("Good");

                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                stats.setBatteryHealth("Overheat");

                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                stats.setBatteryHealth("Over Voltage");

                break;
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                stats.setBatteryHealth("Unknown");

                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                stats.setBatteryHealth("Unspecified Failure");


                break;
        }

        // Battery current status

        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A missing status gives -1, which matches no case and keeps the previous label.
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                stats.setStatus("Charging");

                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                stats.setStatus("Discharging");


                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                stats.setStatus("Full");

                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                stats.setStatus("Not Charging");


                break;
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                stats.setStatus("Unknown");

                break;
        }

        // Plugged Type
        int pluggedType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        // Any other code, including 0 when the device is unplugged or the extra is absent, is
        // labelled Unplugged.
        switch (pluggedType) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                stats.setPlugged("AC CHARGER");

                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                stats.setPlugged("USB");

                break;

            default:
                stats.setPlugged("Unplugged");
        }

        // Temperature
        double temp = (intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 999) / 10.0);
        // The extra is in tenths of a degree Celsius, so 285 becomes 28.5; if it is absent, the
        // 999 default gives 99.9.
        stats.setBatteryTemperature(temp);

        // Voltage
        double volt = (intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1) / 1000.0);
        // Converts millivolts to volts: 3850 becomes 3.85, and an absent extra gives -0.001.
        stats.setBatteryVoltage(volt);

        // Get Battery level in percent
        int batteryLevelPercentage = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);


        // Get Battery Capacity in mAh
        getBatteryCapacity(context);

        // Get Current Bat in mAh
        mCurrentBatterymAh = (mBatteryCapacitymAh * batteryLevelPercentage) / 100;


        // Capacity is read before the estimate is computed; for example, 3000 mAh at 45% gives
        // 1350.0 mAh, and the division is floating-point because capacity is a double.
        stats.setBatteryCapacity(mBatteryCapacitymAh);
        stats.setBatteryCurrent(mCurrentBatterymAh);
        stats.setBatteryPercentage(batteryLevelPercentage);
    }

    /**
     * Reads the rated capacity by reflection on the hidden PowerProfile class; any failure is
     * printed and leaves mBatteryCapacitymAh unchanged.
     */
    private void getBatteryCapacity(Context context) {
        Object powerProfile = null;
        try {
            // PowerProfile is a hidden platform class, so it is created by name through its
            // Context constructor.
            powerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            // If the constructor failed, powerProfile is null and invoke throws into the catch
            // below.
            mBatteryCapacitymAh = (Double) Class
                    .forName("com.android.internal.os.PowerProfile")
                    .getMethod("getAveragePower", String.class)
                    .invoke(powerProfile, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
