/*
 * A timer task that refreshes the red-dot state for one user. Each run requests the user's
 * notices, records in the checker whether all of them are read, redraws the dot, and also starts
 * the checker's strategy check.
 */
package com.quatetra.sdk.account;

import com.android.volley.VolleyError;
import com.quatetra.common.network.RequestListener;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.pair.SdkHelper;
import com.quatetra.sdk.self.data.Notice;

import java.util.List;
import java.util.TimerTask;

public class RedDotCheckTask extends TimerTask {
    public final User user;
    public final RedDotChecker checker;


    public RedDotCheckTask(RedDotChecker checker, User user) {
        this.checker = checker;
        this.user = user;
    }

    @Override
    public void run() {
        SdkHelper.fetchNotices(user, new RequestListener<Object>() {
            @Override
            public void onSuccess(Object response) {
                Result result = (Result) response;
                List<Notice> notices = (List<Notice>) result.getData();
                // A null list leaves noticesAllRead unchanged, and an empty list sets it to true;
                // a failure redraws with the earlier flags.
                if (notices != null) {
                    checker.noticesAllRead = true;
                    for (Notice notice : notices) {
                        if (!notice.isRead()) {
                            checker.noticesAllRead = false;
                            break;
                        }
                    }
                }
                checker.updateRedDot();
            }

            @Override
            public void onFailed(VolleyError error) {
                checker.updateRedDot();
            }
        });
        // Called just after the notice request is sent, not after it completes, so the two checks
        // overlap and may finish in either order.
        checker.checkUnreadStrategies(user);
    }
}
