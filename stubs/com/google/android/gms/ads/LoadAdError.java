/*
 * Stand-in for the AdMob SDK (an ad service that is not rebuilt here): every load reports "no
 * fill" through the caller's own callback, so no ad is ever shown.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    public static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }
}
