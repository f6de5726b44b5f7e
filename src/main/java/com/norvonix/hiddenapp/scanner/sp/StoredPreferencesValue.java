/*
 * Reads and writes two boolean flags in the default shared preferences from androidx
 * PreferenceManager, not in a file named PREF_NAME. Both getters return false when the key is
 * unset. Setters take the value before the Context, which is the reverse of StoredPreferencesData.
 */
package com.norvonix.hiddenapp.scanner.sp;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class StoredPreferencesValue {
    public static final String PREF_NAME = "HiddenAppsScanner";
    public static final String APP_DETAILS_REWARD_KEY = "app_details_session";
    public static final String HIDDEN_APPS_SESSION_REWARD_KEY = "hidden_apps_session";

    public static boolean GetIsAppDetailsSessionActive(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(APP_DETAILS_REWARD_KEY, false);
    }

    /**
     * commit writes to disk synchronously, so the calling thread waits until the write finishes.
     */
    public static void SetIsAppDetailsSessionActive(boolean isAppDetailsShow, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(APP_DETAILS_REWARD_KEY, isAppDetailsShow);
        editor.commit();
    }

    public static boolean GetIsHiddenAppDetailsSessionActive(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(HIDDEN_APPS_SESSION_REWARD_KEY, false);
    }

    /**
     * Stores under HIDDEN_APPS_SESSION_REWARD_KEY and commits synchronously, like
     * SetIsAppDetailsSessionActive.
     */
    public static void SetIsHiddenAppDetailsSessionActive(boolean isAppDetailsShow, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(HIDDEN_APPS_SESSION_REWARD_KEY, isAppDetailsShow);
        editor.commit();
    }
}
