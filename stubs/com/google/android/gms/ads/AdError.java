/*
 * Stand-in for the AdMob SDK (an ad service that is not rebuilt here): every load reports "no
 * fill" through the caller's own callback, so no ad is ever shown.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public String getMessage() {
        return message;
    }
}
