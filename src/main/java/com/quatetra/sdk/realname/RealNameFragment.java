package com.quatetra.sdk.realname;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.sdk.account.BaseDialogFragment;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.pair.SdkHelper;
import com.quatetra.sdk.request.SdkWebViewClient;

/**
 * 用户的公告页（H5），"user" 为当前用户。关闭时回调 {@link CloseListener#onClose2()}。
 */
public class RealNameFragment extends BaseDialogFragment {

    public CloseListener closeListener;
    public WebView webView;

    @Override
    public String getLayoutName() {
        return "qy2_fragment_real_name";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeListener = getComponent(CloseListener.class);
        User user = getArguments().getParcelable("user");
        webView = findViewByName("webview");
        SdkHelper.initWebView(webView);
        webView.setWebViewClient(new SdkWebViewClient());
        webView.loadUrl(Uri.parse("https://v2-sdk-float-a-cdn.vendor.example/#/notice").buildUpon()
                .appendQueryParameter("user_id_mini", String.valueOf(user.getUserMiniId()))
                .appendQueryParameter("token", user.getToken())
                .build().toString());
        ((ImageView) findViewByName("iv_close")).setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                closeListener.onClose2();
            }
        });
    }

    @Override
    public void onBackPressed() {
        closeListener.onClose2();
    }

    public interface CloseListener {
        void onClose2();
    }
}
