/*
 * Holds process-wide constants and mutable static settings: FastSave keys, a product ID, ad unit
 * IDs and boolean flags that other classes read and assign directly.
 */
package com.norvonix.hiddenapp.scanner.sp;

public class EUGeneralHelper {

    /**
     * Keys for values kept through FastSave; FireBaseInitializeApp writes REMOVE_ADS_KEY from its
     * billing callbacks and GOOGLE_PLAY_STORE_USER_KEY in onCreate, and reads both back in its
     * static getters.
     */
    public static final String REMOVE_ADS_KEY = "REMOVE_ADS";
    public static final String ADS_CONSENT_SET_KEY = "ADS_CONSENT_SET";
    public static final String EEA_USER_KEY = "EEA_USER";
    public static final String GOOGLE_PLAY_STORE_USER_KEY = "GOOGLE_PLAY_STORE_USER_ONLY";

    public static final String privacy_policy_url = "https://policy.example/privacy-policy";
    /**
     * These flags live only in memory, so every new process starts from these initial values, and
     * any class may change them at any time.
     */
    public static boolean is_premium_from_settings = false;
    public static boolean is_ad_closed = false;
    public static boolean is_language_changed = false;
    public static boolean is_intro_from_splash = true;
    public static boolean is_language_from_splash = true;
    public static boolean is_show_open_ad = true;
    public static boolean is_splash_interstitial_show = true;
    public static boolean is_splash_app_open_show = true;
    public static boolean is_show_interstitial_ad = false;
    /**
     * Compared against each purchase's product list in FireBaseInitializeApp, so only a purchase
     * containing exactly this ID sets the remove-ads flag during the startup query and for already
     * acknowledged purchases.
     */
    public static String REMOVE_ADS_PRODUCT_ID = "ad.free_remove.ads";
    /**
     * The value ends in an empty id parameter, so it is not a complete store address on its own.
     */
    public static String rate_url = "https://play.google.com/store/apps/details?id=";

    /**
     * Ad unit IDs are non-final statics, so code can reassign them at runtime; these values hold
     * until that happens.
     */
    public static String ad_mob_app_id = "ca-app-pub-0000000000000000~0000000000";
    public static String ad_mob_banner_ad_id = "ca-app-pub-0000000000000000/0000000000";
    public static String ad_mob_banner_rectangle_ad_id = "ca-app-pub-0000000000000000/0000000000";
    public static String ad_mob_interstitial_ad_id = "ca-app-pub-0000000000000000/0000000000";
    public static String ad_mob_reward_ad_id = "ca-app-pub-0000000000000000/0000000000";
    public static String ad_mob_native_ad_id = "ca-app-pub-0000000000000000/0000000000";

    public static String ad_mob_pub_id = "pub-0000000000000000";

    public static String ad_mob_interstitial_ad_id_applist = "ca-app-pub-0000000000000000/0000000000";
    public static String ad_mob_interstitial_ad_id_hiddenapps = "ca-app-pub-0000000000000000/0000000000";
    public static String ad_mob_interstitial_ad_id_splash = "ca-app-pub-0000000000000000/0000000000";
    public static String ad_mob_interstitial_ad_id_splash_failed = "ca-app-pub-0000000000000000/0000000000::";

    public static String ad_mob_banner_ad_id_splash = "ca-app-pub-0000000000000000/0000000000";

    public static String ad_mob_app_open_ad_id = "ca-app-pub-0000000000000000/0000000000";
    public static String ad_mob_app_open_ad_id_splash = "ca-app-pub-0000000000000000/0000000000";
    public static String ad_mob_app_open_ad_id_splash_failed = "ca-app-pub-0000000000000000/0000000000::";


}
