/*
 * Runs the app's home screen: it inflates the start layout, wires four feature tiles, an info icon
 * and an ad-free icon to their target screens, and sets up Play Billing to detect a remove-ads
 * purchase. The two usage-related tiles first check for usage access and, when it is missing, show
 * a dialog that opens the system usage-access settings with startActivityForResult.
 * onActivityResult then rechecks the permission and either opens the requested screen or shows an
 * error toast. Billing results from the startup query, from onPurchasesUpdated and from
 * acknowledgement all write the same REMOVE_ADS flag in FastSave, and some of those paths also
 * hide the ad views. Each onResume reloads the banner and recomputes the ad-free icon. The static
 * start_activity reference lives from SetView until this instance's onDestroy.
 */
package com.norvonix.hiddenapp.scanner.sp.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appizona.yehiahd.fastsave.FastSave;
import com.norvonix.hiddenapp.scanner.sp.AppConstants;
import com.norvonix.hiddenapp.scanner.sp.EUGeneralClass;
import com.norvonix.hiddenapp.scanner.sp.EUGeneralHelper;
import com.norvonix.hiddenapp.scanner.sp.FireBaseInitializeApp;
import com.norvonix.hiddenapp.scanner.sp.R;
import com.norvonix.hiddenapp.scanner.sp.StoredPreferencesData;
import com.norvonix.hiddenapp.scanner.sp.activity.AppListActivity;
import com.norvonix.hiddenapp.scanner.sp.activity.HiddenAppActivity;
import com.norvonix.hiddenapp.scanner.sp.appads.AdNetworkClass;
import com.norvonix.hiddenapp.scanner.sp.classes.DataManager;
import com.norvonix.hiddenapp.scanner.sp.languages.PremiumActivity;
import com.norvonix.hiddenapp.scanner.sp.utils.FileLogManager;

import java.lang.reflect.Method;
import java.util.List;

import rb.exit.nativelibrary.MyExitView;

/**
 * Implements PurchasesUpdatedListener so that the BillingClient built in InAppBillingSetup reports
 * purchase flows back here through onPurchasesUpdated.
 */
public class StartActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    ImageView img_info,img_ad_free;
    RelativeLayout rel_app_statistics,rel_all_applications,rel_app_usage;
    CardView rel_scan_hidden_apps;
    TextView txt_app_name;
    Animation push_animation;

    /**
     * Static reference to the live instance, passed to EUGeneralClass.ExitDialog on back press;
     * set in SetView and cleared in onDestroy.
     */
    public static Activity start_activity;

    /**
     * Built in InAppBillingSetup, which SetView runs during onCreate, so the client exists before
     * any billing callback reaches handlePurchase or queryPurchases.
     */
    private BillingClient mBillingClient;

    /**
     * Runs on every onResume. It marks the ad as closed in the shared helper, has AdNetworkClass
     * fill ad_layout with a banner, then refreshes the ad-free icon so it reflects state that
     * changed while the screen was away.
     */
    private void AdMobConsent() {
        EUGeneralHelper.is_ad_closed = true;
        LoadBannerRectangleAd();
        ShowHideAdFreeIcon();
    }

    private void AllAppsScreen(){
        Intent intent = new Intent(this, AppListActivity.class);
        startActivity(intent);
    }

    /**
     * Permission prompt for the app-usage tile, with texts from string resources. Continue hands
     * off to AppUsageProcess; any exception there is only printed, so the dialog still closes.
     */
    private void AppUsageAccessDialog(){
        final Dialog conform_dialog= new Dialog(this,R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_application);

        final Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        final Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        String Header = this.getResources().getString(R.string.app_usage_state_header);
        String Info = this.getResources().getString(R.string.app_usage_state_info);

        txt_header.setText(Header);
        txt_message.setText(Info);
        btn_yes.setText(this.getResources().getString(R.string.lbl_continue));
        btn_no.setText(this.getResources().getString(R.string.lbl_cancel));
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AppUsageProcess();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                conform_dialog.dismiss();
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    /**
     * The result comes back to onActivityResult under APP_USAGE_STATE_REQUEST_CODE, where
     * DataManager rechecks the permission before opening the usage screen.
     */
    private void AppUsageProcess(){
        startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), AppConstants.APP_USAGE_STATE_REQUEST_CODE);
    }

    private void AppsStatisticsScreen(){
        Intent intent = new Intent(this, AppStatisticsActivity.class);
        startActivity(intent);
    }

    private void AppsUsageScreen(){
        Intent intent = new Intent(this, AppUsageMonitorActivity.class);
        startActivity(intent);
    }

    /**
     * Permission prompt for the statistics tile, with fixed English texts. Continue opens
     * usage-access settings with FLAG_ACTIVITY_NO_HISTORY, so that settings screen is not kept in
     * the back stack once the user leaves it. The result returns under USAGE_REQ_REQUEST_CODE.
     */
    private void ConformDialog(){

        final Dialog conform_dialog= new Dialog(this,R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        final Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        final Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);
        txt_header.setText("Enable App Usage Access");
        txt_message.setText("You want to Enable Usage Access Settings to get apps usage data. Do you want to continue?");
        btn_yes.setText("Continue");
        btn_no.setText("Cancel");
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY), USAGE_REQ_REQUEST_CODE);
                conform_dialog.dismiss();
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();

    }

    private void HiddenAppsScreen(){
        Intent intent = new Intent(this, HiddenAppActivity.class);
        startActivity(intent);
    }

    /**
     * Called once the remove-ads purchase is confirmed. It hides the ad container and the ad-free
     * icon, looking img_ad_free up again instead of relying on the field.
     */
    private void HideViews(){
        RelativeLayout ad_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.HideAdLayout(ad_layout);
        img_ad_free = findViewById(R.id.img_ad_free);
        img_ad_free.setVisibility(View.GONE);
    }

    /**
     * Builds the client with pending one-time purchases enabled and this activity as the purchase
     * listener, then connects. Only a setup response of OK triggers queryPurchases; any other
     * response does nothing, and the disconnect callback is empty.
     */
    private void InAppBillingSetup(){
        PendingPurchasesParams params = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();

        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases(params).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    queryPurchases();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void LoadBannerRectangleAd() {
        RelativeLayout ad_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerRectangleAd(this,ad_layout);
    }

    private void PremiumScreen(){
        EUGeneralHelper.is_premium_from_settings = true;
        Intent intent = new Intent(this, PremiumActivity.class);
        startActivity(intent);
    }

    /**
     * Runs once from onCreate. It inflates the layout, records this instance as start_activity,
     * clears the open-ad flag, marks the intro as seen, and initialises the exit view and billing,
     * all before the click handlers are attached.
     */
    private void SetView(){
        setContentView(R.layout.activity_start);
        start_activity = this;

        EUGeneralHelper.is_show_open_ad = false;

        StoredPreferencesData.SetIsAppIntroFirstTime(this,false);

        MyExitView.init(this);

        push_animation = AnimationUtils.loadAnimation(this,R.anim.view_push);

        img_info = findViewById(R.id.img_info);
        img_ad_free = findViewById(R.id.img_ad_free);
        txt_app_name = findViewById(R.id.txt_appname);
        // Selection is what lets a TextView ellipsized as marquee scroll its text.
        txt_app_name.setSelected(true);

        InAppBillingSetup();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        rel_scan_hidden_apps = findViewById(R.id.start_rel_scan_apps);
        rel_all_applications = findViewById(R.id.start_rel_app_list);
        rel_app_statistics = findViewById(R.id.start_rel_app_statistics);
        rel_app_usage = findViewById(R.id.start_rel_app_usage);

        // Statistics need the usage-stats permission as checked by AppConstants. Without it,
        // ConformDialog offers the settings route, and onActivityResult continues to
        // AppsStatisticsScreen if the user granted access there.
        rel_app_statistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EUGeneralHelper.is_show_open_ad = false;
                if (!AppConstants.hasUsageStatsPermission(StartActivity.this)) {
                    ConformDialog();
                }
                else {
                    AppsStatisticsScreen();
                }
            }
        });

        rel_scan_hidden_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HiddenAppsScreen();
            }
        });

        rel_all_applications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllAppsScreen();
            }
        });

        // FileLogManager.init runs on every tap, before the permission check. This tile tests
        // access through DataManager rather than AppConstants and, when access is missing, routes
        // through AppUsageAccessDialog.
        rel_app_usage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EUGeneralHelper.is_show_open_ad = false;
                FileLogManager.init();
                if (DataManager.getInstance().hasPermission(getApplicationContext())) {
                    AppsUsageScreen();
                }
                else {
                    AppUsageAccessDialog();
                }
            }
        });

        img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartActivity.this, InfoActivity.class);
                startActivity(intent);
            }
        });

        img_ad_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PremiumScreen();
            }
        });

    }

    /**
     * The icon is visible only when all three conditions hold: the device is online, the user is a
     * Google Play user, and FireBaseInitializeApp records no ad purchase. For example, an online
     * Play user who bought gets GONE, and an offline Play user gets GONE whatever the purchase
     * state.
     */
    private void ShowHideAdFreeIcon(){
        if (EUGeneralClass.isOnline(this)) {

            if (FireBaseInitializeApp.IsGooglePlayUser()) {

                if (!FireBaseInitializeApp.IsAdPurchased()) {
                    img_ad_free.setVisibility(View.VISIBLE);
                } else {
                    img_ad_free.setVisibility(View.GONE);
                }
            }
            else {
                img_ad_free.setVisibility(View.GONE);
            }
        }
        else {
            img_ad_free.setVisibility(View.GONE);
        }
    }

    /**
     * Only purchases in the PURCHASED state are handled; any other state falls through untouched.
     * An unacknowledged purchase is acknowledged first, and the flag and hidden views follow only
     * on an OK response, with no product-id check. An already acknowledged purchase counts only if
     * it includes REMOVE_ADS_PRODUCT_ID.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    Log.e("result", billingResult.getResponseCode() +
                            "::" + billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        FastSave.getInstance().saveBoolean("REMOVE_ADS",true);
                        HideViews();
                    }
                }
            };

            if (!purchase.isAcknowledged()) {

                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                // Acknowledgement runs asynchronously, so REMOVE_ADS is written inside the
                // listener above and not at this point.
                mBillingClient.acknowledgePurchase(params, acknowledgePurchaseResponseListener);
            }
            else {

                if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                    FastSave.getInstance().saveBoolean("REMOVE_ADS",true);
                    HideViews();
                }
            }
        }
    }

    /**
     * Restores ownership at startup: any returned in-app purchase that contains the remove-ads
     * product sets REMOVE_ADS. Purchase state and acknowledgement are not examined here, and
     * HideViews is not called, so the layout changes only through the other billing paths or the
     * next ShowHideAdFreeIcon.
     */
    private void queryPurchases() {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        mBillingClient.queryPurchasesAsync(params, (billingResult, list) -> {
            // A null or empty list leaves the flag untouched, so a true value saved earlier is
            // kept.
            if (list != null && !list.isEmpty()) {
                for (Purchase purchase : list) {
                    // Loop through the list of purchases, check if the item is what you want
                    if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                        FastSave.getInstance().saveBoolean("REMOVE_ADS",true);
                    }
                }
            }
        });
    }

    /**
     * Request code for the statistics permission round trip started in ConformDialog and matched
     * in onActivityResult.
     */
    int USAGE_REQ_REQUEST_CODE = 1001;

    /**
     * Each request code reopens the screen that asked for permission once its matching check
     * passes, and otherwise shows an error toast. Any other request code does nothing here beyond
     * the super call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == USAGE_REQ_REQUEST_CODE) {
            if (!AppConstants.hasUsageStatsPermission(this)) {
                EUGeneralClass.ShowErrorToast(this, "You can not go further in app without enable 'PACKAGE_USAGE_STATS' permission from setting!");
            }
            else {
                AppsStatisticsScreen();
            }
        }

        if (requestCode == AppConstants.APP_USAGE_STATE_REQUEST_CODE) {
            if (DataManager.getInstance().hasPermission(getApplicationContext())) {
                AppsUsageScreen();
            }
            else {
                EUGeneralClass.ShowErrorToast(this, "Please allow App Usage State!");
            }
        }

    }

    @Override
    public void onBackPressed() {

        FastSave.getInstance().getBoolean("REMOVE_ADS",false);
        // The stored value is read but the exit dialog is always used
        boolean is_remove_ads = true;

        // The online and Play-user checks choose between MyExitView's exit screen, given the
        // rectangle ad id, and the plain exit dialog.
        if (!is_remove_ads) {

            if (EUGeneralClass.isOnline(this)) {
                boolean isGooglePlayUser = FireBaseInitializeApp.IsGooglePlayUser();
                if (isGooglePlayUser) {
                    MyExitView.OpenExitScreen(true,isGooglePlayUser,
                            EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
                }
                else {
                    EUGeneralClass.ExitDialog(this,start_activity);
                }
            }
            else
            {
                EUGeneralClass.ExitDialog(this,start_activity);
            }
        }
        else
        {
            EUGeneralClass.ExitDialog(this,start_activity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language is applied before super.onCreate, so the layout inflated later in SetView
        // uses the chosen locale's resources.
        AppConstants.SetLanguage(this);

        super.onCreate(savedInstanceState);
        SetView();

    }

    /**
     * Receives purchase flows run through this client. On OK, each purchase goes through
     * handlePurchase; OK with a null list does nothing. User cancellation is ignored,
     * ITEM_ALREADY_OWNED sets the flag and hides the ads directly, and any other code is ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            FastSave.getInstance().saveBoolean("REMOVE_ADS",true);
            HideViews();
        }
    }

    public final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Each run reschedules itself on the main looper 1000 ms later, so once posted it keeps
     * repeating until its callbacks are removed from mHandler.
     */
    public final Runnable mPendingLauncherRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(mPendingLauncherRunnable, 1000);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer instance's reference. If instance B runs SetView before
        // the older instance A is destroyed, A leaves start_activity pointing at B.
        if (start_activity == this) {
            start_activity = null;
        }
    }
}
