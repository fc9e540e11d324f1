/*
 * Robolectric test of the battery health screen. It sends one detailed battery broadcast and
 * checks the readings shown, the level saved to preferences and the capacity figures derived from
 * it. Pausing must unregister the screen's receiver, so a later broadcast changes nothing.
 */
package com.belredor.autobatterysaver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.belredor.autobatterysaver.ui.BatteryHealthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BatteryHealthActivityTest {

    private static String text(BatteryHealthActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsReadingsFromBroadcastAndKeepsLevel() {
        Application app = RuntimeEnvironment.getApplication();
        // setup takes the activity through resume, so its battery receiver is registered before
        // the broadcast below.
        ActivityController<BatteryHealthActivity> controller = Robolectric.buildActivity(BatteryHealthActivity.class).setup();
        BatteryHealthActivity activity = controller.get();

        app.sendBroadcast(MainActivityTest.battery(57, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4123));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Good", text(activity, R.id.txtBatHealth));
        assertEquals("Discharging", text(activity, R.id.txtBatState));
        assertEquals("USB", text(activity, R.id.txtPlugged));
        assertEquals(R.drawable.ic_usb_black_36dp,
                shadowOf(((ImageView) activity.findViewById(R.id.imgPlugged)).getDrawable()).getCreatedFromResId());
        assertEquals("31.50°C", text(activity, R.id.txtBatTemp));
        assertEquals("4.12V", text(activity, R.id.txtBatVolt));
        // The level is saved under "CurrentBattery" in "batteryStatsPref", so other screens can
        // read it later.
        assertEquals(57, app.getSharedPreferences("batteryStatsPref", Context.MODE_PRIVATE).getInt("CurrentBattery", 0));
        assertEquals("1000.0 mAh", text(activity, R.id.txtBatCap));
        // The current charge is the level's share of the capacity: 57% of 1000.0 mAh is 570.0 mAh.
        assertEquals("570.0 mAh", text(activity, R.id.txtCurrentBat));

        // leaving the screen lets go of its battery receiver
        controller.pause();
        app.sendBroadcast(MainActivityTest.battery(57, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        // The charging broadcast arrived after pause and was not received, so the state still
        // shows Discharging.
        assertEquals("Discharging", text(activity, R.id.txtBatState));
    }
}
