/*
 * Receives the response to the password-reset request. Code 200 hides the loading indicator and
 * closes the screen through actions.goBack. Any other code, or a network error, goes to the
 * fragment's showError, which also hides the loading indicator.
 */
package com.quatetra.sdk.retrievepassword;

import com.android.volley.VolleyError;
import com.quatetra.common.network.RequestListener;
import com.quatetra.sdk.loading.LoadingHelper;
import com.quatetra.sdk.internal.data.Result;

public class RetrievePasswordListener extends RequestListener<Object> {
    public final RetrievePasswordPresenter presenter;

    public RetrievePasswordListener(RetrievePasswordPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object response) {
        Result result = (Result) response;
        if (result.getCode() != 200) {
            ((RetrievePasswordFragment) presenter.view).showError(result.getMsg());
        } else {
            // The presenter's view is cast to RetrievePasswordFragment, as in the failure paths.
            RetrievePasswordFragment fragment = (RetrievePasswordFragment) presenter.view;
            LoadingHelper.hide();
            fragment.actions.goBack();
        }
    }

    @Override
    public void onFailed(VolleyError volleyError) {
        ((RetrievePasswordFragment) presenter.view).showError(volleyError.getMessage());
    }
}
