/*
 * The prompt state lives in the private "AppRater" preferences file. app_launched raises the
 * launch count and records the time of the first launch. When both limits are met, it calls
 * showRateDialog, whose buttons either end prompting for good or clear the file. After a clear,
 * the next launch records a new first-launch time and starts the count again from 1.
 */
package com.belredor.autobatterysaver.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.belredor.autobatterysaver.R;

/**
 * Counts the app's launches in its own preferences file and, once both the launch count and the
 * days since the first launch are reached, offers to rate the app on its store page.
 */
public class AppRater {

    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 5;
    private static final String PREF_NAME = "AppRater";

    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // DontShowAgain is set only by the rate-now and never buttons, and once it is set every
        // later launch returns here without counting.
        if (prefs.getBoolean("DontShowAgain", false)) {
            return;
        }

        long launchCount = prefs.getLong("LaunchCount", 0) + 1;
        // The current time is only the default for a missing key. The first run stores it, and
        // every later run reads back that stored value, so FirstLaunch stays fixed until the file
        // is cleared.
        long firstLaunch = prefs.getLong("FirstLaunch", System.currentTimeMillis());
        prefs.edit().putLong("LaunchCount", launchCount).putLong("FirstLaunch", firstLaunch).apply();

        // Three days is 259,200 seconds times 1000L, which is 259,200,000 ms, computed in long
        // because of the L. For example, with a fourth stored launch and a first launch four days
        // ago, this call makes the count 5 and shows the prompt.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000L) {
            showRateDialog(context, prefs);
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // The flag is saved before the store page is opened, so the prompt is
                        // finished even if leaving the app stops the process.
                        prefs.edit().putBoolean("DontShowAgain", true).apply();
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                // Later starts the count of launches and days again
                .setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        prefs.edit().clear().apply();
                    }
                })
                .setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        prefs.edit().putBoolean("DontShowAgain", true).apply();
                    }
                })
                .show();
    }
}
