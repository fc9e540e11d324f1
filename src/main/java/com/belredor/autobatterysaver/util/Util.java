package com.belredor.autobatterysaver.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;

import com.belredor.autobatterysaver.R;
import com.belredor.autobatterysaver.ui.AboutActivity;
import com.belredor.autobatterysaver.ui.BatteryHealthActivity;
import com.belredor.autobatterysaver.ui.FullBatterySettingsActivity;
import com.belredor.autobatterysaver.ui.MainActivity;
import com.belredor.autobatterysaver.ui.SettingsActivity;

/**
 * This class can be used to run static general methods used in various possibly unrelated places throughout the app
 * Kind of like a toolkit
 */

public class Util {

    // Checks for Android 6+ (API 23) Write Permissions and opens the Permission panel if needed
    public static void checkForWriteSettingsPermission(Activity parentActivity) {

        // canWrite exists only from API 23. Below that, the write-settings permission is granted
        // at install, so no check is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(parentActivity)) {

                // Open the Write Permission window
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The "package:" data URI opens the permission page for this app rather than the
                // general list.
                intent.setData(Uri.parse("package:" + parentActivity.getPackageName()));
                parentActivity.startActivity(intent);
            }

        }
    }

    // Standard way to create the Intent for launching the setting activity
    public static Intent launchSettingsIntent(Context context) {

        // Setup up the intent
        Intent notificationIntent = new Intent(context, SettingsActivity.class);

        // Set Flags to allow activity to be launched from outside an Activity, such as a Service
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        // CLEAR_TOP with SINGLE_TOP brings an existing instance to the front and delivers the
        // intent to it, instead of stacking a new copy.
        return notificationIntent;
    }

    // Standard way to create the Intent for launching the Full Battery Settings activity
    public static Intent launchFullBatteryActivityIntent(Context context) {

        // Setup up the intent
        Intent batteryFullIntent = new Intent(context, FullBatterySettingsActivity.class);

        // Set Flags to allow activity to be launched from outside an Activity, such as a Service
        batteryFullIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        return batteryFullIntent;
    }

    // This is a universal method that other activities can call to attach the Bottom Nav
    public static void setupBottomNav(final BottomNavigationView navView, final Context context) {

        // These intents carry no NEW_TASK flag, so the context passed in should be an Activity.
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                navView.getMenu().getItem(0);

                switch (item.getItemId()) {

                    case R.id.bottom_menu_home:

                        Intent intentHome = new Intent(context, MainActivity.class);
                        context.startActivity(intentHome);
                        item.setCheckable(true);
                        item.setChecked(true);
                        break;

                    case R.id.bottom_menu_settings:

                        Intent intentSettings = new Intent(context, SettingsActivity.class);
                        context.startActivity(intentSettings);
                        item.setCheckable(true);
                        item.setChecked(true);
                        break;

                    case R.id.menu_bottom_health:

                        item.setCheckable(true);
                        item.setChecked(true);
                        Intent intentSettingsHealth = new Intent(context, BatteryHealthActivity.class);
                        context.startActivity(intentSettingsHealth);
                        break;

                    case R.id.menu_bottom_about:

                        Intent intentSettingsAbout = new Intent(context, AboutActivity.class);
                        context.startActivity(intentSettingsAbout);
                        item.setCheckable(true);
                        item.setChecked(true);
                        break;

                }
                // Returning true for every item, including unmatched IDs, makes the navigation
                // view show the tapped item as selected.
                return true;

            }
        });

    }
}
