/*
 * Full-screen WebView activity opened through start with a url extra. JavaScript and DOM storage
 * are on so ordinary web pages run, and the WebView is destroyed together with the activity.
 */
package com.prisavia.cocos.bridge.core.module.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * An in-app browser: a WebView showing the url it is started with; links open in it, and back
 * goes back through its pages before it closes.
 */
public class BrowserActivity extends Activity {

    private static final String EXTRA_URL = "url";

    private WebView webView;

    public static void start(Activity from, String url) {
        from.startActivity(new Intent(from, BrowserActivity.class).putExtra(EXTRA_URL, url));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; only with no history left does the activity close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView releases its resources once the activity goes away.
        webView.destroy();
        super.onDestroy();
    }
}
