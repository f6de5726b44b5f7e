/*
 * Application subclass that runs startup work in a fixed order. It registers itself as the static
 * instance, logs an app-open analytics event and initializes FastSave. It then stores whether the
 * installer is one of six store packages, initializes preferences, databases and the data manager,
 * and seeds the ignore list. Finally it connects to Play Billing to refresh the stored remove-ads
 * flag. The static getters read these flags back from FastSave, so FastSave.init in onCreate must
 * run before any of them is called.
 */
package com.norvonix.hiddenapp.scanner.sp;

import android.content.Context;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norvonix.hiddenapp.scanner.sp.classes.AppItem;
import com.norvonix.hiddenapp.scanner.sp.classes.DataManager;
import com.norvonix.hiddenapp.scanner.sp.sqlitedb.DBHistoryExecutor;
import com.norvonix.hiddenapp.scanner.sp.sqlitedb.DBIgnoreExecutor;
import com.norvonix.hiddenapp.scanner.sp.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class FireBaseInitializeApp extends MultiDexApplication implements PurchasesUpdatedListener {
    /**
     * Assigned in onCreate, so getInstance returns null to anything that calls it before the
     * application's onCreate runs.
     */
    private static FireBaseInitializeApp fire_base_app;
    /**
     * Each getter overwrites these from FastSave before returning, so they act only as the most
     * recently read value.
     */
    private static boolean is_ad_purchased = false;
    private static boolean is_google_user = false;
    /**
     * Static and built in CheckInAppPurchase; InAppPurchaseHandle uses it to acknowledge
     * purchases, and purchase updates arrive only through the listener set on it.
     */
    private static BillingClient mBillingClient;
    /**
     * Installer package names matched case-insensitively in isInstalledVia; a match on any one of
     * them counts as a store install.
     */
    private static String google_play_store_package = "com.android.vending";
    private static String samsung_store_package = "com.sec.android.app.samsungapps";
    private static String amazon_store_package = "com.amazon.venezia";
    private static String xiomi_store_package = "com.xiaomi.market";
    private static String oppo_store_package = "com.oppo.market";
    private static String vivo_store_package = "com.vivo.appstore";
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Read fresh from FastSave on each call, with false when the key was never written. The
     * billing query updates the key asynchronously, so a call made soon after startup can still
     * return the value saved by an earlier run.
     */
    public static boolean IsAdPurchased() {
        is_ad_purchased = FastSave.getInstance().getBoolean(EUGeneralHelper.REMOVE_ADS_KEY, false);
        Log.e("InitializeApp", "Ads Purchased :- "+is_ad_purchased);
        return is_ad_purchased;
    }

    /**
     * Returns the value onCreate stored from isInstalledViaGooglePlay, or false if the key was
     * never written.
     */
    public static boolean IsGooglePlayUser(){
        is_google_user = FastSave.getInstance().getBoolean(EUGeneralHelper.GOOGLE_PLAY_STORE_USER_KEY,false);
        Log.e("InitializeApp","Is Google User :- "+is_google_user);
        return is_google_user;
    }

    public static synchronized FireBaseInitializeApp getInstance() {
        return fire_base_app;
    }

    /**
     * On API 30 and above this asks getInstallSourceInfo first; below that, or when it returns
     * null, it uses the legacy getInstallerPackageName. Either call can return null when no
     * installer is recorded. A NameNotFoundException turns into an empty string instead.
     */
    private static String getInstallerPackageName(Context context) {
        try {
            final String basePackageName = context.getPackageName();
            final PackageManager packageManager = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                InstallSourceInfo source = packageManager.getInstallSourceInfo(basePackageName);
                if (source != null) {
                    return source.getInstallingPackageName();
                }
            }
            // Falls back to the legacy lookup when no install source info is available
            return packageManager.getInstallerPackageName(basePackageName);
        } catch (PackageManager.NameNotFoundException ignore) {
            return "";
        }
    }

    /**
     * Null gives false, and the empty string from the exception path matches no store, so it also
     * gives false. For example, "COM.ANDROID.VENDING" returns true because the comparison ignores
     * case.
     */
    public static boolean isInstalledVia(Context context) {
        String installerPackageName = getInstallerPackageName(context);
        if (installerPackageName == null) {
            return false;
        } else  {
            if (installerPackageName.equalsIgnoreCase(google_play_store_package)
                    || installerPackageName.equalsIgnoreCase(samsung_store_package)
                    || installerPackageName.equalsIgnoreCase(amazon_store_package)
                    || installerPackageName.equalsIgnoreCase(xiomi_store_package)
                    || installerPackageName.equalsIgnoreCase(oppo_store_package)
                    || installerPackageName.equalsIgnoreCase(vivo_store_package)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Delegates to isInstalledVia, so it returns true for any of the six store packages, not only
     * the Play store.
     */
    public static boolean isInstalledViaGooglePlay(Context context) {
        if (isInstalledVia(context)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs before onCreate, so MultiDex is installed before any other application code executes.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that code called later in onCreate can already reach the instance through
        // getInstance.
        fire_base_app = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "OpenApp");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "App Open");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle);
        // Must come before every FastSave.getInstance() call below and before the static getters
        // are used.
        FastSave.init(getApplicationContext());
        // If the installer lookup throws, the catch stores true, so the user is treated as a store
        // user.
        try {
            boolean isInstalledVia = isInstalledViaGooglePlay(getApplicationContext());
            FastSave.getInstance().saveBoolean(EUGeneralHelper.GOOGLE_PLAY_STORE_USER_KEY, isInstalledVia);
        }catch (Exception e){
            e.printStackTrace();
            FastSave.getInstance().saveBoolean(EUGeneralHelper.GOOGLE_PLAY_STORE_USER_KEY, true);
        }
        // DBIgnoreExecutor must be initialized before AddDefaultIgnoreAppsToDB inserts into it.
        // Any failure in this block is rethrown as a RuntimeException, which stops application
        // startup.
        try {
            PreferenceManager.init(this);
            DBIgnoreExecutor.init(getApplicationContext());
            DBHistoryExecutor.init(getApplicationContext());
            DataManager.init();
            AddDefaultIgnoreAppsToDB();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Called last; the connection and purchase query complete asynchronously after onCreate
        // returns.
        CheckInAppPurchase();
    }

    private void CheckInAppPurchase() {
        // Pending purchases are enabled for one-time products, and this application is registered
        // as the PurchasesUpdatedListener, so onPurchasesUpdated receives purchase results.
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases(pendingPurchasesParams)
                .setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                try {
                    // Queries one-time (INAPP) purchases the account currently holds.
                    mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                            // The flag is rebuilt from scratch on every query. It is true only if
                            // some purchase is PURCHASED and contains REMOVE_ADS_PRODUCT_ID. An
                            // empty list, or one whose only match is PENDING, saves false, which
                            // clears any earlier true.
                            boolean isRemoveAdsOwned = false;
                            for (Purchase purchase : list) {
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                        && purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                                    isRemoveAdsOwned = true;
                                    break;
                                }
                            }
                            FastSave.getInstance().saveBoolean(EUGeneralHelper.REMOVE_ADS_KEY, isRemoveAdsOwned);
                        }
                    });
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Seeds the ignore table with the system Settings package and this app's own package, each
     * stamped with the current time.
     */
    private void AddDefaultIgnoreAppsToDB() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> packages = new ArrayList<String>();
                packages.add("com.android.settings");
                packages.add(getApplicationContext().getPackageName());
                for (String _package : packages) {
                    AppItem item = new AppItem();
                    item.mPackageName = _package;
                    item.mEventTime = System.currentTimeMillis();
                    DBIgnoreExecutor.getInstance().insertItem(item);
                }
            }
        });
        // Calling run() executes the Runnable on the calling thread rather than starting a new
        // one, so the inserts finish inside onCreate before CheckInAppPurchase starts.
        thread.run();
    }

    /**
     * With OK and a non-null list, each purchase goes to InAppPurchaseHandle. ITEM_ALREADY_OWNED
     * sets the flag to true without checking which product is owned. USER_CANCELED and every other
     * code leave the stored flag unchanged.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                InAppPurchaseHandle(purchase);
            }
        }  else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            FastSave.getInstance().saveBoolean(EUGeneralHelper.REMOVE_ADS_KEY, true);
            Log.e("InitializeApp", "Ads Purchased.....");
        }
    }

    /**
     * Only PURCHASED purchases are handled, so pending ones are skipped. An unacknowledged
     * purchase is acknowledged, and the flag is set to true when the acknowledgement returns OK,
     * whatever product it is for. An already acknowledged purchase sets the flag only if it
     * contains REMOVE_ADS_PRODUCT_ID.
     */
    private void InAppPurchaseHandle(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    Log.e("result",billingResult.getResponseCode() + "::" + billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        FastSave.getInstance().saveBoolean(EUGeneralHelper.REMOVE_ADS_KEY, true);
                    }
                }
            };

            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            } else {
                if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                    FastSave.getInstance().saveBoolean(EUGeneralHelper.REMOVE_ADS_KEY, true);
                }
            }
        }
    }
}
