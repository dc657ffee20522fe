package com.bytedance.android.monitor.webview;

import android.webkit.WebViewClient;

/**
 * Stand-in for the APM SDK's monitoring WebViewClient (the vendor's SDK is not served): a plain WebViewClient.
 */
public class WebViewMonitorWebViewClient extends WebViewClient {
}
