package com.norvonix.hiddenapp.scanner.sp.appads;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.norvonix.hiddenapp.scanner.sp.EUGeneralClass;
import com.norvonix.hiddenapp.scanner.sp.EUGeneralHelper;
import com.norvonix.hiddenapp.scanner.sp.FireBaseInitializeApp;

/**
 * Banner handling shared by the screens: the ad layout stays hidden unless an ad can be shown.
 */
public class AdNetworkClass {

    public static void HideAdLayout(RelativeLayout ad_layout) {
        ad_layout.setVisibility(View.GONE);
    }

    /**
     * Loads a medium-rectangle banner only for an online Play user who has not bought ad removal;
     * every other case, and a failed load, hides the layout.
     */
    public static void ShowBannerRectangleAd(Activity activity, RelativeLayout ad_layout) {
        // Any one of these conditions hides the layout without creating an AdView.
        if (FireBaseInitializeApp.IsAdPurchased() || !FireBaseInitializeApp.IsGooglePlayUser()
                || !EUGeneralClass.isOnline(activity)) {
            HideAdLayout(ad_layout);
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
        // The listener is set before loadAd, so even an early failure hides the layout.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                HideAdLayout(ad_layout);
            }
        });
        // Clearing first means a repeated call replaces the banner instead of stacking a second
        // one.
        ad_layout.removeAllViews();
        ad_layout.addView(adView);
        // The layout is shown before the ad arrives; only onAdFailedToLoad hides it again.
        ad_layout.setVisibility(View.VISIBLE);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
