package com.norvonix.hiddenapp.scanner.sp;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Process;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Values and helpers shared by the screens: the package picked for the details screen, the
 * usage-access check, the saved language and the screen transitions.
 */
public class AppConstants {
    /**
     * Set by the statistics lists before the details screen opens; every details tab reads it.
     */
    public static String selected_package_name = "";

    /**
     * Must differ from StartActivity.USAGE_REQ_REQUEST_CODE (1001), because onActivityResult
     * routes on the request code alone.
     */
    public static final int APP_USAGE_STATE_REQUEST_CODE = 1002;

    /**
     * Ends at "id=", so a package name has to be appended; opens the store app on the device.
     */
    public static final String ROOT_PLAY_STORE_DEVICE = "market://details?id=";

    /**
     * Returns null when the package is not installed. The info carries the activities, services,
     * receivers and providers that the detail tabs list.
     */
    public static PackageInfo GetPackageInfo(PackageManager packageManager, String packageName) {
        // Without these flags the activity, service, receiver and provider arrays of the returned
        // info stay null.
        try {
            return packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES
                    | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed is not an error here; the caller gets null and must
            // handle it.
            return null;
        }
    }

    /**
     * The hh and a patterns give a 12-hour clock with an AM/PM marker. Month names follow the
     * default locale, which SetLanguage may have changed. A new formatter is made on each call, so
     * none is shared between threads.
     */
    public static String setDateFormat(long time) {
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date(time));
    }

    /**
     * True only when usage access has been granted to this app in the system settings.
     */
    public static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_DEFAULT, where the user has made no choice yet, falls into the not-granted result
        // below, as do MODE_IGNORED and MODE_ERRORED.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Applies the language code saved by the language screen to this context's resources. Called
     * before super.onCreate, so the layout inflated afterwards uses it.
     */
    public static void SetLanguage(Context context) {
        Locale locale = new Locale(StoredPreferencesData.GetSelectedLanguageCode(context));
        // The default locale also drives Locale.getDefault() formatting elsewhere, such as
        // setDateFormat and AppUtil.formatMilliSeconds.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // This changes the resources in place, so views already inflated keep their old strings.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void overridePendingTransitionEnter(Activity activity) {
        // This takes effect only when called right after startActivity or finish.
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public static void overridePendingTransitionExit(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
