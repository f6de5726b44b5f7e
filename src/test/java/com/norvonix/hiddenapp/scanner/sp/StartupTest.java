/*
 * Robolectric tests for start-up routing and the application's start work. routeFromSplash builds
 * the splash, advances the main looper past its timers and returns the screen it opened. That
 * screen is chosen from saved preference flags, the purchase key and the Play-user key. Flags
 * saved earlier in a test stay set for later calls in the same test, so one test can walk the
 * whole chain step by step.
 */
package com.norvonix.hiddenapp.scanner.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.appizona.yehiahd.fastsave.FastSave;
import com.norvonix.hiddenapp.scanner.sp.activities.SplashActivity;
import com.norvonix.hiddenapp.scanner.sp.activities.StartActivity;
import com.norvonix.hiddenapp.scanner.sp.appintro.AppIntroActivity;
import com.norvonix.hiddenapp.scanner.sp.classes.IgnoreItem;
import com.norvonix.hiddenapp.scanner.sp.languages.LanguageSelectionActivity;
import com.norvonix.hiddenapp.scanner.sp.languages.PremiumActivity;
import com.norvonix.hiddenapp.scanner.sp.sqlitedb.DBIgnoreExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the splash, runs its timers and returns the simple name of the screen it opened. */
    private String routeFromSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing nine seconds of looper time runs every delayed splash step, so the splash has
        // finished and routed by the assert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(splash.isFinishing());
        // getShortClassName drops the package prefix, which is why expected names are built with
        // name().
        return shadowOf(splash).getNextStartedActivity().getComponent().getShortClassName();
    }

    private static String name(Class<?> type) {
        // Strips the application id. If the id equals the package prefix,
        // com.norvonix.hiddenapp.scanner.sp.activities.StartActivity becomes
        // .activities.StartActivity, the short form the splash route returns.
        return type.getName().substring(BuildConfig.APPLICATION_ID.length());
    }

    @Test
    public void firstRunGoesFromSplashToIntro() {
        assertEquals(name(AppIntroActivity.class), routeFromSplash());
    }

    @Test
    public void laterRunsFollowTheSavedFlags() {
        // Each flag turned off moves the route one step along the chain: intro, then premium, then
        // language, then home.
        StoredPreferencesData.SetIsAppIntroFirstTime(context, false);
        assertEquals(name(PremiumActivity.class), routeFromSplash());

        StoredPreferencesData.SetIsShowPremiumScreen(context, false);
        assertEquals(name(LanguageSelectionActivity.class), routeFromSplash());

        StoredPreferencesData.SetIsShowLanguageScreen(context, false);
        assertEquals(name(StartActivity.class), routeFromSplash());
    }

    @Test
    public void aPurchaseSkipsThePremiumScreen() {
        StoredPreferencesData.SetIsAppIntroFirstTime(context, false);
        // A saved remove-ads key skips the premium screen even though its flag is still on.
        FastSave.getInstance().saveBoolean(EUGeneralHelper.REMOVE_ADS_KEY, true);
        assertEquals(name(LanguageSelectionActivity.class), routeFromSplash());
    }

    @Test
    public void aPlayUserWhoseConsentCannotBeReachedStillGoesOn() {
        // Consent for a Play user cannot be reached here, yet the splash still routes on, and the
        // EEA flag stays false.
        FastSave.getInstance().saveBoolean(EUGeneralHelper.GOOGLE_PLAY_STORE_USER_KEY, true);
        assertEquals(name(AppIntroActivity.class), routeFromSplash());
        assertFalse(FastSave.getInstance().getBoolean(EUGeneralHelper.EEA_USER_KEY, false));
    }

    @Test
    public void onlyAStoreInstallCountsAsAPlayUser() {
        assertFalse(FireBaseInitializeApp.isInstalledViaGooglePlay(context));
        // Only the Play Store installer package counts. Any other installer, such as a sideload
        // package, gives false again.
        shadowOf(context.getPackageManager()).setInstallSourceInfo(context.getPackageName(), "com.android.vending", "com.android.vending");
        assertTrue(FireBaseInitializeApp.isInstalledViaGooglePlay(context));
        shadowOf(context.getPackageManager()).setInstallSourceInfo(context.getPackageName(), "com.example.sideload", "com.example.sideload");
        assertFalse(FireBaseInitializeApp.isInstalledViaGooglePlay(context));
    }

    @Test
    public void everyStartSeedsTheIgnoreListOnceAndRechecksTheUnpaidPurchase() {
        FastSave.getInstance().saveBoolean(EUGeneralHelper.REMOVE_ADS_KEY, true);
        // The application's onCreate has already run once at launch. Calling it again checks that
        // seeding does not add duplicates.
        FireBaseInitializeApp.getInstance().onCreate();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> packages = new ArrayList<>();
        for (IgnoreItem item : DBIgnoreExecutor.getInstance().getAllItems()) {
            packages.add(item.mPackageName);
        }
        // Exactly these two packages, in this order, show that the ignore list was seeded only
        // once across both starts.
        assertEquals(List.of("com.android.settings", context.getPackageName()), packages);
        // The saved remove-ads key was true, yet IsAdPurchased ends false: the start's purchase
        // check overrides the saved key.
        assertFalse(FireBaseInitializeApp.IsAdPurchased());
    }
}
