/*
 * Exercises SettingsActivity under Robolectric to check that its three level tabs save their
 * controls when the activity is torn down and show them again on a fresh start. The test changes
 * several Level 1 controls and the master switch on Levels 2 and 3, then drives the activity
 * through pause, stop and destroy. It reads the MyPref1, MyPref2 and MyPref3 preference files
 * directly and then builds a second activity to see the same Level 1 values restored.
 */
package com.belredor.autobatterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import com.belredor.autobatterysaver.ui.SettingsActivity;
import com.belredor.autobatterysaver.ui.fragments.SettingsLevelOne;
import com.belredor.autobatterysaver.ui.fragments.SettingsLevelThree;
import com.belredor.autobatterysaver.ui.fragments.SettingsLevelTwo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Returns the root view of the first fragment that is an instance of level, scanning only the
     * fragments the support fragment manager currently holds; if none matches, the AssertionError
     * fails the test with the missing class named.
     */
    private static View tab(ActivityController<SettingsActivity> controller, Class<? extends Fragment> level) {
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (level.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(level + " not shown");
    }

    @Test
    public void levelTabsSaveWhenLeftAndShowValuesAgain() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Runs tasks queued on the main looper, so work posted during setup has finished before
        // any fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = controller.get().findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Level 1", tabs.getTabAt(0).getText().toString());
        assertEquals("Level 2", tabs.getTabAt(1).getText().toString());
        assertEquals("Level 3", tabs.getTabAt(2).getText().toString());

        View level1 = tab(controller, SettingsLevelOne.class);
        Switch master = level1.findViewById(R.id.switchOnOff);
        Switch wifi = level1.findViewById(R.id.switchFullWiFi);
        // The WiFi switch starts disabled and must become enabled once the master switch is
        // clicked.
        assertFalse(wifi.isEnabled());
        master.performClick();
        assertTrue(wifi.isEnabled());
        wifi.performClick();
        ((SeekBar) level1.findViewById(R.id.seekbarBatteryLevel)).setProgress(30);
        ((Spinner) level1.findViewById(R.id.spinnerScreenTimeout)).setSelection(5);
        ((Spinner) level1.findViewById(R.id.spinnerScreenBrightness)).setSelection(1);
        ((Switch) tab(controller, SettingsLevelTwo.class).findViewById(R.id.switchOnOff)).performClick();
        // The Level 3 fragment is looked up only after its tab is selected and the looper is
        // idled, since tab() throws if that fragment is not yet held.
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        ((Switch) tab(controller, SettingsLevelThree.class).findViewById(R.id.switchOnOff)).performClick();
        // The saved values are checked only after this full teardown, so they must be written
        // while the activity is being left.
        controller.pause().stop().destroy();

        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs1 = app.getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
        assertTrue(prefs1.getBoolean("MasterOnOff", false));
        assertTrue(prefs1.getBoolean("WiFi", false));
        // Bluetooth was never touched, and the default true could only give false if a false value
        // was actually stored.
        assertFalse(prefs1.getBoolean("Bluetooth", true));
        assertEquals(30, prefs1.getInt("BatteryLevelPercentage", 0));
        // Spinner position 5 is expected to be stored both as the mapped value 300000 and as the
        // index 5, the index being what restores the selection later.
        assertEquals(300000, prefs1.getInt("ScreenTimeout", 0));
        assertEquals(5, prefs1.getInt("ScreenTimeoutIndex", 0));
        // Brightness position 1 is stored as 26, a mapped value rather than the position.
        assertEquals(26, prefs1.getInt("ScreenBrightness", 0));
        SharedPreferences prefs2 = app.getSharedPreferences("MyPref2", Context.MODE_PRIVATE);
        assertTrue(prefs2.getBoolean("MasterOnOff", false));
        // WiFi on Level 2 was never clicked, so it must be saved as false while its master switch
        // is saved as true.
        assertFalse(prefs2.getBoolean("WiFi", true));
        assertTrue(app.getSharedPreferences("MyPref3", Context.MODE_PRIVATE).getBoolean("MasterOnOff", false));

        // The second activity reads the same application preferences that the first one wrote
        // within this test.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        level1 = tab(controller, SettingsLevelOne.class);
        assertTrue(((Switch) level1.findViewById(R.id.switchOnOff)).isChecked());
        assertTrue(((Switch) level1.findViewById(R.id.switchFullWiFi)).isChecked());
        // The WiFi switch must be enabled again because the restored master switch is checked.
        assertTrue(level1.findViewById(R.id.switchFullWiFi).isEnabled());
        assertEquals(30, ((SeekBar) level1.findViewById(R.id.seekbarBatteryLevel)).getProgress());
        assertEquals(5, ((Spinner) level1.findViewById(R.id.spinnerScreenTimeout)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) level1.findViewById(R.id.spinnerScreenBrightness)).getSelectedItemPosition());
    }
}
