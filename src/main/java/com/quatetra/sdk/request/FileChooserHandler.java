/*
 * Connects a WebView's file inputs to the host Activity. The constructor installs a
 * WebChromeClient that stores the page's callback and launches the chooser intent, and the host
 * must forward onActivityResult so the picked URIs reach the page. deliver answers the stored
 * callback once and then clears it.
 */
package com.quatetra.sdk.request;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 让网页的文件选择框可用：打开系统选择器，选中的文件在 onActivityResult 中交回网页。
 */
public class FileChooserHandler {

    /**
     * onActivityResult ignores every other code, so the launcher must start the intent with this
     * one.
     */
    public static final int REQUEST_CODE = 0x5d1;

    public interface ActivityLauncher {
        void launch(Intent intent, int requestCode);
    }

    private final ActivityLauncher mLauncher;
    /**
     * Non-null only while a page waits for an answer, which is why each callback receives exactly
     * one value.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    public FileChooserHandler(WebView webView, ActivityLauncher launcher) {
        mLauncher = launcher;
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // a chooser still open is answered with nothing before the new one starts
                deliver(null);
                // Stored before launching so the result, or the failure below, has a callback to
                // answer.
                mFilePathCallback = filePathCallback;
                try {
                    mLauncher.launch(fileChooserParams.createIntent(), REQUEST_CODE);
                } catch (ActivityNotFoundException e) {
                    // When no app handles the intent, the page gets null at once instead of
                    // waiting for a result that never comes.
                    deliver(null);
                }
                // True tells the WebView the request is taken and the callback will be answered.
                return true;
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            // parseResult gives null for a canceled result or missing data, which the page sees as
            // no selection.
            deliver(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        }
    }

    private void deliver(Uri[] uris) {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(uris);
            mFilePathCallback = null;
        }
    }
}
