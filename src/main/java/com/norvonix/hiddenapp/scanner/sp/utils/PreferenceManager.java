package com.norvonix.hiddenapp.scanner.sp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the app's default shared preferences once, at app start.
 */
public class PreferenceManager {
    private static SharedPreferences mPreferences;

    public static void init(Context context) {
        // These are the package's default preferences, the same file the androidx
        // getDefaultSharedPreferences returns anywhere in the app.
        mPreferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }
}
