package com.bytedance.android.monitor.webview;

import android.util.Log;
import android.webkit.WebView;

/**
 * Stand-in for the APM SDK's WebView monitor (the vendor's SDK is not served): it logs each load it is told of.
 */
public class WebViewMonitorHelper {
    private static final WebViewMonitorHelper INSTANCE = new WebViewMonitorHelper();

    public static WebViewMonitorHelper getInstance() {
        return INSTANCE;
    }

    public void onLoadUrl(WebView webView, String url) {
        Log.i("WebViewMonitor", "load " + url);
    }
}
