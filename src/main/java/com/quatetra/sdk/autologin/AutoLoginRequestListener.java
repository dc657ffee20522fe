/*
 * Handles the auto-login response. A returned user leads to a profile request whose listener
 * finishes the login, while an empty body or a failed request tells the fragment that the login
 * failed. The fragment is reached through the presenter's view, cast to AutoLoginFragment.
 */
package com.quatetra.sdk.autologin;

import com.android.volley.VolleyError;
import com.quatetra.common.network.RequestListener;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.pair.SdkHelper;

public class AutoLoginRequestListener extends RequestListener<Object> {
    public final AutoLoginPresenter presenter;

    public AutoLoginRequestListener(AutoLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object response) {
        Result result = (Result) response;
        User user = (User) result.getData();
        if (user == null) {
            // No user returned: clear the saved token
            ((AutoLoginFragment) presenter.view).onLoginFailed(true);
            return;
        }
        SdkHelper.fetchUserInfo(user, new AutoLoginUserInfoListener(presenter, user));
    }

    @Override
    public void onFailed(VolleyError error) {
        ((AutoLoginFragment) presenter.view).onLoginFailed(false);
    }
}
