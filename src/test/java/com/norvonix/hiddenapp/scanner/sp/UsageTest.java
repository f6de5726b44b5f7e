/*
 * Robolectric tests for the usage monitor list and the usage tab of the app details screen. Both
 * read usage events added through the shadow UsageStatsManager. The setup runs AsyncTasks inline,
 * grants usage access and records a few sessions at fixed offsets from now. Each test then picks a
 * period in a spinner, idles the main looper and reads the texts of the laid-out rows. The details
 * screen takes its package from the static selected_package_name, so that field must be set before
 * the screen is built.
 */
package com.norvonix.hiddenapp.scanner.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norvonix.hiddenapp.scanner.sp.activities.AppDetailsActivity;
import com.norvonix.hiddenapp.scanner.sp.activities.AppUsageMonitorActivity;
import com.norvonix.hiddenapp.scanner.sp.fragment.AppUsageFragment;
import com.norvonix.hiddenapp.scanner.sp.utils.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The usage monitor and the usage tab of the details, over the system's usage events. */
@RunWith(RobolectricTestRunner.class)
public class UsageTest {
    private static final long MINUTE = 60_000;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Read once per test, so every session offset and the later cap of the midnight session use
     * the same instant.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void addUsage() {
        // Runs AsyncTask work on the calling thread, so the lists are filled as soon as the looper
        // idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        HomeTest.setUsageAccess(context, true);
        AppListsTest.install(context, "com.example.visible", false, true);
        // The two sessions of com.example.visible last 3 and 1 minutes, 4 minutes in total.
        use("com.example.visible", now - 10 * MINUTE, now - 7 * MINUTE);
        use("com.example.visible", now - 5 * MINUTE, now - 4 * MINUTE);
        // The settings package is in the ignore list seeded at start, so it does not appear in the
        // monitor rows.
        use("com.android.settings", now - 3 * MINUTE, now - 2 * MINUTE);
        // This two-minute session three days ago falls only in the longer period, at spinner
        // position 2.
        use("com.example.old", now - 3 * 24 * 60 * MINUTE, now - 3 * 24 * 60 * MINUTE + 2 * MINUTE);
    }

    private void use(String packageName, long start, long stop) {
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // Each session is a resumed event at its start and a paused event at its stop.
        shadowOf(manager).addEvent(packageName, start, UsageEvents.Event.ACTIVITY_RESUMED);
        shadowOf(manager).addEvent(packageName, stop, UsageEvents.Event.ACTIVITY_PAUSED);
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> rows(RecyclerView list, int textId) {
        List<String> rows = new ArrayList<>();
        // Only views the RecyclerView has laid out are counted, which covers these short lists.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView texts = list.getChildAt(i).findViewById(textId);
            rows.add(texts.getText().toString());
        }
        return rows;
    }

    @Test
    public void theMonitorListsTheAppsUsedInThePeriodWithTheirTime() {
        AppUsageMonitorActivity monitor = Robolectric.buildActivity(AppUsageMonitorActivity.class).setup().get();
        Spinner period = monitor.findViewById(R.id.usage_spinner_duration);
        RecyclerView apps = monitor.findViewById(R.id.monitor_rv_apps);

        // Position 1 covers the recent sessions but not the one three days ago.
        select(period, 1);
        assertEquals(List.of("com.example.visible"), rows(apps, R.id.app_row_txt_app_package));
        // The 3 and 1 minute sessions add up to 240,000 ms, formatted as 4m 0s.
        assertEquals(List.of("4m 0s"), rows(apps, R.id.app_row_txt_app_version));
        assertEquals(View.GONE, monitor.findViewById(R.id.lbl_no_usage_data).getVisibility());

        select(period, 2);
        assertEquals(List.of("com.example.visible", "com.example.old"), rows(apps, R.id.app_row_txt_app_package));

        // Clicking a row stores its package in the static field that the details screen reads,
        // then opens that screen.
        apps.getChildAt(0).findViewById(R.id.app_row_rel_main).performClick();
        assertEquals("com.example.visible", AppConstants.selected_package_name);
        assertEquals(AppDetailsActivity.class.getName(), shadowOf(monitor).getNextStartedActivity().getComponent().getClassName());
    }

    /** The rows of the usage tab of the package's details, for the period at that position. */
    private static List<String> usageTab(String packageName, int position) {
        // Must be set before the build, because the details screen takes its package from this
        // field.
        AppConstants.selected_package_name = packageName;
        AppDetailsActivity details = Robolectric.buildActivity(AppDetailsActivity.class).setup().get();
        ((ViewPager) details.findViewById(R.id.app_details_viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View usage = null;
        for (androidx.fragment.app.Fragment fragment : details.getSupportFragmentManager().getFragments()) {
            // Keeps the view of the AppUsageFragment. If none is found, usage stays null and the
            // next line fails.
            usage = fragment instanceof AppUsageFragment ? fragment.getView() : usage;
        }
        select(usage.findViewById(R.id.usage_spinner_duration), position);
        return rows(usage.findViewById(R.id.app_detail_rv_usage_timeline), R.id.event);
    }

    @Test
    public void aSessionBegunBeforeThePeriodCountsFromThePeriodsStart() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long begin = midnight.getTimeInMillis();
        // The stop time is capped at now, so a run within ten minutes after midnight never records
        // a future event.
        long stop = Math.min(begin + 10 * MINUTE, now);
        // This session starts ten minutes before today's midnight, so only its part after midnight
        // belongs to position 0.
        use("com.example.night", begin - 10 * MINUTE, stop);
        // The expected time counts from midnight to stop. After 00:10 that is 600,000 ms.
        String today = AppUtil.formatMilliSeconds(stop - begin);

        AppUsageMonitorActivity monitor = Robolectric.buildActivity(AppUsageMonitorActivity.class).setup().get();
        Spinner period = monitor.findViewById(R.id.usage_spinner_duration);
        RecyclerView apps = monitor.findViewById(R.id.monitor_rv_apps);
        select(period, 0);
        int row = rows(apps, R.id.app_row_txt_app_package).indexOf("com.example.night");
        assertEquals(today, rows(apps, R.id.app_row_txt_app_version).get(row));

        List<String> timeline = usageTab("com.example.night", 0);
        // The timeline opens with the duration and then Stop, with no Start row, because the
        // session began before the period.
        assertEquals("⏱ Duration  " + today, timeline.get(0));
        assertTrue(timeline.get(1).contains("Stop"));
    }

    @Test
    public void theUsageTabShowsEachSessionWithItsDuration() {
        List<String> timeline = usageTab("com.example.visible", 1);
        // Two sessions give three rows each (Start, Duration, Stop), six in all, earliest session
        // first.
        assertEquals(6, timeline.size());
        assertTrue(timeline.get(0).contains("Start"));
        assertEquals("⏱ Duration  3m 0s", timeline.get(1));
        assertTrue(timeline.get(2).contains("Stop"));
        // Row 4 is the duration of the second session, which ran from 5 to 4 minutes ago.
        assertEquals("⏱ Duration  1m 0s", timeline.get(4));
    }
}
