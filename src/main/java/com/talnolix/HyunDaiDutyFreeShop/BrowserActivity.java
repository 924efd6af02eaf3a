/*
 * Loads the "web_url" extra into a full-screen WebView built in code, with JavaScript and DOM
 * storage on. onBackPressed walks back through that view's own history and closes the activity
 * only when no earlier page is left.
 */
package com.talnolix.HyunDaiDutyFreeShop;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * In-app browser for the page in the "web_url" extra. Back goes back in its history, then closes.
 */
public class BrowserActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links loading inside this view rather than handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("web_url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
