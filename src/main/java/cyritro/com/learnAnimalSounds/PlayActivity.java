/*
 * Specializes the shared play screen for the animal-sounds app. The base activity calls back into
 * these overrides to get its layout, view ids, strings, colors and ad settings, the Commons and
 * PlayerManager it should use, and its analytics hooks. The billing and ad flow in
 * BillingActivityAbstract reads getDebugBuildConfig and isDesignedForFamily from here. Its
 * prepareBilling builds the billing key from the Commons that getCommons returns.
 */
package cyritro.com.learnAnimalSounds;

import android.content.Context;

import cyritro.com.learnAnimalSounds.utils.Commons;
import cyritro.com.learnAnimalSounds.utils.PlayerManager;
import cyritro.com.learngenericmodule.utils.CommonsAbstract;
import cyritro.com.learngenericmodule.utils.InternalAds;
import cyritro.com.learngenericmodule.utils.PlayerManagerAbstract;

public class PlayActivity extends cyritro.com.learngenericmodule.PlayActivity {

    /**
     * Cached reference to the PlayerManager singleton, filled on the first
     * getPlayerManagerInstance call.
     */
    public PlayerManager playerManager2;
    public CommonsAbstract commons;

    @Override
    public CommonsAbstract getCommons() {
        // Created lazily, once per activity instance; prepareBilling reads getMorceaux and
        // getBanalString from it, and later calls reuse the same object.
        if (commons == null) {
            commons = new Commons();
        }
        return commons;
    }

    @Override
    public Class getMainActivityClass() {
        return MainActivity.class;
    }

    @Override
    public PlayerManagerAbstract getPlayerManagerInstance(Context context) {
        // PlayerManager.getInstance keeps one static instance, so the context passed here matters
        // only when no instance exists yet; later contexts are ignored.
        if (playerManager2 == null) {
            playerManager2 = PlayerManager.getInstance(context);
        }
        return playerManager2;
    }

    @Override
    public void initInternalAds() {
        // Registers the music-instruments app with InternalAds, with its package constant, icon
        // drawable and caption string.
        InternalAds.addInternalAds(getPackageManager(), InternalAds.PACKAGE_NAME_INSTRUMENTS, R.drawable.icon_ad_learnmusicinstrument, R.string.internal_ads_learnMusicInstrument);
    }

    @Override
    public void trackShareButton() {
        AnalyticsApplication.getInstance().trackEvent("PlayActivity", "share");

    }

    @Override
    public void trackSoundPlayed() {
        // Sends counterSoundFound, a field of the base activity, as the event value.
        AnalyticsApplication.getInstance().trackEventValue("Sound", "Played",counterSoundFound);
    }

    @Override
    public boolean getActivateAds() {
        // Ads are switched on here without exception; whether the user bought the ad-free upgrade
        // is tracked separately in mIsAdFree by the billing flow.
        return true;
    }

    @Override
    public String getAdAppId() {
        // App-level ad id; the interstitial and rewarded-video unit ids below are separate values
        // returned alongside it.
        return "ca-app-pub-0000000000000000~0000000000";
    }

    @Override
    public String getAdUnitIdInterstitial() {
        return "ca-app-pub-0000000000000000/1111111111";
    }

    @Override
    public String getAdUnitIdRewardedVideo() {
        return "ca-app-pub-0000000000000000/2222222222";
    }

    @Override
    public int getAnimShake() {
        return R.anim.shake;
    }

    @Override
    public int getColorBackgroundPix_0() {
        return R.color.color_background_pix_0;
    }

    @Override
    public int getColorBackgroundPix_1() {
        return R.color.color_background_pix_1;
    }

    @Override
    public int getColorBackgroundPix_2() {
        return R.color.color_background_pix_2;
    }

    @Override
    public int getColorBackgroundPix_3() {
        return R.color.color_background_pix_3;
    }

    public String getCurrentPackageName() {
        // Returns this app's own package constant, which differs from the instruments package
        // added in initInternalAds.
        return InternalAds.PACKAGE_NAME_ANIMALS;
    }

    @Override
    public boolean getDebugBuildConfig() {
        // Fixed to false, so newAdRequest never adds this device's hashed ANDROID_ID as a test
        // device, and billing setup failures are shown to the user through complain.
        return false;
    }

    @Override
    public int getDrawableNOk() {
        return R.drawable.nok;
    }

    @Override
    public int getDrawableOk() {
        return R.drawable.ok;
    }

    @Override
    public int getIdAdView() {
        return R.id.adView;
    }

    @Override
    public int getIdBackButton() {
        return R.id.backButton;
    }

    @Override
    public int getIdBackButtonInternalAds() {
        return R.id.backButtonInternalAd;
    }

    @Override
    public int getIdLayoutPicturesExtended() {
        return R.id.layout_pictures_extended;
    }

    @Override
    public int getIdLayoutPicturesFour() {
        return R.id.layout_pictures_four;
    }

    @Override
    public int getIdLayoutSquare() {
        return R.id.layout_square;
    }

    @Override
    public int getIdLayoutWithoutAds() {
        return R.id.layout_without_ads;
    }

    @Override
    public int getIdLoadingTtsButton() {
        return R.id.loadingTtsButton;
    }

    @Override
    public int getIdNextButton() {
        return R.id.next_button;
    }

    @Override
    public int getIdPictureExtended() {
        return R.id.picture_extended;
    }

    @Override
    public int getIdPlayButtonLayout() {
        return R.id.playButtonLayout;
    }

    @Override
    public int getIdPlaySoundButton() {
        return R.id.playSoundButton;
    }

    @Override
    public int getIdRootView() {
        return R.id.RootView;
    }

    @Override
    public int getIdShareButton() {
        return R.id.shareButton;
    }

    @Override
    public int getImageInternalAds() {
        // Despite the getImage prefix this returns a view id, as getTextInternalAds and
        // getLayoutInternalAds also do.
        return R.id.internal_ads_image;
    }

    @Override
    public int getLayoutActivityPlay() {
        return R.layout.activity_play;
    }

    @Override
    public int getLayoutInternalAds() {
        return R.id.layout_internal_ads;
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

    @Override
    public int getStringDialogRewardsMessage() {
        return R.string.playDialogRewardsMessage;
    }

    @Override
    public int getStringDialogRewardsNo() {
        return R.string.playDialogRewardsNo;
    }

    @Override
    public int getStringDialogRewardsYes() {
        return R.string.playDialogRewardsYes;
    }

    @Override
    public int getStringShareMenuItem() {
        return R.string.share_menu_item;
    }

    @Override
    public int getStringVideoOpened() {
        return R.string.playVideoAds;
    }

    @Override
    public int getTextInternalAds() {
        return R.id.internal_ads_text;
    }

    public boolean hasSound() {
        // Reports that this app plays audio, matching what PlayerManager.hasSound returns.
        return true;
    }

    @Override
    public boolean isDesignedForFamily() {
        // True makes newAdRequest tag every ad request for child-directed treatment.
        return true;
    }
}
