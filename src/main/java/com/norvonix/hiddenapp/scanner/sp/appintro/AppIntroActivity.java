/*
 * Runs a four-page onboarding pager and then sends the user on to the next screen. onCreate builds
 * the slides through FillSlides, which also builds the dot indicator. A page listener keeps the
 * dots, the button label and the skip button in step with the current page. Skip, back and Next on
 * the last page all lead to SkipProcess or BackScreen, chosen by the static
 * EUGeneralHelper.is_intro_from_splash flag. When the intro was opened from the splash,
 * SkipProcess reads stored preferences and static ad flags to open the language screen, the
 * premium screen or StartActivity, sometimes showing a preloaded interstitial over StartActivity.
 */
package com.norvonix.hiddenapp.scanner.sp.appintro;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.viewpager.widget.ViewPager;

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
import com.norvonix.hiddenapp.scanner.sp.activities.StartActivity;
import com.norvonix.hiddenapp.scanner.sp.languages.LanguageSelectionActivity;
import com.norvonix.hiddenapp.scanner.sp.languages.PremiumActivity;

import java.util.ArrayList;
import java.util.List;

public class AppIntroActivity extends AppCompatActivity {
    // Interstitial Ad...
    AdRequest interstitial_adRequest;
    /**
     * Set by the load callback and cleared on load failure or once the ad is shown;
     * ShowInterstitialAd treats null as no ad ready and goes straight to StartScreen.
     */
    InterstitialAd ad_mob_interstitial;


    // Pager...
    RelativeLayout rel_skip;
    RelativeLayout rel_next;
    TextView txt_next;
    RelativeLayout rel_do_not_show;
    CheckBox chk_do_not_show;


    private IntroPagerAdapter adapter_intro_page;
    private ViewPager mViewPager;

    /**
     * Shared by reference with the pager adapter, and its size decides which page counts as the
     * last one for the Next button and the page listener.
     */
    ArrayList<IntroSlide> arraySlides = new ArrayList<>();

    @Override
    public void onBackPressed()
    {
        // Finishes any PremiumActivity or LanguageSelectionActivity still reachable through their
        // static references, so they do not remain behind whatever screen SkipProcess opens next.
        if(PremiumActivity.premium_activity != null)
        {
            PremiumActivity.premium_activity.finish();
        }

        if(LanguageSelectionActivity.language_selection_activity != null)
        {
            LanguageSelectionActivity.language_selection_activity.finish();
        }

        SkipProcess();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Called before super.onCreate and setContentView, so whatever it sets is in place before
        // the layout and the slide strings are loaded.
        AppConstants.SetLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_intro);

        mViewPager = findViewById(R.id.intro_viewpager);
        rel_skip = findViewById(R.id.intro_rel_skip);
        rel_next = findViewById(R.id.intro_rel_next);
        txt_next = findViewById(R.id.intro_txt_next);

        rel_do_not_show = findViewById(R.id.intro_rel_do_not_show);
        chk_do_not_show = findViewById(R.id.intro_check_do_not_show);

        // Must run after mViewPager is looked up because it sets the adapter on it; it marks dot 0
        // itself because the page listener is added only afterwards and is not called for the
        // initial page.
        FillSlides();

        rel_do_not_show.setVisibility(View.GONE);
        rel_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opened from the splash, skipping continues the onboarding flow; otherwise the
                // activity only finishes through BackScreen.
                if(EUGeneralHelper.is_intro_from_splash)
                {
                    SkipProcess();
                }
                else
                {
                    BackScreen();
                }
            }
        });
        rel_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = mViewPager.getCurrentItem();
                // With 4 slides, Next on page 2 moves to page 3; on page 3, position + 1 equals 4,
                // which is not below 4, so it ends the flow the same way Skip does.
                if (position + 1 < arraySlides.size()) {
                    mViewPager.setCurrentItem(position + 1);
                }
                else
                {
                    if(EUGeneralHelper.is_intro_from_splash)
                    {
                        SkipProcess();
                    }
                    else
                    {
                        BackScreen();
                    }
                }
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);

                // On the last page (index 3 of 4) the button reads done and skip is hidden, since
                // Next already ends the flow there.
                if (position == arraySlides.size() - 1) {
                    txt_next.setText(getResources().getString(R.string.lbl_done));
                    rel_skip.setVisibility(View.GONE);
                } else {
                    txt_next.setText(getResources().getString(R.string.lbl_continue));
                    rel_skip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, not only after creation.
        AdMobConsent();
    }

    private void FillSlides()
    {
        arraySlides.add(new IntroSlide(getResources().getString(R.string.lbl_intro_slide_1_title),
                getResources().getString(R.string.lbl_intro_slide_1_details),
                R.drawable.slide_1_thumb));

        arraySlides.add(new IntroSlide(getResources().getString(R.string.lbl_intro_slide_2_title),
                getResources().getString(R.string.lbl_intro_slide_2_details),
                R.drawable.slide_2_thumb));

        arraySlides.add(new IntroSlide(getResources().getString(R.string.lbl_intro_slide_3_title),
                getResources().getString(R.string.lbl_intro_slide_3_details),
                R.drawable.slide_3_thumb));


        arraySlides.add(new IntroSlide(getResources().getString(R.string.lbl_intro_slide_4_title),
                getResources().getString(R.string.lbl_intro_slide_4_details),
                R.drawable.slide_4_thumb));

        adapter_intro_page = new IntroPagerAdapter(this, arraySlides);
        mViewPager.setAdapter(adapter_intro_page);

        // The dot count comes from the slide list, so the indicator always has one dot per page.
        setupDots(arraySlides.size());
        updateDots(0);
    }

    private void BackScreen()
    {
        // Sets the app-open ad flag before closing; DisplayInterstitialAd clears the same flag
        // when it shows an interstitial.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // AdMob Consent...
    private void AdMobConsent() {
        boolean isRemoveAdsPurchased = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        isRemoveAdsPurchased = true;
        if (!isRemoveAdsPurchased) {
            if (!EUGeneralClass.isOnline(this)) {
                return;
            }

            if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                    if (!FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {

                    } else {
                        LoadAdMobInterstitialAd();
                    }
                } else {

                }
            } else {
                LoadAdMobInterstitialAd();
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // AdMob Interstitial Ad...
    private void LoadAdMobInterstitialAd()
    {
        try
        {
            interstitial_adRequest = new AdRequest.Builder().build();
            // Loading is asynchronous: the field is filled only when onAdLoaded fires later, so a
            // skip before then finds it null and opens StartActivity without an ad.
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id_splash, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            ad_mob_interstitial = null;
                        }
                    });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void DisplayInterstitialAd()
    {
        if (ad_mob_interstitial != null) {

            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.e("TAG", "The ad was dismissed.");
                    // StartActivity was already started beneath the ad by ShowInterstitialAd, so
                    // finishing here on dismissal reveals it; the static flag records that the
                    // splash interstitial has been shown.
                    EUGeneralHelper.is_splash_interstitial_show = true;
                    finish();
                }
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.e("TAG", "The ad failed to show.");
                }
                @Override
                public void onAdShowedFullScreenContent() {
                    // Cleared as soon as the ad appears, so the same ad object cannot be shown a
                    // second time.
                    ad_mob_interstitial = null;
                    Log.e("TAG", "The ad was shown.");
                }
            });

            ad_mob_interstitial.show(this);
            EUGeneralHelper.is_show_open_ad = false;
        }
    }

    private void ShowInterstitialAd()
    {
        if (ad_mob_interstitial != null)
        {
            // The ad is shown only while the app process is at least STARTED. StartActivity is
            // opened first without finishing this activity, so this activity can still host the ad
            // and finish on dismissal. If the app is not in the foreground it goes to StartScreen
            // instead.
            if(ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
            {
                StartScreenWithoutFinish();
                DisplayInterstitialAd();
                overridePendingTransition(0, 0);
            }
            else
            {
                StartScreen();
            }
        }
        else
        {
            StartScreen();
        }
    }

    // Skip the screen
    private void SkipProcess()
    {
        // From the splash, a pending language screen comes before a pending premium screen, and
        // the ad logic runs only when neither is pending. For example, with both pending,
        // LanguageSelectionScreen opens.
        if(EUGeneralHelper.is_intro_from_splash)
        {
            boolean is_premium_show = StoredPreferencesData.GetIsShowPremiumScreen(this);
            boolean is_language_show = StoredPreferencesData.GetIsShowLanguageScreen(this);
            if(!is_premium_show && !is_language_show)
            {
                boolean is_premium = FireBaseInitializeApp.IsAdPurchased();
                // If the splash already showed an interstitial and no app-open ad, StartActivity
                // opens with no second ad. Otherwise an interstitial is tried only for users who
                // have not purchased and whose stored GOOGLE_PLAY_STORE_USER_ONLY flag is true.
                if(EUGeneralHelper.is_splash_interstitial_show && !EUGeneralHelper.is_splash_app_open_show)
                {
                    StartScreen();
                }
                else
                {
                    if(!is_premium)
                    {
                        boolean is_play_store_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
                        if (is_play_store_user) {
                            ShowInterstitialAd();
                        } else {
                            StartScreen();
                        }
                    }
                    else
                    {
                        StartScreen();
                    }
                }
            }
            else
            {
                if(is_language_show)
                {
                    LanguageSelectionScreen();
                }
                else
                {
                    if(is_premium_show)
                    {
                        PremiumScreen();
                    }
                    else
                    {
                        StartScreen();
                    }
                }
            }
        }
        else
        {
            BackScreen();
        }
    }

    private void PremiumScreen()
    {
        Intent intent = new Intent(this, PremiumActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    private void LanguageSelectionScreen()
    {
        // Reset to false before the language screen opens.
        EUGeneralHelper.is_language_changed = false;
        Intent intent = new Intent(this, LanguageSelectionActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    private void StartScreen()
    {
        // Uses the default transition, unlike the other navigation helpers here, which call
        // overridePendingTransition(0, 0).
        Intent intent = new Intent(this, StartActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Leaves this activity running so it can host the interstitial; the dismiss callback in
     * DisplayInterstitialAd finishes it later.
     */
    private void StartScreenWithoutFinish()
    {
        Intent intent = new Intent(this, StartActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    private List<ImageView> dotsList = new ArrayList<>();

    /**
     * Rebuilds the indicator from scratch. Clearing both the list and the layout first keeps
     * dotsList index i matched to dot view i, which updateDots relies on.
     */
    private void setupDots(int count) {
        LinearLayout dotsLayout = findViewById(R.id.intro_lin_dots);
        dotsList.clear();
        dotsLayout.removeAllViews();

        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(this);
            dot.setImageResource(R.drawable.dot_inactive);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // These margins are raw pixels, not dp.
            params.setMargins(8, 0, 8, 0);
            dot.setLayoutParams(params);

            dotsLayout.addView(dot);
            dotsList.add(dot);
        }
    }

    /**
     * Only the dot at currentPosition gets the active drawable; a position outside the list leaves
     * every dot inactive.
     */
    private void updateDots(int currentPosition) {
        for (int i = 0; i < dotsList.size(); i++) {
            dotsList.get(i).setImageResource(i == currentPosition
                    ? R.drawable.dot_active
                    : R.drawable.dot_inactive);
        }
    }
}
