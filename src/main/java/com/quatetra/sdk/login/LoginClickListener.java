/*
 * Runs the submit action for whichever login tab is active. It validates that tab's inputs and
 * shows the first failure as a toast. If every check passes, it stores the entered values on the
 * view holder, shows the loading indicator and posts a signed Volley request. The phone path posts
 * phone and captcha and is answered by QuickLoginListener. The account path posts username and
 * password and is answered by AccountLoginListener. The phone path also refuses to run until the
 * policy check box is ticked.
 */
package com.quatetra.sdk.login;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.common.util.TextUtils;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.loading.LoadingHelper;
import com.quatetra.sdk.request.ParamsUtils;

import java.util.HashMap;

public class LoginClickListener extends OnFilteredClickListener {

    public final LoginFragment owner;

    public LoginClickListener(LoginFragment owner, long interval) {
        super(interval);
        this.owner = owner;
    }

    @Override
    public void onFilteredClick(View view) {
        // isPhoneLogin is set by LoginTabChangeListener through LoginFragment.setPhoneLogin, so
        // this branch follows the tab the user last selected.
        if (owner.isPhoneLogin) {
            LoginFragment.PhoneViewHolder holder = owner.phoneHolder;
            Context context = holder.rootView.getContext();
            // An unticked policy box stops the phone login before any field is validated, and only
            // the reading tip is shown.
            if (!holder.policyCheckBox.isChecked()) {
                Toast.makeText(context, holder.fragment.getView().getContext().getString(ResourceUtils.getString(holder.fragment.getView().getContext(), "qy2_policy_login_phone_forced_reading_tips")), Toast.LENGTH_SHORT).show();
            } else {
                // Checks run in chain order, and getFirstError yields the message of the first one
                // that failed. For example, an empty phone field reports the phone hint even if
                // the captcha is also wrong. The length checks use 11 for the phone and 6 for the
                // captcha.
                String errorMessage = TextUtils.check(holder.phoneInput)
                        .isEmpty(holder.fragment.getView().getContext().getString(ResourceUtils.getString(holder.fragment.getView().getContext(), "qy2_et_hint_input_phone")))
                        .isNotLength(11, holder.fragment.getView().getContext().getString(ResourceUtils.getString(holder.fragment.getView().getContext(), "qy2_edit_text_phone_illegal_length")))
                        .check(holder.captchaInput)
                        .isEmpty(holder.fragment.getView().getContext().getString(ResourceUtils.getString(holder.fragment.getView().getContext(), "qy2_et_hint_input_captcha")))
                        .isNotLength(6, holder.fragment.getView().getContext().getString(ResourceUtils.getString(holder.fragment.getView().getContext(), "qy2_edit_text_captcha_illegal_length")))
                        .getFirstError();
                // A null result means every check passed, and only then is a request sent.
                if (errorMessage != null) {
                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    // The phone number is kept on the holder so it stays available after this
                    // click returns.
                    holder.phoneNumber = holder.phoneInput.getText().toString();
                    LoadingHelper.show(context);
                    PhoneLoginPresenter presenter = holder.presenter;
                    String phone = holder.phoneNumber;
                    String code = holder.captchaInput.getText().toString();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("phone", phone);
                    params.put("code", code);
                    // The signature step runs only after both fields are in the map, so it sees
                    // the complete parameter set.
                    ParamsUtils.addSignature(params);
                    // The response is parsed as Result with User as its data type, matching the
                    // cast made in QuickLoginListener.onSuccess.
                    MyVolley.newGsonRequest(Result.class, User.class).method(Request.Method.POST)
                            .url("https://sdk-user-android.example/v1/user/user/sdkQuickLogin").params(params)
                            .setListener(new QuickLoginListener(presenter)).request();
                }
            }
        } else {
            LoginFragment.AccountViewHolder holder = owner.accountHolder;
            Context context = holder.rootView.getContext();
            // The account tab has no policy gate. It checks the account and then the password,
            // each for emptiness and then against a length of 6, and reports the first failure.
            String errorMessage = TextUtils.check(holder.accountInput)
                    .isEmpty(holder.fragment.getView().getContext().getString(ResourceUtils.getString(holder.fragment.getView().getContext(), "qy2_et_hint_input_phone_or_account")))
                    .isShort(6, holder.fragment.getView().getContext().getString(ResourceUtils.getString(holder.fragment.getView().getContext(), "qy2_et_hint_input_account_limits")))
                    .check(holder.passwordInput)
                    .isEmpty(holder.fragment.getView().getContext().getString(ResourceUtils.getString(holder.fragment.getView().getContext(), "qy2_et_hint_input_password")))
                    .isShort(6, holder.fragment.getView().getContext().getString(ResourceUtils.getString(holder.fragment.getView().getContext(), "qy2_et_hint_input_password_limits")))
                    .getFirstError();
            if (errorMessage != null) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                // Account name and password are stored on the holder before the request goes out,
                // mirroring the phone path.
                holder.accountName = holder.accountInput.getText().toString();
                holder.accountPassword = holder.passwordInput.getText().toString();
                LoadingHelper.show(context);
                AccountLoginPresenter presenter = holder.accountPresenter;
                HashMap<String, String> params = new HashMap<>();
                params.put("username", holder.accountName);
                params.put("password", holder.accountPassword);
                ParamsUtils.addSignature(params);
                // Same request shape as the phone path, but the response goes to
                // AccountLoginListener with the account presenter.
                MyVolley.newGsonRequest(Result.class, User.class).method(Request.Method.POST)
                        .url("https://sdk-user-android.example/v1/user/user/sdkAccountLogin").params(params)
                        .setListener(new AccountLoginListener(presenter)).request();
            }
        }
    }
}
