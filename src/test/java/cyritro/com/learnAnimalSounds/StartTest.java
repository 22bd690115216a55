package cyritro.com.learnAnimalSounds;

import android.app.Activity;
import android.widget.TextView;

import com.android.vending.billing.StandInBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherActivityShowsTheHomeScreen() throws Exception {
        AndroidPart.device(new StandInBillingService());
        Activity activity = AndroidPart.startLauncherActivity();

        assertTrue(activity instanceof MainActivity);
        for (int id : new int[]{R.id.playToFindButton, R.id.shareButton, R.id.preferencesButton,
                R.id.preferencesQuestionButton, R.id.preferencesAnswerButton, R.id.buyAdFreeButton}) {
            // isShown also fails if any ancestor is hidden, so each button and all of its parents
            // must be visible.
            assertTrue(activity.findViewById(id).isShown());
        }
        // getText gives a CharSequence, so toString is needed before comparing it with a String.
        assertEquals("Play", ((TextView) activity.findViewById(R.id.playToFindButton)).getText().toString());
    }
}
