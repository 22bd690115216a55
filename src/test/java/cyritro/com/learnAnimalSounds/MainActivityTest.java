/*
 * Checks MainActivity under Robolectric: sharing, the two type dialogs, the preferences screen,
 * the ringer alert, the privacy link and starting play. Every test binds StandInBillingService
 * first, so billing setup finds a service and raises no alert of its own, which the ringer test
 * relies on. Tests read and write the default shared preferences directly, so a value written
 * before start() is the one the activity sees when it opens.
 */
package cyritro.com.learnAnimalSounds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.vending.billing.StandInBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        AndroidPart.device(new StandInBillingService());
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void shareSendsTheTextsWithTheScreenshotThroughAChooser() {
        MainActivity activity = start();
        activity.findViewById(R.id.shareButton).performClick();

        // The share click starts a chooser whose EXTRA_INTENT holds the SEND intent, and the test
        // unwraps it to check text, title, subject, type and screenshot.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.share_title), send.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(activity.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("image/jpg", send.getType());
        // The stream URI points to a file, and a non-zero length shows that a screenshot was
        // actually written.
        File screenshot = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(screenshot.length() > 0);
        // The share is also logged under the analytics tag and must be the first entry for that
        // tag.
        assertEquals("category: MainActivity, action: share", ShadowLog.getLogsForTag(AnalyticsApplication.TAG).get(0).msg);
    }

    /**
     * Clicks the button and returns the dialog it opened, which must be a MaterialDialog for the
     * cast to succeed.
     */
    private MaterialDialog openDialog(MainActivity activity, int button) {
        activity.findViewById(button).performClick();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void questionTypeIsStoredAndPreselected() {
        MainActivity activity = start();
        MaterialDialog dialog = openDialog(activity, R.id.preferencesQuestionButton);
        assertEquals(0, dialog.getSelectedIndex());
        dialog.setSelectedIndex(1);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The stored value is the selected index plus one, so index 1 is saved as "2".
        assertEquals("2", prefs.getString("pref_question_type", null));

        // Reopening reads the stored "2" back and preselects index 1.
        assertEquals(1, openDialog(activity, R.id.preferencesQuestionButton).getSelectedIndex());
    }

    @Test
    public void answerTypeIsStoredAndPreselected() {
        prefs.edit().putString("pref_answer_type", "3").commit();
        MainActivity activity = start();
        MaterialDialog dialog = openDialog(activity, R.id.preferencesAnswerButton);
        // A stored "3" maps back to index 2, the reverse of the plus-one rule.
        assertEquals(2, dialog.getSelectedIndex());
        dialog.setSelectedIndex(1);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("2", prefs.getString("pref_answer_type", null));
    }

    @Test
    public void unknownStoredTypePreselectsTheFirstItem() {
        prefs.edit().putString("pref_question_type", "9").commit();
        // "9" matches no item, so the dialog falls back to index 0.
        assertEquals(0, openDialog(start(), R.id.preferencesQuestionButton).getSelectedIndex());
    }

    @Test
    public void preferencesScreenOpensAndItsSummariesFollowChanges() {
        MainActivity activity = start();
        activity.findViewById(R.id.preferencesButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), intent.getComponent().getClassName());

        // The preferences activity is built from the exact intent the click produced.
        Activity preferences = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) preferences.getFragmentManager().findFragmentById(android.R.id.content);
        // The value changes after the screen exists, so the summary shows "3" only if the screen
        // follows later preference changes.
        prefs.edit().putString("pref_answer_type", "3").commit();
        assertEquals("3", fragment.findPreference("pref_answer_type").getSummary().toString());
    }

    @Test
    public void silentRingerGivesTheAlert() {
        start();
        // With the default ringer mode no alert appears, so the alert after switching to silent
        // can only come from the ringer check.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        MainActivity activity = start();
        assertEquals(activity.getString(R.string.ringerIsOff), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void privacyPolicyLinkIsClickable() {
        TextView privacy = start().findViewById(R.id.privacyPolicy);
        // LinkMovementMethod makes the link clickable, and the text must hold exactly one URLSpan.
        assertTrue(privacy.getMovementMethod() instanceof LinkMovementMethod);
        Spanned text = (Spanned) privacy.getText();
        assertEquals(1, text.getSpans(0, text.length(), URLSpan.class).length);
    }

    @Test
    public void playButtonOpensThePlayScreenWithTheAdFreeState() {
        MainActivity activity = start();
        activity.findViewById(R.id.playToFindButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.hasExtra("adfree"));
        // The default of true makes this check meaningful: the extra must exist and be false,
        // since StandInBillingService leaves the user with ads.
        assertFalse(intent.getBooleanExtra("adfree", true));
    }
}
