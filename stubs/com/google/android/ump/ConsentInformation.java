/*
 * Stand-in for the User Messaging Platform consent SDK (a consent service that is not rebuilt
 * here): every consent request and form load reports that the service can't be reached.
 */
package com.google.android.ump;

import android.app.Activity;

public interface ConsentInformation {
    final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;

        private ConsentStatus() {
        }
    }

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                  OnConsentInfoUpdateSuccessListener successListener,
                                  OnConsentInfoUpdateFailureListener failureListener);

    int getConsentStatus();

    boolean isConsentFormAvailable();

    void reset();
}
