/*
 * Stand-in for the User Messaging Platform consent SDK (a consent service that is not rebuilt
 * here): every consent request and form load reports that the service can't be reached.
 */
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    void show(Activity activity, OnConsentFormDismissedListener listener);
}
