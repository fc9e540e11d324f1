/*
 * Robolectric test of the full-battery settings screen. With wifi and Bluetooth off at the start,
 * it chooses two spinner entries, switches on wifi, haptic feedback, vibrate and Bluetooth, and
 * presses the floating button. It then checks that every choice reached the system and that the
 * screen opened the main screen and finished.
 */
package com.belredor.autobatterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Spinner;

import com.belredor.autobatterysaver.ui.FullBatterySettingsActivity;
import com.belredor.autobatterysaver.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FullBatterySettingsActivityTest {

    @Test
    public void floatingButtonAppliesChoicesAndOpensMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wifi and Bluetooth are switched off first, so their enabled state at the end can only
        // come from the switches applied by the button.
        wifi.setWifiEnabled(false);
        BluetoothAdapter.getDefaultAdapter().disable();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        FullBatterySettingsActivity activity = Robolectric.buildActivity(FullBatterySettingsActivity.class).setup().get();

        ((Spinner) activity.findViewById(R.id.spinnerFullScreenBrightness)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.spinnerFullScreenTimeout)).setSelection(3);
        // Spinner selections reach their listeners through the main looper, so it is idled before
        // the clicks and the button read the choices.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.switchFullWiFi).performClick();
        activity.findViewById(R.id.switchFullHepticFB).performClick();
        activity.findViewById(R.id.switchFullVibrate).performClick();
        activity.findViewById(R.id.switchFullBluetooth).performClick();
        activity.findViewById(R.id.fab).performClick();

        assertTrue(wifi.isWifiEnabled());
        // Brightness entry 1 applies 26, and timeout entry 3 applies 30000 ms. These are the
        // spinner keys that are written to system settings.
        assertEquals(26, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(30000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // After opening the main screen the activity calls finish, so it does not stay on the back
        // stack.
        assertTrue(activity.isFinishing());
    }
}
