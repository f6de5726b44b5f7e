/*
 * Robolectric tests for the home screen. They check that each entry starts its screen, and that
 * the usage-statistics entries go through a confirm dialog and the usage-access settings screen
 * when access is denied. They also check that the ad-free icon depends on the Play Store user flag
 * and the network, and that back asks before closing. Usage access is simulated by setting the
 * app-op mode in the shadow AppOpsManager before the screen is opened or a result is delivered.
 */
package com.norvonix.hiddenapp.scanner.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.appizona.yehiahd.fastsave.FastSave;
import com.norvonix.hiddenapp.scanner.sp.activities.AppStatisticsActivity;
import com.norvonix.hiddenapp.scanner.sp.activities.AppUsageMonitorActivity;
import com.norvonix.hiddenapp.scanner.sp.activities.InfoActivity;
import com.norvonix.hiddenapp.scanner.sp.activities.StartActivity;
import com.norvonix.hiddenapp.scanner.sp.activity.AppListActivity;
import com.norvonix.hiddenapp.scanner.sp.activity.HiddenAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sets the usage-stats app-op for this process's uid and package to allowed, or to ignored
     * when access is denied. Other tests in the package can call it.
     */
    static void setUsageAccess(Context context, boolean granted) {
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    private StartActivity openHome() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /**
     * Returns the class of the next started activity and consumes it; it throws
     * NullPointerException if nothing was started.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theEntriesOpenTheirScreens() {
        // Access is granted first so the statistics and usage entries open their screens directly
        // instead of a dialog.
        setUsageAccess(context, true);
        StartActivity home = openHome();
        // Each click is followed straight away by reading its started intent, so every assertion
        // sees the intent from the click just before it.
        home.findViewById(R.id.start_rel_scan_apps).performClick();
        assertEquals(HiddenAppActivity.class.getName(), started(home));
        home.findViewById(R.id.start_rel_app_list).performClick();
        assertEquals(AppListActivity.class.getName(), started(home));
        home.findViewById(R.id.start_rel_app_statistics).performClick();
        assertEquals(AppStatisticsActivity.class.getName(), started(home));
        home.findViewById(R.id.start_rel_app_usage).performClick();
        assertEquals(AppUsageMonitorActivity.class.getName(), started(home));
        home.findViewById(R.id.img_info).performClick();
        assertEquals(InfoActivity.class.getName(), started(home));
    }

    @Test
    public void withoutUsageAccessTheDialogsLeadToTheSettingsAndBack() {
        setUsageAccess(context, false);
        StartActivity home = openHome();

        // Without access, the click opens a confirm dialog, and only its yes button leads on to
        // the settings screen.
        home.findViewById(R.id.start_rel_app_statistics).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        // A cancelled result while access is still denied leads to a toast naming the
        // PACKAGE_USAGE_STATS permission.
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("PACKAGE_USAGE_STATS"));

        home.findViewById(R.id.start_rel_app_usage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        // Access is granted before the result arrives, so the returning OK goes on to open the
        // usage monitor.
        setUsageAccess(context, true);
        shadowOf(home).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(AppUsageMonitorActivity.class.getName(), started(home));
    }

    @Test
    public void theAdFreeIconShowsOnlyForAnOnlineUnpaidPlayUser() {
        // With no Play Store user flag saved, the icon stays hidden.
        assertEquals(View.GONE, openHome().findViewById(R.id.img_ad_free).getVisibility());

        FastSave.getInstance().saveBoolean(EUGeneralHelper.GOOGLE_PLAY_STORE_USER_KEY, true);
        assertEquals(View.VISIBLE, openHome().findViewById(R.id.img_ad_free).getVisibility());

        // A null active network means offline, which hides the icon even with the flag set.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, openHome().findViewById(R.id.img_ad_free).getVisibility());
    }

    @Test
    public void backAsksBeforeLeaving() {
        StartActivity home = openHome();
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.dialog_conform_btn_no).performClick();
        // The no button must dismiss the dialog and leave the screen open.
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // A second back press shows a fresh dialog, and yes finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertTrue(home.isFinishing());
    }
}
