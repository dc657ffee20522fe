package com.quatetra.common.network;

import android.util.Log;

import com.android.volley.VolleyError;

/**
 * 请求结果回调，在主线程调用。两个方法都有默认实现，子类只覆写需要的那个。
 * A server answer is a success here whatever its code; the listener checks the code itself.
 *
 * @param <T> the parsed response: a Result for Gson requests, the body for string requests
 */
public class RequestListener<T> {

    public void onSuccess(T response) {
    }

    public void onFailed(VolleyError error) {
        Log.w("MyVolley", "request failed: " + error);
    }
}
