/*
 * Opens a notice web page for the user passed as "user", adding their mini id and token as query
 * parameters. When the page closes, it passes that on to a CloseListener found with getComponent.
 */
package com.quatetra.sdk.realname;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.webview.WebPageFragment;

/**
 * 用户的公告页（H5），"user" 为当前用户。关闭时回调 {@link CloseListener#onClose()}。
 */
public class RealNameFragment extends WebPageFragment {

    public CloseListener closeListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeListener = getComponent(CloseListener.class);
        // The "user" argument must be present, because the next line reads its id and token
        // directly.
        User user = getArguments().getParcelable("user");
        // Uri.Builder places the parameters in the query, ahead of the '#/notice' fragment, e.g.
        // "/?user_id_mini=7&token=t#/notice", not inside the fragment.
        loadPage(Uri.parse("https://v2-sdk-float-a-cdn.vendor.example/#/notice").buildUpon()
                .appendQueryParameter("user_id_mini", String.valueOf(user.getUserMiniId()))
                .appendQueryParameter("token", user.getToken())
                .build().toString());
    }

    @Override
    public void onClose() {
        closeListener.onClose();
    }

    public interface CloseListener {
        void onClose();
    }
}
