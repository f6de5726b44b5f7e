/*
 * Lists the installed packages whose FLAG_SYSTEM bit is set, showing each one's label, icon and
 * package name. Tapping a row, then confirming a dialog, opens that package's system settings
 * page. onCreate shows a progress dialog and runs the package scan, adapter setup and click wiring
 * one second later on the main looper, then closes the dialog. Each resume checks the stored
 * FastSave flags and connectivity to decide whether to load a banner and an interstitial ad or to
 * hide the ad area. Back handling may show the loaded interstitial first and finishes in
 * BackScreen.
 */
package com.norvonix.hiddenapp.scanner.sp.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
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
import com.norvonix.hiddenapp.scanner.sp.adapter.SystemAppAdapter;
import com.norvonix.hiddenapp.scanner.sp.model.AppModel;
import com.norvonix.hiddenapp.scanner.sp.utils.Progressbar;

import java.util.ArrayList;
import java.util.List;

public class SystemAppActivity extends AppCompatActivity {

    private PackageManager packageManager;
    private ListView listView;
    /**
     * Rows of the screen, rebuilt by getAllInstalledApps; the adapter and the row click handler
     * both read this same object, so list positions match row positions.
     */
    List<AppModel> list;
    /**
     * At most one task, filled by initialize; the delayed setup reads the top activity of its
     * first entry.
     */
    private List<ActivityManager.RunningTaskInfo> taskInfo;
    private ComponentName componentName;
    private ArrayAdapter<AppModel> customAdapter;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest,interstitial_adRequest;
    /**
     * Interstitial from the latest load; it is null before a load completes, after a load fails
     * and once the ad has shown, and null makes back presses skip the ad.
     */
    InterstitialAd ad_mob_interstitial;
    /**
     * Static handle to the running instance; it is set in onCreate, cleared in onDestroy, and used
     * as the Context for the progress dialog, adapter and dialog.
     */
    public static Activity system_app_activity;
    /**
     * Label of the top activity's package, set once in the delayed setup; it stays unset when the
     * lookup throws.
     */
    String appName;
    TextView txt_no_apps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        setContentView(R.layout.activity_system_app);
        system_app_activity=this;
        // Set true here and in BackScreen, and false before the settings page opens or the
        // interstitial shows.
        EUGeneralHelper.is_show_open_ad = true;
        txt_no_apps=findViewById(R.id.lbl_no_system_apps);
        txt_no_apps.setVisibility(View.GONE);
        // The dialog stays up through the one-second delay and the scan, until CloseProgress at
        // the end of the runnable.
        Progressbar.ShowProgress(system_app_activity, "Apps is load please wait");
        // The delay lets the dialog appear before the scan runs on the main thread; initialize
        // comes first because the scan, the adapter and the task lookup need packageManager,
        // listView and taskInfo.
        new Handler(Looper.getMainLooper())
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initialize();
                        getAllInstalledApps();
                        customAdapter=createAdapter();
                        listView.setAdapter(customAdapter);
                        // An empty list shows the no-apps label over the empty list view.
                        if (list.size()>0){
                            txt_no_apps.setVisibility(View.GONE);
                        }else {
                            txt_no_apps.setVisibility(View.VISIBLE);
                        }
                        componentName = taskInfo.get(0).topActivity;

                        try {
                            appName= (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(componentName.getPackageName(), PackageManager.GET_META_DATA));
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        // position indexes list directly, since the adapter wraps that same list.
                        listView.setOnItemClickListener((parent, view, position, id) -> {
                            new AlertDialog.Builder(system_app_activity)
                                    .setMessage("Goto > Settings to know more about this app, you can uninstall this app from settings...")
                                    .setPositiveButton(R.string.lbl_header_settings, (dialog, which) -> {
                                        // Cleared before leaving for the settings page; onCreate
                                        // or BackScreen sets it again.
                                        EUGeneralHelper.is_show_open_ad = false;
                                        // The package: URI names which app's details page opens,
                                        // e.g. package:com.example.app.
                                        startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.parse("package:" + list.get(position).getPackageName())));
                                    }).setNegativeButton(android.R.string.no, null).setIcon(android.R.drawable.ic_dialog_alert).show();
                        });

                        Progressbar.CloseProgress();
                    }
                }, 1000);

    }

    public void initialize() {
        // Only one task is requested, and onCreate reads only the first entry.
        taskInfo = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1);
        listView     = findViewById(R.id.lv_system_list);
        packageManager = getPackageManager();

         // The back icon goes through onBackPressed, so it gets the same interstitial handling as
         // the system back button.
         findViewById(R.id.img_back).setOnClickListener(v -> {
            onBackPressed();
        });
    }


    /**
     * Rebuilds list from scratch, keeping only packages that isListed accepts (here those whose
     * FLAG_SYSTEM bit is set); with none the list is empty and the "no apps" label is shown.
     */
    public void getAllInstalledApps() {
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        // A new list object is made on each call, so createAdapter must run after this to wrap the
        // current one.
        list = new ArrayList<>();
        for (int i = 0; i < packages.size(); i++) {

            PackageInfo packageInfo = packages.get(i);
            if (isListed(packageInfo)) {
                // Label and icon are loaded once per accepted package here, so the adapter only
                // reads stored values.
                String appName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                Drawable icon = packageInfo.applicationInfo.loadIcon(getPackageManager());
                String pkg  = packageInfo.packageName;
                list.add(new AppModel(appName, icon,pkg));

            }

        }
    }

    /**
     * Which packages this screen lists and the adapter that shows them; InstallAppActivity lists
     * the other packages.
     */
    boolean isListed(PackageInfo packageInfo) {
        return isSystemPackage(packageInfo);
    }

    /**
     * Must run after getAllInstalledApps, because it captures the list object that exists at that
     * moment.
     */
    ArrayAdapter<AppModel> createAdapter() {
        return new SystemAppAdapter(system_app_activity, list);
    }

    private boolean isSystemPackage(PackageInfo packageInfo) {
        // A nonzero AND result means the bit is set; e.g. flags 0x81 & FLAG_SYSTEM (0x1) gives
        // 0x1, so the result is true.
        return ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Re-run on every resume, so the ad area follows the current flags and network state, for
        // example after returning from the settings page.
        AdMobConsent();
    }

    private void AdMobConsent() {

        // REMOVE_ADS true, or no network, hides the ad area; otherwise AdsProcess decides.
        if ( ! FastSave.getInstance().getBoolean("REMOVE_ADS", false)){
            if ( EUGeneralClass.isOnline(this) ){
                AdsProcess();
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        // Both flags default to false when never stored, so ads load only once
        // GOOGLE_PLAY_STORE_USER_ONLY has been saved as true.
        if ( FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false) ){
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
        // A new AdView is built on each resume that reaches this point.
        AdView ad_mob_banner = new AdView(this);
        ad_mob_banner.setAdSize(getAdSize());
        ad_mob_banner.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        ad_mob_banner.loadAd(banner_adRequest);
        // The banner of an earlier resume is replaced, so repeated resumes do not stack banners.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(ad_mob_banner);
    }

    private AdSize getAdSize() {
        // Anchored adaptive banner for the current orientation, sized to the screen width in dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
    }

    private void LoadAdMobInterstitialAd() {

        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            // Loading is asynchronous and the callbacks only set the field, so a back press before
            // onAdLoaded finds it null and closes the screen without an ad.
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    ad_mob_interstitial = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    ad_mob_interstitial = null;
                }
            });

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The screen closes in BackScreen, after the ad is dismissed when one is shown.
        if ( FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false) ){
            if ( ! FastSave.getInstance().getBoolean("REMOVE_ADS", false) ){
                // The ad is tried only when GOOGLE_PLAY_STORE_USER_ONLY is true and REMOVE_ADS is
                // false.
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void ShowAdMobInterstitialAd() {
        if ( ad_mob_interstitial != null ){
            // The ad is shown only while the app process is at least STARTED; otherwise the screen
            // simply closes.
            if ( ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED) ) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void DisplayInterstitialAd() {
        if ( ad_mob_interstitial != null ){
            // Both dismissal and a failure to show end in BackScreen, so the screen closes only
            // once the ad is gone.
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
                    // Cleared once shown, so a later back press does not reuse the same ad object.
                    ad_mob_interstitial = null;
                }
            });
        }

        ad_mob_interstitial.show(this);
        EUGeneralHelper.is_show_open_ad = false;
        EUGeneralHelper.is_show_interstitial_ad = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static handle is cleared only while it still points here, so a newer instance that
        // set it keeps it.
        if (system_app_activity == this) {
            system_app_activity = null;
        }
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        // The exit transition override follows finish, so it applies to this finishing activity.
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }
}
