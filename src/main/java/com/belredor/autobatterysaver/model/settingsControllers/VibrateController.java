package com.belredor.autobatterysaver.model.settingsControllers;

import android.content.Context;
import android.media.AudioManager;

public class VibrateController {

    /**
     * Sets the ringer to vibrate, or back to normal, through AudioManager; a null vibrateState
     * throws when unboxed.
     */
    public void toggleVibrate(Context thisContext, Boolean vibrateState) {

        AudioManager am = (AudioManager) thisContext.getSystemService(Context.AUDIO_SERVICE);


        if (vibrateState) {
            am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        } else {
            am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }

    }
}
