/*
 * Shows the auto-login screen while it signs in with a saved token, and reports to the callback
 * found in the listener map. The login request and the profile request that follows it set fields
 * on this fragment through the presenter's listeners, while two timers and a switch-account button
 * run alongside them. Success is reported once both the login and a three-second delay are done.
 * Failure returns home once both the failure and a one-second delay have happened. The button
 * cancels at once and blocks both paths.
 */
package com.quatetra.sdk.autologin;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.util.AnimUtils;
import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.sdk.account.BaseDialogFragment;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.request.ParamsUtils;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.sdk.self.data.UserInfo;

import java.util.HashMap;

public class AutoLoginFragment extends BaseDialogFragment implements AutoLoginMarker {
    public TextView usernameView;
    public ImageView progressView;
    public Button switchAccountButton;

    public User user;
    public UserInfo userInfo;
    public AutoLoginCallback callback;

    /**
     * Set by the switch-account button; once it is true, later timer and request results report
     * nothing.
     */
    public boolean userCancelled;
    /**
     * animationElapsed and requestFailed make up the failure path, and whichever is set second
     * reports the cancel.
     */
    public boolean animationElapsed;
    public boolean requestFailed;
    /**
     * delayElapsed and loginSucceeded make up the success path and are joined in tryCompleteLogin.
     */
    public boolean delayElapsed;
    public boolean loginSucceeded;

    public ValueAnimator rotateAnimator;
    public AutoLoginPresenter presenter;

    @Override
    public String getLayoutName() {
        return "qy2_fragment_auto_login";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        callback = getComponent(AutoLoginCallback.class);
        usernameView = findViewByName("tv_username");
        progressView = findViewByName("iv_progress");
        switchAccountButton = findViewByName("btn_switch_account");

        Bundle args = getArguments();
        String username = args.getString("username");
        String token = args.getString("token");

        presenter = new AutoLoginPresenter(this);
        HashMap<String, String> params = new HashMap<>();
        // Only the token is sent; the username from the arguments is just displayed.
        params.put("token", token);
        ParamsUtils.addSignature(params);
        MyVolley.newGsonRequest(Result.class, User.class).method(Request.Method.POST)
                .url("https://sdk-user-android.example/v1/user/user/sdkAutoLogin").params(params)
                .setListener(new AutoLoginRequestListener(presenter)).request();
        usernameView.setText(username);

        // Leave for the home screen only after this delay and a failed request
        int delay = 1000;
        // After 1000 ms, go home only if the request has already failed; if it fails later,
        // onLoginFailed goes home instead.
        progressView.postDelayed(new Runnable() {
            @Override
            public void run() {
                animationElapsed = true;
                if (userCancelled) {
                    return;
                }
                if (animationElapsed && requestFailed) {
                    callback.onAutoLoginCancelled();
                }
            }
        }, delay);
        // Report a successful login no earlier than this delay
        progressView.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayElapsed = true;
                tryCompleteLogin();
            }
        }, 3000);

        switchAccountButton.setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                userCancelled = true;
                callback.onAutoLoginCancelled();
            }
        });
    }

    /**
     * fromServer is true only when the server answered without a user, and only then is the saved
     * token cleared. Network or profile failures keep the token for a later try.
     */
    public void onLoginFailed(boolean fromServer) {
        if (fromServer) {
            QiyuPrefs.setLoggedInToken(progressView.getContext(), null);
        }
        requestFailed = true;
        if (userCancelled) {
            return;
        }
        if (animationElapsed) {
            callback.onAutoLoginCancelled();
        }
    }

    /**
     * Called by both the three-second timer and the profile listener, and the later of the two
     * passes the checks. A profile at 1.2 s is reported at 3 s; a profile at 4 s is reported at 4
     * s.
     */
    public final void tryCompleteLogin() {
        if (userCancelled || !delayElapsed || !loginSucceeded) {
            return;
        }
        callback.onAutoLoginSuccess(user, userInfo);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Started in onStart and cancelled in onStop, so the spinner runs only while the fragment
        // is started.
        rotateAnimator = AnimUtils.newRotateProgressAnim(progressView, 8, 1000);
        rotateAnimator.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
    }

    public interface AutoLoginCallback {
        void onAutoLoginCancelled();

        void onAutoLoginSuccess(User user, UserInfo userInfo);
    }
}
