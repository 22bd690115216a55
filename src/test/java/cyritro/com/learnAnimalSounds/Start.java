/*
 * Walks the launcher activity's view tree depth first from the window's decor view and prints one
 * line for each visible view that has an app resource id.
 */
package cyritro.com.learnAnimalSounds;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.StandInBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start (kept out of the test run): registers the stand-in store, starts the
 * manifest's launcher activity under Robolectric and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        AndroidPart.device(new StandInBillingService());
        Activity activity = AndroidPart.startLauncherActivity();
        System.out.println("Screen of " + activity.getClass().getName() + ":");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown is false when the view or any of its ancestors is hidden, so returning here
        // skips the whole hidden subtree.
        if (!view.isShown()) {
            return;
        }
        // Views with NO_ID or an id not above 0x7f000000 are skipped, so getResourceEntryName only
        // sees ids above that; the play button, for example, prints as "  playToFindButton: Play".
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            String text = view instanceof TextView ? ": " + ((TextView) view).getText() : "";
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
