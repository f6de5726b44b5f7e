/*
 * Stand-in for the AdMob SDK (an ad service that is not rebuilt here): every load reports "no
 * fill" through the caller's own callback, so no ad is ever shown.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
