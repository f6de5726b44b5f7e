/*
 * Robolectric tests for the premium screen. Each test calls onPurchasesUpdated directly with a
 * built BillingResult and purchase, standing in for the billing callback, then checks the
 * ad-purchase state and the next screen. A static flag, set before the activity is built, marks
 * whether the screen was opened from settings. That flag changes the outcome: from settings the
 * screen only closes, otherwise it routes to the language list or to home.
 */
package com.norvonix.hiddenapp.scanner.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.norvonix.hiddenapp.scanner.sp.activities.StartActivity;
import com.norvonix.hiddenapp.scanner.sp.languages.LanguageSelectionActivity;
import com.norvonix.hiddenapp.scanner.sp.languages.PremiumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private PremiumActivity openPremium(boolean fromSettings) {
        EUGeneralHelper.is_premium_from_settings = fromSettings;
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        // Runs the work that setup posted to the main looper, so its effects are in place before
        // the test acts.
        shadowOf(Looper.getMainLooper()).idle();
        return premium;
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static Purchase purchase(int state, boolean acknowledged) throws Exception {
        // Builds the purchase from JSON for the remove-ads product of this app. The test passes
        // purchaseState 0 for a completed purchase and 4 for the pending case.
        return new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"" + BuildConfig.APPLICATION_ID
                + "\",\"productId\":\"" + EUGeneralHelper.REMOVE_ADS_PRODUCT_ID + "\",\"purchaseTime\":1,"
                + "\"purchaseState\":" + state + ",\"purchaseToken\":\"token\",\"acknowledged\":" + acknowledged + "}", "signature");
    }

    private static String started(PremiumActivity premium) {
        return shadowOf(premium).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void anAcknowledgedPurchaseRemovesAdsAndGoesOn() throws Exception {
        PremiumActivity premium = openPremium(false);
        // The price label stays empty because no product details are loaded in the test.
        assertEquals("", ((TextView) premium.findViewById(R.id.premium_txt_price)).getText().toString());

        premium.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), List.of(purchase(0, true)));

        assertTrue(FireBaseInitializeApp.IsAdPurchased());
        // The language screen flag is still at its default, so a completed purchase routes to the
        // language list.
        assertEquals(LanguageSelectionActivity.class.getName(), started(premium));
    }

    @Test
    public void aPurchaseGoesHomeWhenTheLanguageScreenIsOff() throws Exception {
        StoredPreferencesData.SetIsShowLanguageScreen(context, false);
        PremiumActivity premium = openPremium(false);
        premium.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), List.of(purchase(0, true)));

        assertEquals(StartActivity.class.getName(), started(premium));
    }

    @Test
    public void pendingCancelledAndAlreadyOwnedPurchases() throws Exception {
        PremiumActivity premium = openPremium(true);
        // Neither a pending purchase nor a cancelled result marks ads as purchased or closes the
        // screen.
        premium.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), List.of(purchase(4, true)));
        premium.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
        assertFalse(FireBaseInitializeApp.IsAdPurchased());
        assertFalse(premium.isFinishing());

        // ITEM_ALREADY_OWNED counts as a purchase even with a null list. Because the screen was
        // opened from settings, it closes without starting another screen.
        premium.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), null);
        assertTrue(FireBaseInitializeApp.IsAdPurchased());
        assertTrue(premium.isFinishing());
        assertNull(shadowOf(premium).getNextStartedActivity());
    }

    @Test
    public void closeGoesHomeAndKeepsTheDoNotShowChoice() {
        StoredPreferencesData.SetIsShowLanguageScreen(context, false);
        PremiumActivity premium = openPremium(false);
        ((CheckBox) premium.findViewById(R.id.premium_check_do_not_show)).setChecked(true);
        premium.findViewById(R.id.premium_img_close).performClick();

        assertEquals(StartActivity.class.getName(), started(premium));
        assertFalse(StoredPreferencesData.GetIsShowPremiumScreen(context));
    }
}
