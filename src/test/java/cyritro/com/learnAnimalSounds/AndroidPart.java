package cyritro.com.learnAnimalSounds;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cyritro.com.learngenericmodule.billing.IabHelper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Android's part of a start under Robolectric: what a device has (its id, and the store's billing
 * service that it binds) and the start of the manifest's launcher activity.
 */
public class AndroidPart {

    /**
     * A device with an id, and with store as its billing service (none when null).
     */
    public static void device(IBinder store) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        if (store != null) {
            Intent intent = new Intent(IabHelper.BIND_ACTION).setPackage(IabHelper.STORE_PACKAGE);
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    intent, new ComponentName(IabHelper.STORE_PACKAGE, "BillingService"), store);
        }
    }

    public static Activity startLauncherActivity() throws ClassNotFoundException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }
}
