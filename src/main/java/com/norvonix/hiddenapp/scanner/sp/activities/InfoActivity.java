/*
 * Settings screen whose rows lead to ad removal, consent reset, language choice, the intro,
 * sharing, rating and the privacy policy. On creation it connects to Play Billing and asks for
 * owned in-app purchases. If the remove-ads product is found, it stores the REMOVE_ADS flag in
 * FastSave and hides the ad-free and consent rows. The consent row shows only when the stored
 * EEA_USER flag is true. Static flags in EUGeneralHelper are set before leaving, so other screens
 * know whether to show the open ad and where navigation started.
 */
package com.norvonix.hiddenapp.scanner.sp.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.norvonix.hiddenapp.scanner.sp.AppConstants;
import com.norvonix.hiddenapp.scanner.sp.EUGeneralClass;
import com.norvonix.hiddenapp.scanner.sp.EUGeneralHelper;
import com.norvonix.hiddenapp.scanner.sp.R;
import com.norvonix.hiddenapp.scanner.sp.appintro.AppIntroActivity;
import com.norvonix.hiddenapp.scanner.sp.languages.LanguageSelectionActivity;
import com.norvonix.hiddenapp.scanner.sp.languages.PremiumActivity;

import java.util.List;

public class InfoActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Static handle to the live instance; SetView sets it and onDestroy clears it.
     */
    public static Activity info_activity = null;
    // User Messaging Platform consent state
    ConsentInformation mConsentInformation;

    RelativeLayout rel_ad_free, rel_user_consent, rel_select_language, rel_app_intro, rel_share_app, rel_rate_us, rel_privacy;
    View view_below_ad_free, view_below_user_consent;
    TextView txt_version_name;
    /**
     * Copy of the stored EEA_USER flag, read in CheckUMPUser; it decides whether the consent row
     * is visible.
     */
    boolean is_eea_user = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before SetView inflates the layout, so whatever it sets
        // is in place when resources load.
        AppConstants.SetLanguage(this);
        super.onCreate(savedInstanceState);
        SetView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the client with this activity as the purchase listener and pending one-time purchases
     * enabled, then connects. Owned purchases are queried only on an OK setup result. A disconnect
     * is ignored, so no reconnect is tried.
     */
    private void InAppBillingSetup() {
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases(pendingPurchasesParams).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() { }
        });
    }

    /**
     * The result code is not read, only the list. Any purchase whose products include
     * REMOVE_ADS_PRODUCT_ID sets the flag and hides the rows. A null or empty list, or other
     * products, leave everything as it was.
     */
    private void queryPurchases() {
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        mBillingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, list) -> {
            if (list != null && !list.isEmpty()) {
                for (Purchase purchase : list) {
                    if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                        FastSave.getInstance().saveBoolean("REMOVE_ADS",true);
                        HideViews();
                    }
                }
            }
        });
    }

    /**
     * An OK result with a list sends each purchase to handlePurchase. USER_CANCELED does nothing.
     * ITEM_ALREADY_OWNED counts as owning remove-ads without looking at the list. Any other code
     * is ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
            FastSave.getInstance().saveBoolean("REMOVE_ADS",true);
            HideViews();
        }
    }

    /**
     * Only the PURCHASED state is handled, so pending purchases are skipped. An unacknowledged
     * purchase is acknowledged first, and the flag is saved only when that call answers OK; that
     * branch sets it for whichever product was acknowledged.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = billingResult -> {
                Log.e("result",billingResult.getResponseCode() + "::" + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    FastSave.getInstance().saveBoolean("REMOVE_ADS",true);
                    HideViews();
                }
            };
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            } else {
                if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                    FastSave.getInstance().saveBoolean("REMOVE_ADS",true);
                    HideViews();
                }
            }
        }
    }

    /**
     * Hides the ad-free row, the consent row and the divider under each. It does not read or write
     * the flag, so callers save REMOVE_ADS first.
     */
    private void HideViews() {
        rel_ad_free.setVisibility(View.GONE);
        view_below_ad_free.setVisibility(View.GONE);
        rel_user_consent.setVisibility(View.GONE);
        view_below_user_consent.setVisibility(View.GONE);
    }

    /**
     * The consent information is kept in mConsentInformation for the reset dialog. The stored
     * EEA_USER flag defaults to false, which hides the consent row.
     */
    private void CheckUMPUser() {
        mConsentInformation = UserMessagingPlatform.getConsentInformation(this);
        is_eea_user = FastSave.getInstance().getBoolean("EEA_USER",false);
        if (is_eea_user) {
            rel_user_consent.setVisibility(View.VISIBLE);
            view_below_user_consent.setVisibility(View.VISIBLE);
        } else {
            rel_user_consent.setVisibility(View.GONE);
            view_below_user_consent.setVisibility(View.GONE);
        }
    }

    private void SetView() {
        setContentView(R.layout.activity_info);
        info_activity = this;
        // The open ad is allowed on entry. The ad-free, consent, share and rate clicks switch it
        // off before leaving, and BackScreen switches it on again. The language, intro and privacy
        // clicks leave it unchanged.
        EUGeneralHelper.is_show_open_ad = true;
        InAppBillingSetup();

        rel_ad_free = findViewById(R.id.setting_rel_ad_free);
        rel_user_consent = findViewById(R.id.setting_rel_user_consent);
        rel_select_language = findViewById(R.id.setting_rel_select_language);
        rel_app_intro = findViewById(R.id.setting_rel_app_intro);
        rel_share_app = findViewById(R.id.setting_rel_share_app);
        rel_rate_us = findViewById(R.id.setting_rel_rate_us);
        rel_privacy = findViewById(R.id.setting_rel_privacy);
        view_below_ad_free = findViewById(R.id.setting_view_2);
        view_below_user_consent = findViewById(R.id.setting_view_3);
        txt_version_name = findViewById(R.id.setting_txt_version);

        // The versionName is shown when present, and the field is hidden when it is null.
        // NameNotFoundException is rethrown unchecked, since the lookup is for this app's own
        // package.
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            if (version != null) {
                txt_version_name.setVisibility(View.VISIBLE);
                txt_version_name.setText(version);
            } else {
                txt_version_name.setVisibility(View.GONE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }

        CheckUMPUser();

        // The premium screen reads is_premium_from_settings, which PremiumScreen sets, to know it
        // was opened from here.
        rel_ad_free.setOnClickListener(view -> {
            EUGeneralHelper.is_show_open_ad = false;
            PremiumScreen();
        });
        rel_user_consent.setOnClickListener(view -> {
            EUGeneralHelper.is_show_open_ad = false;
            ConformResetDialog();
        });
        rel_select_language.setOnClickListener(view -> LanguageSelectionScreen());
        rel_app_intro.setOnClickListener(view -> ApplicationIntroScreen());
        rel_share_app.setOnClickListener(view -> {
            EUGeneralHelper.is_show_open_ad = false;
            EUGeneralClass.ShareApp(InfoActivity.this);
        });
        rel_rate_us.setOnClickListener(view -> {
            EUGeneralHelper.is_show_open_ad = false;
            EUGeneralClass.RateApp(InfoActivity.this);
        });
        // The privacy screen opens only when EUGeneralClass.isOnline reports a connection;
        // otherwise a short toast is shown.
        rel_privacy.setOnClickListener(view -> {
            if (EUGeneralClass.isOnline(InfoActivity.this)) {
                PrivacyPolicyScreen();
            } else {
                Toast.makeText(InfoActivity.this,"Internet not connected!",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * If the language changed during this visit, the existing StartActivity is finished and a
     * fresh one is started so it is rebuilt. The flag is then restored and this screen closes with
     * no transition animation.
     */
    private void BackScreen(){
        if (EUGeneralHelper.is_language_changed) {
            if (StartActivity.start_activity != null) {
                StartActivity.start_activity.finish();
            }
            startActivity(new Intent(InfoActivity.this, StartActivity.class));
        }
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition( 0, 0);
    }

    private void PremiumScreen(){
        EUGeneralHelper.is_premium_from_settings = true;
        startActivity(new Intent(InfoActivity.this, PremiumActivity.class));
    }

    /**
     * Both flags are cleared before the picker opens, so BackScreen restarts StartActivity only
     * for a change recorded after this point.
     */
    private void LanguageSelectionScreen() {
        EUGeneralHelper.is_language_from_splash = false;
        EUGeneralHelper.is_language_changed = false;
        startActivity(new Intent(InfoActivity.this, LanguageSelectionActivity.class));
    }

    /**
     * Marks the intro as opened from settings rather than from the splash flow.
     */
    private void ApplicationIntroScreen() {
        EUGeneralHelper.is_intro_from_splash = false;
        startActivity(new Intent(InfoActivity.this, AppIntroActivity.class));
    }

    private void PrivacyPolicyScreen(){
        startActivity(new Intent(InfoActivity.this, PrivacyPolicyActivity.class));
    }

    /**
     * Confirmation dialog that reuses the dialog_rate layout with reset texts. Yes resets the UMP
     * consent, stores ADS_CONSENT_SET as false and shows a toast. The dialog is dismissed either
     * way. If mConsentInformation were null, the reset and toast would be skipped silently.
     */
    public void ConformResetDialog() {
        final Dialog conform_dialog = new Dialog(InfoActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);
        Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);
        String header = getResources().getString(R.string.lbl_reset_gdpr_consent);
        String message = getResources().getString(R.string.lbl_reset_gdpr_consent_desc);
        txt_header.setText(header);
        txt_message.setText(message);
        btn_yes.setText(getResources().getString(R.string.lbl_reset));
        btn_no.setText(getResources().getString(R.string.lbl_cancel));
        btn_yes.setOnClickListener(view -> {
            if (mConsentInformation != null) {
                mConsentInformation.reset();
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET",false);
                Toast.makeText(InfoActivity.this,"GDPR Consent reset successfully!",Toast.LENGTH_SHORT).show();
            }
            conform_dialog.dismiss();
        });
        btn_no.setOnClickListener(view -> conform_dialog.dismiss());
        conform_dialog.show();
    }

    /**
     * Created in InAppBillingSetup and used by queryPurchases and handlePurchase; it stays null
     * until setup runs.
     */
    private BillingClient mBillingClient;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // BackScreen runs after the default back handling, adding the StartActivity restart check
        // and restoring the open-ad flag.
        BackScreen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static is cleared only while it still points here, so a newer InfoActivity that
        // replaced it keeps its reference.
        if (info_activity == this) {
            info_activity = null;
        }
    }
}
