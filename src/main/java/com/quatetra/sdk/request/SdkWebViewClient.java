/*
 * Keeps web links inside the WebView and hands every other scheme to the system. Both
 * shouldOverrideUrlLoading overloads end in the String version, so one rule covers both.
 */
package com.quatetra.sdk.request;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * SDK 网页的 WebViewClient：http(s) 页面留在 WebView 内打开，其他 scheme（例如支付应用）交给系统。
 */
public class SdkWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The WebResourceRequest overload is only called from API 24; this line routes it into the
        // same check.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // False lets the WebView load the page itself; startsWith is case-sensitive, so only
        // lowercase prefixes match.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is needed because the WebView's context need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("SdkWebViewClient", "no app for " + url);
        }
        // True even when no app was found, so the WebView never tries to load a non-web URL.
        return true;
    }
}
