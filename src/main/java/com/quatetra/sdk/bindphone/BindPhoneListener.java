/*
 * Handles the answer to the bind request. Code 200 hides the loading indicator and calls the
 * fragment's onBindSuccess; any other code, or a network failure, goes to showError with the
 * server or error message, and showError also hides the indicator.
 */
package com.quatetra.sdk.bindphone;

import com.android.volley.VolleyError;
import com.quatetra.common.network.RequestListener;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.loading.LoadingHelper;

public class BindPhoneListener extends RequestListener<Object> {
    public final BindPhonePresenter presenter;

    public BindPhoneListener(BindPhonePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object response) {
        // The request was built with Result.class, so the response is cast to Result.
        Result result = (Result) response;
        if (result.getCode() != 200) {
            ((BindPhoneFragment) presenter.view).showError(result.getMsg());
        } else {
            BindPhoneFragment fragment = (BindPhoneFragment) presenter.view;
            LoadingHelper.hide();
            fragment.callback.onBindSuccess();
        }
    }

    @Override
    public void onFailed(VolleyError error) {
        ((BindPhoneFragment) presenter.view).showError(error.getMessage());
    }
}
