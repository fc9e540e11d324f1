/*
 * Writes the screen-off timeout, in milliseconds as the system setting expects, unless the chosen
 * option index is 0.
 */
package com.belredor.autobatterysaver.model.settingsControllers;

import android.content.Context;
import android.provider.Settings;

public class ScreenTimeoutController {

    public void toggleScreenTimeout(Context thisContext, int screenTimeoutValuesIndex,
                                    int screenTimeoutValue) {
        // Index 0 leaves the current timeout unchanged.
        if (screenTimeoutValuesIndex > 0) {
            Settings.System.putInt(thisContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,
                    screenTimeoutValue);
        }


    }
}
