/*
 * Handles the account-login user-info reply. A failure, or a reply without data, shows an error on
 * the presenter's view. On success it hides the spinner, shows a toast, saves the account name and
 * token, and hands the result to the fragment's login callback.
 */
package com.quatetra.sdk.login;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quatetra.common.network.RequestListener;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.loading.LoadingHelper;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.sdk.self.data.UserInfo;

public class AccountUserInfoListener extends RequestListener {

    public final AccountLoginPresenter owner;
    public final User user;

    public AccountUserInfoListener(AccountLoginPresenter owner, User user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public void onSuccess(Object obj) {
        Result<UserInfo> result = (Result<UserInfo>) obj;
        UserInfo userInfo = result.getData();
        if (userInfo == null) {
            owner.view.showError(result.getMsg());
        } else {
            // This cast relies on the presenter's view being the account view holder, which
            // supplies the context, account name and fragment.
            LoginFragment.AccountViewHolder holder = (LoginFragment.AccountViewHolder) owner.view;
            Context context = holder.rootView.getContext();
            LoadingHelper.hide();
            Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
            // Only the account name is kept; the password is stored as an empty string.
            QiyuPrefs.setLoggedInAccountPwd(context, holder.accountName, "");
            QiyuPrefs.setLoggedInToken(context, user.getToken());
            // The false first argument marks an account login; the phone flow passes true here.
            holder.fragment.loginCallback.onLoginSuccess(false, holder.accountName, user, userInfo);
        }
    }

    @Override
    public void onFailed(VolleyError error) {
        owner.view.showError(error.getMessage());
    }
}
