/*
 * Writes a brightness value to system settings when the chosen option index is above 0. On Android
 * 6.0 and later it first checks write-settings permission; if that is missing, it opens the system
 * page for granting it to this app instead of writing.
 */
package com.belredor.autobatterysaver.model.settingsControllers;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class ScreenBrightnessController {

    public void toggleScreenBrightness(Context thisContext, int screenBrightnessValueIndex,
                                       ContentResolver resolver, int screenBrightnessValue) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(thisContext)) {
                // Index 0 skips the write, leaving the current brightness untouched.
                if (screenBrightnessValueIndex > 0) {
                    Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS,
                            screenBrightnessValue);
                }

            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + thisContext.getApplicationContext().getPackageName()));
                // Nothing is written on this call, so the value is applied only on a later call
                // after permission is granted.
                thisContext.startActivity(intent);
            }

        } else {
            if (screenBrightnessValueIndex > 0) {
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS,
                        screenBrightnessValue);
            }
        }

    }
}
