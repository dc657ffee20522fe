/*
 * Handles the reply to a captcha send request for the phone login view. A reply whose code is not
 * 200 is turned into a failure, and failures show a toast. Success starts the shared countdown on
 * the send button, records the send through SdkHelper and confirms it with a toast.
 */
package com.quatetra.sdk.login;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quatetra.common.network.RequestListener;
import com.quatetra.common.util.TextUtils;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.pair.SdkHelper;

public class CaptchaSendListener extends RequestListener {
    public final PhoneLoginPresenter presenter;
    public CaptchaSendListener(PhoneLoginPresenter presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public void onFailed(VolleyError error) {
        Log.e("PhoneLoginPresenter", "验证码发送失败：" + error.getMessage());
        LoginListener view = presenter.view;
        String message = error.getMessage();
        // A null, empty or whitespace-only message, such as "  ", falls back to "发送失败".
        Toast.makeText(((LoginFragment.PhoneViewHolder) view).phoneInput.getContext(),
                TextUtils.isEmpty(message) || message.matches("\\s*") ? "发送失败" : message, Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onSuccess(Object object) {
        // Comparing through Integer.valueOf(200).equals below sends a null code to onFailed
        // instead of throwing.
        Result result = (Result) object;
        // Any code but 200 means no code was sent: the server's message is shown as a failure.
        if (!Integer.valueOf(200).equals(result.getCode())) {
            onFailed(new VolleyError(result.getMsg()));
            return;
        }
        LoginFragment.PhoneViewHolder phoneHolder = (LoginFragment.PhoneViewHolder) presenter.view;
        Context context = phoneHolder.phoneInput.getContext();
        // Static timer shared by all fragment instances, bound to this send button in
        // PhoneViewHolder.initViews.
        LoginFragment.countdownTimer.start();
        SdkHelper.recordCaptchaSent(context);
        Toast.makeText(phoneHolder.rootView.getContext(), "验证码发送成功", Toast.LENGTH_SHORT).show();
    }
}
