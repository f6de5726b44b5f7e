/*
 * Shows a premium upgrade screen that sells one one-time in-app product through Google Play
 * Billing, then sends the user on to the start screen, the language picker, or back to the
 * previous screen. onCreate applies the language and builds the view, and building the view
 * connects the billing client. Once connected, the client restores an owned purchase and fetches
 * the price to display. Tapping the purchase area queries the product again and launches the
 * purchase flow, whose result arrives in onPurchasesUpdated; that path records the "REMOVE_ADS"
 * flag before InAppSuccessProcess navigates. Closing or pressing back runs SkipProcess, which
 * picks the next screen from shared EUGeneralHelper flags and stored preferences, sometimes via an
 * interstitial ad.
 */
package com.norvonix.hiddenapp.scanner.sp.languages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.test.espresso.core.internal.deps.guava.collect.ImmutableList;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.UnfetchedProduct;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.norvonix.hiddenapp.scanner.sp.AppConstants;
import com.norvonix.hiddenapp.scanner.sp.EUGeneralClass;
import com.norvonix.hiddenapp.scanner.sp.EUGeneralHelper;
import com.norvonix.hiddenapp.scanner.sp.FireBaseInitializeApp;
import com.norvonix.hiddenapp.scanner.sp.R;
import com.norvonix.hiddenapp.scanner.sp.StoredPreferencesData;
import com.norvonix.hiddenapp.scanner.sp.activities.StartActivity;

import java.util.List;

 /**
  * The class implements PurchasesUpdatedListener so that the billing client built in
  * InAppBillingSetup, which registers this activity with setListener(this), delivers purchase
  * results to onPurchasesUpdated.
  */
 @SuppressLint({"SetTextI18n", "InlinedApi"})
 public class PremiumActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    // SetView sets this static reference. onDestroy clears it only while it still points at the
    // same instance, so other code, including onBackPressed here, can finish the live premium
    // screen.
    public static Activity premium_activity;

    TextView txt_premium_price;
    // Each navigation helper except BackScreen reads the checkbox to store whether the premium
    // screen should appear again.
    RelativeLayout rel_do_not_show;CheckBox chk_do_not_show;
    ImageView img_close;RelativeLayout rel_purchase;
    String TAG = "PremiumActivity";

     // InAppBillingSetup creates the client. Every billing method below dereferences it, so they
     // all depend on SetView having run first.
     BillingClient mBillingClient;

    @SuppressLint("MissingInflatedId")
    private void SetView() {
        setContentView(R.layout.activity_premium);
        premium_activity = this;
        EUGeneralHelper.is_show_open_ad = true;

        txt_premium_price = findViewById(R.id.premium_txt_price);
        rel_do_not_show = findViewById(R.id.premium_rel_do_not_show);
        chk_do_not_show = findViewById(R.id.premium_check_do_not_show);
        img_close = findViewById(R.id.premium_img_close);
        rel_purchase = findViewById(R.id.premium_rel_purchase);

        // When the screen is opened from settings, both the opt-out row and the close button are
        // hidden, so the user leaves by back press (SkipProcess then BackScreen) or by a completed
        // purchase. Otherwise the close button shows, and the opt-out row is hidden only while the
        // app intro is still on its first run.
        if (!EUGeneralHelper.is_premium_from_settings)
        {
            if (StoredPreferencesData.GetIsAppIntroFirstTime(this))
            {
                rel_do_not_show.setVisibility(View.GONE);
            }
            else{rel_do_not_show.setVisibility(View.VISIBLE);}
            img_close.setVisibility(View.VISIBLE);
        }
        else{
            rel_do_not_show.setVisibility(View.GONE);
            img_close.setVisibility(View.GONE);
        }

        // Billing starts only after the views are bound, because the product-details callback
        // writes the price into txt_premium_price.
        InAppBillingSetup();

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SkipProcess();
            }
        });

        // Only exceptions thrown while InAppPurchase builds and sends its query are caught here.
        // The product-details callback runs later, outside this try.
        rel_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    InAppPurchase();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    // Picks the exit route. From settings, go back. If the language screen is off: when the splash
    // interstitial was shown and the app-open ad was not, go to the start screen. When ads are not
    // purchased and "GOOGLE_PLAY_STORE_USER_ONLY" is true, try the interstitial. Every other case
    // goes to the start screen. If the language screen is on, reset the splash-interstitial flag
    // and open language selection.
    private void SkipProcess() {
        if (EUGeneralHelper.is_premium_from_settings) {
            BackScreen();
        }
        else {
            if (!StoredPreferencesData.GetIsShowLanguageScreen(PremiumActivity.this)) {
                // This value matters only when the first condition below is false. For example,
                // with is_splash_interstitial_show true and is_splash_app_open_show false, the
                // user goes to StartScreen whatever the purchase state.
                boolean IS_REMOVE_ADS = FireBaseInitializeApp.IsAdPurchased();
                if (EUGeneralHelper.is_splash_interstitial_show && EUGeneralHelper.is_splash_app_open_show == false) {
                    StartScreen();
                }
                else if (!IS_REMOVE_ADS) {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                        ShowInterstitialAd();
                    }
                    else {
                        StartScreen();
                    }
                }
                else
                    {StartScreen();}
            }
            else {
                EUGeneralHelper.is_splash_interstitial_show = false;
                LanguageSelectionScreen();
            }
        }
    }

    // Stores the inverse of the checkbox: checked stores false, so the premium screen is marked
    // not to show again. Then it opens StartActivity and finishes this activity.
    private void StartScreen() {
        if (chk_do_not_show.isChecked()) {
            StoredPreferencesData.SetIsShowPremiumScreen(PremiumActivity.this, false);
        } else {
            StoredPreferencesData.SetIsShowPremiumScreen(PremiumActivity.this, true);
        }
        startActivity(new Intent(PremiumActivity.this, StartActivity.class));
        finish();
    }

     // Same preference write and launch as StartScreen, but without finish(). This activity stays
     // alive to host the interstitial, and the ad's dismiss callback finishes it.
     private void StartScreenWithoutFinish() {
         if (chk_do_not_show.isChecked()) {
             StoredPreferencesData.SetIsShowPremiumScreen(PremiumActivity.this, false);
         } else {
             StoredPreferencesData.SetIsShowPremiumScreen(PremiumActivity.this, true);
         }
         startActivity(new Intent(PremiumActivity.this, StartActivity.class));
         overridePendingTransition(0, 0);
     }

    // Used for the settings entry. It leaves the "show premium" preference untouched, sets
    // is_show_open_ad back to true, and closes without a transition animation.
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

    // Sets the shared is_language_from_splash and is_language_changed flags and saves the opt-out
    // choice before opening LanguageSelectionActivity, then finishes with no animation.
    private void LanguageSelectionScreen() {
        EUGeneralHelper.is_language_from_splash = true;
        if (chk_do_not_show.isChecked()) {
            StoredPreferencesData.SetIsShowPremiumScreen(PremiumActivity.this, false);
        } else {
            StoredPreferencesData.SetIsShowPremiumScreen(PremiumActivity.this, true);
        }
        EUGeneralHelper.is_language_changed = false;
        startActivity(new Intent(PremiumActivity.this, LanguageSelectionActivity.class));
        finish();
        overridePendingTransition(0, 0);
    }

     // The ad is shown only when one is loaded and the process lifecycle is at least STARTED, that
     // is, the app is in the foreground. Otherwise the user goes straight to StartScreen.
     // StartActivity is launched first, and the ad is then shown from this still-open activity.
     private void ShowInterstitialAd() {
         if (ad_mob_interstitial != null) {
             @SuppressLint("RestrictedApi") Lifecycle.State mAppState = ProcessLifecycleOwner.get().getLifecycle().getCurrentState();
             if (mAppState.isAtLeast(Lifecycle.State.STARTED)) {
                 StartScreenWithoutFinish();
                 DisplayInterstitialAd();
                 overridePendingTransition(0, 0);

             } else {
                 StartScreen();
             }

         } else {
             StartScreen();
         }
     }

     // Only the load callback in LoadAdMobInterstitialAd fills this field, and
     // onAdShowedFullScreenContent clears it, so each loaded ad is shown at most once. While it is
     // null, ShowInterstitialAd falls through to StartScreen.
     InterstitialAd ad_mob_interstitial;
     AdRequest interstitial_adRequest;
     private void DisplayInterstitialAd() {
         if (ad_mob_interstitial != null) {
             // Dismissing the ad marks the splash interstitial as shown and finishes this
             // activity, which sits over the StartActivity launched just before. A failure to show
             // is only logged, so this activity stays open in that case.
             ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                 @Override
                 public void onAdDismissedFullScreenContent() {
                     Log.e("TAG", "The ad was dismissed.");
                     EUGeneralHelper.is_splash_interstitial_show = true;
                     finish();
                 }

                 @Override
                 public void onAdFailedToShowFullScreenContent(AdError adError) {
                     Log.e("TAG", "The ad failed to show.");
                 }

                 @Override
                 public void onAdShowedFullScreenContent() {
                     ad_mob_interstitial = null;
                     Log.e("TAG", "The ad was shown.");
                 }
             });
             ad_mob_interstitial.show(PremiumActivity.this);
             // The flag is cleared right after show() is called, while SetView and BackScreen set
             // it back to true.
             EUGeneralHelper.is_show_open_ad = false;
         }
     }


    // Requests an interstitial for the splash ad unit id. The result arrives asynchronously:
    // success stores the ad in ad_mob_interstitial and failure resets it to null. Synchronous
    // exceptions are printed and ignored.
    private void LoadAdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(PremiumActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id_splash, interstitial_adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError interstitialAd) {
                    // Handle the error
                    ad_mob_interstitial = null;
                }

                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    ad_mob_interstitial = interstitialAd;
                }
            });
        } catch (Exception e) {e.printStackTrace();}
    }

    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        // Interstitial loading is switched off on this screen
        if (false) {
            if (EUGeneralClass.isOnline(PremiumActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false) && FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                        LoadAdMobInterstitialAd();
                    }
                }
                else {
                    LoadAdMobInterstitialAd();
                }
            }
        }
    }

    // Finishes the static premium reference (normally this instance) and any open language
    // selection activity, then runs SkipProcess, which may start the next screen.
    // super.onBackPressed is not called.
    @Override
    public void onBackPressed() {
        if (premium_activity != null) {premium_activity.finish();}
        if (LanguageSelectionActivity.language_selection_activity != null) {LanguageSelectionActivity.language_selection_activity.finish();}
        SkipProcess();
    }

     @Override
     protected void onCreate(@Nullable Bundle savedInstanceState) {
         // Called before super.onCreate and before SetView inflates the layout.
         AppConstants.SetLanguage(this);
         super.onCreate(savedInstanceState);
         SetView();

     }

     @Override
     protected void onResume() {
         super.onResume();
         // Runs on every return to the foreground, not only the first start.
         AdMobConsent();
     }

     private void InAppBillingSetup() {
         // Play Billing requires pending purchases to be enabled. enableOneTimeProducts covers the
         // one-time INAPP product sold here.
         PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder()
                 .enableOneTimeProducts()   // <- important for inapp one-time products
                 .build();

         mBillingClient = BillingClient.newBuilder(PremiumActivity.this)
                 .enablePendingPurchases(pendingPurchasesParams)
                 .setListener(this)
                 .build();

         // The connection is asynchronous. Existing purchases are restored only when setup returns
         // OK, but GetProductDetails runs on any response code and relies on its own OK check to
         // log failure. A disconnect does nothing, so there is no reconnect.
         mBillingClient.startConnection(new BillingClientStateListener() {
             @Override
             public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                 if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                     // The BillingClient is ready. You can query purchases here.
                     queryPurchases();
                 }
                 GetProductDetails();
             }

             @Override
             public void onBillingServiceDisconnected() {
             }
         });
    }

     // Queries the remove-ads product as INAPP. On an OK response with a matching id and a
     // one-time offer, it saves the formatted price and shows it with a "/- " suffix; for example
     // "₹199.00" is displayed as "₹199.00/- ".
     private void GetProductDetails() {

         ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                 QueryProductDetailsParams.Product.newBuilder()
                         .setProductId(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)
                         .setProductType(BillingClient.ProductType.INAPP)
                         .build());

         QueryProductDetailsParams queryProductDetailsParams =
                 QueryProductDetailsParams.newBuilder()
                         .setProductList(productList)
                         .build();


         mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
             @Override
             public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull QueryProductDetailsResult productDetailsResult) {
                 if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                     Log.e("Billing", "Product details query failed: " + billingResult.getDebugMessage());
                     return;
                 }

                 List<ProductDetails> productDetailsList = productDetailsResult.getProductDetailsList();

                 // A null or empty details list only logs. The unfetched-product loop runs only
                 // when at least one product came back.
                 if (productDetailsList != null && !productDetailsList.isEmpty()) {
                     for (ProductDetails productDetails : productDetailsList) {
                         String productId = productDetails.getProductId();

                         if (EUGeneralHelper.REMOVE_ADS_PRODUCT_ID.equals(productId)) {
                             BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder =
                                     BillingFlowParams.ProductDetailsParams.newBuilder()
                                             .setProductDetails(productDetails);

                             // Show the one-time price if present
                             ProductDetails.OneTimePurchaseOfferDetails oneTime = productDetails.getOneTimePurchaseOfferDetails();
                             if (oneTime != null) {
                                 String formattedPrice = oneTime.getFormattedPrice();
                                 // if available, formattedPrice is like "₹199.00"
                                 Log.e(TAG, "Product ID :- \n" + productId + "Price :- " + formattedPrice);

                                 // Save the price in preferences
                                 StoredPreferencesData.SetInAppPrice(PremiumActivity.this, formattedPrice);
                                 txt_premium_price.setText(formattedPrice + "/- ");
                             }

                         }
                     }

                     // IMPORTANT: check for unfetched products / reasons
                     for (UnfetchedProduct up : productDetailsResult.getUnfetchedProductList()) {
                         // Unfetched products are only logged with their status code. The price
                         // text keeps its layout default.
                         Log.w("Billing", "Unfetched product: " + up.getProductId() + " status: " + up.getStatusCode());
                     }

                 } else {
                     Log.e("Billing", "No products fetched (check eligibility/unfetched list)");
                 }
             }
         });
     }

     // Fetches fresh product details on every tap instead of reusing those from GetProductDetails.
     // The purchase flow therefore always uses current details, at the cost of an extra query per
     // tap.
     private void InAppPurchase() {
         ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                 QueryProductDetailsParams.Product.newBuilder()
                         .setProductId(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)
                         .setProductType(BillingClient.ProductType.INAPP)
                         .build()
         );

         QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder()
                 .setProductList(productList)
                 .build();

         mBillingClient.queryProductDetailsAsync(queryParams, new ProductDetailsResponseListener() {
             @Override
             public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull QueryProductDetailsResult productDetailsResult) {
                 if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                     // handle failure: billingResult.getDebugMessage() may help
                     Log.e("Billing", "Product details query failed: " + billingResult.getDebugMessage());
                     return;
                 }

                 List<ProductDetails> productDetailsList = productDetailsResult.getProductDetailsList();
                 if (productDetailsList == null || productDetailsList.isEmpty()) {
                     Log.e("Billing", "No products fetched (check eligibility/unfetched list)");
                     return;
                 }

                 // iterate productDetailsList to find what you want (or match product id)
                 for (ProductDetails productDetails : productDetailsList) {
                     String productId = productDetails.getProductId();

                     if (EUGeneralHelper.REMOVE_ADS_PRODUCT_ID.equals(productId)) {
                         // Build ProductDetailsParams
                         BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
                                 .setProductDetails(productDetails);

                         // For one-time products set offer token (if present)
                         ProductDetails.OneTimePurchaseOfferDetails oneTimeDetails = productDetails.getOneTimePurchaseOfferDetails();
                         // The offer token from the one-time offer, when present, is attached so
                         // the flow buys that specific offer.
                         if (oneTimeDetails != null) {
                             // offer token for one-time offers
                             String oneTimePurchaseOfferToken = oneTimeDetails.getOfferToken();
                             productDetailsParamsBuilder.setOfferToken(oneTimePurchaseOfferToken);
                         }

                         BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                 .setProductDetailsParamsList(ImmutableList.of(productDetailsParamsBuilder.build()))
                                 .build();

                         // launch purchase flow
                         BillingResult launchResult = mBillingClient.launchBillingFlow(PremiumActivity.this, billingFlowParams);
                         // A non-OK launch result is only logged. On OK, Play shows its purchase
                         // UI, and the outcome arrives later in onPurchasesUpdated.
                         if (launchResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                             int logServerResponse = launchResult.getResponseCode();
                             Log.e("Billing", "Failed launchBillingFlow: code=" + launchResult.getResponseCode() + " subCode=" + logServerResponse);
                         }
                     }
                 }

                 for (UnfetchedProduct up : productDetailsResult.getUnfetchedProductList()) {
                     Log.w("Billing", "Unfetched product: " + up.getProductId() + " status: " + up.getStatusCode());
                 }
             }
         });
     }

     // Restores ownership: any INAPP purchase in PURCHASED state whose products include the
     // remove-ads id sets "REMOVE_ADS" to true. The flag is never set to false here, pending
     // purchases do not count, and no navigation happens.
     private void queryPurchases() {
         mBillingClient.queryPurchasesAsync(
                 QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                 new PurchasesResponseListener() {
                     @Override
                     public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                         // purchases is a List<Purchase>, may be empty
                         if (purchases != null && !purchases.isEmpty()) {
                             for (Purchase purchase : purchases) {
                                 List<String> products = purchase.getProducts();

                                 if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                         && products.contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                                     FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                                 }
                             }
                         }
                     }
                 }
         );
     }


     // OK with a list sends each purchase to handlePurchase. USER_CANCELED leaves the user on this
     // screen. ITEM_ALREADY_OWNED records the flag and navigates as a success. Any other response
     // code does nothing.
     @Override
     public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
         if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                 && list != null) {
             for (Purchase purchase : list) {
                 handlePurchase(purchase);
             }
         } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
             // User cancelled; nothing to do
         } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
             FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
             InAppSuccessProcess();
         }
     }

     // Only PURCHASED state is handled. A pending purchase is ignored here until a later update
     // reports it as purchased.
     private void handlePurchase(Purchase purchase) {
         if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
             // Acknowledge it
             AcknowledgePurchaseResponseListener ackListener = new AcknowledgePurchaseResponseListener() {
                 @Override
                 public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                     Log.e("result", billingResult.getResponseCode() + "::" + billingResult.getDebugMessage());
                     if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                         FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                         InAppSuccessProcess();
                     }
                 }
             };

             // Play refunds purchases that are not acknowledged, so a new purchase is acknowledged
             // first. The flag is saved and the user moves on only when the acknowledgement
             // returns OK. An already-acknowledged purchase skips that round trip but must contain
             // the remove-ads id.
             if (!purchase.isAcknowledged()) {
                 AcknowledgePurchaseParams acknowledgeParams =
                         AcknowledgePurchaseParams.newBuilder()
                                 .setPurchaseToken(purchase.getPurchaseToken())
                                 .build();
                 mBillingClient.acknowledgePurchase(acknowledgeParams,ackListener);
             }
             else {
                 List<String> products = purchase.getProducts();
                 if (products.contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                     FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                     InAppSuccessProcess();
                 }
             }
         }
     }

     // Mirrors SkipProcess without the ad step: from settings, go back; otherwise the
     // language-screen preference chooses between the start screen and language selection.
     private void InAppSuccessProcess() {
         if (!EUGeneralHelper.is_premium_from_settings) {
             if (!StoredPreferencesData.GetIsShowLanguageScreen(PremiumActivity.this)) {
                 //redirect to home screen
                 StartScreen();
             }
             else {
                 //redirect to language screen
                 LanguageSelectionScreen();
             }
         }
         else {
             //redirect to back screen
            BackScreen();

         }
     }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only when it still points at this instance, so an older
        // instance being destroyed cannot wipe a newer one's reference.
        if (premium_activity == this) {
            premium_activity = null;
        }
    }
 }
