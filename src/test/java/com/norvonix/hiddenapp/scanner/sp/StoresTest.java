/*
 * Robolectric tests for the two SQLite-backed singletons, DBHistoryExecutor and DBIgnoreExecutor.
 * They check de-duplication, ordering and clearing for history rows, and a single entry per
 * package in the ignore list.
 */
package com.norvonix.hiddenapp.scanner.sp;

import static org.junit.Assert.assertEquals;

import com.norvonix.hiddenapp.scanner.sp.classes.AppItem;
import com.norvonix.hiddenapp.scanner.sp.classes.HistoryItem;
import com.norvonix.hiddenapp.scanner.sp.classes.IgnoreItem;
import com.norvonix.hiddenapp.scanner.sp.sqlitedb.DBHistoryExecutor;
import com.norvonix.hiddenapp.scanner.sp.sqlitedb.DBIgnoreExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The history and ignore stores that the app opens at start. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    private static HistoryItem history(String date, String packageName, long duration) {
        HistoryItem item = new HistoryItem();
        item.mDate = date;
        item.mPackageName = packageName;
        item.mName = packageName;
        item.mDuration = duration;
        item.mTimeStamp = 1;
        // Both traffic values exceed the int range of 2,147,483,647, so reading them back checks
        // that the columns keep full long values.
        item.mWiFiTraffic = 5_000_000_000L;
        item.mMobileTraffic = 3_000_000_000L;
        return item;
    }

    @Test
    public void historyKeepsOneRowPerDateAndPackageLongestFirst() {
        DBHistoryExecutor store = DBHistoryExecutor.getInstance();
        store.insert(history("2026-12-12", "com.example.a", 100));
        // This row repeats the date and package of the row above, so the store keeps only one of
        // them.
        store.insert(history("2026-12-12", "com.example.a", 999));
        store.insert(history("2026-12-13", "com.example.a", 300));
        store.insert(history("2026-12-12", "com.example.b", 200));

        List<HistoryItem> items = store.getAllItems();
        // Four inserts leave three rows, and the third row's duration of 100 shows the first
        // insert kept and the 999 dropped.
        assertEquals(3, items.size());
        // Rows come back longest first: 300, then com.example.b at 200, then 100.
        assertEquals(300, items.get(0).mDuration);
        assertEquals("com.example.b", items.get(1).mPackageName);
        assertEquals(100, items.get(2).mDuration);
        assertEquals(5_000_000_000L, items.get(2).mWiFiTraffic);
        assertEquals(3_000_000_000L, items.get(2).mMobileTraffic);

        store.clear();
        assertEquals(0, store.getAllItems().size());
    }

    @Test
    public void theIgnoreListStoresAPackageOnce() {
        AppItem item = new AppItem();
        item.mPackageName = "com.example.ignored";
        item.mEventTime = 5;
        DBIgnoreExecutor.getInstance().insertItem(item);
        item.mEventTime = 6;
        // The second insert of the same package is ignored, so mCreated keeps the first event
        // time, 5.
        DBIgnoreExecutor.getInstance().insertItem(item);

        List<IgnoreItem> items = DBIgnoreExecutor.getInstance().getAllItems();
        // Drops the entries seeded at start, leaving only the package inserted here.
        items.removeIf(ignored -> !ignored.mPackageName.equals("com.example.ignored"));
        assertEquals(1, items.size());
        assertEquals(5, items.get(0).mCreated);
    }
}
