/*
 * Opens EUGeneralHelper.privacy_policy_url in a WebView, with a back button that finishes the
 * screen.
 */
package com.norvonix.hiddenapp.scanner.sp.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.norvonix.hiddenapp.scanner.sp.EUGeneralHelper;
import com.norvonix.hiddenapp.scanner.sp.R;

/**
 * Shows the privacy policy page inside the app. InfoActivity opens it only when online.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());

        WebView web_privacy = findViewById(R.id.privacy_webview);
        // With a WebViewClient set, links open inside this WebView instead of being handed to a
        // browser app.
        web_privacy.setWebViewClient(new WebViewClient());
        web_privacy.loadUrl(EUGeneralHelper.privacy_policy_url);
    }
}
