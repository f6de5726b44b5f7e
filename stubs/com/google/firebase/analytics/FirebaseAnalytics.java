/*
 * Stand-in for Firebase Analytics (an analytics service that is not rebuilt here): events are
 * dropped.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static final class Event {
        public static final String APP_OPEN = "app_open";
    }

    public static final class Param {
        public static final String SCREEN_CLASS = "screen_class";
        public static final String SCREEN_NAME = "screen_name";
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
    }
}
