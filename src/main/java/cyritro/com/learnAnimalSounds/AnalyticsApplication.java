package cyritro.com.learnAnimalSounds;

import android.app.Application;
import android.util.Log;

/**
 * The app's Application: keeps its instance for the screens and records their events. No
 * analytics service is named, so each event goes to the log under the tag "Analytics".
 */
public class AnalyticsApplication extends Application {

    public static final String TAG = "Analytics";

    public static AnalyticsApplication instance;

    public static AnalyticsApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void trackEvent(String category, String action) {
        Log.i(TAG, "category: " + category + ", action: " + action);
    }

    public void trackEventValue(String category, String action, int value) {
        Log.i(TAG, "category: " + category + ", action: " + action + ", value: " + value);
    }
}
