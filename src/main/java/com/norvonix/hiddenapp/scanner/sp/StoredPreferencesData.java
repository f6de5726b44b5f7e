/*
 * Static getters and setters for language, intro, premium-screen and price settings, stored in a
 * private SharedPreferences file named by PREF_NAME. Every method opens that file by name from the
 * given Context, so no state is held between calls. Setters use apply, which updates memory at
 * once and writes to disk in the background, so a get right after a set already sees the new
 * value. Defaults when a key is unset are position 0, code "en", true for the three show flags and
 * an empty price.
 */
package com.norvonix.hiddenapp.scanner.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class StoredPreferencesData {
    /**
     * Package-private and not final, so any class in this package can reassign it. Pointing it at
     * another name switches to a different file, where every getter returns its default until
     * values are written.
     */
    static String PREF_NAME = "HindiToEnglishTranslator";

    /**
     * Stored values are looked up by these exact strings, so renaming a key makes its getter fall
     * back to the default.
     */
    public static final String LANGUAGE_POSITION_KEY = "language_position";
    public static final String LANGUAGE_CODE_KEY = "language_code";
    public static final String IS_SHOW_LANGUAGE_KEY = "show_language";
    public static final String IS_SHOW_APP_INTRO_SINGLE_KEY = "show_app_intro_first";
    public static final String IS_SHOW_IN_APP_KEY = "show_in_app";
    public static final String IN_APP_PRICE_KEY = "in_app_price";

    /**
     * Returns 0 until SetSelectedLanguagePosition has stored a value.
     */
    public static int GetSelectedLanguagePosition(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(LANGUAGE_POSITION_KEY, 0);
    }

    public static void SetSelectedLanguagePosition(Context context, int position) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(LANGUAGE_POSITION_KEY, position);
        editor.apply();
    }

    /**
     * Passing null to putString removes the key, so GetSelectedLanguageCode then returns "en"
     * again.
     */
    public static void SetSelectedLanguageCode(Context context, String code) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(LANGUAGE_CODE_KEY, code);
        editor.apply();
    }

    /**
     * Falls back to "en" when no code has been stored.
     */
    public static String GetSelectedLanguageCode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getString(LANGUAGE_CODE_KEY, "en");
    }

    public static void SetIsShowLanguageScreen(Context context, boolean isShowLanguage) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_SHOW_LANGUAGE_KEY, isShowLanguage);
        editor.apply();
    }

    /**
     * Defaults to true, so the language screen flag reads true until false is explicitly stored.
     */
    public static boolean GetIsShowLanguageScreen(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(IS_SHOW_LANGUAGE_KEY, true);
    }

    public static void SetIsAppIntroFirstTime(Context context, boolean isShow) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_SHOW_APP_INTRO_SINGLE_KEY, isShow);
        editor.apply();
    }

    /**
     * Defaults to true until SetIsAppIntroFirstTime stores false.
     */
    public static boolean GetIsAppIntroFirstTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(IS_SHOW_APP_INTRO_SINGLE_KEY, true);
    }

    public static void SetIsShowPremiumScreen(Context context, boolean isShowInApp) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_SHOW_IN_APP_KEY, isShowInApp);
        editor.apply();
    }

    /**
     * Defaults to true until SetIsShowPremiumScreen stores false.
     */
    public static boolean GetIsShowPremiumScreen(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(IS_SHOW_IN_APP_KEY, true);
    }

    public static void SetInAppPrice(Context context, String value) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(IN_APP_PRICE_KEY, value);
        editor.apply();
    }

    /**
     * Returns an empty string until a price has been stored.
     */
    public static String GetInAppPrice(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getString(IN_APP_PRICE_KEY, "");
    }
}
