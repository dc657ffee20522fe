/*
 * A timer task that, on each run, sends a signed POST with the user's mini id and token to the
 * single sign-on endpoint. It hands the response to the session manager's shared listener, which
 * decides what the response means.
 */
package com.quatetra.sdk.account;

import com.android.volley.Request;
import com.quatetra.common.network.MyVolley;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.request.ParamsUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

public class SingleSignOnTask extends TimerTask {
    /**
     * Its sessionListener receives the result of every run of this task.
     */
    public final SelfChannel.SessionManager sessionManager;
    public final User user;

    public SingleSignOnTask(SelfChannel.SessionManager sessionManager, User user) {
        this.sessionManager = sessionManager;
        this.user = user;
    }

    public void run() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id_mini", String.valueOf(user.getUserMiniId()));
        params.put("token", user.getToken());
        ParamsUtils.addSignature(params);
        MyVolley.newGsonRequest(Result.class, Void.class)
                .method(Request.Method.POST)
                .url("https://sdk-user-android.example/v1/user/user/singleSignOn")
                .params(params)
                .setListener(sessionManager.sessionListener)
                .request();
    }
}
