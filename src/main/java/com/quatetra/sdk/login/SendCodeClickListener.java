/*
 * Requests a login captcha for the phone tab. It first asks SdkHelper for a cooldown in minutes
 * and, while one is active, only shows a toast with that count. Otherwise it checks that the phone
 * input is non-empty and exactly 11 characters long. It then sends the number with the
 * "sdk_quickLogin" tag, and CaptchaSendListener reports back to the phone presenter.
 */
package com.quatetra.sdk.login;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.common.util.TextUtils;
import com.quatetra.sdk.pair.SdkHelper;

import java.util.Locale;

public class SendCodeClickListener extends OnFilteredClickListener {

    public final LoginFragment.PhoneViewHolder tabHolder;
    public final Context context;

    public SendCodeClickListener(LoginFragment.PhoneViewHolder holder, long interval, Context context) {
        super(interval);
        this.tabHolder = holder;
        this.context = context;
    }

    @Override
    public void onFilteredClick(View v) {
        int cooldownMinutes = SdkHelper.getCooldownMinutes(context);
        // Any positive cooldown blocks sending. For example, 3 is written into the message as the
        // minute count, and zero or less falls through to validation.
        if (cooldownMinutes > 0) {
            String message = String.format(Locale.CHINA, "操作频繁%d分钟后再试试", cooldownMinutes);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            // Only the first failed check is shown; a null result lets the captcha request go out.
            String errorMessage = TextUtils.check(tabHolder.phoneInput)
                    .isEmpty(LoginFragment.getStringByName(tabHolder.fragment, "qy2_et_hint_input_phone"))
                    .isNotLength(11, tabHolder.fragment.getView().getContext().getString(ResourceUtils.getString(tabHolder.fragment.getView().getContext(), "qy2_edit_text_phone_illegal_length")))
                    .getFirstError();
            if (errorMessage != null) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                PhoneLoginPresenter presenter = tabHolder.presenter;
                String phone = tabHolder.phoneInput.getText().toString();
                // The phone text is read afresh here rather than taken from the holder's stored
                // number, which is set only on login submit.
                SdkHelper.sendCaptcha(phone, "sdk_quickLogin", new CaptchaSendListener(presenter));
            }
        }
    }
}
