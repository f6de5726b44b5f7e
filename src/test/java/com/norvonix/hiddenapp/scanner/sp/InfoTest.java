/*
 * Robolectric tests for the info screen. They check that each row starts its target screen or
 * intent and sets the matching static flags on EUGeneralHelper. They also check that the privacy
 * page loads the policy URL and that being offline stops it with a toast. The consent row appears
 * only for an EEA user, and it resets the saved consent. Back restarts home only when the language
 * changed.
 */
package com.norvonix.hiddenapp.scanner.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.appizona.yehiahd.fastsave.FastSave;
import com.norvonix.hiddenapp.scanner.sp.activities.InfoActivity;
import com.norvonix.hiddenapp.scanner.sp.activities.PrivacyPolicyActivity;
import com.norvonix.hiddenapp.scanner.sp.activities.StartActivity;
import com.norvonix.hiddenapp.scanner.sp.appintro.AppIntroActivity;
import com.norvonix.hiddenapp.scanner.sp.languages.LanguageSelectionActivity;
import com.norvonix.hiddenapp.scanner.sp.languages.PremiumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private InfoActivity openInfo() {
        return Robolectric.buildActivity(InfoActivity.class).setup().get();
    }

    /**
     * Clicks the row and returns the activity it started, or null if none.
     */
    private static Intent click(InfoActivity info, int row) {
        info.findViewById(row).performClick();
        return shadowOf(info).getNextStartedActivity();
    }

    @Test
    public void eachRowDoesItsJob() {
        InfoActivity info = openInfo();
        // The version row shows "1.10".
        assertEquals("1.10", ((TextView) info.findViewById(R.id.setting_txt_version)).getText().toString());

        assertEquals(PremiumActivity.class.getName(), click(info, R.id.setting_rel_ad_free).getComponent().getClassName());
        // Each navigating row also sets a static flag recording where the target was opened from;
        // opening from this screen means premium-from-settings is true and the two from-splash
        // flags are false.
        assertTrue(EUGeneralHelper.is_premium_from_settings);
        assertEquals(LanguageSelectionActivity.class.getName(), click(info, R.id.setting_rel_select_language).getComponent().getClassName());
        assertFalse(EUGeneralHelper.is_language_from_splash);
        assertEquals(AppIntroActivity.class.getName(), click(info, R.id.setting_rel_app_intro).getComponent().getClassName());
        assertFalse(EUGeneralHelper.is_intro_from_splash);

        // Both share and rate use the same store link, rate_url followed by the app's package
        // name.
        String storeLink = EUGeneralHelper.rate_url + context.getPackageName();
        // The started intent wraps the share intent under EXTRA_INTENT, as a chooser does, and the
        // link is in the wrapped intent's text.
        Intent share = click(info, R.id.setting_rel_share_app).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(storeLink, share.getStringExtra(Intent.EXTRA_TEXT));
        Intent rate = click(info, R.id.setting_rel_rate_us);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(storeLink, rate.getDataString());

        Intent privacy = click(info, R.id.setting_rel_privacy);
        // The privacy row's intent is passed to the policy screen so its web view can be checked
        // for the URL it loaded.
        WebView page = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get().findViewById(R.id.privacy_webview);
        assertEquals(EUGeneralHelper.privacy_policy_url, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void offlineThePrivacyPolicyIsNotOpened() {
        // A null active network makes the screen treat the device as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        InfoActivity info = openInfo();
        // Offline, no activity is started; only the toast appears.
        assertNull(click(info, R.id.setting_rel_privacy));
        assertEquals("Internet not connected!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theConsentRowShowsForAnEeaUserAndResetsTheConsent() {
        // With no EEA flag saved, the consent row is hidden.
        assertEquals(View.GONE, openInfo().findViewById(R.id.setting_rel_user_consent).getVisibility());

        FastSave.getInstance().saveBoolean(EUGeneralHelper.EEA_USER_KEY, true);
        FastSave.getInstance().saveBoolean(EUGeneralHelper.ADS_CONSENT_SET_KEY, true);
        InfoActivity info = openInfo();
        assertEquals(View.VISIBLE, info.findViewById(R.id.setting_rel_user_consent).getVisibility());
        info.findViewById(R.id.setting_rel_user_consent).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        // The read defaults to true, so reading false proves that confirming the dialog wrote
        // false to the key.
        assertFalse(FastSave.getInstance().getBoolean(EUGeneralHelper.ADS_CONSENT_SET_KEY, true));

        // A purchase update reporting the item as already owned, with a null purchase list, hides
        // both the consent and the ad-free rows.
        info.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED).build(), null);
        assertEquals(View.GONE, info.findViewById(R.id.setting_rel_user_consent).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.setting_rel_ad_free).getVisibility());
    }

    @Test
    public void backRestartsHomeOnlyWhenTheLanguageChanged() {
        // The static flag is set explicitly rather than relying on whatever value it starts with.
        EUGeneralHelper.is_language_changed = false;
        InfoActivity info = openInfo();
        info.onBackPressed();
        assertTrue(info.isFinishing());
        // With the flag false, back only finishes; no home screen is started.
        assertNull(shadowOf(info).getNextStartedActivity());

        EUGeneralHelper.is_language_changed = true;
        info = openInfo();
        info.onBackPressed();
        // With the flag true, back starts the home screen again.
        assertEquals(StartActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }
}
