/*
 * Exercises PlayActivity under Robolectric: each round shows four pictures, plays or speaks the
 * question, and reacts to right and wrong picks, with ads, going home and sharing around it.
 * Helpers find pictures by their place in a two-by-two grid and find the right place or a wrong
 * place from playerManager's current item and list. Timed steps run by idling the main looper,
 * usually for one second, so the tests need the activity's delays to fit within that time. Before
 * each test, setUp binds StandInBillingService, gives every media source a fixed duration and
 * nulls two static fields.
 */
package cyritro.com.learnAnimalSounds;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.StandInBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import cyritro.com.learnAnimalSounds.utils.PlayerManager;
import cyritro.com.learngenericmodule.utils.InternalAds;
import cyritro.com.learngenericmodule.utils.Item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        AndroidPart.device(new StandInBillingService());
        // Every source reports a 400 ms duration and no preparation delay, so playback can start
        // without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        // Both statics are set to null so a manager or ad list left by an earlier test is not
        // reused.
        PlayerManager.instance = null;
        InternalAds.internalAdsList = null;
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private PlayActivity start(boolean adFree) {
        // The adfree extra decides whether ads appear, and idling afterwards runs the work the
        // activity posts while starting.
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class, new Intent().putExtra("adfree", adFree)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static ImageView picture(PlayActivity activity, int place) {
        // Places run row by row, two per row: place 3 is row 3 / 2 = 1, column 3 % 2 = 1.
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.layout_pictures_four)).getChildAt(place / 2);
        return (ImageView) row.getChildAt(place % 2);
    }

    /**
     * With current true, returns the place of the current item; with false, returns the first
     * place holding another item. Fails the test if nothing matches.
     */
    private static int place(PlayActivity activity, boolean current) {
        List<Item> items = activity.playerManager.getCurrentItemsList();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(activity.playerManager.getCurrentItem()) == current) {
                return i;
            }
        }
        throw new AssertionError();
    }

    private static int layerResId(ImageView picture, int layer) {
        // Layer 1 of the picture's LayerDrawable holds the mark added after a pick, either ok or
        // nok.
        return shadowOf(((LayerDrawable) picture.getDrawable()).getDrawable(layer)).getCreatedFromResId();
    }

    private static String spokenName(PlayActivity activity) {
        // The spoken name is the string resource named tts_ followed by the item's name, found by
        // name at run time.
        return activity.getString(activity.getResources().getIdentifier("tts_" + activity.playerManager.getCurrentItem().getName(), "string", activity.getPackageName()));
    }

    private static void doubleClickBack(PlayActivity activity) {
        // A second passes first, as in the back test before its first click, and the two clicks
        // then come with no time between them, so they count as a double click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.backButton).performClick();
        activity.findViewById(R.id.backButton).performClick();
    }

    private static void assertWentHome(PlayActivity activity) {
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static void findTheSound(PlayActivity activity) {
        // Clicks the right picture, then lets a second pass so the delayed steps after a right
        // pick run.
        picture(activity, place(activity, true)).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void roundShowsFourDistinctPicturesAndPlaysTheQuestionSound() {
        PlayActivity activity = start(true);
        List<Item> items = activity.playerManager.getCurrentItemsList();
        // A set of the four items has size 4 only when no picture repeats.
        assertEquals(4, new HashSet<>(items).size());
        assertTrue(items.contains(activity.playerManager.getCurrentItem()));
        int[] placeColors = {R.color.color_background_pix_0, R.color.color_background_pix_1, R.color.color_background_pix_2, R.color.color_background_pix_3};
        for (int i = 0; i < 4; i++) {
            Item item = items.get(i);
            // An item with its own color_background_pix_ colour uses it; otherwise getIdentifier
            // returns 0 and the place's colour applies.
            int colorId = activity.getResources().getIdentifier("color_background_pix_" + item.getName(), "color", activity.getPackageName());
            int expected = ContextCompat.getColor(activity, colorId != 0 ? colorId : placeColors[i]);
            assertEquals(item.getImageId(), shadowOf(picture(activity, i).getDrawable()).getCreatedFromResId());
            assertEquals(expected, ((ColorDrawable) picture(activity, i).getBackground()).getColor());
        }
        View square = activity.findViewById(R.id.layout_square);
        // Width is positive only after layout, and the picture square must be as high as it is
        // wide.
        assertTrue(square.getWidth() > 0);
        assertEquals(square.getWidth(), square.getHeight());

        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mediaPlayer).getState());
        assertEquals(activity.playerManager.getCurrentItem().getSoundId(), shadowOf(activity.mediaPlayer).getSourceResId());

        Set<Item> found = new HashSet<>();
        // Six rounds in a row must show six different question items.
        for (int round = 0; round < 6; round++) {
            found.add(activity.playerManager.getCurrentItem());
            activity.nextRound();
        }
        assertEquals(6, found.size());
    }

    /**
     * An extra raw field that the item loader must skip, as the test below requires.
     */
    public static class ShortRawNames {
        public static int sound_chick;
    }

    @Test
    public void rawNamesWithoutASuffixAreSkipped() {
        PlayerManager manager = new PlayerManager(RuntimeEnvironment.getApplication()) {
            @Override
            public Field[] getFields() {
                List<Field> fields = new ArrayList<>(Arrays.asList(R.raw.class.getFields()));
                fields.addAll(Arrays.asList(ShortRawNames.class.getFields()));
                return fields.toArray(new Field[0]);
            }
        };
        // getFields is overridden to add that field, and the item count must still equal the
        // number of real raw fields.
        assertEquals(R.raw.class.getFields().length, manager.availableItems.size());
    }

    @Test
    public void voiceQuestionWaitsForTheVoiceThenSpeaksTheNameAndReplays() {
        // Question type "2" asks by voice: the play button stays hidden behind the loading button
        // until text-to-speech reports success.
        prefs.edit().putString("pref_question_type", "2").commit();
        PlayActivity activity = start(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingTtsButton).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.playButtonLayout).getVisibility());

        shadowOf(activity.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(View.GONE, activity.findViewById(R.id.loadingTtsButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playButtonLayout).getVisibility());
        assertEquals(spokenName(activity), shadowOf(activity.textToSpeech).getLastSpokenText());

        activity.findViewById(R.id.playSoundButton).performClick();
        // Clicking play speaks the name again, so two texts have now been spoken.
        assertEquals(2, shadowOf(activity.textToSpeech).getSpokenTextList().size());
    }

    @Test
    public void rightPickMarksPlaysSoundThenVoiceAndShowsThePictureLarge() {
        // With answer type "3", a right pick plays the sound first and speaks the name only after
        // a delay.
        prefs.edit().putString("pref_answer_type", "3").commit();
        PlayActivity activity = start(true);
        shadowOf(activity.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        Item current = activity.playerManager.getCurrentItem();
        ImageView picture = picture(activity, place(activity, true));
        picture.performClick();

        assertEquals(R.drawable.ok, layerResId(picture, 1));
        assertEquals(1, activity.counterSoundFound);
        // The logged value 1 equals counterSoundFound after this first right pick.
        assertEquals("category: Sound, action: Played, value: 1", ShadowLog.getLogsForTag(AnalyticsApplication.TAG).get(0).msg);
        assertEquals(current.getSoundId(), shadowOf(activity.mediaPlayer).getSourceResId());
        // Nothing has been spoken yet. After one second the name is spoken and the picture is
        // shown large in place of the grid.
        assertNull(shadowOf(activity.textToSpeech).getLastSpokenText());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(spokenName(activity), shadowOf(activity.textToSpeech).getLastSpokenText());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_pictures_four).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_pictures_extended).getVisibility());
        assertEquals(current.getImageId(), shadowOf(((ImageView) activity.findViewById(R.id.picture_extended)).getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.next_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_pictures_four).getVisibility());
        assertEquals(4, activity.playerManager.getCurrentItemsList().size());
    }

    @Test
    public void wrongPickMarksAndShakesThePictureAndTheRoundGoesOn() {
        PlayActivity activity = start(true);
        ImageView picture = picture(activity, place(activity, false));
        picture.performClick();

        assertEquals(R.drawable.nok, layerResId(picture, 1));
        // A shake animation is set on the wrong picture, and the found counter stays at 0.
        assertNotNull(picture.getAnimation());
        assertEquals(0, activity.counterSoundFound);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After a second the grid is still shown, so a wrong pick does not end the round.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_pictures_four).getVisibility());
    }

    @Test
    public void shareSendsAScreenshotOfThePlayScreen() {
        PlayActivity activity = start(true);
        activity.findViewById(R.id.shareButton).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("category: PlayActivity, action: share", ShadowLog.getLogsForTag(AnalyticsApplication.TAG).get(0).msg);
    }

    @Test
    public void backGoesHomeOnADoubleClickAndSlowClicksGiveTheHint() {
        PlayActivity activity = start(true);
        View back = activity.findViewById(R.id.backButton);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        back.performClick();
        // These clicks are a second apart, too slow for a double click, so only the hint toast
        // appears and nothing is started.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        back.performClick();
        assertEquals(activity.getString(R.string.backDoubleClic), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // This click follows the previous one with no delay, so it completes a double click and
        // goes home.
        back.performClick();
        assertWentHome(activity);
    }

    @Test
    public void adsShowWhenNotAdFreeAndTheInterstitialLeadsHome() {
        assertEquals(View.GONE, start(true).getAdView().getVisibility());

        PlayActivity activity = start(false);
        assertEquals(View.VISIBLE, activity.getAdView().getVisibility());
        // Without ad-free, the banner shows and an interstitial is loaded once the activity has
        // started.
        assertTrue(activity.interstitialAd.isLoaded());
        doubleClickBack(activity);
        // Idling lets the interstitial step finish before going home is checked.
        ShadowLooper.idleMainLooper();
        assertWentHome(activity);
    }

    @Test
    public void offlineGoingHomeShowsTheInternalAd() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device is offline, and going home then shows the
        // internal ad panel.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PlayActivity activity = start(false);
        doubleClickBack(activity);

        assertEquals(View.GONE, activity.findViewById(R.id.layout_without_ads).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_internal_ads).getVisibility());
        assertEquals(activity.getString(R.string.internal_ads_learnMusicInstrument), ((TextView) activity.findViewById(R.id.internal_ads_text)).getText().toString());
        activity.findViewById(R.id.layout_internal_ads).performClick();
        // Clicking the panel opens the advertised app's store page.
        assertEquals("market://details?id=cyritro.com.learnMusicInstrument", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.backButtonInternalAd).performClick();
        assertWentHome(activity);
    }

    @Test
    public void rewardedVideoIsOfferedOnceAfterAFoundSound() {
        PlayActivity activity = start(false);
        findTheSound(activity);
        activity.findViewById(R.id.next_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // After a found sound, the next click offers a rewarded video in a dialog.
        assertEquals(activity.getString(R.string.playDialogRewardsMessage), shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Accepting shows the video toast, and the grid returns for the next round.
        assertEquals(activity.getString(R.string.playVideoAds), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_pictures_four).getVisibility());

        // Clearing the alerts means the later null check can only pass if no new dialog was shown.
        ShadowAlertDialog.reset();
        findTheSound(activity);
        activity.findViewById(R.id.next_button).performClick();
        // A second found sound brings no offer, so the video is offered only once.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_pictures_four).getVisibility());
    }
}
