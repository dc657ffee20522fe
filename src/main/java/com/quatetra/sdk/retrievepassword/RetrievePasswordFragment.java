/*
 * Password-reset dialog: the user enters a phone number, requests a captcha, then enters and
 * confirms a new password. Inputs are validated by a TextUtils.Checker chain, and only its first
 * error is shown as a toast. The captcha request goes through SdkHelper.sendCaptcha with
 * CaptchaRequestListener. Submit posts the signed fields through MyVolley with
 * RetrievePasswordListener, which either closes through actions.goBack or calls showError. The
 * loading indicator shown before submit is hidden on both outcomes.
 */
package com.quatetra.sdk.retrievepassword;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.util.CaptchaCountdownTimer;
import com.quatetra.common.util.EditTextPwdVisibilityMediator;
import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.common.util.TextUtils;
import com.quatetra.sdk.account.BaseDialogFragment;
import com.quatetra.sdk.loading.LoadingHelper;
import com.quatetra.sdk.pair.SdkHelper;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.request.ParamsUtils;

import java.util.HashMap;
import java.util.Locale;

public class RetrievePasswordFragment extends BaseDialogFragment implements RetrievePasswordView {
    /**
     * One timer, created with 60, is shared by all instances, so a countdown keeps running if the
     * dialog is reopened; onViewCreated rebinds it to the new button.
     */
    public static final CaptchaCountdownTimer captchaTimer = new CaptchaCountdownTimer(60);
    public RetrievePasswordPresenter presenter;
    public RetrievePasswordActions actions;
    public EditText phoneInput;

    @Override
    public String getLayoutName() {
        return "qy2_fragment_retrieve_password";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        actions = getComponent(RetrievePasswordActions.class);
        // A new presenter is made for each view; the listeners reach this fragment through it.
        this.presenter = new RetrievePasswordPresenter(this);
        Context context = getView().getContext();

        FrameLayout titleLayout = findViewByName("fl_title");
        // The back, title and customer-service views are looked up inside the title layout rather
        // than in the whole view.
        ImageView backView = titleLayout.findViewById(ResourceUtils.getId(titleLayout.getContext(), "iv_back"));
        TextView titleView = titleLayout.findViewById(ResourceUtils.getId(titleLayout.getContext(), "tv_title"));
        ImageView customerServiceView = titleLayout.findViewById(ResourceUtils.getId(titleLayout.getContext(), "iv_customer_service"));

        phoneInput = this.findViewByName("et_phone");
        EditText captchaInput = findViewByName("et_captcha");
        EditText pwdInput = findViewByName("et_password");
        EditText pwdCfmInput = findViewByName("et_password_confirm");
        CheckBox pwdVisibility = findViewByName("cb_pwd_visibility");
        CheckBox pwdCfmVisibility = findViewByName("cb_pwd_cfm_visibility");
        Button btnCaptcha = findViewByName("btn_send_captcha");
        Button btnSubmit = findViewByName("btn_submit");

        titleView.setText("找回密码");
        customerServiceView.setVisibility(View.VISIBLE);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actions.goBack();
            }
        });
        // Each checkbox toggles the visibility of its own password field.
        EditTextPwdVisibilityMediator.mediate(pwdInput, pwdVisibility);
        EditTextPwdVisibilityMediator.mediate(pwdCfmInput, pwdCfmVisibility);

        // Points the shared timer at this instance's button so the countdown shows on the current
        // screen.
        captchaTimer.setTextView(btnCaptcha);
        captchaTimer.setCountdownTextSize(context.getResources().getDimension(ResourceUtils.getDimen(context,"qy2_sp_16")));

        btnCaptcha.setOnClickListener(new OnFilteredClickListener(3000) {
            @Override
            public void onFilteredClick(View v) {
                // The cooldown check runs before validation; any positive minute count blocks the
                // request and shows that count in the toast.
                int minutes = SdkHelper.getCooldownMinutes(context);
                if (minutes > 0) {
                    Toast.makeText(context, String.format(Locale.CHINA, "操作频繁%d分钟后再试试", minutes), Toast.LENGTH_SHORT).show();
                    return;
                }
                // 检查手机号
                TextUtils.Checker phoneChecker = TextUtils.check(phoneInput);
                // The phone must be non-empty and 11 characters long; getFirstError returns null
                // when every check passes.
                String errMsg = phoneChecker.isEmpty(getView().getContext().getString(ResourceUtils.getString(getView().getContext(), "qy2_et_hint_input_phone")))
                        .isNotLength(11, getView().getContext().getString(ResourceUtils.getString(getView().getContext(), "qy2_edit_text_phone_illegal_length"))).getFirstError();

                if(errMsg != null){
                    Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The phone is sent with the "sdk_forgetPassword" value, and the reply goes to
                // CaptchaRequestListener.
                SdkHelper.sendCaptcha(phoneInput.getText().toString(), "sdk_forgetPassword",
                        new CaptchaRequestListener(RetrievePasswordFragment.this.presenter));
            }
        });

        btnSubmit.setOnClickListener(new OnFilteredClickListener(2000) {
            @Override
            public void onFilteredClick(View v) {
                TextUtils.Checker phoneChecker = TextUtils.check(phoneInput);
                // Checks run in order: phone (non-empty, 11), captcha (non-empty, 6), password
                // (non-empty, length limits 6 and 16), then equality with the confirmation. Only
                // the first failure is shown, so an empty phone is reported even when the
                // passwords also differ.
                String errMsg = phoneChecker.isEmpty(getView().getContext().getString(ResourceUtils.getString(getView().getContext(), "qy2_et_hint_input_phone")))
                        .isNotLength(11, getView().getContext().getString(ResourceUtils.getString(getView().getContext(), "qy2_edit_text_phone_illegal_length")))
                        .check(captchaInput)
                        .isEmpty(getView().getContext().getString(ResourceUtils.getString(getView().getContext(), "qy2_et_hint_input_captcha")))
                        .isNotLength(6, getView().getContext().getString(ResourceUtils.getString(getView().getContext(), "qy2_edit_text_captcha_illegal_length")))
                        .check(pwdInput)
                        .isEmpty(getView().getContext().getString(ResourceUtils.getString(getView().getContext(), "qy2_et_hint_input_password")))
                        .isShort(6, getView().getContext().getString(ResourceUtils.getString(getView().getContext(), "qy2_et_hint_input_password_limits")))
                        .isLong(16, getView().getContext().getString(ResourceUtils.getString(getView().getContext(), "qy2_et_hint_input_password_limits")))
                        .isNotEquals(pwdCfmInput.getText(), getView().getContext().getString(ResourceUtils.getString(getView().getContext(), "qy2_edit_text_password_confirm_not_equals"))).getFirstError();
                if(errMsg != null){
                    Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Shown before the request; RetrievePasswordListener hides it on success, and
                // showError hides it on every failure path.
                LoadingHelper.show(context);
                RetrievePasswordPresenter currentPresenter = RetrievePasswordFragment.this.presenter;
                HashMap<String, String> params = new HashMap<>();
                params.put("phone", RetrievePasswordFragment.this.phoneInput.getText().toString());
                params.put("code", captchaInput.getText().toString());
                params.put("password", pwdInput.getText().toString());
                params.put("confirm_password", pwdCfmInput.getText().toString());
                // The signature is added only after all four fields are in the map.
                ParamsUtils.addSignature(params);
                MyVolley.newGsonRequest(Result.class, User.class).method(Request.Method.POST)
                        .url("https://sdk-user-android.vendor.example/v1/user/user/sdkForgetPassword").params(params)
                        .setListener(new RetrievePasswordListener(currentPresenter)).request();
            }
        });

        customerServiceView.setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                actions.openCustomerService();
            }
        });

    }

    public void showError(String message) {
        LoadingHelper.hide();
        // A null, empty or whitespace-only message falls back to a fixed failure text; the loading
        // indicator is hidden first.
        String msg = TextUtils.isEmpty(message) || message.matches("\\s*") ? "修改失败" : message;
        Toast.makeText(this.phoneInput.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // The system back key leaves the screen the same way as the back icon.
        this.actions.goBack();
    }

    public interface RetrievePasswordActions {
        void goBack();
        void openCustomerService();
    }
}
