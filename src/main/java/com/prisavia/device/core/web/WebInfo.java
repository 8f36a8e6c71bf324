/*
 * Reads the default WebView user agent once, when create() builds the instance, and returns that
 * cached string from every getUA() call.
 */
package com.prisavia.device.core.web;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

public interface WebInfo {

    static WebInfo create(Context context) {
        return new WebInfo() {
            private final String userAgentString;

            {
                // Android requires a WebView to be built on the main thread, so create() must run
                // there; the view lives only long enough for its settings to be read.
                WebView webView = new WebView(context);
                WebSettings webSettings = webView.getSettings();
                userAgentString = webSettings.getUserAgentString();
                webView.destroy();
            }

            @Override
            public String getUA() {
                return userAgentString;
            }
        };
    }

    String getUA();
}
