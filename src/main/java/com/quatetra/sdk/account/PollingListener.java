package com.quatetra.sdk.account;

import com.quatetra.common.network.RequestListener;
import com.quatetra.sdk.internal.data.Result;

/**
 * Stops the holder's polling once the server answers 101 (the session is no longer valid).
 */
public class PollingListener extends RequestListener<Object> {
    public final UpdateDialogCallback.PollingHolder holder;

    public PollingListener(UpdateDialogCallback.PollingHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess(Object object) {
        Result result = (Result) object;
        if (Integer.valueOf(101).equals(result.getCode()) && holder.timer != null) {
            holder.timer.cancel();
            holder.timer = null;
        }
    }
}
