/*
 * Shows a dialog where the user passed in the arguments under "user" binds a phone number: first a
 * captcha is requested, then phone and captcha are submitted together. Both buttons validate their
 * fields through TextUtils chains and toast the first error. The captcha button also checks a
 * cooldown from SdkHelper and sends through SdkHelper.sendCaptcha, while the bind button posts
 * signed parameters with MyVolley. CaptchaSendListener and BindPhoneListener receive the answers
 * and reach back into this fragment by casting presenter.view. The countdown timer is static and
 * shared, and the loading indicator shown on bind is hidden by showError or by the success path.
 */
package com.quatetra.sdk.bindphone;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.util.CaptchaCountdownTimer;
import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.common.util.TextUtils;
import com.quatetra.sdk.account.BaseDialogFragment;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.loading.LoadingHelper;
import com.quatetra.sdk.pair.SdkHelper;
import com.quatetra.sdk.request.ParamsUtils;

import java.util.HashMap;
import java.util.Locale;

public class BindPhoneFragment extends BaseDialogFragment implements BindPhoneView {
    /**
     * Static, so every instance of the fragment shares one timer; onViewCreated hands it the
     * current send button each time, and CaptchaSendListener starts it after a successful send.
     */
    public static final CaptchaCountdownTimer captchaTimer = new CaptchaCountdownTimer(60L);
    public BindPhonePresenter presenter;
    public Callback callback;
    public EditText            phoneInput;
    public EditText   captchaInput;
    public Button     sendCaptchaButton;
    public Button     bindButton;
    public Button     cancelButton;

    @Override
    public String getLayoutName() {
        return "qy2_fragment_bind_phone";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        callback = getComponent(Callback.class);
        // Read once here and captured by the bind handler, which sends its mini id and token.
        User user = getArguments().getParcelable("user");
        // The presenter wraps this fragment; both listeners get back to it through presenter.view.
        presenter = new BindPhonePresenter(this);

        final Context context = getView().getContext();
        FrameLayout titleLayout = findViewByName("fl_title");
        ImageView   backBtn     = titleLayout.findViewById(ResourceUtils.getId(titleLayout.getContext(), "iv_back"));
        TextView    titleCenter = titleLayout.findViewById(ResourceUtils.getId(titleLayout.getContext(), "tv_title"));
        phoneInput = findViewByName("et_phone");
        captchaInput = findViewByName("et_captcha");
        sendCaptchaButton = findViewByName("btn_send_captcha");
        bindButton = findViewByName("btn_bind");
        cancelButton = findViewByName("btn_cancel");

        // initialize
        titleCenter.setText("绑定手机");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                callback.onCancel();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                callback.onCancel();
            }
        });
        captchaTimer.setTextView(sendCaptchaButton);
        // The dimension resource is looked up by name, and getDimension converts it to pixels
        // before the timer gets it.
        float size = context.getResources().getDimension(ResourceUtils.getDimen(context, "qy2_sp_16"));
        captchaTimer.setCountdownTextSize(size);

        // 注册获取手机验证码按钮的点击事件
        sendCaptchaButton.setOnClickListener(new OnFilteredClickListener(3000L) {
            @Override
            public void onFilteredClick(View view) {
                // The cooldown is checked before the phone is validated, so a positive value such
                // as 3 is put into the format string as 3 minutes, toasted, and nothing is sent.
                int cooldownMinutes = SdkHelper.getCooldownMinutes(context);
                if (cooldownMinutes > 0) {
                    String message = String.format(Locale.CHINA, "操作频繁%d分钟后再试试", cooldownMinutes);
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    return;
                }

                // getFirstError returns the message of the first failed check or null, so an empty
                // field reports the empty-phone message rather than the length one.
                String       errorMsg     = TextUtils.check(phoneInput)
                        .isEmpty(getView().getContext().getString(ResourceUtils.getString(getView().getContext(), "qy2_et_hint_input_phone")))
                        .isNotLength(11, getView().getContext().getString(ResourceUtils.getString(getView().getContext(), "qy2_edit_text_phone_illegal_length")))
                        .getFirstError();

                if (errorMsg != null) {
                    Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();

                    return;
                }

                // No timer is started here; CaptchaSendListener starts it only when the server
                // answers with code 200.
                SdkHelper.sendCaptcha(phoneInput.getText().toString(), "app_bindPhone", new CaptchaSendListener(presenter));
            }
        });

        // 注册绑定按钮的点击事件
        bindButton.setOnClickListener(new OnFilteredClickListener(2000L) {
            @Override
            public void onFilteredClick(View view) {
                // Phone checks run before captcha checks, so with both fields wrong only the phone
                // message is shown; the captcha is checked against a length of 6.
                String errorMsg = TextUtils.check(phoneInput)
                        .isEmpty(getView().getContext().getString(ResourceUtils.getString(getView().getContext(), "qy2_et_hint_input_phone")))
                        .isNotLength(11, getView().getContext().getString(ResourceUtils.getString(getView().getContext(), "qy2_edit_text_phone_illegal_length")))
                        .check(captchaInput)
                        .isEmpty(getView().getContext().getString(ResourceUtils.getString(getView().getContext(), "qy2_et_hint_input_captcha")))
                        .isNotLength(6, getView().getContext().getString(ResourceUtils.getString(getView().getContext(), "qy2_edit_text_captcha_illegal_length")))
                        .getFirstError();
                if (errorMsg != null) {
                    Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Shown before the request; showError and the success branch of BindPhoneListener
                // are the paths that hide it.
                LoadingHelper.show(context);

                String phone = phoneInput.getText().toString();
                String captcha = captchaInput.getText().toString();
                HashMap<String, String> params = new HashMap<>();
                // Every value travels as a string, so the mini id is converted with
                // String.valueOf.
                params.put("user_id_mini", String.valueOf(user.getUserMiniId()));
                params.put("token", user.getToken());
                params.put("phone", phone);
                params.put("code", captcha);
                // addSignature runs after every field is in the map, so a new parameter must be put
                // before this call.
                ParamsUtils.addSignature(params);
                // The response is parsed as a Result
                // carrying a User.
                MyVolley.newGsonRequest(Result.class, User.class).method(Request.Method.POST)
                        .url("https://api.example/v1/user/user/sdkBindPhone").params(params)
                        .setListener(new BindPhoneListener(presenter)).request();
            }
        });
    }

    /**
     * Hides the loading indicator first, then toasts the message; empty or whitespace-only text,
     * such as three spaces, is replaced by a fixed fallback.
     */
    public void showError(String errorMsg) {
        LoadingHelper.hide();
        if (TextUtils.isEmpty(errorMsg) || errorMsg.matches("\\s*"))
            errorMsg = "绑定失败";
        Toast.makeText(phoneInput.getContext(), errorMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Obtained through getComponent; onCancel is fired by both the back icon and the cancel
     * button, and onBindSuccess by BindPhoneListener on code 200.
     */
    public interface Callback {
        void onBindSuccess();

        void onCancel();
    }
}
