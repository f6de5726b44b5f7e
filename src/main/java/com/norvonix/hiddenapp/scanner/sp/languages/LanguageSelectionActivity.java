/*
 * Shows the language picker, built from parallel resource arrays, and decides where to go when the
 * user continues or presses back. SetView adjusts the screen using
 * EUGeneralHelper.is_language_from_splash. From the splash flow it shows a Continue button and,
 * except on the first intro run, a "do not show again" box. Otherwise both are hidden, and leaving
 * the screen reopens InfoActivity. SkipProcess saves whether the screen should show again, then
 * opens StartActivity on the splash path, possibly after an interstitial held in
 * ad_mob_interstitial. Ads would be loaded from onResume through AdMobConsent, but its guard is
 * always false, so ad_mob_interstitial stays null here and the splash path reaches StartScreen.
 */
package com.norvonix.hiddenapp.scanner.sp.languages;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.norvonix.hiddenapp.scanner.sp.AppConstants;
import com.norvonix.hiddenapp.scanner.sp.EUGeneralClass;
import com.norvonix.hiddenapp.scanner.sp.EUGeneralHelper;
import com.norvonix.hiddenapp.scanner.sp.FireBaseInitializeApp;
import com.norvonix.hiddenapp.scanner.sp.R;
import com.norvonix.hiddenapp.scanner.sp.StoredPreferencesData;
import com.norvonix.hiddenapp.scanner.sp.activities.InfoActivity;
import com.norvonix.hiddenapp.scanner.sp.activities.StartActivity;

import java.util.ArrayList;

public class LanguageSelectionActivity extends AppCompatActivity {
    String TAG = "LanguageSelection";
    /**
     * Kept static so other screens can reach this instance; it is set each time SetView runs and
     * cleared in onDestroy.
     */
    public static Activity language_selection_activity = null;
    RelativeLayout rel_do_not_show, rel_continue;
    CheckBox chk_do_not_show;
    TextView txt_continue;
    private LanguageAdapter adapter_languages;
    private RecyclerView rv_languages;
    String[] array_lang_names, array_lang_original_names, array_lang_codes;
    int[] array_lang_flags;

    TypedArray flagArray;

    ArrayList<LanguageModel> array_languages = new ArrayList<>();
    /**
     * Caps consecutive failed interstitial loads; a successful load resets the count to zero.
     */
    private static final int MAX_AD_LOAD_ATTEMPTS = 3;
    private int adLoadAttemptCount = 0;
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before SetView inflates any layout.
        AppConstants.SetLanguage(this);
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_language_selection);

        language_selection_activity = this;

        rv_languages = findViewById(R.id.lang_selection_rv_languages);
        // The item count is set once per FillLanguages call, so the list's size does not depend on
        // its contents.
        rv_languages.setHasFixedSize(true);
        rv_languages.setLayoutManager(new LinearLayoutManager(this));

        rel_do_not_show = findViewById(R.id.lang_selection_rel_do_not_show);
        chk_do_not_show = findViewById(R.id.lang_selection_check_do_not_show);
        rel_continue = findViewById(R.id.lang_selection_rel_continue);
        txt_continue = findViewById(R.id.lang_selection_txt_continue);

        if (EUGeneralHelper.is_language_from_splash) {
            // On the first intro run the box is hidden, so the user cannot tick it and it keeps
            // its layout state.
            if (StoredPreferencesData.GetIsAppIntroFirstTime(this)) {
                rel_do_not_show.setVisibility(View.GONE);
            } else {
                rel_do_not_show.setVisibility(View.VISIBLE);
            }
            rel_continue.setVisibility(View.VISIBLE);
            txt_continue.setText(getResources().getString(R.string.lbl_continue));
        } else {
            rel_do_not_show.setVisibility(View.GONE);
            rel_continue.setVisibility(View.GONE);
            // Set even though the button is hidden on this path.
            txt_continue.setText(getResources().getString(R.string.lbl_done));
        }

        FillLanguages();

        rel_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SkipProcess();
            }
        });
    }

    private void FillLanguages() {
        // The loop below indexes every array up to the length of the names array, so each array
        // must be at least that long or it throws ArrayIndexOutOfBoundsException.
        array_lang_original_names = getResources().getStringArray(R.array.language_original_names);
        array_lang_names = getResources().getStringArray(R.array.language_names);
        array_lang_codes = getResources().getStringArray(R.array.language_codes);
        array_lang_flags = getResources().getIntArray(R.array.language_flags);
        flagArray = getResources().obtainTypedArray(R.array.language_flags);

        // Clearing first keeps a repeat call from adding each language twice.
        array_languages.clear();
        for (int i = 0; i < array_lang_names.length; i++) {
            LanguageModel model = new LanguageModel();
            model.languageOriginalName = array_lang_original_names[i];
            model.languageName = array_lang_names[i];
            model.languageCode = array_lang_codes[i];
            // -1 is stored when the entry is not a resource reference.
            model.flagResId = flagArray.getResourceId(i, -1);
            model.isSelected = false;
            array_languages.add(model);
        }
        // Recycled only after the loop, because a TypedArray must not be read after recycle.
        flagArray.recycle();
        adapter_languages = new LanguageAdapter(this, array_languages);
        rv_languages.setAdapter(adapter_languages);
    }


    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        // Interstitial loading is switched off on this screen
        if (false && EUGeneralClass.isOnline(this)) {
            // Inside the guarded branch, EEA users load an ad only when both ADS_CONSENT_SET and
            // GOOGLE_PLAY_STORE_USER_ONLY are true, other users skip both checks, and in every
            // case only the splash path loads.
            boolean is_eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);
            if (is_eea_user) {
                boolean ads_consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                if (ads_consent_set) {
                    boolean is_google_ad_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
                    if (is_google_ad_user) {
                        if (EUGeneralHelper.is_language_from_splash) {
                            LoadAdMobInterstitialAd();
                        }
                    }
                }
            } else {
                if (EUGeneralHelper.is_language_from_splash) {
                    LoadAdMobInterstitialAd();
                }
            }
        }
    }


    private void LoadAdMobInterstitialAd() {
        // For example, three failures in a row raise the count to 1, 2 and 3; the third schedules
        // no retry. Since only a success resets the count, every later call on this instance
        // returns here.
        if (adLoadAttemptCount >= MAX_AD_LOAD_ATTEMPTS) {
            Log.e(TAG, "Max ad load attempts reached. Skipping ad load.");
            return;
        }

        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this,
                    EUGeneralHelper.ad_mob_interstitial_ad_id_splash,
                    interstitial_adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                            adLoadAttemptCount = 0;  // Reset the counter on successful ad load
                            Log.e(TAG, "Ad loaded successfully.");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            ad_mob_interstitial = null;
                            adLoadAttemptCount++;  // Increment the counter on ad load failure
                            Log.e(TAG, "Ad failed to load. Attempt: " + adLoadAttemptCount);

                            // Each retry waits 2000 ms and runs on the thread that created the
                            // Handler.
                            if (adLoadAttemptCount < MAX_AD_LOAD_ATTEMPTS) {
                                // Delay before retrying to load the ad
                                new Handler().postDelayed(() -> LoadAdMobInterstitialAd(), 2000);
                            }
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // The callback is registered before show so that dismissal and show events reach it.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.e("TAG", "The ad was dismissed.");
                    // By the time the ad closes, StartScreenWithoutFinish has already opened the
                    // next screen, so this closes the language screen left behind it.
                    finish();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.e("TAG", "The ad failed to show.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    ad_mob_interstitial = null;
                    Log.e("TAG", "The ad was shown.");
                }
            });
            ad_mob_interstitial.show(LanguageSelectionActivity.this);
            EUGeneralHelper.is_show_open_ad = false;
        }
    }

    private void SkipProcess() {
        // An unchecked box stores true, so the screen appears again next time.
        if (chk_do_not_show.isChecked()) {
            StoredPreferencesData.SetIsShowLanguageScreen(this, false);
        } else {
            StoredPreferencesData.SetIsShowLanguageScreen(this, true);
        }

        // On the splash path an ad is tried only when the splash interstitial was not shown, ads
        // are not purchased and the user is flagged Play Store only; any other combination goes
        // straight to StartScreen.
        if (EUGeneralHelper.is_language_from_splash) {
            if (!EUGeneralHelper.is_splash_interstitial_show) {
                if (!FireBaseInitializeApp.IsAdPurchased()) {
                    boolean is_play_store_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
                    if (is_play_store_user) {
                        ShowInterstitialAd();
                    } else {
                        StartScreen();
                    }
                } else {
                    StartScreen();
                }
            } else {
                StartScreen();
            }
        } else {
            // Any open InfoActivity is finished and a fresh one is started, so only the new
            // instance remains.
            if (InfoActivity.info_activity != null) {
                InfoActivity.info_activity.finish();
            }
            startActivity(new Intent(this, InfoActivity.class));
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Repeats SkipProcess's preference write, but leaves this activity open so the interstitial
     * can show from it; the ad callback finishes it on dismissal.
     */
    private void StartScreenWithoutFinish() {
        if (chk_do_not_show.isChecked()) {
            StoredPreferencesData.SetIsShowLanguageScreen(this, false);
        } else {
            StoredPreferencesData.SetIsShowLanguageScreen(this, true);
        }

        if (EUGeneralHelper.is_language_from_splash) {
            if (StartActivity.start_activity != null) {
                StartActivity.start_activity.finish();
            }
            startActivity(new Intent(this, StartActivity.class));
        } else {
            if (InfoActivity.info_activity != null) {
                InfoActivity.info_activity.finish();
            }
            startActivity(new Intent(this, InfoActivity.class));
        }
        overridePendingTransition(0, 0);
    }

    private void StartScreen() {
        if (StartActivity.start_activity != null) {
            StartActivity.start_activity.finish();
        }
        startActivity(new Intent(this, StartActivity.class));
        finish();
        overridePendingTransition(0, 0);
    }

    private void ShowInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // The ad is shown only while the app process is at least STARTED; otherwise navigation
            // goes ahead with no ad.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                // The next screen is started before the ad is shown, so that screen is already in
                // place when the ad closes.
                StartScreenWithoutFinish();
                DisplayInterstitialAd();
                overridePendingTransition(0, 0);
            } else {
                StartScreen();
            }
        } else {
            StartScreen();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so it never just closes this screen: it finishes any open
        // PremiumActivity and then follows the same path as Continue.
        if (PremiumActivity.premium_activity != null) {
            PremiumActivity.premium_activity.finish();
        }
        SkipProcess();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the load conditions are checked again each
        // time the screen returns.
        AdMobConsent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // SetView may already have pointed the static reference at a newer instance, so it is
        // cleared only while it still refers to this one.
        if (language_selection_activity == this) {
            language_selection_activity = null;
        }
    }
}
