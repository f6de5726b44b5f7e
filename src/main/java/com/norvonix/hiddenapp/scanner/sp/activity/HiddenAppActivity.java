/*
 * Scans the installed packages for user-installed apps that have no launch intent, or whose launch
 * intent lacks the launcher category, and lists their names in a ListView. A background
 * ProgressThread feeds package indexes one at a time to a main-thread Handler. The Handler checks
 * each package and appends its package name and label to two parallel lists that the adapter
 * shows, while a progress dialog stays up until the scan ends. Tapping a row offers to open that
 * app's system details page in Settings. On each resume a banner and an interstitial load when
 * stored flags, the network and the install source allow it, and leaving the screen goes through
 * the interstitial when one is ready.
 */
package com.norvonix.hiddenapp.scanner.sp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.norvonix.hiddenapp.scanner.sp.AppConstants;
import com.norvonix.hiddenapp.scanner.sp.EUGeneralClass;
import com.norvonix.hiddenapp.scanner.sp.EUGeneralHelper;
import com.norvonix.hiddenapp.scanner.sp.R;
import com.norvonix.hiddenapp.scanner.sp.adapter.HiddenAppAdapter;
import com.norvonix.hiddenapp.scanner.sp.utils.Progressbar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class HiddenAppActivity extends AppCompatActivity {

    RelativeLayout rel_ad_layout;
    TextView txt_no_apps;
    /**
     * Set to the tapped row's position when the user chooses to open Settings.
     */
    int itemposition = 0;
    ListView lvHiddenApp;
    /**
     * Static handle to the current instance, used as the context for the adapter, the progress
     * dialog and the confirm dialog; onDestroy clears it.
     */
    public static Activity hidden_app_activity;
    HiddenAppAdapter hiddenAppAdapter;
    PackageManager packagemanager;
    /**
     * Every installed package, fetched once in onCreate; the handler indexes into it by the number
     * each message carries.
     */
    List<PackageInfo> appList;
    ProgressThread progressThread;
    /**
     * Parallel lists: the package name and the label at the same index describe the same app,
     * since the handler always adds both together. The adapter is built on these lists and is
     * notified after each addition.
     */
    ArrayList<String> app_package_array_list, appname_array;

    /**
     * Set by the load callback and cleared once shown or when loading fails; null means no ad is
     * ready, so a back press closes the screen directly.
     */
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest, banner_adRequest;


    // Checks one installed package per message; stops the scan once every package has been checked.
    final Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            int total = msg.getData().getInt("total");
            // Lets the thread send the next index, so at most one waits in the queue.
            progressThread.handled.release();
            // The index one past the last package ends the scan: the thread's loop flag is cleared
            // and the adapter is set again. With an empty list the very first message, index 0,
            // takes this path, and the branch below then shows the no-apps label.
            if (total == appList.size()) {
                progressThread.setState(0);
                lvHiddenApp.setAdapter(hiddenAppAdapter);
            }
            if (total < appList.size()) {
                txt_no_apps.setVisibility(View.GONE);
                // A package with no launch intent at all counts as hidden when it is not a system
                // app.
                Intent launchIntent = packagemanager.getLaunchIntentForPackage(appList.get(total).applicationInfo.packageName);
                if (launchIntent != null) {
                    // With a launch intent, the app counts as hidden only if that intent lacks the
                    // launcher category; system apps and packages already listed are skipped. For
                    // example, with three packages, indexes 0, 1 and 2 are checked here and index
                    // 3 ends the scan.
                    if (!launchIntent.getCategories().contains(Intent.CATEGORY_LAUNCHER) && (appList.get(total).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !app_package_array_list.contains(appList.get(total).packageName)) {
                        app_package_array_list.add(appList.get(total).applicationInfo.packageName);
                        appname_array.add(appList.get(total).applicationInfo.loadLabel(packagemanager).toString());
                        hiddenAppAdapter.notifyDataSetChanged();
                    }
                } else {
                    if ((appList.get(total).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !app_package_array_list.contains(appList.get(total).packageName)) {
                        app_package_array_list.add(appList.get(total).applicationInfo.packageName);
                        appname_array.add(appList.get(total).applicationInfo.loadLabel(packagemanager).toString());
                        hiddenAppAdapter.notifyDataSetChanged();
                    }
                }
            } else if (app_package_array_list.isEmpty()) {
                txt_no_apps.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            AppConstants.overridePendingTransitionEnter(this);
            setContentView(R.layout.activity_hidden_app);

            // Set before the adapter and progress dialog are built, since both receive this static
            // reference.
            hidden_app_activity = this;
            // Enabled on entry; opening Settings from a row clears it, and BackScreen sets it
            // again.
            EUGeneralHelper.is_show_open_ad = true;
            txt_no_apps = findViewById(R.id.lbl_no_hidden_apps);
            txt_no_apps.setVisibility(View.GONE);
            lvHiddenApp = findViewById(R.id.lv_hidden_app);

            app_package_array_list = new ArrayList<String>();
            appname_array = new ArrayList<String>();

            packagemanager = getPackageManager();
            // Although GET_ACTIVITIES is requested, the handler reads only applicationInfo,
            // packageName and labels from each entry.
            appList = getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
            hiddenAppAdapter = new HiddenAppAdapter(hidden_app_activity, app_package_array_list,
                    appname_array);
            lvHiddenApp.setAdapter(hiddenAppAdapter);
            // The dialog stays open until ProgressThread closes it after its loop ends.
            Progressbar.ShowProgress(hidden_app_activity, "Hidden Apps is load please wait");

            // The thread must start after appList, the lists and the adapter exist, because its
            // first message reaches the handler, which uses all of them.
            progressThread = new ProgressThread(handler);
            progressThread.start();

            // Tapping a row asks for confirmation first; the chosen position indexes
            // app_package_array_list, which matches the row because the adapter shows the same
            // lists.
            lvHiddenApp.setOnItemClickListener((parent, view, position, id) -> new AlertDialog.Builder(hidden_app_activity).setMessage("Goto > Settings to know more about this app, you can uninstall this app from settings...")
                    .setPositiveButton(R.string.lbl_header_settings, (dialog, which) -> {
                        // Cleared before leaving for the system Settings screen.
                        EUGeneralHelper.is_show_open_ad = false;
                        itemposition = position;
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + app_package_array_list.get(position))));
                    }).setNegativeButton(android.R.string.no, null).setIcon(android.R.drawable.ic_dialog_alert).show());

            findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so ads are loaded again each time the screen returns, for instance
        // from Settings.
        AdMobConsent();
    }

    private void AdMobConsent() {
        // Ads load only when the stored REMOVE_ADS flag is false and the device is online;
        // otherwise the ad container is hidden.
        final boolean is_remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!is_remove_ads) {
            final boolean is_online = EUGeneralClass.isOnline(this);
            if (is_online) {
                AdsProcess();
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        // The banner and the interstitial load only for users flagged as Play Store installs; for
        // others the ad area is hidden.
        final boolean is_app_installed_from_playstore = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if (is_app_installed_from_playstore) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        banner_adRequest = new AdRequest.Builder().build();
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // The banner of an earlier resume is replaced, not stacked.
        rel_ad_layout.removeAllViews();
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.addView(adView);
    }

    private AdSize getAdSize() {
        // Sizes the adaptive banner to the full screen width in dp for the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                getResources().getConfiguration().screenWidthDp);
    }

    private void LoadAdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();

            // Loading is asynchronous; until a callback runs, ad_mob_interstitial keeps its
            // previous value.
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id_hiddenapps, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Clearing it makes the next back press close the screen without an
                            // ad.
                            ad_mob_interstitial = null;
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The screen closes in BackScreen, after the ad is dismissed when one is shown.
        final boolean is_app_installed_from_playstore = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        // Unlike AdMobConsent, this path does not check the network; an ad that never loaded
        // leaves the field null, and ShowAdMobInterstitialAd then closes the screen.
        if (is_app_installed_from_playstore) {
            final boolean is_remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
            if (!is_remove_ads) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // The ad is shown only while the app process is at least STARTED, that is, in the
            // foreground; otherwise the screen closes directly.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // Every outcome of the ad ends in BackScreen except showing, which only drops the
            // reference so the same ad is not shown twice.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    EUGeneralHelper.is_show_interstitial_ad = true;
                    BackScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    ad_mob_interstitial = null;
                }
            });
        }
        // ShowAdMobInterstitialAd calls this only after checking that the ad is not null.
        ad_mob_interstitial.show(this);
        // Open ads are held off while the interstitial is up; BackScreen turns them back on.
        EUGeneralHelper.is_show_open_ad = false;
        EUGeneralHelper.is_show_interstitial_ad = true;
    }

    private static class ProgressThread extends Thread {

        Handler mHandler;
        /**
         * Written by the handler on the main thread and read by this thread's loop, hence
         * volatile; 1 keeps the loop running and 0 ends it.
         */
        volatile int mState;
        /**
         * The next index to send, starting at 0 and growing by one per message.
         */
        int total;
        // One permit for each index the handler takes, so indexes are not sent faster than they
        // are checked.
        final Semaphore handled = new Semaphore(0);

        ProgressThread(Handler h) {
            mHandler = h;
        }

        public void run() {
            mState = 1;
            total = 0;

            // The loop runs until setState(0) is called from the handler, sending each index once
            // the handler has taken the one before. After that it closes the progress dialog.
            while (mState == 1) {
                Message msg = mHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putInt("total", total);
                msg.setData(b);
                mHandler.sendMessage(msg);
                total++;
                // Waits for the handler's release; the uninterruptible form means an interrupt
                // cannot cut the wait short.
                handled.acquireUninterruptibly();
            }
            // Closes the dialog opened in onCreate once the loop exits.
            Progressbar.CloseProgress();
        }

        public void setState(int state) {
            mState = state;
        }
    }


    private void BackScreen() {
        // Restores the open-ad flag before finishing, so it is set whether the screen closes
        // directly or after an interstitial.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while it still points at this instance, so a newer instance that already
        // replaced it keeps its reference.
        if (hidden_app_activity == this) {
            hidden_app_activity = null;
        }
    }
}
