package com.norvonix.hiddenapp.scanner.sp.classes;

/**
 * One usage record of an app: a start or stop event with its time, or, on the monitor screen, an
 * app with its total time in use. Also carries the packages added to the ignore list.
 */
public class AppItem {
    public String mPackageName;
    public String mName;
    public long mEventTime;
    public int mEventType;
    public long mUsageTime;

    /**
     * A field-by-field copy. getApps resets and adds to mUsageTime on the copy, so the event it
     * came from keeps its own time.
     */
    public AppItem copy() {
        AppItem item = new AppItem();
        item.mPackageName = mPackageName;
        item.mName = mName;
        item.mEventTime = mEventTime;
        item.mEventType = mEventType;
        item.mUsageTime = mUsageTime;
        return item;
    }
}
