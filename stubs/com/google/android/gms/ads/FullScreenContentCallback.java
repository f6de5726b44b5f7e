/*
 * Stand-in for the AdMob SDK (an ad service that is not rebuilt here): every load reports "no
 * fill" through the caller's own callback, so no ad is ever shown.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
