/*
 * Handles the response to the account-and-password login request. When the returned Result carries
 * no User, the server message is shown through the presenter's view; otherwise the User goes to
 * SdkHelper.fetchUserInfo with a listener that holds both presenter and user. Transport failures
 * show the Volley error message.
 */
package com.quatetra.sdk.login;

import com.android.volley.VolleyError;
import com.quatetra.common.network.RequestListener;
import com.quatetra.sdk.pair.SdkHelper;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;

public class AccountLoginListener extends RequestListener<Object> {

    public final AccountLoginPresenter owner;

    public AccountLoginListener(AccountLoginPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object obj) {
        Result<User> result = (Result<User>) obj;
        User user = result.getData();
        if (user == null) {
            owner.view.showError(result.getMsg());
        } else {
            SdkHelper.fetchUserInfo(user, new AccountUserInfoListener(owner, user));
        }
    }

    @Override
    public void onFailed(VolleyError error) {
        owner.view.showError(error.getMessage());
    }
}
