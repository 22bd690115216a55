/*
 * Provides the animal-sounds app's audio manager as a lazily created static singleton, and points
 * the shared PlayerManagerAbstract at this app's sounds by exposing the R.raw resource fields.
 */
package cyritro.com.learnAnimalSounds.utils;

import android.content.Context;

import java.lang.reflect.Field;

import cyritro.com.learnAnimalSounds.R;
import cyritro.com.learngenericmodule.utils.PlayerManagerAbstract;

public class PlayerManager extends PlayerManagerAbstract {

    public static PlayerManager instance;


    public PlayerManager(Context context) {
        super(context);
    }

    public static PlayerManager getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used to build the instance; later contexts are
            // ignored.
            instance = new PlayerManager(context);
        }
        return instance;
    }

    @Override
    public Field[] getFields() {
        // Returns the public fields of the generated R.raw class, one per raw resource.
        return R.raw.class.getFields();
    }

    @Override
    public boolean getDebugBuildConfig() {
        return false;
    }

    @Override
    public boolean hasSound() {
        return true;
    }
}
