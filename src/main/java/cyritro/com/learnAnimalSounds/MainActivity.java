/*
 * Fills in the generic home screen with this app's settings, classes and resources. Most overrides
 * just hand the base class one fixed value: a flag, an activity class, or an id from this module's
 * R for its layout, buttons, preference lists and titles, and billing messages. Only two overrides
 * do more. getCommons builds its helper once and keeps it in the commons field. trackShareButton
 * records a share event through the application instance.
 */
package cyritro.com.learnAnimalSounds;

import cyritro.com.learnAnimalSounds.utils.Commons;
import cyritro.com.learngenericmodule.PreferencesActivityAbstract;
import cyritro.com.learngenericmodule.utils.CommonsAbstract;

public class MainActivity extends cyritro.com.learngenericmodule.MainActivity {

    /**
     * Built on the first call of getCommons and then reused. It is public, so a value set earlier
     * by other code is kept as it is.
     */
    public CommonsAbstract commons;

    @Override
    public CommonsAbstract getCommons() {
        // Lazy creation: the first call builds the Commons, and every later call returns that same
        // object.
        if (commons == null) {
            commons = new Commons();
        }
        return commons;
    }

    @Override
    public void trackShareButton() {
        // getInstance returns the object stored by AnalyticsApplication.onCreate, where the event
        // is written to the log.
        AnalyticsApplication.getInstance().trackEvent("MainActivity", "share");
    }

    @Override
    public boolean getActivateAds() {
        // Ads are switched on or off by the flag in Commons, not by anything read at run time
        // here.
        return Commons.ACTIVATE_ADS;
    }

    @Override
    public boolean getDebugBuildConfig() {
        // Fixed to false rather than read from the build config, so every build reports itself as
        // not a debug build.
        return false;
    }

    @Override
    public boolean isDesignedForFamily() {
        return true;
    }

    @Override
    public Class getPlayActivityClass() {
        // Resolves to this package's PlayActivity, not the generic module's abstract one, since no
        // import names that class.
        return PlayActivity.class;
    }

    @Override
    public Class getPreferencesActivityClass() {
        return PreferencesActivity.class;
    }

    @Override
    public int getDrawableScreenshot() {
        return R.drawable.screenshot;
    }

    @Override
    public int getLayoutActivityMain() {
        return R.layout.activity_main;
    }

    @Override
    public int getIdAdView() {
        return R.id.adView;
    }

    @Override
    public int getPlayToFindButton() {
        return R.id.playToFindButton;
    }

    @Override
    public int getShareButton() {
        return R.id.shareButton;
    }

    @Override
    public int getPreferencesButton() {
        return R.id.preferencesButton;
    }

    @Override
    public int getPreferencesButtonQuestion() {
        return R.id.preferencesQuestionButton;
    }

    @Override
    public int getPreferencesButtonAnswer() {
        return R.id.preferencesAnswerButton;
    }

    @Override
    public int getBuyAdFreeButton() {
        return R.id.buyAdFreeButton;
    }

    @Override
    public int getIdPrivacyPolicy() {
        return R.id.privacyPolicy;
    }

    @Override
    public int getPreferencesQuestionItems() {
        return R.array.pref_question_items;
    }

    @Override
    public int getPreferencesQuestionItemsIds() {
        return R.array.pref_question_items_ids;
    }

    @Override
    public int getPreferencesAnswerItems() {
        return R.array.pref_answer_items;
    }

    @Override
    public int getPreferencesAnswerItemsIds() {
        return R.array.pref_answer_items_ids;
    }

    @Override
    public int getPreferencesQuestionTitle() {
        return R.string.preferencesQuestionTitle;
    }

    @Override
    public int getPreferencesAnswerTitle() {
        return R.string.preferencesAnswerTitle;
    }

    @Override
    public String getPreferencesQuestionDefaultValue() {
        // Keep this default in step with the sound-only fallback PlayActivity uses when the
        // question preference is unset.
        return PreferencesActivityAbstract.KEY_PREF_QUESTION_TYPE_SOUND_ONLY;
    }

    @Override
    public String getPreferencesAnswerDefaultValue() {
        // Keep this default in step with the sound-only fallback PlayActivity uses when the answer
        // preference is unset.
        return PreferencesActivityAbstract.KEY_PREF_ANSWER_TYPE_SOUND_ONLY;
    }

    @Override
    public int getPreferencesOk() {
        return R.string.preferencesOk;
    }

    @Override
    public int getStringShareMenuItem() {
        return R.string.share_menu_item;
    }

    @Override
    public int getStringRingerIsOff() {
        return R.string.ringerIsOff;
    }

    @Override
    public int getStringAlertNeutralButton() {
        return R.string.alertNeutralButton;
    }

    @Override
    public int getStringBillingErrorAuthenticationFailed() {
        return R.string.billingErrorAuthenticationFailed;
    }

    @Override
    public int getStringBillingErrorConsuming() {
        return R.string.billingErrorConsuming;
    }

    @Override
    public int getStringBillingErrorUnknown() {
        return R.string.billingErrorUnknown;
    }

    @Override
    public int getStringBillingErrorUnknownCancel() {
        return R.string.billingErrorUnknownCancel;
    }

    @Override
    public int getStringBillingQueryInventoryFailed() {
        return R.string.billingQueryInventoryFailed;
    }

    @Override
    public int getStringBillingSetUp() {
        return R.string.billingSettingUp;
    }

    @Override
    public int getStringBuyAdFreeThankYou() {
        return R.string.buyAdFreeThankYou;
    }
}
