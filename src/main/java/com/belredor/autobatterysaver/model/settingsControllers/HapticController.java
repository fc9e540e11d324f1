/*
 * Writes the system haptic-feedback setting as 1 or 0 from the given flag; a null flag throws on
 * unboxing.
 */
package com.belredor.autobatterysaver.model.settingsControllers;

import android.content.Context;
import android.provider.Settings;

public class HapticController {

    public void toggleHaptic(Context thisContext, Boolean hapticState) {

        if (hapticState) {
            Settings.System.putInt(thisContext.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
        } else {
            Settings.System.putInt(thisContext.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
        }
    }


}
