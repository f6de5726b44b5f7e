/*
 * Stand-in for the User Messaging Platform consent SDK (a consent service that is not rebuilt
 * here): every consent request and form load reports that the service can't be reached.
 */
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        /**
         * The under-age flag is ignored here, unlike the SDK.
         */
        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
