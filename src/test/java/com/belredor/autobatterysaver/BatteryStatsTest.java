/*
 * Robolectric tests of BatteryStats. One checks that each stored field makes a round trip through
 * savePrefValuesXML and loadPrefValuesXML, and that an unset capacity loads as -1.0 without a
 * toast. The other checks that the time since unplugging is formatted against Joda's clock.
 */
package com.belredor.autobatterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.belredor.autobatterysaver.model.BatteryStats;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BatteryStatsTest {

    @After
    public void releaseClock() {
        // The test fixes Joda's clock, so it is put back to system time after each test to keep
        // the fixed time out of other tests.
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void valuesSurviveSaveAndLoad() {
        Context app = RuntimeEnvironment.getApplication();
        // a capacity never set loads back as unset, with no error
        new BatteryStats().savePrefValuesXML(app);
        BatteryStats empty = new BatteryStats();
        empty.loadPrefValuesXML(app);
        assertEquals(-1.0, empty.getBatteryCapacity(), 0);
        // A load with no error shows no toast, so the latest toast stays null.
        assertNull(ShadowToast.getLatestToast());

        BatteryStats saved = new BatteryStats();
        saved.setSpCurrentBattery(64);
        saved.setDeviceCap(3000);
        saved.setDeviceNameIndex(2);
        saved.setBatteryCapacity(3100.0);
        saved.setTimeSinceLastUnplugged(1234567L);
        saved.savePrefValuesXML(app);

        BatteryStats loaded = new BatteryStats();
        loaded.loadPrefValuesXML(app);
        assertEquals(64, loaded.getSpCurrentBattery());
        assertEquals(3000, loaded.getDeviceCap());
        assertEquals(2, loaded.getDeviceNameIndex());
        assertEquals(3100.0, loaded.getBatteryCapacity(), 0);
        assertEquals(1234567L, loaded.getTimeSinceLastUnplugged());
    }

    @Test
    public void timeSinceUnpluggedCarriesWholeHours() {
        long now = 1_700_000_000_000L;
        DateTimeUtils.setCurrentMillisFixed(now);
        BatteryStats stats = new BatteryStats();
        // 25 h, 5 min and 3 s is 90303 s before the fixed now, and it formats as 25:05:03. Hours
        // are not wrapped into days.
        stats.setTimeSinceLastUnplugged(now - ((25 * 60 + 5) * 60 + 3) * 1000L);
        assertEquals("25:05:03", stats.getTimeSinceLastUnpluggedAsTime());
    }
}
