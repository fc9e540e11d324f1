package com.belredor.autobatterysaver;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.belredor.autobatterysaver.model.BatteryStats;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryStatsTest {

    @After
    public void releaseClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void valuesSurviveSaveAndLoad() {
        Context app = RuntimeEnvironment.getApplication();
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
        stats.setTimeSinceLastUnplugged(now - ((25 * 60 + 5) * 60 + 3) * 1000L);
        assertEquals("25:05:03", stats.getTimeSinceLastUnpluggedAsTime());
    }
}
