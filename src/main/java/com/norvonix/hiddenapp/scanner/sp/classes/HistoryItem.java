package com.norvonix.hiddenapp.scanner.sp.classes;

/**
 * One row of the history table: an app's usage on one date.
 */
public class HistoryItem {
    public String mPackageName;
    public String mName;
    public String mDate;
    public long mDuration;
    public long mTimeStamp;
    /**
     * Stored as an int, like the is_system INTEGER column.
     */
    public int mIsSystem;
    public long mWiFiTraffic;
    public long mMobileTraffic;
}
