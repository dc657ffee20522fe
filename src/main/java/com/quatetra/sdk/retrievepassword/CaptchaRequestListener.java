/*
 * Handles the server's reply to a captcha request sent from RetrievePasswordFragment. A reply with
 * code 200 starts the shared countdown, records the send through SdkHelper and shows a success
 * toast. Any other code is sent to onFailed, which also handles network errors by showing the
 * message, or a fallback text when the message is blank.
 */
package com.quatetra.sdk.retrievepassword;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quatetra.common.network.RequestListener;
import com.quatetra.common.util.TextUtils;
import com.quatetra.sdk.pair.SdkHelper;
import com.quatetra.sdk.internal.data.Result;

public class CaptchaRequestListener extends RequestListener {
    public final RetrievePasswordPresenter presenter;

    public CaptchaRequestListener(RetrievePasswordPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object o) {
        Result result = (Result) o;
        // Any code but 200 means no code was sent: the server's message is shown as a failure.
        if (!Integer.valueOf(200).equals(result.getCode())) {
            onFailed(new VolleyError(result.getMsg()));
            return;
        }
        // The presenter's view is cast to RetrievePasswordFragment, so this listener works only
        // with that fragment.
        Context context = ((RetrievePasswordFragment) this.presenter.view).phoneInput.getContext();
        // captchaTimer is static, so the countdown is shared by every instance of the fragment.
        RetrievePasswordFragment.captchaTimer.start();
        SdkHelper.recordCaptchaSent(context);
        Toast.makeText(context, "验证码发送成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailed(VolleyError volleyError) {
        Log.e("RetrievePasswordPresent", "验证码发送失败："+volleyError.getMessage());
        String message = volleyError.getMessage();
        Toast.makeText(((RetrievePasswordFragment) this.presenter.view).phoneInput.getContext(),
                TextUtils.isEmpty(message) || message.matches("\\s*") ? "发送失败" : message, Toast.LENGTH_SHORT).show();
    }
}
