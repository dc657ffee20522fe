/*
 * Handles the user info request made after a phone login, holding the User that login returned. A
 * failed request or a reply without data goes to the view's showError. Otherwise the loading view
 * is hidden, the phone number and the user's token are saved, and the host gets onLoginSuccess
 * with isPhoneLogin set to true.
 */
package com.quatetra.sdk.login;

import android.content.Context;

import com.android.volley.VolleyError;
import com.quatetra.common.network.RequestListener;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.loading.LoadingHelper;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.sdk.self.data.UserInfo;

public class PhoneUserInfoListener extends RequestListener {
    public final PhoneLoginPresenter presenter;
    public final User user;
    public PhoneUserInfoListener(PhoneLoginPresenter presenter, User user) {
        this.presenter = presenter;
        this.user = user;
    }
    @Override
    public void onFailed(VolleyError error) {
        presenter.view.showError(error.getMessage());
    }
    @Override
    public void onSuccess(Object object) {
        Result result = (Result) object;
        UserInfo userInfo = (UserInfo) result.getData();
    
        // A reply with no data counts as a failure, and the server message becomes the toast text,
        // or "登录失败" if it is blank.
        if (userInfo == null) {
            presenter.view.showError(result.getMsg());
        } else {
            LoginFragment.PhoneViewHolder phoneHolder = (LoginFragment.PhoneViewHolder) presenter.view;
            Context context = phoneHolder.rootView.getContext();
            LoadingHelper.hide();
            // Saved before the callback, so the next fillSavedPhoneNumber offers this number.
            QiyuPrefs.setLoggedInPhone(context, phoneHolder.phoneNumber);
            QiyuPrefs.setLoggedInToken(context, user.getToken());
            phoneHolder.fragment.loginCallback.onLoginSuccess(true, phoneHolder.phoneNumber, user, userInfo);
        }
    }
}
