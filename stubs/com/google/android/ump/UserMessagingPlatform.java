/*
 * Stand-in for the User Messaging Platform consent SDK (a consent service that is not rebuilt
 * here): every consent request and form load reports that the service can't be reached.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Hands out one shared ConsentInformation whose update request, like loadConsentForm, only posts
 * an INTERNET_ERROR failure to the main looper and never calls a success listener, unlike the real
 * SDK, which queries its service.
 */
public final class UserMessagingPlatform {
    private static final String UNREACHABLE = "Consent service can't be reached.";

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private static final ConsentInformation CONSENT_INFORMATION = new ConsentInformation() {
        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener successListener,
                                             OnConsentInfoUpdateFailureListener failureListener) {
            new Handler(Looper.getMainLooper()).post(() -> failureListener.onConsentInfoUpdateFailure(
                    new FormError(FormError.INTERNET_ERROR, UNREACHABLE)));
        }

        @Override
        public int getConsentStatus() {
            return ConsentStatus.UNKNOWN;
        }

        @Override
        public boolean isConsentFormAvailable() {
            return false;
        }

        @Override
        public void reset() {
        }
    };

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return CONSENT_INFORMATION;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
                                       OnConsentFormLoadFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(() -> failureListener.onConsentFormLoadFailure(
                new FormError(FormError.INTERNET_ERROR, UNREACHABLE)));
    }
}
