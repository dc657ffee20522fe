/*
 * Validates the register form on click and, if it passes, posts a signed register request. The
 * previous error is cleared first. A chain of checks over the three inputs then yields the first
 * failing message, and any such message stops the request and is shown. Otherwise the loading
 * indicator is shown, and RegisterResultListener handles the reply and hides it.
 */
package com.quatetra.sdk.register;

import android.content.Context;
import android.view.View;

import com.android.volley.Request;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.common.util.TextUtils;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.loading.LoadingHelper;
import com.quatetra.sdk.request.ParamsUtils;

import java.util.HashMap;

public class RegisterSubmitListener implements View.OnClickListener {

  public final RegisterFragment fragment;
  public final Context context;

  public RegisterSubmitListener(RegisterFragment fragment, Context context) {
    this.fragment = fragment;
    this.context = context;
  }

  @Override public void onClick(View v) {

      //错误提示
      fragment.errorText.setText("");

      // Checks run in order: all three fields non-empty; the account 6 to 16 characters with at
      // least one digit and one letter; then the password 6 to 16 characters and equal to the
      // confirmation. getFirstError returns the earliest failure's message or null. For example,
      // account "abcdef" passes the length checks but fails the digit check, so the
      // illegal-account message is shown.
      String error = TextUtils.check(fragment.accountInput)//检验为空
          .isEmpty(fragment.getView().getContext().getString(ResourceUtils.getString(fragment.getView().getContext(), "qy2_edit_text_register_empty")))
          .check(fragment.passwordInput) //检验为空
          .isEmpty(fragment.getView().getContext().getString(ResourceUtils.getString(fragment.getView().getContext(), "qy2_edit_text_register_empty")))
          .check(fragment.passwordConfirmInput) //检验为空
          .isEmpty(fragment.getView().getContext().getString(ResourceUtils.getString(fragment.getView().getContext(), "qy2_edit_text_register_empty")))
          .check(fragment.accountInput).isShort(6, fragment.getView().getContext().getString(ResourceUtils.getString(fragment.getView().getContext(), "qy2_et_hint_input_account_limits"))) //校验6-16位
          .isLong(16, fragment.getView().getContext().getString(ResourceUtils.getString(fragment.getView().getContext(), "qy2_et_hint_input_account_limits")))
          .isNotMatch(".*[0-9].*", fragment.getView().getContext().getString(ResourceUtils.getString(fragment.getView().getContext(), "qy2_edit_text_account_illegal"))) //没有数字
          .isNotMatch(".*[a-zA-Z].*", fragment.getView().getContext().getString(ResourceUtils.getString(fragment.getView().getContext(), "qy2_edit_text_account_illegal"))) //没有字母
          .check(fragment.passwordInput) //检验6-16位
          .isShort(6, fragment.getView().getContext().getString(ResourceUtils.getString(fragment.getView().getContext(), "qy2_et_hint_input_password_limits"))).isLong(16, fragment.getView().getContext().getString(ResourceUtils.getString(fragment.getView().getContext(), "qy2_et_hint_input_password_limits")))
          .isNotEquals(fragment.passwordConfirmInput.getText(), fragment.getView().getContext().getString(ResourceUtils.getString(fragment.getView().getContext(), "qy2_edit_text_password_confirm_not_equals")))
          .getFirstError();

      //如果错误不为空，则提示
      if (error != null) {
        // Nothing is sent while any check fails.
        fragment.errorText.setText(error);
      } else {
        //如果已经填写，且没有错误，则提交注册信息
        LoadingHelper.show(context);
        RegisterPresenter presenter = fragment.presenter;
        String account = fragment.accountInput.getText().toString();
        String password = fragment.passwordInput.getText().toString();
        String passwordConfirm = fragment.passwordConfirmInput.getText().toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("username", account);
        params.put("password", password);
        params.put("confirm_password", passwordConfirm);
        ParamsUtils.addSignature(params);
        // RegisterResultListener receives the presenter and reaches the fragment through
        // presenter.view to show the outcome.
        MyVolley.newGsonRequest(Result.class, Void.class).method(Request.Method.POST)
            .url("https://sdk-user-android.vendor.example/v1/user/user/sdkUsernameRegister")
            .params(params)
            .setListener(new RegisterResultListener(presenter))
            .request();
      }

  }
}
