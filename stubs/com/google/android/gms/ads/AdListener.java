/*
 * Stand-in for the AdMob SDK (an ad service that is not rebuilt here): every load reports "no
 * fill" through the caller's own callback, so no ad is ever shown.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdLoaded() {
    }
}
