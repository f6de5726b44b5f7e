/*
 * Robolectric tests for the app-list screens. Each test installs fake packages through the shadow
 * package manager: a user app with a launcher entry, a user app without one, and a system app. It
 * then opens a screen and waits for its scan to finish. Assertions read the list adapters and
 * count labels, and check the settings intent that a confirmed row starts. The screens read
 * packages from the same application context the tests install into, and some tests also set a
 * FastSave flag first.
 */
package com.norvonix.hiddenapp.scanner.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.appizona.yehiahd.fastsave.FastSave;
import com.norvonix.hiddenapp.scanner.sp.activity.AppListActivity;
import com.norvonix.hiddenapp.scanner.sp.activity.HiddenAppActivity;
import com.norvonix.hiddenapp.scanner.sp.activity.InstallAppActivity;
import com.norvonix.hiddenapp.scanner.sp.activity.SystemAppActivity;
import com.norvonix.hiddenapp.scanner.sp.model.AppModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The app lists: hidden, all applications with its counts, installed and system. */
@RunWith(RobolectricTestRunner.class)
public class AppListsTest {
    /**
     * Packages installed through this context's package manager are the ones the opened activities
     * see, so installs must happen before the screen is built.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Installs a package through Robolectric's package manager, with a launcher entry or not. */
    static PackageInfo install(Context context, String packageName, boolean system, boolean launcher) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "2.1";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The label is the text after the last dot, so "com.example.hidden" becomes "hidden".
        info.applicationInfo.nonLocalizedLabel = packageName.substring(packageName.lastIndexOf('.') + 1);
        // This flag alone decides which side of the installed/system split the package lands on.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        PackageManager packageManager = context.getPackageManager();
        shadowOf(packageManager).installPackage(info);
        // Only a MAIN action with a LAUNCHER category counts as a launcher entry; a package
        // installed without it is what the hidden list is expected to show.
        if (launcher) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            shadowOf(packageManager).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(packageManager).addIntentFilterForActivity(main, filter);
        }
        return info;
    }

    /**
     * The three samples cover every case: only the second, a user package with no launcher entry,
     * should appear on the hidden list, and only the third carries FLAG_SYSTEM.
     */
    private void installSamples() {
        install(context, "com.example.visible", false, true);
        install(context, "com.example.hidden", false, false);
        install(context, "com.example.system", true, false);
    }

    private static <T extends Activity> T open(Class<T> type) {
        return settle(Robolectric.buildActivity(type).setup()).get();
    }

    /** Runs the timers; a scan's thread hands the main looper one index at a time: idles until it ends. */
    private static <T extends Activity> ActivityController<T> settle(ActivityController<T> screen) {
        // Runs every main-looper task due within two seconds of simulated time, including the
        // timers a screen schedules on start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Scans all live threads, but only waits on those whose class is named ProgressThread. For
        // any other thread the loop condition fails at once; for a matching one the main looper is
        // idled repeatedly, for up to ten seconds of real time, so each index the thread posts
        // gets handled.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (long end = System.nanoTime() + 10_000_000_000L; thread.isAlive() && System.nanoTime() < end
                    && thread.getClass().getSimpleName().equals("ProgressThread"); ) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // One last idle runs whatever the thread posted just before it ended.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The system lists read the top task, as a device reports it. */
    private <T extends Activity> ActivityController<T> openWithTask(Class<T> type) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The top task is set to the screen's own component; it must be registered before the
        // activity is built, since the lists read it while loading.
        task.topActivity = new ComponentName(context, type);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        return settle(Robolectric.buildActivity(type).setup());
    }

    /**
     * Collects the package name of every adapter row in order.
     */
    private static List<String> packagesShown(ListView list) {
        List<String> packages = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // When an item is not an AppModel, the name is read from the pkgname view of a freshly
            // inflated row (no recycled view is passed).
            packages.add(item instanceof AppModel ? ((AppModel) item).getPackageName()
                    : ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.pkgname)).getText().toString());
        }
        return packages;
    }

    /**
     * Clicks the first row, confirms the latest dialog's positive button and returns the activity
     * it started, or null if none. The list must have at least one row, and the dialog must be an
     * AppCompat AlertDialog or the cast fails.
     */
    private static Intent confirmSettings(Activity activity, ListView list) {
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void hiddenAppsAreTheUserPackagesWithoutALauncherEntry() {
        installSamples();
        HiddenAppActivity hidden = open(HiddenAppActivity.class);
        ListView list = hidden.findViewById(R.id.lv_hidden_app);
        // The visible app has a launcher entry and the system app has the system flag, so only the
        // hidden sample qualifies.
        assertEquals(List.of("com.example.hidden"), packagesShown(list));
        assertEquals(View.GONE, hidden.findViewById(R.id.lbl_no_hidden_apps).getVisibility());

        Intent settings = confirmSettings(hidden, list);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is addressed by a package URI, "package:" followed by the package
        // name.
        assertEquals("package:com.example.hidden", settings.getDataString());
    }

    @Test
    public void withNoHiddenAppsTheLabelShows() {
        install(context, "com.example.visible", false, true);
        HiddenAppActivity hidden = open(HiddenAppActivity.class);
        assertEquals(0, ((ListView) hidden.findViewById(R.id.lv_hidden_app)).getAdapter().getCount());
        assertEquals(View.VISIBLE, hidden.findViewById(R.id.lbl_no_hidden_apps).getVisibility());
    }

    @Test
    public void backClosesWhenThePlayUsersAdsDoNotLoad() {
        // Marks the user as a Play Store user, which turns the ad path on before back is pressed.
        FastSave.getInstance().saveBoolean(EUGeneralHelper.GOOGLE_PLAY_STORE_USER_KEY, true);
        HiddenAppActivity hidden = open(HiddenAppActivity.class);
        hidden.onBackPressed();
        assertTrue(hidden.isFinishing());
    }

    @Test
    public void aStyledLabelIsListedAndCounted() {
        PackageInfo styled = install(context, "com.example.styled", false, false);
        // The label is replaced with a styled SpannableString and the package reinstalled, so the
        // package manager returns the spanned label.
        styled.applicationInfo.nonLocalizedLabel = new SpannableString("Styled");
        shadowOf(context.getPackageManager()).installPackage(styled);

        ListView list = open(HiddenAppActivity.class).findViewById(R.id.lv_hidden_app);
        assertEquals(List.of("com.example.styled"), packagesShown(list));
        assertEquals("Styled", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.appName)).getText().toString());
        // A separate screen counts the same hidden package, so its figure must match the one row
        // listed.
        assertEquals("1", ((TextView) open(AppListActivity.class).findViewById(R.id.txt_hidden_apps)).getText().toString());
    }

    @Test
    public void aResumeKeepsOneBanner() {
        FastSave.getInstance().saveBoolean(EUGeneralHelper.GOOGLE_PLAY_STORE_USER_KEY, true);
        for (Class<? extends Activity> type : List.of(HiddenAppActivity.class, SystemAppActivity.class)) {
            // Pausing and resuming must not stack a second banner into the ad container; exactly
            // one child is expected after the resume.
            ActivityController<? extends Activity> screen = openWithTask(type).pause().resume();
            assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.ad_layout)).getChildCount());
        }
    }

    @Test
    public void allApplicationsCountsAgreeWithTheListsItsButtonsOpen() {
        installSamples();
        AppListActivity all = open(AppListActivity.class);
        PackageManager packageManager = context.getPackageManager();
        // The expected counts come from the package manager itself, so packages already present in
        // the environment are counted alongside the samples.
        int system = 0;
        for (PackageInfo info : packageManager.getInstalledPackages(0)) {
            system += (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0;
        }
        // Installed is the total minus the system packages; for example, four packages with one
        // flagged system give 4 - 1 = 3.
        int installed = packageManager.getInstalledPackages(0).size() - system;
        TextView txtInstalled = all.findViewById(R.id.txt_install_apps);
        TextView txtSystem = all.findViewById(R.id.txt_syetem_apps);
        TextView txtHidden = all.findViewById(R.id.txt_hidden_apps);
        assertEquals(String.valueOf(installed), txtInstalled.getText().toString());
        assertEquals(String.valueOf(system), txtSystem.getText().toString());
        // Only the sample without a launcher entry is hidden.
        assertEquals("1", txtHidden.getText().toString());

        // The two arrays are paired by index: each count's parent holds, at child index 2, the
        // view that opens the matching list screen.
        TextView[] counts = {txtInstalled, txtSystem, txtHidden};
        Class<?>[] screens = {InstallAppActivity.class, SystemAppActivity.class, HiddenAppActivity.class};
        for (int i = 0; i < counts.length; i++) {
            ((ViewGroup) counts[i].getParent()).getChildAt(2).performClick();
            assertEquals(screens[i].getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void installedAndSystemListsSplitOnTheSystemFlag() {
        installSamples();
        // Both the installed and the system screens use the same list id.
        ListView installed = openWithTask(InstallAppActivity.class).get().findViewById(R.id.lv_system_list);
        assertTrue(packagesShown(installed).containsAll(List.of("com.example.visible", "com.example.hidden")));
        assertTrue(!packagesShown(installed).contains("com.example.system"));

        SystemAppActivity systemApps = openWithTask(SystemAppActivity.class).get();
        ListView system = systemApps.findViewById(R.id.lv_system_list);
        assertTrue(packagesShown(system).contains("com.example.system"));
        assertTrue(!packagesShown(system).contains("com.example.visible"));
        // The settings intent carries the package of the first system row.
        assertEquals("package:" + packagesShown(system).get(0), confirmSettings(systemApps, system).getDataString());
    }
}
