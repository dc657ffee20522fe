/*
 * Loads the customer service page through the parent's loadPage and passes every close, from the
 * button or the back key, to the host's CloseListener.
 */
package com.quatetra.sdk.webview;

import android.os.Bundle;
import android.view.View;

/**
 * 客服页（H5），打开在当前界面之上；关闭时回调 {@link CloseListener#onClose()}。
 */
public class CustomerServiceFragment extends WebPageFragment {

    public CloseListener closeListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetched before loadPage wires the close button, so a button click always finds it set.
        closeListener = getComponent(CloseListener.class);
        loadPage("https://v2-sdk-float-a-cdn.vendor.example/#/customerService");
    }

    @Override
    public void onClose() {
        closeListener.onClose();
    }

    public interface CloseListener {
        void onClose();
    }
}
