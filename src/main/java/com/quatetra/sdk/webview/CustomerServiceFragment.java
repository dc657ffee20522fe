package com.quatetra.sdk.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.sdk.account.BaseDialogFragment;
import com.quatetra.sdk.pair.SdkHelper;
import com.quatetra.sdk.request.SdkWebViewClient;

/**
 * 客服页（H5），打开在当前界面之上；关闭时回调 {@link CloseListener#onClose()}。
 */
public class CustomerServiceFragment extends BaseDialogFragment {

    public CloseListener closeListener;
    public WebView webView;

    @Override
    public String getLayoutName() {
        return "qy2_fragment_customer_service";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeListener = getComponent(CloseListener.class);
        webView = findViewByName("webview");
        SdkHelper.initWebView(webView);
        webView.setWebViewClient(new SdkWebViewClient());
        webView.loadUrl("https://v2-sdk-float-a-cdn.vendor.example/#/customerService");
        ((ImageView) findViewByName("iv_close")).setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                closeListener.onClose();
            }
        });
    }

    @Override
    public void onBackPressed() {
        closeListener.onClose();
    }

    public interface CloseListener {
        void onClose();
    }
}
