/*
 * Finishes auto-login when the signed-in user's profile arrives. It saves the user's token, stores
 * the user and profile on the fragment, marks the login as succeeded, and lets the fragment decide
 * whether to report it yet. A missing profile or a failed request counts as a non-server failure,
 * so the saved token is kept.
 */
package com.quatetra.sdk.autologin;

import com.android.volley.VolleyError;
import com.quatetra.common.network.RequestListener;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.sdk.self.data.UserInfo;

public class AutoLoginUserInfoListener extends RequestListener<Object> {
    public final AutoLoginPresenter presenter;
    public final User user;

    public AutoLoginUserInfoListener(AutoLoginPresenter presenter,
                                     User user) {
        this.presenter = presenter;
        this.user = user;
    }

    @Override
    public
    void onSuccess(Object response) {
        Result result = (Result) response;
        UserInfo userInfo = (UserInfo) result.getData();
        if (userInfo == null) {
            ((AutoLoginFragment) presenter.view).onLoginFailed(false);
            return;
        }
        AutoLoginFragment fragment = (AutoLoginFragment) presenter.view;
        // The token from the login response replaces the saved one before success can be reported.
        QiyuPrefs.setLoggedInToken(fragment.progressView.getContext(), user.getToken());
        fragment.loginSucceeded = true;
        fragment.user = user;
        fragment.userInfo = userInfo;
        fragment.tryCompleteLogin();
    }

    @Override
    public void onFailed(VolleyError error) {
        ((AutoLoginFragment) presenter.view).onLoginFailed(false);
    }
}
