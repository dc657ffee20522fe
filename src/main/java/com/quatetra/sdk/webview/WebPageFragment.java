/*
 * Base for full-page web dialogs: subclasses call loadPage once their view exists, which sets up
 * the webview, loads the URL and wires iv_close; the close button and back both go to the
 * subclass's onClose.
 */
package com.quatetra.sdk.webview;

import android.view.View;
import android.webkit.WebView;

import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.sdk.account.BaseDialogFragment;
import com.quatetra.sdk.pair.SdkHelper;
import com.quatetra.sdk.request.SdkWebViewClient;

/**
 * 整页 H5 对话框：页面加载在 webview 中，iv_close 与返回键都关闭页面。
 */
public abstract class WebPageFragment extends BaseDialogFragment {

    public WebView webView;

    public abstract void onClose();

    @Override
    public String getLayoutName() {
        return "qy2_fragment_web_page";
    }

    /**
     * Needs the created view, since it looks up webview and iv_close; until it runs, webView is
     * null and iv_close has no listener.
     */
    public final void loadPage(String url) {
        webView = findViewByName("webview");
        SdkHelper.initWebView(webView);
        webView.setWebViewClient(new SdkWebViewClient());
        webView.loadUrl(url);
        findViewByName("iv_close").setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                onClose();
            }
        });
    }

    @Override
    public void onBackPressed() {
        onClose();
    }
}
