/*
 * Hosts a payment web page in a WebView dialog and wires it to native code. Setup reads the order
 * id and a flag from the arguments, and the flag chooses which of two pages loads. The page pulls
 * the user id, token, order data and extra info through a bridge named android and reports results
 * back. Those results reach the PayCallback obtained from getComponent.
 */
package com.quatetra.sdk.pay;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.quatetra.sdk.account.BaseDialogFragment;
import com.quatetra.sdk.impl.SdkImpl;
import com.quatetra.sdk.pair.SdkHelper;
import com.quatetra.sdk.request.ParamsUtils;
import com.quatetra.sdk.request.SdkWebViewClient;

public class PayFragment extends BaseDialogFragment {

    public WebView webView;
    public PayCallback payCallback;
    public String orderId;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        payCallback = getComponent(PayCallback.class);
        orderId = getArguments().getString("order_id");
        boolean isGs = getArguments().getBoolean("is_gs");
        webView = findViewByName("webview");
        SdkHelper.initWebView(webView);
        webView.setWebViewClient(new SdkWebViewClient());
        webView.addJavascriptInterface(new PayJsBridge(), "android");
        // The callback, order id and bridge are all set before loading starts, so early calls from
        // the page find them.
        webView.loadUrl(isGs ?
                "https://sdk-float-cdn.example/#/paycoinv2" :
                "https://sdk-float-cdn.example/#/payindex");
    }

    @Override
    public String getLayoutName() {
        return "qy2_fragment_pay";
    }

    @Override
    public void onBackPressed() {
        payCallback.onClose();
    }

    public interface PayCallback {

        void onClose();

        void onSuccess(String msg);

        void onCancel(String msg);

        void onError(String msg);
    }

    /**
     * WebView invokes these methods on its own background thread, not the UI thread, so the
     * PayCallback handlers run there too.
     */
    public class PayJsBridge {

        /**
         * Maps the page's result code to a callback: 500 reports success and 501 a cancellation.
         * Any other value, such as 0 or 502, reports an error, each with the page's message.
         */
        @JavascriptInterface
        public void payCallBack(int code, String msg) {
            switch (code) {
                case 500:
                    payCallback.onSuccess(msg);
                    break;
                case 501:
                    payCallback.onCancel(msg);
                    break;
                default:
                    payCallback.onError(msg);
                    break;
            }
        }

        @JavascriptInterface
        public void closeActivity() {
            payCallback.onClose();
        }

        @JavascriptInterface
        public String getUserId() {
            return SdkImpl.Holder.instance.getUser().getUserMiniId().toString();
        }

        @JavascriptInterface
        public String getUserToken() {
            return SdkImpl.Holder.instance.getUser().getToken();
        }

        @JavascriptInterface
        public String getPayData() {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("order_id", orderId);
            return jsonObject.toString();
        }

        @JavascriptInterface
        public String getExtInfo() {
            return ParamsUtils.extInfo;
        }
    }
}
