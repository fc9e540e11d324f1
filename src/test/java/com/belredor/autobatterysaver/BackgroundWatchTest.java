/*
 * Robolectric tests of the background watch. They check that the service registers
 * bcrBatteryChanged on create and unregisters it on destroy, and that a boot broadcast starts the
 * service. They also check that a discharging battery at or below a level's stored percentage
 * applies that level's saved wifi, Bluetooth, ringer, timeout and brightness choices and posts
 * notification 1. The helpers share one Application. send delivers a broadcast and runs the main
 * looper so the receiver acts before the asserts.
 */
package com.belredor.autobatterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import com.belredor.autobatterysaver.recievers.bcrBatteryChanged;
import com.belredor.autobatterysaver.recievers.svc_Service;
import com.belredor.autobatterysaver.ui.FullBatterySettingsActivity;
import com.belredor.autobatterysaver.ui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class BackgroundWatchTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    /**
     * Checks the shadow application's list of registered receivers for a bcrBatteryChanged, which
     * shows whether the service currently listens for battery broadcasts.
     */
    private boolean batteryReceiverRegistered() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof bcrBatteryChanged) {
                return true;
            }
        }
        return false;
    }

    private void send(Intent battery) {
        app.sendBroadcast(battery);
        // Broadcasts are delivered on the main looper, so idling it is needed before the
        // receiver's effects can be asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String openedBy(Notification notification) {
        // Reads the component of the intent saved in the notification's content PendingIntent,
        // which is the screen a tap would open.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    private SharedPreferences levelOneAt30() {
        // Level one is stored in "MyPref1": it is on at 30%, turns wifi and Bluetooth off and
        // vibrate on, and uses timeout index 2 with 20000 ms and brightness index 3 with 77.
        // commit writes synchronously, so the service reads these values on its first broadcast.
        SharedPreferences level = app.getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
        level.edit()
                .putBoolean("MasterOnOff", true).putInt("BatteryLevelPercentage", 30)
                .putBoolean("WiFi", false).putBoolean("Bluetooth", false).putBoolean("Vibrate", true)
                .putInt("ScreenTimeoutIndex", 2).putInt("ScreenTimeout", 20000)
                .putInt("ScreenBrightnessIndex", 3).putInt("ScreenBrightness", 77)
                .commit();
        return level;
    }

    @Test
    public void serviceHoldsBatteryReceiverAndBootStartsIt() {
        ServiceController<svc_Service> service = Robolectric.buildService(svc_Service.class).create();
        assertTrue(batteryReceiverRegistered());
        service.destroy();
        assertFalse(batteryReceiverRegistered());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(svc_Service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void levelReachedAppliesItsSettingsAndNotifies() throws Exception {
        SharedPreferences level = levelOneAt30();
        BluetoothAdapter.getDefaultAdapter().enable();
        Robolectric.buildService(svc_Service.class).create();

        // At 31% the level at 30% has not been reached, so wifi keeps the default state the
        // emulated manager starts with and no notification is posted.
        send(MainActivityTest.battery(31, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertTrue(wifi.isWifiEnabled());
        assertEquals(0, shadowOf(notifications).size());

        // At exactly 30% the level counts as reached, so the comparison includes the threshold.
        send(MainActivityTest.battery(30, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertFalse(wifi.isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(20000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(77, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("Battery level 1 reached. Tap to view its settings.", shadowOf(notification).getContentText() + "");
        assertEquals(SettingsActivity.class.getName(), openedBy(notification));

        // vibrate off brings the normal ringer back
        level.edit().putBoolean("Vibrate", false).commit();
        // The same 30% broadcast applies the level again, so each qualifying broadcast applies the
        // level, not only the first one. With Vibrate now false, the ringer goes back to normal.
        send(MainActivityTest.battery(30, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void levelOffChargingOrUnchosenSettingsChangeNothing() throws Exception {
        SharedPreferences level = levelOneAt30();
        Robolectric.buildService(svc_Service.class).create();

        // Neither charging nor full applies the level, and the next broadcast after the level is
        // switched off does not apply it either.
        send(MainActivityTest.battery(30, BatteryManager.BATTERY_STATUS_CHARGING));
        send(MainActivityTest.battery(30, BatteryManager.BATTERY_STATUS_FULL));
        level.edit().putBoolean("MasterOnOff", false).commit();
        send(MainActivityTest.battery(30, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertTrue(wifi.isWifiEnabled());
        assertEquals(0, shadowOf(notifications).size());

        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        // Index 0 for timeout and brightness means no choice was made, so the 60000 and 200 set
        // just before must stay unchanged while wifi still goes off.
        level.edit().putBoolean("MasterOnOff", true).putInt("ScreenTimeoutIndex", 0)
                .putInt("ScreenBrightnessIndex", 0).commit();
        // NOT_CHARGING is treated like discharging, so the level applies.
        send(MainActivityTest.battery(30, BatteryManager.BATTERY_STATUS_NOT_CHARGING));
        assertFalse(wifi.isWifiEnabled());
        assertEquals(60000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(200, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void fullBatteryNoticeOnlyWithModeOn() {
        Robolectric.buildService(svc_Service.class).create();
        Intent full = MainActivityTest.battery(100, BatteryManager.BATTERY_STATUS_FULL);
        send(full);
        // Notification 4 is used only for the full-battery notice, and it is posted only when the
        // fullBatMode flag in "FeatureState" is true.
        assertNull(shadowOf(notifications).getNotification(4));

        app.getSharedPreferences("FeatureState", Context.MODE_PRIVATE).edit().putBoolean("fullBatMode", true).commit();
        send(full);
        assertEquals(FullBatterySettingsActivity.class.getName(), openedBy(shadowOf(notifications).getNotification(4)));
    }
}
