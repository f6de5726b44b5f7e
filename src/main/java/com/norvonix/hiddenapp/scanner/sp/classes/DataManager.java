package com.norvonix.hiddenapp.scanner.sp.classes;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.norvonix.hiddenapp.scanner.sp.AppConstants;
import com.norvonix.hiddenapp.scanner.sp.sqlitedb.DBIgnoreExecutor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the system's usage events. A period of n days runs from the start of the day n days ago
 * until now, so 0 means today.
 */
public class DataManager {
    private static DataManager sInstance;

    /**
     * Until this runs, getInstance returns null.
     */
    public static void init() {
        sInstance = new DataManager();
    }

    public static DataManager getInstance() {
        return sInstance;
    }

    public boolean hasPermission(Context context) {
        return AppConstants.hasUsageStatsPermission(context);
    }

    /**
     * The start and stop events of one package in the period, oldest first. A stop carries the
     * time since the start before it; a stop with no start in the period counts from the period's
     * start, where that session was already running.
     */
    public List<AppItem> getTargetAppTimeline(Context context, String packageName, int days) {
        return getEvents(context, packageName, days);
    }

    /**
     * The apps used in the period with their total time, longest first, leaving out the packages
     * of the ignore list.
     */
    public List<AppItem> getApps(Context context, int days) {
        Map<String, AppItem> apps = new LinkedHashMap<>();
        // Events arrive oldest first, so a package enters the map at its first event in the
        // period.
        for (AppItem event : getEvents(context, null, days)) {
            AppItem app = apps.get(event.mPackageName);
            if (app == null) {
                app = event.copy();
                // The copy starts at zero because the first event may itself be a stop that
                // carries time; the addition below counts it once.
                app.mUsageTime = 0;
                apps.put(event.mPackageName, app);
            }
            // Start events carry 0, so only stops add time. For example, a resume at 10:00:00 and
            // a pause at 10:05:00 add 300000 ms.
            app.mUsageTime += event.mUsageTime;
        }
        // Ignored packages are removed only after summing, and every package is removed in one
        // pass.
        for (IgnoreItem ignored : DBIgnoreExecutor.getInstance().getAllItems()) {
            apps.remove(ignored.mPackageName);
        }
        PackageManager packageManager = context.getPackageManager();
        List<AppItem> list = new ArrayList<>(apps.values());
        for (AppItem app : list) {
            try {
                app.mName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(app.mPackageName, 0)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                // An uninstalled package shows its package name as its label.
                app.mName = app.mPackageName;
            }
        }
        // Longest first. List.sort is stable, so ties keep the order in which they first appeared.
        list.sort((first, second) -> Long.compare(second.mUsageTime, first.mUsageTime));
        return list;
    }

    /**
     * Start and stop events in the period, of one package or, when packageName is null, of all.
     */
    private List<AppItem> getEvents(Context context, String packageName, int days) {
        Calendar calendar = Calendar.getInstance();
        long end = calendar.getTimeInMillis();
        // The time is moved to midnight first and then back by n days. With days 1, the period
        // covers all of yesterday and today so far.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // add, not roll, so going back across the start of a year moves the year too.
        calendar.add(Calendar.DAY_OF_YEAR, -days);

        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long begin = calendar.getTimeInMillis();
        UsageEvents events = manager.queryEvents(begin, end);
        Map<String, Long> starts = new HashMap<>();
        List<AppItem> items = new ArrayList<>();
        // One Event object is refilled on each read, so its fields are copied into a new AppItem
        // each time.
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            int type = event.getEventType();
            // Only foreground changes are kept; all other event types and other packages are
            // skipped.
            if ((packageName != null && !packageName.equals(event.getPackageName()))
                    || (type != UsageEvents.Event.ACTIVITY_RESUMED && type != UsageEvents.Event.ACTIVITY_PAUSED)) {
                continue;
            }
            AppItem item = new AppItem();
            item.mPackageName = event.getPackageName();
            item.mEventType = type;
            item.mEventTime = event.getTimeStamp();
            if (type == UsageEvents.Event.ACTIVITY_RESUMED) {
                // A second resume with no pause in between replaces the earlier start. A start
                // still open at end adds no time.
                starts.put(item.mPackageName, item.mEventTime);
            } else {
                Long start = starts.remove(item.mPackageName);
                // With no start in the period, the app was already in front at begin. For example,
                // begin at midnight and a pause at 00:02:00 give 120000 ms.
                item.mUsageTime = item.mEventTime - (start == null ? begin : start);
            }
            items.add(item);
        }
        return items;
    }
}
