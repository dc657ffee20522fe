/*
 * Handles the reply to the register request for the fragment reached through the presenter. Each
 * outcome hides the loading indicator. Only code 200 swaps the form for the success layout; any
 * other code or a network failure puts a message into errorText.
 */
package com.quatetra.sdk.register;

import android.view.View;

import com.android.volley.VolleyError;
import com.quatetra.common.network.RequestListener;
import com.quatetra.common.util.TextUtils;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.loading.LoadingHelper;
import com.quatetra.sdk.self.data.QiyuPrefs;

public class RegisterResultListener extends RequestListener<Object> {

  public final RegisterPresenter presenter;

  public RegisterResultListener(RegisterPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public void onFailed(VolleyError e) {
    String msg = e.getMessage();
    // A network error with no message shows a fixed fallback text instead of a blank error line.
    if (TextUtils.isEmpty(msg)) {
      msg = "未知错误";
    }
    RegisterFragment fragment = (RegisterFragment) presenter.view;
    LoadingHelper.hide();
    fragment.errorText.setText(msg);
  }

  @Override public void onSuccess(Object resp) {
    Result result = (Result) resp;
    if (Integer.valueOf(200).equals(result.getCode())) {
      RegisterFragment fragment = (RegisterFragment) presenter.view;
      // On success the typed account is saved with an empty string passed as the password.
      QiyuPrefs.setLoggedInAccountPwd(fragment.accountInput.getContext(),
              fragment.accountInput.getText().toString(), "");
      LoadingHelper.hide();
      fragment.registerLayout.setVisibility(View.GONE);
      fragment.successLayout.setVisibility(View.VISIBLE);
    } else {
      String msg = result.getMsg();
      RegisterFragment fragment = (RegisterFragment) presenter.view;
      LoadingHelper.hide();
      fragment.errorText.setText(msg);
    }
  }
}
