/*
 * Counts installed packages as user or system apps, then scans the installed-package list for user
 * apps that have no launch intent or a launch intent without the launcher category, and shows the
 * three totals. The scan is driven by ProgressThread, which sends each list index to a main-thread
 * Handler and waits on a semaphore until that index has been checked. All the result lists and
 * counters are therefore touched only on the main thread. On each resume the screen decides from
 * stored flags and connectivity whether to load a native ad and an interstitial. On back it may
 * show the interstitial and finish the screen after the interstitial closes.
 */
package com.norvonix.hiddenapp.scanner.sp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.norvonix.hiddenapp.scanner.sp.AppConstants;
import com.norvonix.hiddenapp.scanner.sp.EUGeneralClass;
import com.norvonix.hiddenapp.scanner.sp.EUGeneralHelper;
import com.norvonix.hiddenapp.scanner.sp.R;
import com.norvonix.hiddenapp.scanner.sp.utils.Progressbar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

@SuppressLint({"UseCheckPermission", "RestrictedApi"})
public class AppListActivity extends AppCompatActivity {

    // Show the user-app count, the system-app count and the running count of hidden apps.
    TextView txtInstallApps, txtSystemApps,txtHiddenApps;
    // strInstallApp and strSystemApp carry the counts as text from onCreate to the delayed post
    // that displays them.
    String strInstallApp, strSystemApp, click;
    // Parallel lists kept in step: the package name and its label are always added together, so
    // the same index refers to the same hidden app.
    ArrayList<String> app_package_array_list,appname_array;
    // Static handle to the live screen, set in onCreate and cleared in onDestroy.
    public static Activity app_list_activity;
    // Snapshot of installed packages taken once in onCreate; the handler indexes into it, and its
    // size is the index that ends the scan.
    List<PackageInfo> appList;
    // Both hold the same context's PackageManager: packagemanager is used by the handler and
    // packageManager by the two count methods.
    PackageManager packagemanager,packageManager;
    ActivityManager activityManager;
    List<ActivityManager.RunningTaskInfo>taskInfo;

    // Assigned in the delayed post just before start(), so it is set before the handler receives
    // its first message.
    ProgressThread progressThread;
    // Filled by FillInstalledApps and FillSystemApps during onCreate.
    int installCount = 0;
    int systemCount = 0;

    // Declare an instance of NativeAd.
    NativeAd ad_mob_native_ad;
    // Ad container, looked up and hidden whenever no ads are to be shown.
    RelativeLayout rel_native_ad;
    AdRequest native_ad_request;

    // Declare an instance of InterstitialAd.
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;

    // Handler that collects hidden apps one index at a time and updates the UI
    final Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread once for each index sent by ProgressThread, checks that package
        // and refreshes the hidden-app count.
        public void handleMessage(Message msg) {
            // Index into appList produced by ProgressThread.total.
            int total = msg.getData().getInt("total");
            // Lets the thread send the next index, so at most one waits in the queue.
            progressThread.handled.release();
            // The producer thread may send one index after the last one, so only the message whose
            // index equals the list size stops it. A later, larger index falls through to the
            // counter refresh below.
            if(total == appList.size())
            {
                // Setting DONE makes the thread's loop condition fail after it takes the permit
                // released above. The return skips the counter refresh, which already ran for
                // every earlier index.
                progressThread.setState(ProgressThread.DONE);
                return;
            }
            else if(total < appList.size())
            {
                // getLaunchIntentForPackage returns null when the package has no activity that can
                // be used to start it.
                Intent launchIntent = packagemanager.getLaunchIntentForPackage(appList.get(total).applicationInfo.packageName);
                if (launchIntent != null) {
                    // A user package (FLAG_SYSTEM clear) whose launch intent does not carry the
                    // LAUNCHER category is counted as hidden.
                    if (!launchIntent.getCategories().contains(Intent.CATEGORY_LAUNCHER) && ((appList.get(total).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)) == 0){
                        // Skips a package already recorded, so the same package name is never
                        // counted twice.
                        if (!app_package_array_list.contains(appList.get(total).packageName))
                        {
                            app_package_array_list.add(appList.get(total).applicationInfo.packageName);
                            appname_array.add(appList.get(total).applicationInfo.loadLabel(packagemanager).toString());
                        }
                    }
                } else {
                    // With no launch intent at all, any package without FLAG_SYSTEM is counted as
                    // hidden.
                    if ((appList.get(total).applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM)) == 0)
                    {
                        if (!app_package_array_list.contains(appList.get(total).packageName))
                        {
                            app_package_array_list.add(appList.get(total).applicationInfo.packageName);
                            appname_array.add(appList.get(total).applicationInfo.loadLabel(packagemanager).toString());
                        }
                    }
                }
            }

            // Rewritten after every checked index, so the number climbs while the scan runs.
            txtHiddenApps.setText(app_package_array_list.size() + "");
            // Closes the progress dialog on the first message handled; later calls repeat the
            // close.
            Progressbar.CloseProgress();
        }
    };

    // Takes the package snapshot, computes the user and system counts, shows a progress dialog,
    // and starts the hidden-app scan 1500 ms later.
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(AppListActivity.this);
        setContentView(R.layout.activity_app_list);
        app_list_activity = AppListActivity.this;
        EUGeneralHelper.is_show_open_ad = true;

        txtInstallApps = findViewById(R.id.txt_install_apps);
        txtSystemApps = findViewById(R.id.txt_syetem_apps);
        txtHiddenApps = findViewById(R.id.txt_hidden_apps);

        app_package_array_list = new ArrayList<>();
        appname_array = new ArrayList<>();
        packagemanager = getPackageManager();
        // GET_ACTIVITIES snapshot that the scan walks by index; its order decides the order of
        // appname_array.
        appList = getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
        activityManager=(ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        taskInfo = activityManager.getRunningTasks(1);
        packageManager = this.getPackageManager();

        // Both counts are computed on the main thread before the dialog appears, and each method
        // queries the package list again.
        FillInstalledApps();
        FillSystemApps();
        strInstallApp = String.valueOf(installCount);
        strSystemApp = String.valueOf(systemCount);

        Progressbar.ShowProgress(app_list_activity, "Apps is load please wait");
        final Handler mhandler = new Handler(Looper.getMainLooper());
        // After 1500 ms the thread is created and assigned before start(), and the two counts are
        // shown at the same moment the scan begins.
        mhandler.postDelayed(() -> {
            progressThread = new ProgressThread(handler);
            progressThread.start();
            txtInstallApps.setText(strInstallApp);
            txtSystemApps.setText(strSystemApp);
        }, 1500);
    }

    // Counts packages whose FLAG_SYSTEM bit is clear. The count is reset first, so calling it
    // again does not add to an old total. Example: 120 packages of which 80 are system gives
    // installCount 40.
    public void FillInstalledApps() {
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        installCount = 0;
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (!isSystemPackage(packageInfo)) {
                installCount++;
            }
        }
    }

    // Counts packages with FLAG_SYSTEM set, resetting first. Example: 120 packages of which 80 are
    // system gives systemCount 80.
    public void FillSystemApps() {
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        systemCount = 0;
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (isSystemPackage(packageInfo)) {
                systemCount++;
            }
        }
    }

    // A preinstalled app that has been updated still carries FLAG_SYSTEM, so it counts as system
    // here.
    private boolean isSystemPackage(PackageInfo packageInfo) {
        return ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    //Create a Thread to do tasks
    private static class ProgressThread extends Thread {

        // Class constants defining state of the thread
        final static int DONE = 0;
        final static int RUNNING = 1;

        Handler mHandler;
        /**
         * volatile so the DONE written by the main thread is seen by the loop in run().
         */
        volatile int mState;
        /**
         * Next index to send; it is read and written only on this thread.
         */
        int total;
        // One permit for each index the handler takes, so indexes are not sent faster than they
        // are checked.
        final Semaphore handled = new Semaphore(0);

        // Constructor with an argument that specifies Handler on main thread
        // to which messages will be sent by this thread.

        ProgressThread(Handler h) {
            mHandler = h;
        }

        // Sends an increasing index total to the Handler on the main UI
        // thread until the state is set to DONE.

        public void run() {
            // State is set at the start of run, so the loop runs until the handler calls
            // setState(DONE).
            mState = RUNNING;
            total = 0;
            // Each message waits until the handler has taken the one before. The loop stops only
            // after the main thread has handled the index equal to the list size and changed mState.
            while (mState == RUNNING) {
                // obtainMessage targets mHandler, so sendMessage delivers the message to the main
                // looper.
                Message msg = mHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putInt("total", total);
                msg.setData(b);
                mHandler.sendMessage(msg);
                // Example with 3 packages: indexes 0, 1 and 2 are checked, and index 3 equals the
                // size and stops the loop.
                ++total;
                // Blocks until the handler's release for the message just sent; without it the
                // thread would flood the main queue with indexes.
                handled.acquireUninterruptibly();

            }
        }

        /**
         * Called from the main thread; the volatile field carries the change to the loop.
         */
        public void setState(int state)
        {
            mState = state;
        }

    }

    // Calls when user touch on Hidden App button
    public void onClickHiddenApp(View v) {
        // Starts the screen with no extras; the scan results held here are not passed to it.
        HiddenAppsScreen();
    }

    // Calls when user touch on System App button
    public void onClickSystemApp(View v) {
        SystemAppsScreen();
    }

    // Calls when user touch on Install App button
    public void onClickInstallApp(View v) {
        InstalledAppsScreen();
    }

    // showing activity in front of user so invoke on Resume event
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the ad checks and loads repeat each time the screen comes back
        // to the front.
        AdMobConsent();
    }

    // Check the Remove Add(Purchased) and connectivity to show the ads
    private void AdMobConsent() {
        // Stored flag, false when never set; true means ads are removed and the ad area is hidden.
        boolean remove_ads = FastSave.getInstance()
                .getBoolean("REMOVE_ADS",false);
        if (!remove_ads) {
            // When offline, the ad area is hidden instead of making a request.
            final boolean connected = EUGeneralClass.isOnline(AppListActivity.this);
            if (connected) {
                AdsProcess();
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    // Load ads only for Play Store users
    private void AdsProcess()
    {
        // Defaults to false, so ads are requested only when this flag has been stored as true.
        boolean ads_process = FastSave
                .getInstance()
                .getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false);
        if (ads_process)
        {
            LoadAdMobNativeAd();
            LoadAdMobInterstitialAd();
        } else
        {
            HideViews();
        }
    }

    // Hide the ad layout
    private void HideViews() {
        // GONE removes the ad area from the layout rather than leaving blank space.
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }

    // Start loading native ad
    private void LoadAdMobNativeAd() {

        // Loader for the native ad unit id held in EUGeneralHelper.
        AdLoader.Builder adBuilder = new AdLoader.Builder(AppListActivity.this,
                EUGeneralHelper.ad_mob_native_ad_id);
        // On each load, a fresh ad view is inflated and replaces whatever the container held, so a
        // reload shows only the latest ad.
        adBuilder.forNativeAd(nativeAd -> {

            FrameLayout adLayout = findViewById(R.id.native_ad_layout);
            NativeAdView adView = (NativeAdView) getLayoutInflater()
                    .inflate(R.layout.layout_native_ad, null);
            PopulateAdMobNativeAdView(nativeAd, adView);
            adLayout.removeAllViews();
            adLayout.addView(adView);
        });
        // Video in the native ad starts muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions).build();

        adBuilder.withNativeAdOptions(adOptions);
        AdLoader adLoader = adBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                // A failed load is only logged; the ad area keeps its current content and
                // visibility.
                super.onAdFailedToLoad(adError);
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        native_ad_request = new AdRequest.Builder().build();
        adLoader.loadAd(native_ad_request);
    }

    // Bind the native ad assets to the ad view
    private void PopulateAdMobNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Kept so that onPause and onDestroy can destroy it.
        ad_mob_native_ad = nativeAd;

        View icon = adView.findViewById(R.id.ad_app_icon);
        View headline = adView.findViewById(R.id.ad_headline);
        View body = adView.findViewById(R.id.ad_body);
        View stars = adView.findViewById(R.id.ad_stars);
        View price = adView.findViewById(R.id.ad_price);
        View store = adView.findViewById(R.id.ad_store);
        View advertiser = adView.findViewById(R.id.ad_advertiser);
        View cta = adView.findViewById(R.id.ad_call_to_action);

        // Registering each asset view tells the SDK which views belong to the ad so it can handle
        // clicks on them.
        adView.setIconView(icon);
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setStarRatingView(stars);
        adView.setPriceView(price);
        adView.setStoreView(store);
        adView.setAdvertiserView(advertiser);
        adView.setCallToActionView(cta);

        adView.setMediaView(adView.findViewById(R.id.ad_media));

        ((TextView) headline).setText(nativeAd.getHeadline());
        ((TextView) body).setText(nativeAd.getBody());
        ((Button) cta).setText(nativeAd.getCallToAction());

        // No icon removes the icon view from the layout; other missing assets are hidden with
        // INVISIBLE and keep their space.
        if (nativeAd.getIcon() == null) {
            icon.setVisibility(View.GONE);
        } else {
            ((ImageView) icon).setImageDrawable(nativeAd.getIcon().getDrawable());
            icon.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            price.setVisibility(View.INVISIBLE);
        } else {
            price.setVisibility(View.VISIBLE);
            ((TextView) price).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            store.setVisibility(View.INVISIBLE);
        } else {
            store.setVisibility(View.VISIBLE);
            ((TextView) store).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            stars.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) stars).setRating(nativeAd.getStarRating().floatValue());
            stars.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            advertiser.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) advertiser).setText(nativeAd.getAdvertiser());
            advertiser.setVisibility(View.VISIBLE);
        }

        // These run after the null checks above and decide the final state: body, store and price
        // are always GONE, while stars and advertiser are always VISIBLE.
        body.setVisibility(View.GONE);
        stars.setVisibility(View.VISIBLE);
        advertiser.setVisibility(View.VISIBLE);
        store.setVisibility(View.GONE);
        price.setVisibility(View.GONE);
        // The ad is attached only after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);
    }

    // Destroy native ad when this activity is destroyed
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static handle is cleared only if it still points at this instance, so destroying an
        // older screen cannot clear a newer one.
        if (app_list_activity == this) {
            app_list_activity = null;
        }
        if (ad_mob_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            ad_mob_native_ad.destroy();
        }
    }

    // If user is gone from this activity so destroy native ad
    @Override
    protected void onPause() {
        super.onPause();
        // The ad is released every time the screen leaves the foreground; onResume then goes
        // through AdMobConsent again.
        if (ad_mob_native_ad != null) {
            Log.e("Pause :", "Native Ad paused...");
            ad_mob_native_ad.destroy();
        }
    }

    // Requests the interstitial in the background; the result arrives later in one of the two
    // callbacks.
    private void LoadAdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(AppListActivity.this,
                    EUGeneralHelper.ad_mob_interstitial_ad_id_applist, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                            // Held until the back press uses it.
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                            // A failed load leaves the field null, so ShowAdMobInterstitialAd
                            // finishes the screen directly.
                            ad_mob_interstitial = null;
                        }
                    });
        } catch (Exception e) {
            // Any exception is printed, and no interstitial is requested.
            e.printStackTrace();
        }
    }

    // Back action perform on this activity and check ad shown flag already shown or not
    @Override
    public void onBackPressed() {
        // The screen closes in BackScreen, after the ad is dismissed when one is shown.
        if (!EUGeneralHelper.is_show_interstitial_ad) {
            // The ad is tried only when is_show_interstitial_ad is false, the Play Store flag is
            // true and REMOVE_ADS is false; every other path finishes at once.
            boolean ads_process = FastSave
                    .getInstance()
                    .getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false);
            if (ads_process) {
                boolean remove_ads = FastSave
                        .getInstance()
                        .getBoolean("REMOVE_ADS",false);
                if (!remove_ads) {
                    ShowAdMobInterstitialAd();
                } else {
                    BackScreen();
                }
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    // If the ad is loaded and the app is in the foreground, show the ad;
    // otherwise go back
    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {

            // The process lifecycle is at least STARTED while any activity of the app is visible.
            Lifecycle.State lifecycleState = ProcessLifecycleOwner.get().getLifecycle().getCurrentState();
            if (lifecycleState.isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                // Background Call
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    // Display interstitial and give call back when in dismiss the interstitial
    // you will get callback function in onAdDismissedFullScreenContent()
    private void DisplayInterstitialAd() {
        // The callback is set before show() so that both a dismissed ad and a failed show reach
        // BackScreen.
        ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {

                Log.e("TAG", "The ad failed to show.");
                BackScreen();
            }

            @Override
            public void onAdShowedFullScreenContent() {

                Log.e("TAG", "The ad was shown.");
            }

            @Override
            public void onAdDismissedFullScreenContent() {

                BackScreen();
            }
        });
        ad_mob_interstitial.show(AppListActivity.this);
        // The open-ad flag stays false while the interstitial is up; BackScreen sets it back to
        // true.
        EUGeneralHelper.is_show_open_ad = false;
    }

    private void BackScreen() {
        // Restores the open-ad flag before finishing, whichever path got here.
        EUGeneralHelper.is_show_open_ad = true;
        AppListActivity.this.finish();
        // The exit transition is applied after finish().
        AppConstants.overridePendingTransitionExit(AppListActivity.this);
    }

    private void HiddenAppsScreen() {
        // Opens the hidden-app list screen.
        Intent intent = new Intent(AppListActivity.this, HiddenAppActivity.class);
        startActivity(intent);
    }

    private void SystemAppsScreen() {
        // Opens the system-app list screen.
        Intent intent = new Intent(AppListActivity.this, SystemAppActivity.class);
        startActivity(intent);
    }

    private void InstalledAppsScreen() {
        // Opens the installed-app list screen.
        Intent intent = new Intent(AppListActivity.this, InstallAppActivity.class);
        startActivity(intent);
    }
}
