/*
 * Robolectric tests of the main screen. They cover the service start and write-settings request at
 * launch, the battery image, percent and charging mark for each broadcast, the saved full-battery
 * switch and its hint, the level dialog with its switch and SeekArc, and the rating prompt's
 * thresholds. battery builds the broadcasts these tests and the other test classes send. start and
 * launch open the screen with the package's launcher intent.
 */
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
        // Only level and status are set; any other battery extra the code reads gets its default
        // unless the caller adds it.
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    private ActivityController<MainActivity> start() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start and resume, so receivers and dialogs are active once this
        // returns.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    private MainActivity launch() {
        return start().get();
    }

    // lifts the finger at this offset from the arc's centre
    private static void touch(SeekArc arc, float dx, float dy) {
        // Coordinates are in the arc's own view space, offset from its centre; a positive dy is
        // below the centre.
        float x = arc.getWidth() / 2f + dx, y = arc.getHeight() / 2f + dy;
        arc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        arc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private int imageOf(MainActivity activity) {
        ImageView image = activity.findViewById(R.id.imgBattery);
        // Returns the drawable resource id the image was loaded from, so the test can compare it
        // with R.drawable ids.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startShowsTitleBatteryLevelAndChargingMark() {
        // The write-settings permission is set to errored, so on launch the screen is expected to
        // open Settings.ACTION_MANAGE_WRITE_SETTINGS.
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
        // 45% maps to the battery40 image, so the image steps down to its band; 15% below maps to
        // battery0.
        assertEquals(R.drawable.battery40, imageOf(activity));
        assertEquals("45%", percent.getText().toString());
        assertEquals(View.VISIBLE, charge.getVisibility());

        app.sendBroadcast(battery(15, BatteryManager.BATTERY_STATUS_UNKNOWN));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.battery0, imageOf(activity));
        assertEquals("15%", percent.getText().toString());
        // An unknown status hides the charging mark, while both charging and full show it.
        assertEquals(View.INVISIBLE, charge.getVisibility());

        app.sendBroadcast(battery(100, BatteryManager.BATTERY_STATUS_FULL));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.battery100, imageOf(activity));
        assertEquals(View.VISIBLE, charge.getVisibility());
    }

    @Test
    public void fullBatterySwitchIsSavedAndShownAgainAndHintOpens() {
        MainActivity activity = launch();
        Switch fullMode = activity.findViewById(R.id.switchFullBatteryMode);
        assertFalse(fullMode.isChecked());
        fullMode.performClick();
        assertTrue(app.getSharedPreferences("FeatureState", Context.MODE_PRIVATE).getBoolean("fullBatMode", false));
        // A new launch reads the stored flag back, so its switch is already checked.
        assertTrue(((Switch) launch().findViewById(R.id.switchFullBatteryMode)).isChecked());

        activity.findViewById(R.id.imgBtnHintFullBatMode).performClick();
        View hint = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(app.getString(R.string.full_bat_feature_title),
                ((TextView) hint.findViewById(R.id.txtDialogInfoTitle)).getText().toString());
        assertEquals(app.getString(R.string.full_bat_feature_body),
                ((TextView) hint.findViewById(R.id.txtDialogInfoBody)).getText().toString());
    }

    @Test
    public void levelDialogShowsStoredLevelAndSavesSwitchAndArc() {
        SharedPreferences level2 = app.getSharedPreferences("MyPref2", Context.MODE_PRIVATE);
        // Only the percentage is stored, so MasterOnOff is missing and the dialog opens with the
        // switch off and the arc disabled.
        level2.edit().putInt("BatteryLevelPercentage", 40).commit();
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();

        activity.findViewById(R.id.btnLevelTwo).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        SeekArc arc = dialog.findViewById(R.id.dialogSeekArc);
        Switch levelSwitch = dialog.findViewById(R.id.switchLevel);
        assertEquals("Set the Level 2 battery warning level",
                ((TextView) dialog.findViewById(R.id.txtDialog)).getText().toString());
        assertEquals("40%", ((TextView) dialog.findViewById(R.id.seekArcProgress)).getText().toString());
        assertEquals(40, arc.getProgress());
        assertFalse(levelSwitch.isChecked());
        assertFalse(arc.isEnabled());

        levelSwitch.performClick();
        // The switch saves MasterOnOff at once and enables the arc, without the positive button.
        assertTrue(level2.getBoolean("MasterOnOff", false));
        assertTrue(arc.isEnabled());

        // a touch straight below the arc's centre is half way round
        touch(arc, 0, 50);
        assertEquals("50%", ((TextView) dialog.findViewById(R.id.seekArcProgress)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button writes the arc's value and shows a "Saved" toast.
        assertEquals(50, level2.getInt("BatteryLevelPercentage", 0));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        // a level moved and then cancelled is not saved when the screen is left
        activity.findViewById(R.id.btnLevelTwo).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A touch to the right of the centre moves the arc, and the negative button then discards
        // the change. The level stays 50 even after pause.
        touch((SeekArc) dialog.findViewById(R.id.dialogSeekArc), 50, 0);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause();
        assertEquals(50, level2.getInt("BatteryLevelPercentage", 0));
    }

    @Test
    public void ratePromptWaitsForLaunchesAndDaysThenOpensStorePage() {
        SharedPreferences rater = app.getSharedPreferences("AppRater", Context.MODE_PRIVATE);
        long day = 24 * 60 * 60 * 1000L;
        // With LaunchCount 3 and a first launch four days ago, this launch makes the count 4,
        // below the limit of 5, so no prompt is shown.
        rater.edit().putLong("LaunchCount", 3).putLong("FirstLaunch", System.currentTimeMillis() - 4 * day).commit();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // This launch makes the count 5, but two days are under the three-day minimum, so there is
        // still no prompt.
        rater.edit().putLong("FirstLaunch", System.currentTimeMillis() - 2 * day).commit();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        rater.edit().putLong("FirstLaunch", System.currentTimeMillis() - 4 * day).commit();
        // This launch makes the count 6 with four days passed, so both limits are met and the
        // prompt appears.
        MainActivity activity = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link ends with the package name, so it opens this app's own page.
        assertEquals("market://details?id=com.belredor.autobatterysaver", store.getDataString());

        ShadowAlertDialog.reset();
        launch();
        // Rate now set DontShowAgain, so the next launch shows no dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
