package cyritro.com.learngenericmodule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.List;
import java.util.Locale;

import cyritro.com.learngenericmodule.utils.CommonsAbstract;
import cyritro.com.learngenericmodule.utils.DoubleClickListener;
import cyritro.com.learngenericmodule.utils.InternalAds;
import cyritro.com.learngenericmodule.utils.Item;
import cyritro.com.learngenericmodule.utils.PlayerManagerAbstract;

/**
 * Abstract play screen. Subclasses supply every layout, view id, drawable, string and ad id
 * through the abstract getters. Each round shows four pictures and plays the question, the sound
 * or the spoken name of one of them as the home screen's question type says; the player picks the
 * matching picture.
 */
public abstract class PlayActivity extends BillingActivityAbstract {

    private static final String TAG = "PlayActivity";

    // Pictures shown in a round
    public static final int DISPLAYED_COUNT = 4;

    // Time the ok mark shows before the found picture shows large
    public static final long EXTENDED_DELAY_MILLIS = 1000;

    // Sounds found since the screen opened
    public int counterSoundFound = 0;

    public PlayerManagerAbstract playerManager;
    public String questionType;
    public String answerType;

    public MediaPlayer mediaPlayer;
    public TextToSpeech textToSpeech;
    public boolean ttsReady = false;
    public Handler handler = new Handler(Looper.getMainLooper());

    public InterstitialAd interstitialAd;
    public RewardedVideoAd rewardedVideoAd;
    // The rewarded video is offered once per visit
    public boolean rewardsOffered = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutActivityPlay());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        questionType = prefs.getString(PreferencesActivityAbstract.KEY_PREF_QUESTION_TYPE, PreferencesActivityAbstract.KEY_PREF_QUESTION_TYPE_SOUND_ONLY);
        answerType = prefs.getString(PreferencesActivityAbstract.KEY_PREF_ANSWER_TYPE, PreferencesActivityAbstract.KEY_PREF_ANSWER_TYPE_SOUND_ONLY);

        setAdView(findViewById(getIdAdView()));
        if (getActivateAds() && !isAdFree()) {
            initAds();
        } else {
            getAdView().setVisibility(View.GONE);
        }

        findViewById(getIdPlaySoundButton()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playQuestion();
            }
        });
        findViewById(getIdShareButton()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareScreen();
            }
        });
        findViewById(getIdNextButton()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextRoundAsked();
            }
        });
        findViewById(getIdBackButton()).setOnClickListener(new DoubleClickListener() {
            @Override
            public void onDoubleClick() {
                goBackHome();
            }
        });
        findViewById(getIdBackButtonInternalAds()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMainActivity();
            }
        });

        // The pictures' square takes the height of its width
        findViewById(getIdLayoutSquare()).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(final View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (v.getHeight() != v.getWidth()) {
                    v.getLayoutParams().height = v.getWidth();
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            v.requestLayout();
                        }
                    });
                }
            }
        });

        // The voice loads in the background; until it is ready its loading button shows
        showTtsLoading(true);
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                Log.d(TAG, "TextToSpeech init: " + status);
                if (status == TextToSpeech.SUCCESS) {
                    int language = textToSpeech.setLanguage(Locale.getDefault());
                    Log.d(TAG, "TextToSpeech language: " + language);
                    ttsReady = true;
                    showTtsLoading(false);
                    if (PreferencesActivityAbstract.KEY_PREF_QUESTION_TYPE_VOICE_ONLY.equals(questionType)) {
                        playQuestion();
                    }
                }
            }
        });

        playerManager = getPlayerManagerInstance(this);
        nextRound();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        textToSpeech.shutdown();
        super.onDestroy();
    }

    /**
     * Banner, interstitial shown on the way home, and rewarded video
     */
    public void initAds() {
        MobileAds.initialize(this, getAdAppId());

        getAdView().loadAd(newAdRequest());
        getAdView().setVisibility(View.VISIBLE);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getAdUnitIdInterstitial());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                goToMainActivity();
            }
        });
        interstitialAd.loadAd(newAdRequest());

        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d(TAG, "Rewarded video loaded");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Log.d(TAG, "Rewarded video failed to load: " + errorCode);
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Toast.makeText(PlayActivity.this, getStringVideoOpened(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewarded(RewardItem reward) {
                Log.d(TAG, "Rewarded: " + reward.getAmount() + " " + reward.getType());
            }

            @Override
            public void onRewardedVideoAdClosed() {
                nextRound();
            }
        });
        rewardedVideoAd.loadAd(getAdUnitIdRewardedVideo(), newAdRequest());
    }

    public void showTtsLoading(boolean loading) {
        findViewById(getIdLoadingTtsButton()).setVisibility(loading ? View.VISIBLE : View.GONE);
        findViewById(getIdPlayButtonLayout()).setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    /**
     * Draw a new item to find among four pictures, show them and play the question
     */
    public void nextRound() {
        playerManager.nextRandom(DISPLAYED_COUNT);
        findViewById(getIdLayoutPicturesExtended()).setVisibility(View.GONE);
        findViewById(getIdLayoutPicturesFour()).setVisibility(View.VISIBLE);
        showPictures();
        playQuestion();
    }

    /**
     * The pictures of the round in two rows of two, each on its item's colour, else on its place's
     */
    public void showPictures() {
        ViewGroup picturesFour = findViewById(getIdLayoutPicturesFour());
        picturesFour.removeAllViews();
        int[] placeColors = {getColorBackgroundPix_0(), getColorBackgroundPix_1(), getColorBackgroundPix_2(), getColorBackgroundPix_3()};
        List<Item> items = playerManager.getCurrentItemsList();
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            if (i % 2 == 0) {
                row = new LinearLayout(this);
                picturesFour.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
            final Item item = items.get(i);
            Integer itemColor = item.getBackgroundColor(this, getClass());
            final int color = itemColor != null ? itemColor : ContextCompat.getColor(this, placeColors[i]);
            final ImageView picture = new ImageView(this);
            picture.setImageResource(item.getImageId());
            picture.setBackgroundColor(color);
            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPictureClicked(picture, item, color);
                }
            });
            row.addView(picture, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void onPictureClicked(ImageView picture, final Item item, final int color) {
        if (item.equals(playerManager.getCurrentItem())) {
            markPicture(picture, item, getDrawableOk());
            playAnswer(item);
            counterSoundFound++;
            trackSoundPlayed();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPictureExtended(item, color);
                }
            }, EXTENDED_DELAY_MILLIS);
        } else {
            markPicture(picture, item, getDrawableNOk());
            picture.startAnimation(AnimationUtils.loadAnimation(this, getAnimShake()));
        }
    }

    /**
     * Show the mark drawable over the item's picture
     */
    public void markPicture(ImageView picture, Item item, int mark) {
        picture.setImageDrawable(new LayerDrawable(new Drawable[]{
                ContextCompat.getDrawable(this, item.getImageId()), ContextCompat.getDrawable(this, mark)}));
    }

    public void showPictureExtended(Item item, int color) {
        ImageView pictureExtended = findViewById(getIdPictureExtended());
        pictureExtended.setImageResource(item.getImageId());
        pictureExtended.setBackgroundColor(color);
        findViewById(getIdLayoutPicturesFour()).setVisibility(View.GONE);
        findViewById(getIdLayoutPicturesExtended()).setVisibility(View.VISIBLE);
    }

    /**
     * The next round, after the rewarded video when one has loaded and was not offered yet
     */
    public void nextRoundAsked() {
        if (rewardedVideoAd == null || rewardsOffered || isAdFree() || !rewardedVideoAd.isLoaded()) {
            nextRound();
            return;
        }
        rewardsOffered = true;
        new AlertDialog.Builder(this)
                .setMessage(getStringDialogRewardsMessage())
                .setPositiveButton(getStringDialogRewardsYes(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rewardedVideoAd.show();
                    }
                })
                .setNegativeButton(getStringDialogRewardsNo(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nextRound();
                    }
                })
                .show();
    }

    public void playQuestion() {
        Item item = playerManager.getCurrentItem();
        if (PreferencesActivityAbstract.KEY_PREF_QUESTION_TYPE_VOICE_ONLY.equals(questionType)) {
            speak(item);
        } else {
            playSound(item, null);
        }
    }

    public void playAnswer(final Item item) {
        if (PreferencesActivityAbstract.KEY_PREF_ANSWER_TYPE_VOICE_ONLY.equals(answerType)) {
            speak(item);
        } else if (PreferencesActivityAbstract.KEY_PREF_ANSWER_TYPE_SOUND_VOICE.equals(answerType)) {
            playSound(item, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    speak(item);
                }
            });
        } else {
            playSound(item, null);
        }
    }

    public void playSound(Item item, MediaPlayer.OnCompletionListener onCompletion) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(this, item.getSoundId());
        if (mediaPlayer == null) {
            Log.e(TAG, "The sound can't be played: " + item);
            return;
        }
        mediaPlayer.setOnCompletionListener(onCompletion);
        mediaPlayer.start();
    }

    /**
     * Speak the item's name (string "tts_<name>") once the voice is ready
     */
    public void speak(Item item) {
        if (ttsReady) {
            textToSpeech.speak(CommonsAbstract.getString(this, "tts_" + item.getName(), true), TextToSpeech.QUEUE_FLUSH, null, item.getId());
        }
    }

    /**
     * Share the app with a screenshot of the screen
     */
    public void shareScreen() {
        View rootView = findViewById(getIdRootView());
        Bitmap screenshot = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
        rootView.draw(new Canvas(screenshot));
        share(screenshot, getStringShareMenuItem());
        trackShareButton();
    }

    /**
     * Home, through the interstitial when one has loaded, else through the internal ad
     */
    public void goBackHome() {
        if (interstitialAd == null || isAdFree()) {
            goToMainActivity();
        } else if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            showInternalAd();
        }
    }

    /**
     * The internal ad of the maker's first app not installed, in place of the game
     */
    public void showInternalAd() {
        if (InternalAds.getInternalAds().isEmpty()) {
            initInternalAds();
        }
        if (InternalAds.getInternalAds().isEmpty()) {
            goToMainActivity();
            return;
        }
        final InternalAds internalAd = InternalAds.getInternalAds().get(0);
        ((ImageView) findViewById(getImageInternalAds())).setImageResource(internalAd.getIcon());
        ((TextView) findViewById(getTextInternalAds())).setText(internalAd.getText());
        View layoutInternalAds = findViewById(getLayoutInternalAds());
        layoutInternalAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + internalAd.getPackageName())));
            }
        });
        findViewById(getIdLayoutWithoutAds()).setVisibility(View.GONE);
        layoutInternalAds.setVisibility(View.VISIBLE);
    }

    public void goToMainActivity() {
        Intent intent = new Intent(this, getMainActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /*
     * Billing
     */
    @Override
    public void setWaitScreen(int progress) {
        updateUi();
    }

    @Override
    public void updateUi() {
        // Once the user is ad-free, the banner is hidden on this screen too.
        if (isAdFree()) {
            getAdView().setVisibility(View.GONE);
        }
    }

    /**
     * Get the home screen's class
     */
    public abstract Class getMainActivityClass();

    /**
     * Get the player manager that draws the items
     */
    public abstract PlayerManagerAbstract getPlayerManagerInstance(Context context);

    /**
     * List the maker's apps for the internal ads (InternalAds.addInternalAds)
     */
    public abstract void initInternalAds();

    /**
     * Track "Share" button
     */
    public abstract void trackShareButton();

    /**
     * Track a found sound
     */
    public abstract void trackSoundPlayed();

    /**
     * Get flag to know if ads is activated
     */
    public abstract boolean getActivateAds();

    /**
     * Get the ads' app id
     */
    public abstract String getAdAppId();

    /**
     * Get the interstitial's ad unit id
     */
    public abstract String getAdUnitIdInterstitial();

    /**
     * Get the rewarded video's ad unit id
     */
    public abstract String getAdUnitIdRewardedVideo();

    /**
     * Get the animation of a wrong pick
     */
    public abstract int getAnimShake();

    /**
     * Get the background colour of the picture at place 0
     */
    public abstract int getColorBackgroundPix_0();

    /**
     * Get the background colour of the picture at place 1
     */
    public abstract int getColorBackgroundPix_1();

    /**
     * Get the background colour of the picture at place 2
     */
    public abstract int getColorBackgroundPix_2();

    /**
     * Get the background colour of the picture at place 3
     */
    public abstract int getColorBackgroundPix_3();

    /**
     * Get the drawable shown on a wrong pick
     */
    public abstract int getDrawableNOk();

    /**
     * Get the drawable shown on a right pick
     */
    public abstract int getDrawableOk();

    /**
     * Get AdView id
     */
    public abstract int getIdAdView();

    /**
     * Get id of the back button
     */
    public abstract int getIdBackButton();

    /**
     * Get id of the internal ad's back button
     */
    public abstract int getIdBackButtonInternalAds();

    /**
     * Get id of the layout of the found picture
     */
    public abstract int getIdLayoutPicturesExtended();

    /**
     * Get id of the layout of the four pictures
     */
    public abstract int getIdLayoutPicturesFour();

    /**
     * Get id of the square layout around the pictures
     */
    public abstract int getIdLayoutSquare();

    /**
     * Get id of the game's layout, which the internal ad replaces
     */
    public abstract int getIdLayoutWithoutAds();

    /**
     * Get id of the button shown while the voice loads
     */
    public abstract int getIdLoadingTtsButton();

    /**
     * Get id of the next button
     */
    public abstract int getIdNextButton();

    /**
     * Get id of the found picture
     */
    public abstract int getIdPictureExtended();

    /**
     * Get id of the layout of the play button
     */
    public abstract int getIdPlayButtonLayout();

    /**
     * Get id of the button that plays the question again
     */
    public abstract int getIdPlaySoundButton();

    /**
     * Get id of the root view
     */
    public abstract int getIdRootView();

    /**
     * Get id for share button
     */
    public abstract int getIdShareButton();

    /**
     * Get id of the internal ad's image
     */
    public abstract int getImageInternalAds();

    /**
     * Get layout of xml file activity
     */
    public abstract int getLayoutActivityPlay();

    /**
     * Get id of the internal ad's layout
     */
    public abstract int getLayoutInternalAds();

    /**
     * Get string of the rewarded video dialog
     */
    public abstract int getStringDialogRewardsMessage();

    /**
     * Get string of the rewarded video dialog's no
     */
    public abstract int getStringDialogRewardsNo();

    /**
     * Get string of the rewarded video dialog's yes
     */
    public abstract int getStringDialogRewardsYes();

    /**
     * Get string id for Share menu
     */
    public abstract int getStringShareMenuItem();

    /**
     * Get string shown when the rewarded video opens
     */
    public abstract int getStringVideoOpened();

    /**
     * Get id of the internal ad's text
     */
    public abstract int getTextInternalAds();
}
