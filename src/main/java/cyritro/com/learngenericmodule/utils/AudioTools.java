/*
 * Reads the device's ringer state through AudioManager to tell callers whether sound and vibration
 * should play; both methods are stateless and query the system on each call.
 */
package cyritro.com.learngenericmodule.utils;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

/**
 * Audio state helpers
 */
public class AudioTools {

    /**
     * Check sound
     * @param context
     * @return
     */
    public static  boolean checkRingerIsOn(Context context) {
        boolean playSound = false;
        AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // Only RINGER_MODE_NORMAL counts as sound on, so silent and vibrate modes both give false.
        if (audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            playSound = true;
        }
        return playSound;
    }


    /**
     * Check vibration
     * @param context
     * @return
     */
    public static  boolean checkVibrationIsOn(Context context) {
        boolean playVibration = false;
        AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if (audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE ) {
            playVibration = true;
        }else{
            // Outside vibrate mode, vibration still counts as on when the system setting
            // vibrate_when_ringing is 1; a missing setting defaults to 0, meaning off.
            if ( 1 == Settings.System.getInt(context.getContentResolver(), "vibrate_when_ringing", 0) ){
                playVibration = true;
            }

        }

        return playVibration;

    }

}
