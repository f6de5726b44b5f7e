package com.norvonix.hiddenapp.scanner.sp.utils;

import java.util.Locale;

public class AppUtil {

    /**
     * Formats a duration as hours, minutes and seconds, leaving out leading zero parts: for
     * example 3723000 ms gives "1h 2m 3s" and 5000 ms gives "5s".
     */
    public static String formatMilliSeconds(long milliseconds) {
        // Integer division drops the remainder: 1999 ms gives "1s", and anything under 1000 ms
        // gives "0s".
        long seconds = milliseconds / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;
        // Hours are not capped at 24: 90000000 ms gives "25h 0m 0s".
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%dh %dm %ds", hours, minutes, seconds);
        }
        if (minutes > 0) {
            return String.format(Locale.getDefault(), "%dm %ds", minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%ds", seconds);
    }
}
