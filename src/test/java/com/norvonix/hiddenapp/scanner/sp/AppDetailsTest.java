/*
 * Robolectric tests of the statistics lists and the details pager. Each test installs packages
 * through AppListsTest.install or the shadow package manager, and sets usage access through
 * HomeTest.setUsageAccess. It sets AppConstants.selected_package_name, starts the screen, and
 * idles the main looper so that the fragments are attached. The helpers below switch tabs, read
 * row texts, and press the yes button of confirmation dialogs.
 */
package com.norvonix.hiddenapp.scanner.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norvonix.hiddenapp.scanner.sp.activities.AppDetailsActivity;
import com.norvonix.hiddenapp.scanner.sp.activities.AppStatisticsActivity;
import com.norvonix.hiddenapp.scanner.sp.fragment.AppActivitiesFragment;
import com.norvonix.hiddenapp.scanner.sp.fragment.AppPermissionsFragment;
import com.norvonix.hiddenapp.scanner.sp.fragment.BasicInfoFragment;
import com.norvonix.hiddenapp.scanner.sp.fragment.DirectoriesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** App statistics, and the details tabs that it opens. */
@RunWith(RobolectricTestRunner.class)
public class AppDetailsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void runBackgroundTasksInPlace() {
        // Runs each AsyncTask body on the calling thread, so any background load the screens start
        // is finished before the assertions run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Access is set and the package stored before the activity is built, because
     * AppDetailsActivity reads both in onCreate.
     */
    private AppDetailsActivity openDetails(String packageName, boolean usageAccess) {
        HomeTest.setUsageAccess(context, usageAccess);
        AppConstants.selected_package_name = packageName;
        // setup() drives the activity through create, start, resume and visible.
        AppDetailsActivity details = Robolectric.buildActivity(AppDetailsActivity.class).setup().get();
        // Idling runs the work posted to the main looper, including the fragment transactions of
        // the ViewPager.
        shadowOf(Looper.getMainLooper()).idle();
        return details;
    }

    /** Shows the tab and returns the view of its fragment. */
    private static View tab(AppDetailsActivity details, int position, Class<? extends Fragment> type) {
        ((ViewPager) details.findViewById(R.id.app_details_viewpager)).setCurrentItem(position);
        // setCurrentItem posts its fragment changes, so the looper has to idle before the
        // fragments can be looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The ViewPager keeps neighbouring pages attached too, so the fragment is found by its
        // type and not by its position.
        for (Fragment fragment : details.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static List<String> packagesShown(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        List<String> packages = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position is bound into a fresh holder of view type 0, so every item is read,
            // not only the rows the RecyclerView has laid out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            packages.add(text(holder.itemView, R.id.app_row_txt_app_package));
        }
        return packages;
    }

    /**
     * Clicks an action on the basic tab, presses yes on the dialog that appears, and returns the
     * intent that was started, or null when none was.
     */
    private static Intent confirm(AppDetailsActivity details, View basic, int action) {
        basic.findViewById(action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        // getNextStartedActivity removes the intent it returns, so a later call sees only newer
        // starts.
        return shadowOf(details).getNextStartedActivity();
    }

    @Test
    public void statisticsListsInstalledAndSystemAppsAndATapOpensTheDetails() {
        // One package is installed for each list, so each assertion below can check both that a
        // package is present and that the other is absent.
        AppListsTest.install(context, "com.example.visible", false, true);
        AppListsTest.install(context, "com.example.system", true, false);
        AppStatisticsActivity statistics = Robolectric.buildActivity(AppStatisticsActivity.class).setup().get();
        List<String> installed = packagesShown(statistics.findViewById(R.id.statistics_rv_installed_apps));
        List<String> system = packagesShown(statistics.findViewById(R.id.statistics_rv_system_apps));
        assertTrue(installed.contains("com.example.visible") && !installed.contains("com.example.system"));
        assertTrue(system.contains("com.example.system") && !system.contains("com.example.visible"));

        // getChildAt(0) is the first row laid out, and the tap uses that row's own package text as
        // the expected value.
        View row = ((RecyclerView) statistics.findViewById(R.id.statistics_rv_system_apps)).getChildAt(0);
        row.findViewById(R.id.app_row_rel_main).performClick();
        assertEquals(text(row, R.id.app_row_txt_app_package), AppConstants.selected_package_name);
        assertEquals(AppDetailsActivity.class.getName(), shadowOf(statistics).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theUsageTabIsThereOnlyWithUsageAccess() {
        // With access there are 8 tabs, the usage tab sits at index 1 and Directories is last at
        // index 7.
        ViewPager pager = openDetails(context.getPackageName(), true).findViewById(R.id.app_details_viewpager);
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals("Usage", pager.getAdapter().getPageTitle(1));
        assertEquals("Directories", pager.getAdapter().getPageTitle(7));

        // Without access there are 7 tabs, so every later title moves down by one: Permissions to
        // index 1 and Directories to index 6.
        pager = openDetails(context.getPackageName(), false).findViewById(R.id.app_details_viewpager);
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals("Permissions", pager.getAdapter().getPageTitle(1));
        assertEquals("Directories", pager.getAdapter().getPageTitle(6));
    }

    @Test
    public void basicInfoAndItsActions() {
        AppListsTest.install(context, "com.example.hidden", false, false);
        // The label "hidden" and version "2.1" expected below come from the install helper.
        AppDetailsActivity details = openDetails("com.example.hidden", false);
        View basic = tab(details, 0, BasicInfoFragment.class);
        assertEquals("hidden", text(basic, R.id.basic_txt_app_name));
        assertEquals("com.example.hidden", text(basic, R.id.basic_txt_package_name));
        assertEquals("2.1", text(basic, R.id.basic_txt_version_name));

        basic.findViewById(R.id.app_info_rel_share_app).performClick();
        // The started intent is a chooser, and the send intent inside it is read from
        // EXTRA_INTENT.
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the app's label, a newline, then rate_url followed by the package,
        // which differs from EUGeneralClass.ShareApp, where this app is shared.
        assertEquals("hidden\n" + EUGeneralHelper.rate_url + "com.example.hidden", share.getStringExtra(Intent.EXTRA_TEXT));

        // The check-update action opens the store URI that AppConstants.ROOT_PLAY_STORE_DEVICE
        // begins, with the package appended.
        assertEquals("market://details?id=com.example.hidden", confirm(details, basic, R.id.app_info_rel_check_update).getDataString());
        Intent appInfo = confirm(details, basic, R.id.app_info_rel_app_info_settings);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appInfo.getAction());
        // App settings are opened with a package: URI that names the selected package.
        assertEquals("package:com.example.hidden", appInfo.getDataString());

        // For this package the test expects a confirmed launch to show a toast instead of starting
        // an activity.
        basic.findViewById(R.id.app_info_rel_launch_app).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertEquals("Unable to launch app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMissingPackageShowsNoInfo() {
        // The package is never installed, so the basic tab shows a toast and an empty package
        // name.
        View basic = tab(openDetails("com.example.gone", false), 0, BasicInfoFragment.class);
        assertEquals("Package info not available", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(basic, R.id.basic_txt_package_name));
    }

    @Test
    public void theListTabsShowWhatThePackageDeclares() {
        PackageInfo info = AppListsTest.install(context, "com.example.lists", false, false);
        // The PackageInfo returned by install is changed and then installed again below, so the
        // added permissions and activities are visible to the screens.
        info.requestedPermissions = new String[] {"android.permission.CAMERA", "android.permission.INTERNET"};
        ActivityInfo activity = new ActivityInfo();
        activity.name = "com.example.lists.Main";
        activity.packageName = "com.example.lists";
        activity.exported = true;
        activity.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Copies the first activity and changes only its orientation, giving three rows that
        // differ by one field.
        ActivityInfo landscape = new ActivityInfo(activity);
        landscape.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        ActivityInfo user = new ActivityInfo(activity);
        user.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;
        info.activities = new ActivityInfo[] {activity, landscape, user};
        shadowOf(context.getPackageManager()).installPackage(info);

        AppDetailsActivity details = openDetails("com.example.lists", false);
        // Without access, tab 1 lists the permissions, 2 the activities and 3 the services.
        RecyclerView permissions = tab(details, 1, AppPermissionsFragment.class).findViewById(R.id.permissions_rv_data);
        assertEquals(2, permissions.getAdapter().getItemCount());
        assertEquals("android.permission.CAMERA", text(permissions.getChildAt(0), R.id.row_permissions_txt_name));

        RecyclerView activities = tab(details, 2, AppActivitiesFragment.class).findViewById(R.id.permissions_rv_data);
        View row = activities.getChildAt(0);
        assertEquals("com.example.lists.Main", text(row, R.id.row_activities_txt_name));
        assertEquals("Exported : True", text(row, R.id.row_activities_txt_exported));
        assertEquals("Orientation : Portrait", text(row, R.id.row_activities_txt_orientation));
        assertEquals("Orientation : Landscape", text(activities.getChildAt(1), R.id.row_activities_txt_orientation));
        // An activity whose orientation is SCREEN_ORIENTATION_USER gets no orientation line.
        assertEquals(View.GONE, activities.getChildAt(2).findViewById(R.id.row_activities_txt_orientation).getVisibility());

        View services = tab(details, 3, com.norvonix.hiddenapp.scanner.sp.fragment.AppServicesFragment.class);
        // The package declares no services, so the tab shows its no-data text.
        assertEquals(View.VISIBLE, services.findViewById(R.id.permissions_txt_no_data).getVisibility());
        assertEquals("No services found", text(services, R.id.permissions_txt_no_data));
    }

    @Test
    public void directoriesShowThePackagePaths() {
        // Uses the test app's own package, so the shown paths can be compared with the context's
        // ApplicationInfo.
        View directories = tab(openDetails(context.getPackageName(), false), 6, DirectoriesFragment.class);
        assertEquals(context.getApplicationInfo().dataDir, text(directories, R.id.directory_info_txt_data_directory));
        assertEquals(context.getApplicationInfo().sourceDir, text(directories, R.id.directory_info_txt_source_dir));
    }
}
