/*
 * Runs the app's launch screen: it waits five seconds, then either goes straight to the next
 * screen or gathers ad consent and shows splash ads first. The no-ads route is taken when a
 * purchase removed ads, the device is offline, or the user is not a Play user. The ad route starts
 * a User Messaging Platform consent update. It then shows a banner, arms a 15-second fallback
 * timer and, five seconds later, loads an interstitial or an app-open ad. If one ad kind fails,
 * the other kind is tried. After both have failed, the no-ads route is used. Routing ends in
 * HomeScreen or HomeScreenWithoutFinish, which read stored preferences to pick the intro, premium,
 * language or start screen.
 */
package com.norvonix.hiddenapp.scanner.sp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.norvonix.hiddenapp.scanner.sp.EUGeneralClass;
import com.norvonix.hiddenapp.scanner.sp.EUGeneralHelper;
import com.norvonix.hiddenapp.scanner.sp.FireBaseInitializeApp;
import com.norvonix.hiddenapp.scanner.sp.R;
import com.norvonix.hiddenapp.scanner.sp.StoredPreferencesData;
import com.norvonix.hiddenapp.scanner.sp.StoredPreferencesValue;
import com.norvonix.hiddenapp.scanner.sp.appads.AdNetworkClass;
import com.norvonix.hiddenapp.scanner.sp.appintro.AppIntroActivity;
import com.norvonix.hiddenapp.scanner.sp.languages.LanguageSelectionActivity;
import com.norvonix.hiddenapp.scanner.sp.languages.PremiumActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Everything runs on the main looper. Handlers post their delayed steps there, and the ad and
 * consent SDK callbacks also land on the main thread.
 */
public class SplashActivity extends AppCompatActivity {

    String TAG = "SplashActivity :";
    /**
     * Fallback timer armed by ContinueAdsProcess. A banner click cancels it.
     */
    Handler splashHandler;
    Runnable splashRunnable;
    AppOpenAd app_open_ad;
    /**
     * Delays the choice of splash ad kind by five seconds. A banner click also cancels this timer.
     */
    Handler interstitialHandler;
    Runnable interstitialRunnable;
    private AdView mBannerAdView;
    /**
     * Holds a loaded interstitial between onAdLoaded and DisplayInterstitialAd. It is cleared once
     * the ad has shown or has failed to load.
     */
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;
    /**
     * Seconds before the no-ads route opens the next screen. With 3, the delay is 3 * 1000 = 3000
     * ms.
     */
    int waiting_second = 3;
    /**
     * True from the start of an interstitial load until that ad is shown, fails, or HomeScreen
     * runs. A loaded interstitial is displayed only while this is still true.
     */
    boolean Ad_Show = false;
    /**
     * Purchase state captured when SetView runs, then read inside the delayed runnable five
     * seconds later.
     */
    boolean in_app_check = false;
    private boolean keepSplashOn = true;
    private final int SPLASH_API_DELAY = 1000;
    ConsentInformation mConsentInformation;
    ConsentForm mConsentForm;
    /**
     * The already_try flags record that an ad kind has failed, so the other kind's failure goes to
     * the no-ads route instead of trying again. Because they are static, they keep their values
     * across instances of this activity within the same process.
     */
    public static boolean is_interstitial_already_try = false, is_interstitial_failed = false, is_app_open_already_try = false, is_app_open_failed = false;

    @Override
    public void onBackPressed()
    {
        // Back on the splash does not just close it. It shuts down the whole app, so no ad
        // callback or pending timer can route afterwards.
        super.onBackPressed();
        isBannerClicked = false;
        ExitApp();
    }

    /**
     * Sends the task to the background, finishes every activity in this task's affinity, then ends
     * the process itself.
     */
    private void ExitApp()
    {
        isBannerClicked = false;
        moveTaskToBack(true);
        finishAffinity();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset. Each
     * byte is masked with 0xFF so that negative bytes become 0..255, and is left-padded to two
     * digits. For example, byte 0x0A gives "a", which is padded to "0a". Sixteen digest bytes give
     * a 32-character result. If the runtime has no MD5 provider, it returns "".
     */
    public static final String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A plain ad request with no extras, used for the splash banner.
     */
    private static AdRequest GetAdRequest()
    {
        return new AdRequest.Builder().build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Cleared at launch. Only the interstitial dismiss callback sets it back to true.
        EUGeneralHelper.is_show_open_ad = false;

        // Starts SDK initialization before consent runs. The callback only logs, and the later ad
        // loads do not wait for it.
        MobileAds.initialize(this, initializationStatus -> {
            Log.e(TAG, "AdMob initialized early");
        });

        SetView();
    }

    /**
     * Clears two session flags, then makes the ads-or-not decision after a 5000 ms delay. On every
     * no-ads branch, ContinueWithoutAdsProcess adds another 3000 ms, so the next screen opens
     * about 8 seconds after launch.
     */
    private void SetView()
    {
        StoredPreferencesValue.SetIsHiddenAppDetailsSessionActive(false, this);
        StoredPreferencesValue.SetIsAppDetailsSessionActive(false, this);

        in_app_check = FireBaseInitializeApp.IsAdPurchased();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (in_app_check) {
                    // Stores REMOVE_ADS so the purchase state is also saved through FastSave.
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    ContinueWithoutAdsProcess();
                } else {
                    if (EUGeneralClass.isOnline(SplashActivity.this)) {
                        if(FireBaseInitializeApp.IsGooglePlayUser()) {
                            DoConsentProcess();
                        }else{
                            ContinueWithoutAdsProcess();
                        }
                    }else{
                        ContinueWithoutAdsProcess();
                    }
                }
            }
        }, 5000);
    }

    /**
     * Asks the User Messaging Platform for the current consent state, with the under-age tag set
     * to false. On success it records whether consent applies, then either shows the form or
     * continues to ads. On failure it falls back through ErrorProcess.
     */
    private void DoConsentProcess()
    {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        mConsentInformation = UserMessagingPlatform.getConsentInformation(this);
        mConsentInformation.requestConsentInfoUpdate(this, params, new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
            @Override
            public void onConsentInfoUpdateSuccess() {
                if(mConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED){
                    FastSave.getInstance().saveBoolean("EEA_USER", false);
                    Log.e(TAG, "User Consent not required!");
                }else{
                    FastSave.getInstance().saveBoolean("EEA_USER", true);
                    Log.e(TAG, "User Consent required!");
                }

                if(mConsentInformation.isConsentFormAvailable()){
                    Log.e(TAG, "Consent Form needed!");
                    FastSave.getInstance().saveBoolean("EEA_USER", true);

                    // ADS_CONSENT_SET is stored when a form is dismissed. On later launches this
                    // branch skips the form and goes straight to ads.
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false))
                    {
                        Log.e(TAG, "Consent already set!");
                        ContinueAdsProcess();
                    }else {
                        LoadConsentForm();
                    }
                }else{
                    Log.e(TAG, "Consent From not needed!");
                    ContinueAdsProcess();
                }
            }
        }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
            @Override
            public void onConsentInfoUpdateFailure(FormError formError) {
                Log.e(TAG, "Consent From Failure!");
                ErrorProcess();
            }
        });
    }

    /**
     * Fallback used when the consent update or the form load fails.
     */
    private void ErrorProcess()
    {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if(false){
            ContinueAdsProcess();
        }else {
            ContinueWithoutAdsProcess();
        }
    }

    /**
     * Loads the consent form and shows it only while the status is REQUIRED. When the form is
     * dismissed, the method loads it again, stores ADS_CONSENT_SET and continues to ads.
     */
    public void LoadConsentForm()
    {
        UserMessagingPlatform.loadConsentForm(this, new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
            @Override
            public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                mConsentForm = consentForm;
                // Any other status falls to the branch below and depends on the stored flag.
                if(mConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED){
                    keepSplashOn = false;
                    mConsentForm.show(SplashActivity.this, new ConsentForm.OnConsentFormDismissedListener() {
                        @Override
                        public void onConsentFormDismissed(FormError formError) {
                            LoadConsentForm();
                            // Once stored, this flag also makes the failure listener below skip
                            // ErrorProcess for the reload.
                            FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                            ContinueAdsProcess();
                        }
                    });
                }else if (!FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                    // No form to show: the splash goes on as when consent was already set. The
                    // reload after a dismissal finds the flag set, and its dismissal goes on.
                    ContinueAdsProcess();
                }
            }
        }, new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
            @Override
            public void onConsentFormLoadFailure(FormError formError) {
                Log.e(TAG, "Consent From Failure!");
                // A failed reload after a dismissal leaves the routing to that dismissal.
                if (!FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                    ErrorProcess();
                }
            }
        });
    }

    /**
     * Ads run only when the stored GOOGLE_PLAY_STORE_USER_ONLY flag is true. Its default of false
     * sends the user down the no-ads route. On the ad route, the banner loads now, the ad kind is
     * chosen 5 s later, and the fallback fires 15 s later. That leaves an interstitial about 10 s
     * to load before the timer routes without it.
     */
    private void ContinueAdsProcess()
    {
        Log.e("SplashScreen", "Continue Ads process call!");
        boolean is_play_store_user_only = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if(is_play_store_user_only){
            LoadBannerAd();

            splashHandler = new Handler(Looper.getMainLooper());
            splashRunnable = new Runnable() {
                public void run() {
                    // The timer routes only while Ad_Show is true. That means an interstitial load
                    // was started but neither shown nor failed. On the app-open path Ad_Show is
                    // never set, so the dismiss or fail callbacks of that ad must do the routing.
                    if(Ad_Show) {
                        HomeScreen();
                    }
                }
            };
            splashHandler.postDelayed(splashRunnable, 15 * 1000);

            Log.e(TAG, "Load Interstitial after load Banner Ad...");
            InterstitialCall();
        }else {
            ContinueWithoutAdsProcess();
        }
    }

    /**
     * Marks ads as closed, hides the banner container, then opens the next screen after
     * waiting_second seconds. Several failure callbacks call this, and each call posts its own
     * runnable.
     */
    private void ContinueWithoutAdsProcess()
    {
        EUGeneralHelper.is_ad_closed = true;
        HideBannerAd();
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            public void run() {
                HomeScreen();
            }
        };
        handler.postDelayed(runnable, waiting_second * 1000);
    }

    //region Banner Handling
    private void LoadBannerAd()
    {
        // The banner goes into R.id.ad_layout, the same container that HideBannerAd hides.
        RelativeLayout ad_layout = findViewById (R.id.ad_layout);
        ShowSplashBannerAd(this, ad_layout);
    }

    private void HideBannerAd()
    {
        RelativeLayout ad_layout = findViewById (R.id.ad_layout);
        AdNetworkClass.HideAdLayout(ad_layout);
    }

    /**
     * Asks the SDK for an anchored adaptive banner size in the current orientation. The width is
     * the configuration's screenWidthDp, so a screen 411 dp wide gets a banner 411 dp wide, and
     * the SDK chooses the height.
     */
    private static AdSize AdMobBannerAdSize(Context Cont)
    {
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(Cont, Cont.getResources().getConfiguration().screenWidthDp);
    }
    /**
     * Checks the purchase, Play-user and connectivity state again before building an AdView. If
     * any of these checks fails, it hides the container instead. The banner is added to the layout
     * with match-parent width and wrap-content height.
     */
    public void ShowSplashBannerAd( final Context Cont, final RelativeLayout layout_to_hide) {
        try {

            // Read again here rather than taken from in_app_check, so the state at banner time
            // decides.
            boolean remo_ads_state = FireBaseInitializeApp.IsAdPurchased();
            if (remo_ads_state) {
                AdNetworkClass.HideAdLayout(layout_to_hide);
            }else {
                boolean is_play_store_user = FireBaseInitializeApp.IsGooglePlayUser();
                if (is_play_store_user) {
                    if (EUGeneralClass.isOnline(Cont)) {
                        mBannerAdView = new AdView(Cont);
                        mBannerAdView.setAdSize(AdMobBannerAdSize(Cont));
                        mBannerAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id_splash);
                        mBannerAdView.loadAd(GetAdRequest());

                        RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT
                        );

                        layout_to_hide.addView(mBannerAdView, bannerLayoutParams);

                        mBannerAdView.setAdListener(new AdListener() {
                            @Override
                            public void onAdClicked()
                            {
                                super.onAdClicked();
                                // Tells onResume that the user left through the banner. The two
                                // timers below are cancelled so the splash does not route while
                                // the user is away.
                                isBannerClicked = true;

                                if(splashHandler != null)
                                {
                                    Log.e(TAG, "Splash handler stopped...");
                                    splashHandler.removeCallbacks(splashRunnable);
                                }

                                if(interstitialHandler != null)
                                {
                                    Log.e(TAG, "Interstitial handler stopped...");
                                    // interstitialRunnable is only non-null once InterstitialCall
                                    // has run, which also created this handler.
                                    interstitialHandler.removeCallbacks(interstitialRunnable);
                                }
                            }
                        });
                    } else {
                        AdNetworkClass.HideAdLayout(layout_to_hide);
                    }
                } else {
                    AdNetworkClass.HideAdLayout(layout_to_hide);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //endregion

    private void InterstitialCall()
    {
        interstitialHandler = new Handler(Looper.getMainLooper());
        interstitialRunnable = new Runnable() {

            public void run() {

                boolean is_first_time = StoredPreferencesData.GetIsAppIntroFirstTime(SplashActivity.this);
                boolean is_premium_screen = StoredPreferencesData.GetIsShowPremiumScreen(SplashActivity.this);
                boolean is_language_screen = StoredPreferencesData.GetIsShowLanguageScreen(SplashActivity.this);

                if(is_first_time){
                    LoadAdMobInterstitialAd();
                }else {
                    if(is_premium_screen && is_language_screen)
                    {
                        LoadAdMobInterstitialAd();
                    }else if(!is_premium_screen && is_language_screen)
                    {
                        LoadAppOpenAd();
                    }else if(is_premium_screen && !is_language_screen)
                    {
                        LoadAppOpenAd();
                    }else if(!is_premium_screen && !is_language_screen)
                    {
                        LoadAdMobInterstitialAd();
                    }
                }
            }
        };
        interstitialHandler.postDelayed(interstitialRunnable, 5000);
    }

    /**
     * Sets Ad_Show before the load starts, so the 15-second timer can route if the load never
     * reports back.
     */
    private void LoadAdMobInterstitialAd()
    {
        interstitial_adRequest = new AdRequest.Builder().build();
        Ad_Show = true;

        InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id_splash, interstitial_adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        ad_mob_interstitial = interstitialAd;
                        // The ad is shown only while Ad_Show is still true and the app process is
                        // at least STARTED, so it never appears over a background app. Otherwise
                        // the ad stays in the field and the timer does the routing.
                        if(Ad_Show && ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)){

                            // Starts the next screen first and leaves the splash alive. The
                            // interstitial then shows on top, and its dismiss callback finishes
                            // the splash.
                            HomeScreenWithoutFinish();
                            Ad_Show = false;
                            DisplayInterstitialAd();
                            overridePendingTransition(0, 0);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        ad_mob_interstitial = null;
                        // Disarms the 15-second timer: the fallback below does the routing.
                        Ad_Show = false;
                        EUGeneralHelper.is_ad_closed = true;

                        is_interstitial_failed = true;
                        is_interstitial_already_try = true;

                        EUGeneralHelper.is_splash_interstitial_show = false;

                        // Tries an app-open ad as the fallback unless that kind already failed. In
                        // that case, it takes the no-ads route.
                        if(!is_app_open_already_try)
                        {
                            LoadAppOpenAdInterstitialFailed();
                        }else {
                            ContinueWithoutAdsProcess();
                        }
                    }
                });
    }

    /**
     * Same flow as LoadAdMobInterstitialAd, but it uses the ad unit meant for use after an
     * app-open failure. All four of its callers set is_app_open_already_try first, so a failure
     * here goes to the no-ads route.
     */
    private void LoadAdMobInterstitialAppOpenFailedAd()
    {
        Log.e(TAG, "App Open Failed!");

        interstitial_adRequest = new AdRequest.Builder().build();
        Ad_Show = true;

        InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id_splash_failed, interstitial_adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        ad_mob_interstitial = interstitialAd;
                        if(Ad_Show && ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)){

                            HomeScreenWithoutFinish();
                            Ad_Show = false;
                            DisplayInterstitialAd();
                            overridePendingTransition(0, 0);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        ad_mob_interstitial = null;
                        // Disarms the 15-second timer: the fallback below does the routing.
                        Ad_Show = false;
                        EUGeneralHelper.is_ad_closed = true;
                        is_interstitial_failed = true;
                        is_interstitial_already_try = true;

                        EUGeneralHelper.is_splash_interstitial_show = false;

                        if(!is_app_open_already_try)
                        {
                            LoadAppOpenAdInterstitialFailed();
                        }else {
                            ContinueWithoutAdsProcess();
                        }
                    }
                });
    }

    /**
     * Does nothing when no interstitial is held. Otherwise it attaches the callbacks before
     * showing the ad, resets the interstitial failure flags, and marks a splash interstitial as
     * showing.
     */
    private void DisplayInterstitialAd()
    {
        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.e("TAG", "The ad was dismissed.");

                    // The next screen was already started by HomeScreenWithoutFinish, so closing
                    // the splash here leaves the user on it.
                    finish();
                    overridePendingTransition(0, 0);

                    EUGeneralHelper.is_ad_closed = true;
                    EUGeneralHelper.is_show_open_ad = true;
                    EUGeneralHelper.is_splash_app_open_show = false;

                    boolean is_first_time = StoredPreferencesData.GetIsAppIntroFirstTime(SplashActivity.this);
                    // After dismissal, is_splash_interstitial_show ends up false for a first-time
                    // user and true for everyone else.
                    if(is_first_time){
                        EUGeneralHelper.is_splash_interstitial_show = false;
                    }else {
                        EUGeneralHelper.is_splash_interstitial_show = true;
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.e("TAG", "The ad failed to show.");
                    EUGeneralHelper.is_ad_closed = true;

                    is_interstitial_failed = true;
                    is_interstitial_already_try = true;

                    EUGeneralHelper.is_splash_interstitial_show = false;

                    // When showing fails, the same fallback as a load failure applies: an app-open
                    // ad if that kind has not failed yet, otherwise the no-ads route.
                    if(!is_app_open_already_try)
                    {
                        LoadAppOpenAdInterstitialFailed();
                    }else {
                        ContinueWithoutAdsProcess();
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Dropping the reference once the ad has shown means DisplayInterstitialAd
                    // cannot show the same ad again.
                    ad_mob_interstitial = null;
                    Log.e("TAG", "The ad was shown.");
                }
            });

            is_interstitial_failed = false;
            is_interstitial_already_try = false;

            EUGeneralHelper.is_splash_interstitial_show = true;
            ad_mob_interstitial.show(this);

            // Set after show() is called. The dismiss callback sets it back to true.
            EUGeneralHelper.is_show_open_ad = false;
        }
    }

    /**
     * Loads an app-open ad with the application context and shows it over the splash as soon as it
     * arrives. No next screen exists yet, so the dismiss callback routes through HomeScreen, which
     * also finishes the splash.
     */
    private void LoadAppOpenAd()
    {
        AdRequest request = new AdRequest.Builder().build();

        AppOpenAd.load(
                SplashActivity.this.getApplicationContext(),
                EUGeneralHelper.ad_mob_app_open_ad_id_splash,
                request,
                new AppOpenAd.AppOpenAdLoadCallback() {

                    @Override
                    public void onAdLoaded(AppOpenAd appOpenAd) {
                        app_open_ad = appOpenAd;
                        // Marks an ad as open. The failure paths set it back to true.
                        EUGeneralHelper.is_ad_closed = false;

                        if(app_open_ad != null)
                        {
                            is_app_open_failed = false;
                            overridePendingTransition(0, 0);
                            app_open_ad.show(SplashActivity.this);

                            EUGeneralHelper.is_splash_app_open_show = true;
                            EUGeneralHelper.is_splash_interstitial_show = false;

                            app_open_ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    EUGeneralHelper.is_splash_app_open_show = true;
                                    HomeScreen();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    EUGeneralHelper.is_ad_closed = true;
                                    is_app_open_failed = true;
                                    is_app_open_already_try = true;
                                    EUGeneralHelper.is_splash_app_open_show = false;
                                    // Falls back to the interstitial unit for app-open failures
                                    // unless an interstitial already failed. In that case, it
                                    // takes the no-ads route.
                                    if(!is_interstitial_already_try)
                                    {
                                        LoadAdMobInterstitialAppOpenFailedAd();
                                    }else {
                                        ContinueWithoutAdsProcess();
                                    }
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                }
                            });
                        }else {
                            is_app_open_failed = true;
                            EUGeneralHelper.is_splash_app_open_show = false;
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("LOG_TAG", loadAdError.getMessage());
                        EUGeneralHelper.is_show_open_ad = false;
                        EUGeneralHelper.is_ad_closed = true;
                        is_app_open_failed = true;
                        is_app_open_already_try = true;
                        // A load failure follows the same fallback rule as a show failure.
                        if(!is_interstitial_already_try)
                        {
                            LoadAdMobInterstitialAppOpenFailedAd();
                        }else {
                            ContinueWithoutAdsProcess();
                        }
                    }

                });
    }

    /**
     * Same flow as LoadAppOpenAd, but it uses the ad unit meant for use after an interstitial
     * failure. All three of its callers set is_interstitial_already_try first, so a failure here
     * goes to the no-ads route.
     */
    private void LoadAppOpenAdInterstitialFailed()
    {
        Log.e(TAG, "Interstitial Failed!");

        AdRequest request = new AdRequest.Builder().build();

        AppOpenAd.load(
                SplashActivity.this.getApplicationContext(),
                EUGeneralHelper.ad_mob_app_open_ad_id_splash_failed,
                request,
                new AppOpenAd.AppOpenAdLoadCallback() {

                    @Override
                    public void onAdLoaded(AppOpenAd appOpenAd) {
                        app_open_ad = appOpenAd;
                        EUGeneralHelper.is_ad_closed = false;

                        if(app_open_ad != null)
                        {
                            is_app_open_failed = false;

                            overridePendingTransition(0, 0);
                            app_open_ad.show(SplashActivity.this);

                            EUGeneralHelper.is_splash_app_open_show = true;
                            EUGeneralHelper.is_splash_interstitial_show = false;

                            app_open_ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {

                                    // is_splash_app_open_show is already true from the show step,
                                    // so the dismissal only routes.
                                    HomeScreen();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    EUGeneralHelper.is_ad_closed = true;

                                    is_app_open_failed = true;
                                    is_app_open_already_try = true;

                                    EUGeneralHelper.is_splash_app_open_show = false;

                                    if(!is_interstitial_already_try)
                                    {
                                        LoadAdMobInterstitialAppOpenFailedAd();
                                    }else {
                                        ContinueWithoutAdsProcess();
                                    }
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                }
                            });
                        }else {
                            is_app_open_failed = true;
                            EUGeneralHelper.is_splash_app_open_show = false;
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("LOG_TAG", loadAdError.getMessage());
                        EUGeneralHelper.is_show_open_ad = false;
                        EUGeneralHelper.is_ad_closed = true;
                        is_app_open_failed = true;
                        is_app_open_already_try = true;
                        if(!is_interstitial_already_try)
                        {
                            LoadAdMobInterstitialAppOpenFailedAd();
                        }else {
                            ContinueWithoutAdsProcess();
                        }
                    }

                });
    }

    /**
     * Set by a banner click and cleared by onResume or a back press.
     */
    boolean isBannerClicked = false;

    @Override
    protected void onResume()
    {
        super.onResume();

        // Coming back after a banner click, both timers are cancelled, so a fresh interstitial
        // load becomes the way forward. That load's callbacks then do the routing.
        if(isBannerClicked)
        {
            Log.e(TAG, "Return after Banner Clicked...");
            isBannerClicked = false;
            LoadAdMobInterstitialAd();
        }
    }

    /**
     * Picks the next screen and finishes the splash. Without a purchase, the order is intro first,
     * then premium, then language, then start. For example, a returning user with premium false
     * and language true lands on language selection. With a purchase, the premium screen is never
     * chosen: it goes to intro, then language, then start.
     */
    private void HomeScreen()
    {
        Ad_Show = false;

        boolean is_first_time = StoredPreferencesData.GetIsAppIntroFirstTime(this);
        boolean is_premium_screen = StoredPreferencesData.GetIsShowPremiumScreen(this);
        boolean is_language_screen = StoredPreferencesData.GetIsShowLanguageScreen(this);

        // Reads the purchase state at routing time, not the in_app_check value taken at launch.
        boolean is_ad_removed = FireBaseInitializeApp.IsAdPurchased();
        if(!is_ad_removed) {
            if(is_first_time){
                AppIntroScreen();
            }else {
                if(is_premium_screen || is_language_screen)
                {
                    if(is_premium_screen){
                        PremiumScreen();
                    }else if(is_language_screen)
                    {
                        LanguageSelectionScreen();
                    }else {
                        StartScreen();
                    }
                }else {
                    StartScreen();
                }
            }
        }else {
            if(is_first_time){
                AppIntroScreen();
            }else {

                if(is_language_screen)
                {
                    LanguageSelectionScreen();
                }else {
                    StartScreen();
                }
            }
        }

        // Finishing after starting the next screen means back from that screen does not return to
        // the splash.
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Makes the same choice as HomeScreen's no-purchase branch but keeps the splash alive, so the
     * interstitial can show from it. The interstitial's dismiss callback finishes the splash.
     */
    private void HomeScreenWithoutFinish()
    {
        Ad_Show = false;

        boolean is_first_time = StoredPreferencesData.GetIsAppIntroFirstTime(this);
        boolean is_premium_screen = StoredPreferencesData.GetIsShowPremiumScreen(this);
        boolean is_language_screen = StoredPreferencesData.GetIsShowLanguageScreen(this);
        if(is_first_time){
            AppIntroScreen();
        }else {
            if(is_premium_screen || is_language_screen)
            {
                if(is_premium_screen){
                    PremiumScreen();
                }else if(is_language_screen)
                {
                    LanguageSelectionScreen();
                }else {
                    StartScreen();
                }
            }else {
                StartScreen();
            }
        }
    }

    private void AppIntroScreen()
    {
        // Sets the static flag before starting the intro, so it is already true when the intro
        // starts.
        EUGeneralHelper.is_intro_from_splash = true;
        Intent gotoActivity = new Intent(this, AppIntroActivity.class);
        this.startActivity(gotoActivity);
    }

    private void PremiumScreen()
    {
        // Cleared before the premium screen starts, since this launch comes from the splash.
        EUGeneralHelper.is_premium_from_settings = false;

        Intent gotoActivity = new Intent(this, PremiumActivity.class);
        this.startActivity(gotoActivity);
    }

    private void LanguageSelectionScreen()
    {
        // Both static flags are set before the language screen starts.
        EUGeneralHelper.is_language_from_splash = true;
        EUGeneralHelper.is_language_changed = false;

        Intent gotoActivity = new Intent(this, LanguageSelectionActivity.class);
        this.startActivity(gotoActivity);
    }

    private void StartScreen()
    {
        Intent gotoActivity = new Intent(this, StartActivity.class);
        this.startActivity(gotoActivity);
    }
}
