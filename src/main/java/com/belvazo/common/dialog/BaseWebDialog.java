/*
 * Shows a web page full screen in a dialog and lets that page call back into Java through a script
 * bridge. onCreate inflates the layout and configures the WebView, then loads the URL stored by
 * setUrl, or shows the network-error view when offline. A main-thread Handler arms a 7.5-second
 * timer that the page-started and page-finished callbacks, onStart and onStop all coordinate
 * through the shared isPageFinished flag. Empty protected hooks let subclasses react to page
 * events, timeouts and bridge calls.
 */
package com.belvazo.common.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.bytedance.android.monitor.webview.WebViewMonitorHelper;
import com.bytedance.android.monitor.webview.WebViewMonitorWebViewClient;
import com.sq.sdk.tool.util.NetworkUtils;
import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.SqResUtils;

public class BaseWebDialog extends FullScreenDialog {
    /**
     * 1000*7+500 = 7500 ms, the delay after loadUrl before timeOut() runs if the page has not
     * finished.
     */
    private static final long TIME_OUT_MILLIS=1000*7+500;
    protected View errorNetView;
    protected WebView mWebView;
    private String mUrl;
    protected Context mContext;
    /**
     * Bound to the main looper so toasts and the timeout runnable run on the UI thread whichever
     * thread posts them.
     */
    protected Handler mHandler;
    public BaseWebDialog(Context context) {
        super(context);
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public BaseWebDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
    }
    
    public BaseWebDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout and view ids are looked up by resource name at runtime rather than through
        // generated R constants.
        final View view = inflater.inflate(SqResUtils.getLayoutId(getContext(), "sy37_base_web_dialog"), null);
        mWebView = view.findViewById(SqResUtils.getId(getContext(), "webView"));
        errorNetView = view.findViewById(SqResUtils.getId(getContext(),"net_error_view"));
        setContentView(view);
        initWebView();
    }

    /**
     * Runs from onCreate, so setUrl must already have been called or mUrl is still null when
     * loadUrl is reached.
     */
    private void initWebView() {
      mWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
      mWebView.getSettings().setAppCacheMaxSize(5 * 1024 * 1024);// 设置缓冲大小，我设的是5M
      String cacheDirPath = mContext.getApplicationContext().getCacheDir().getAbsolutePath();
      mWebView.getSettings().setAppCachePath(cacheDirPath);
      mWebView.getSettings().setAllowFileAccess(true);
      mWebView.getSettings().setAppCacheEnabled(true);
      mWebView.getSettings().setBuiltInZoomControls(false); // 不显示缩放控件
      mWebView.getSettings().setSupportZoom(false); // 不支持缩放
      mWebView.getSettings().setUseWideViewPort(true); // 将图片调整到适合webview的大小
      mWebView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小

      mWebView.setWebViewClient(new SqWebViewClient());
      mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
      mWebView.getSettings().setJavaScriptEnabled(true);
      // Page script reaches the JsObj methods through the global object named "fee".
      mWebView.addJavascriptInterface(new JsObj(mContext), "fee");
      // When offline, nothing is loaded and no timer is armed, so only the error view is shown.
      if (NetworkUtils.isNetworkConnected(mContext)) {
        WebViewMonitorHelper.getInstance().onLoadUrl(mWebView , mUrl);
        mWebView.loadUrl(mUrl);
        timeOutCheck();
      } else {
        errorNetView.setVisibility(View.VISIBLE);
      }
    }
    private Runnable timeOutRunnable;
    /**
     * The runnable is created once and reused, so removeCallbacks with the same instance in onStop
     * and onPageFinished cancels any pending post.
     */
    private void timeOutCheck(){
        if (timeOutRunnable==null){
            timeOutRunnable=new Runnable() {
                @Override
                public void run() {
                    if (!isPageFinished){
                        LogUtil.e("网络连接7.5秒超时");
                        timeOut();
                    }
                }
            };
        }
        mHandler.postDelayed(timeOutRunnable,TIME_OUT_MILLIS);
    }
    /**
     * Starts true so that onStart before any page has begun loading does not arm the timer;
     * onPageStarted flips it to false.
     */
    private boolean isPageFinished=true;

    @Override
    protected void onStart() {
        super.onStart();
        // 关闭后再次显示时, 页面仍未加载完则重新计时
        if (!isPageFinished) {
            timeOutCheck();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the timeout while the dialog is not visible; onStart re-arms it if loading is
        // still unfinished.
        mHandler.removeCallbacks(timeOutRunnable);
    }
    /**
     * Overridable handlers that the bridge methods delegate to; the base versions close the
     * dialog, toast on the main thread, or do nothing.
     */
    protected void jsClose(String tag, String data) {
      dismiss();
    }

    protected void jsToast(final String toast) {
      mHandler.post(new Runnable() {

        @Override
        public void run() {
          Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }
      });
    }

    protected void jsOpenUrl(String url){

    }

    public void setUrl(String url){
      mUrl = url;
    }

    /**
     * Forwards page events to the monitoring superclass first, then updates the loading flag and
     * calls the dialog's overridable hooks.
     */
    private class SqWebViewClient extends WebViewMonitorWebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            isPageFinished=false;
            BaseWebDialog.this.onPageStarted(view,url,favicon);
        }
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(view, request);
      }
 
        @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
          isPageFinished=true;
          // A finished page cancels the pending timeout so timeOut() is not called for a page that
          // loaded in time.
          mHandler.removeCallbacks(timeOutRunnable);
          BaseWebDialog.this.onPageFinished(view,url);
      }

      @Override
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        BaseWebDialog.this.onReceivedError(view, request, error);
      }
    }

    /**
     * Methods marked with JavascriptInterface are invoked from page script on a WebView background
     * thread, not the UI thread.
     */
    public class JsObj {
        private Context jsContext;

        public JsObj(Context ct) {
            jsContext = ct;
        }

        @JavascriptInterface
        public void enClose(String tag, String params) {
            LogUtil.i("enClose --> tag:" + tag + ",data:" + params);
            jsClose(tag, params);
        }

        @JavascriptInterface
        public void enClose() {
            LogUtil.i("wap 调用enClose");
            // Dismiss is posted to the main thread because this call arrives on the bridge thread.
            postInUiThread(new Runnable() {

                @Override
                public void run() {
                    dismiss();
                }
            });
        }

        @JavascriptInterface
        public void enToast(String toast) {
            LogUtil.i("enToast --> " + toast);
            jsToast(toast);
        }

        @JavascriptInterface
        public void sqOpenUrl(String url){
          LogUtil.i("sqOpenUrl --> "+ url);
          jsOpenUrl(url);
        }

        @JavascriptInterface
        public void jumpUrl(String url) {
            LogUtil.i("wap 调用 jumpUrl");
            // Starting an activity is only attempted from an Activity context; any other context
            // just logs and returns.
            if(!(mContext instanceof Activity) ){
                LogUtil.i("wap 调用jumpUrl 但是 context 非 Activity, 无法生效 ");
                return;
            }
            // String.valueOf turns a null url into "null", which has no scheme and is rejected by
            // the next check.
            Uri uri = Uri.parse(String.valueOf(url));
            // Only http and https are opened; for example "tel:123" has scheme "tel" and is logged
            // and dropped.
            if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())) {
                LogUtil.i("wap 调用jumpUrl 但是 url 非 http/https, 不打开: " + url);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtil.e("wap 调用jumpUrl 但是 没有可打开的应用: " + url);
            }
        }

    }
    /**
     * A null runnable is ignored; otherwise it is queued on a fresh main-looper Handler.
     */
    private void postInUiThread(Runnable run) {
        if (run == null)
            return;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(run);
    }
    /**
     * Empty hooks for subclasses; timeOut runs on the main thread after 7500 ms without
     * onPageFinished.
     */
    protected void timeOut(){}
    protected void onPageFinished(WebView view, String url){}
    protected void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error){}
    protected void onPageStarted(WebView view, String url, Bitmap favicon){}
}
