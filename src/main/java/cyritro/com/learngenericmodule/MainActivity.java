/*
 * Abstract home screen that subclasses configure entirely through the abstract getters for layout,
 * view ids, resources and target activity classes. onCreate inflates the layout and shows or hides
 * the banner ad based on the ads flag and the ad-free state. It then wires the play, share,
 * preferences and buy buttons, and warns when the ringer is off. The question and answer buttons
 * share one dialog routine: it maps the stored preference id to a list position and writes the
 * chosen id back to the default SharedPreferences. The billing callbacks setWaitScreen and
 * updateUi drive the buy button's progress and enabled state, and updateUi also hides the ad once
 * the user is ad-free.
 */
package cyritro.com.learngenericmodule;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dd.processbutton.iml.ActionProcessButton;

import cyritro.com.learngenericmodule.utils.AudioTools;

public abstract class MainActivity extends BillingActivityAbstract {

    private static final String TAG = "MainActivity";

    /**
     * List position preselected in the choice dialog when the stored preference value matches no
     * entry of the ids array.
     */
    public static final int DEFAULT_POSITION = 0;

    public View preferencesButton;
    public View shareButton;
    public View playToFindButton;

    public View preferencesQuestionButton;
    public View preferencesAnswerButton;
    public TextView privacyPolicyView;

    /**
     * Set in onCreate and null before that, which is why updateUi checks it before use.
     */
    public ActionProcessButton buyAdFreeButton;

    /**
     * Go to PlayActivity
     */
    public void goToPlayActivity() {
        // The ad-free state travels as the "adfree" extra, so the play screen gets the value as it
        // stood at click time.
        Intent intent = new Intent(this, getPlayActivityClass());
        intent.putExtra("adfree", isAdFree());
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");

        // The layout must be set before any findViewById call below, otherwise every lookup
        // returns null.
        setContentView(getLayoutActivityMain());

        setAdView(findViewById(getIdAdView()));

        // The banner loads only when ads are switched on and the user has not bought the ad-free
        // option; in every other case it is hidden.
        if (getActivateAds() && !isAdFree()) {
            if (getAdView() != null) {
                getAdView().loadAd(newAdRequest());
                getAdView().setVisibility(View.VISIBLE);
            }
        } else {
            Log.d(TAG, "BannerAd : Ads is not activated.");
            getAdView().setVisibility(View.GONE);
        }

        playToFindButton = findViewById(getPlayToFindButton());
        playToFindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPlayActivity();
            }
        });

        shareButton = findViewById(getShareButton());
        // The share button is optional in the layout; when it is absent, no share handler is set.
        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Attach screenshot
                    share(BitmapFactory.decodeResource(getResources(),
                            getDrawableScreenshot()), getStringShareMenuItem());

                    trackShareButton();
                }
            });
        }

        preferencesButton = findViewById(getPreferencesButton());
        preferencesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferencesButtonAction();
            }
        });
        preferencesQuestionButton = findViewById(getPreferencesButtonQuestion());
        preferencesQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each dialog button passes its own ids array, preference key, default value,
                // title and labels, so one routine serves both the question and answer types.
                preferencesButtonGenericAction(getPreferencesQuestionItemsIds(), PreferencesActivityAbstract.KEY_PREF_QUESTION_TYPE, getPreferencesQuestionDefaultValue(),
                        getPreferencesQuestionTitle(), getPreferencesQuestionItems());
            }
        });
        preferencesAnswerButton = findViewById(getPreferencesButtonAnswer());
        preferencesAnswerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferencesButtonGenericAction(getPreferencesAnswerItemsIds(), PreferencesActivityAbstract.KEY_PREF_ANSWER_TYPE, getPreferencesAnswerDefaultValue(),
                        getPreferencesAnswerTitle(), getPreferencesAnswerItems());
            }
        });

        buyAdFreeButton = findViewById(getBuyAdFreeButton());
        // A user who already owns the ad-free option sees the button in its finished state
        // (progress 100) and cannot press it again.
        if (isAdFree()) {
            buyAdFreeButton.setProgress(100);
            buyAdFreeButton.setEnabled(false);
        }
        buyAdFreeButton.setMode(ActionProcessButton.Mode.ENDLESS);
        buyAdFreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling at once and setting progress 50 keeps a second purchase from starting;
                // setWaitScreen or updateUi re-enables the button when billing reports back.
                buyAdFreeButton.setEnabled(false);
                buyAdFreeButton.setProgress(50);
                onBuyAdFreeButtonClicked();
            }
        });

        privacyPolicyView = findViewById(getIdPrivacyPolicy());
        // LinkMovementMethod makes the links in the privacy policy text clickable; the view is
        // optional in the layout.
        if(privacyPolicyView != null) {
            privacyPolicyView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Check ringer
        boolean checkRingerIsOn = AudioTools.checkRingerIsOn(getApplicationContext());
        boolean checkVibrationIsOn = AudioTools.checkVibrationIsOn(getApplicationContext());
        Log.d(TAG, "checkRingerIsOn : " + checkRingerIsOn);
        Log.d(TAG, "checkVibrationIsOn : " + checkVibrationIsOn);
        // Only the ringer state triggers the alert; the vibration result is logged but does not
        // change the flow.
        if (!checkRingerIsOn) {
            // Alert dialog
            alert(getApplicationContext().getResources().getString(getStringRingerIsOff()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Action for preferences button
     */
    public void preferencesButtonAction() {
        startActivity(new Intent(this, getPreferencesActivityClass()));
    }

    /**
     * Generic action for preferences button
     */
    public void preferencesButtonGenericAction(int itemsIdsRes, final String preferenceName, String preferenceDefaultValue, int prefTitleRes, int prefItemsRes) {
        //get prefs
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Values
        final String[] ids = getResources().getStringArray(itemsIdsRes);
        // The stored value is an entry of the ids array, not a list position, so it is searched
        // for below. For example, ids {"1","2","3"} with a stored "2" give selectedPos 1, while a
        // value not found in ids leaves DEFAULT_POSITION.
        String idPref = prefs.getString(preferenceName, preferenceDefaultValue);

        int selectedPos = DEFAULT_POSITION;
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].equals(idPref)) {
                selectedPos = i;
                break;
            }
        }

        // The dialog is built with no preselection (-1), and the saved position is applied after
        // show(). The labels from prefItemsRes must match ids in order and length, because the
        // clicked index is used to read ids[which].
        MaterialDialog mDialog
                = new MaterialDialog.Builder(MainActivity.this)
                .title(prefTitleRes)
                .items(prefItemsRes)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // -1 means no item is chosen; returning false refuses that empty choice
                        // instead of storing anything.
                        if (which == -1) {
                            Log.d(TAG, "Nothing selected");
                            return false;
                        }
                        Log.d(TAG, "which : " + which + "; text:" + text + "; id:" + ids[which]);

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(preferenceName, ids[which]);
                        // commit writes synchronously and returns only once the new id is stored.
                        editor.commit();

                        return true; // allow selection
                    }
                })
                .positiveText(getPreferencesOk())
                .show();

        // Retrieve current position into preferences
        mDialog.setSelectedIndex(selectedPos);
    }

    /**
     * Get drawable of screenshot app
     */
    public abstract int getDrawableScreenshot();

    /**
     * Get layout of xml file activity
     */
    public abstract int getLayoutActivityMain();

    /**
     * Get string shown when the ringer is off
     */
    public abstract int getStringRingerIsOff();

    /**
     * Get preferences activity class
     */
    public abstract Class getPreferencesActivityClass();

    /**
     * Retrieve id of "Preferences button"
     */
    public abstract int getPreferencesButton();

    /**
     * Retrieve id of "Preferences button for question"
     */
    public abstract int getPreferencesButtonQuestion();

    /**
     * Retrieve id of "Preferences button for answer"
     */
    public abstract int getPreferencesButtonAnswer();

    /**
     * String array of item ids of Preferences for question
     */
    public abstract int getPreferencesQuestionItemsIds();

    /**
     * String array of item ids of Preferences for answer
     */
    public abstract int getPreferencesAnswerItemsIds();

    /**
     * Items of Preferences for question
     */
    public abstract int getPreferencesQuestionItems();

    /**
     * Title of dialog box of preferences question type
     */
    public abstract int getPreferencesQuestionTitle();

    /**
     * Title of dialog box of preferences answer type
     */
    public abstract int getPreferencesAnswerTitle();


    /**
     * Items of Preferences for answer
     */
    public abstract int getPreferencesAnswerItems();

    /**
     * Get default value for question type
     */
    public abstract String getPreferencesQuestionDefaultValue();

    /**
     * Get default value for answer type
     */
    public abstract String getPreferencesAnswerDefaultValue();

    /**
     * Get localized String for the OK button
     */
    public abstract int getPreferencesOk();

    /**
     * Get string id for Share menu
     */
    public abstract int getStringShareMenuItem();

    /**
     * Get id for sharer button
     */
    public abstract int getShareButton();

    /**
     * Get id of play to find button
     */
    public abstract int getPlayToFindButton();

    /**
     * Get flag to know if ads is activated
     */
    public abstract boolean getActivateAds();

    /**
     * Get AdView id
     */
    public abstract int getIdAdView();

    /**
     * Id for privacy policy
     */
    public abstract int getIdPrivacyPolicy();

    /**
     * Get PlayActivity class
     */
    public abstract Class getPlayActivityClass();

    /**
     * Get id of ProcessButton for AdFree
     */
    public abstract int getBuyAdFreeButton();

    /**
     * Track "Share" button
     */
    public abstract void trackShareButton();

    /*
     * Billing
     */
    @Override
    public void setWaitScreen(int progress) {
        Log.d(TAG, "setWaitScreen : " + progress);

        buyAdFreeButton.setProgress(progress);
        // Progress -1 or 0 re-enables the button so the user can try again; any other value, such
        // as 50 during a purchase or 100 once bought, keeps it disabled.
        if (progress == -1 || progress == 0) {
            buyAdFreeButton.setEnabled(true);
        } else {
            buyAdFreeButton.setEnabled(false);
        }
    }

    @Override
    public void updateUi() {
        Log.d(TAG, "updateUi");
        if (buyAdFreeButton != null) {
            // Once ad-free, the button is frozen at 100 and the banner is hidden right away
            // without restarting the activity. Otherwise the button is re-enabled, which ends the
            // disabled state set by a click.
            if (isAdFree()) {
                buyAdFreeButton.setProgress(100);
                buyAdFreeButton.setEnabled(false);
                getAdView().setVisibility(View.GONE);
            } else {
                buyAdFreeButton.setEnabled(true);
            }
        }
    }
}
