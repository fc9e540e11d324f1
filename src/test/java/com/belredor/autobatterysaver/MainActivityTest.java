package com.belredor.autobatterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.belredor.autobatterysaver.recievers.svc_Service;
import com.belredor.autobatterysaver.ui.MainActivity;
import com.triggertrap.seekarc.SeekArc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    static Intent battery(int level, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    private MainActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    private int imageOf(MainActivity activity) {
        ImageView image = activity.findViewById(R.id.imgBattery);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startShowsTitleBatteryLevelAndChargingMark() {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        MainActivity activity = launch();

        assertEquals(svc_Service.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("Auto Battery Saver", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());

        View charge = activity.findViewById(R.id.imgCharge);
        TextView percent = activity.findViewById(R.id.txtPercent);
        app.sendBroadcast(battery(45, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.battery40, imageOf(activity));
        assertEquals("45%", percent.getText().toString());
        assertEquals(View.VISIBLE, charge.getVisibility());

        app.sendBroadcast(battery(15, BatteryManager.BATTERY_STATUS_UNKNOWN));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.battery0, imageOf(activity));
        assertEquals("15%", percent.getText().toString());
        assertEquals(View.INVISIBLE, charge.getVisibility());

        app.sendBroadcast(battery(100, BatteryManager.BATTERY_STATUS_FULL));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.battery100, imageOf(activity));
        assertEquals(View.VISIBLE, charge.getVisibility());
    }
}
