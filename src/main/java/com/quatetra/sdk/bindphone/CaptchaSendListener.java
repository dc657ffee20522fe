/*
 * Handles the answer to a captcha send request for BindPhoneFragment, reaching the fragment's
 * phone field through presenter.view to get a Context. Non-200 answers are routed into onFailed,
 * so server messages and network errors share one logging and toast path.
 */
package com.quatetra.sdk.bindphone;

import android.content.Context;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quatetra.common.network.RequestListener;
import com.quatetra.common.util.TextUtils;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.pair.SdkHelper;

/**
 * Only a code 200 answer starts the shared countdown and records the send; any other code is
 * shown with the server's message, as a failure.
 */
public class CaptchaSendListener extends RequestListener {
    public final BindPhonePresenter presenter;

    public CaptchaSendListener(BindPhonePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object response) {
        Result result = (Result) response;
        if (!Integer.valueOf(200).equals(result.getCode())) {
            // The server message is wrapped in a VolleyError only so onFailed can show it.
            onFailed(new VolleyError(result.getMsg()));
            return;
        }
        Context context = ((BindPhoneFragment) presenter.view).phoneInput.getContext();
        BindPhoneFragment.captchaTimer.start();
        SdkHelper.recordCaptchaSent(context);
        Toast.makeText(context, "验证码发送成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailed(VolleyError error) {
        Log.e("BindPhonePresenter", "验证码发送失败：" + error.getMessage());
        String message = error.getMessage();
        // An empty or whitespace-only message, including one that came from the server, is
        // replaced by a fixed fallback before the toast.
        if (TextUtils.isEmpty(message) || message.matches("\\s*"))
            message = "发送失败";
        EditText phone = ((BindPhoneFragment) presenter.view).phoneInput;
        Toast.makeText(phone.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
