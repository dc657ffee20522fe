/*
 * Keeps flags from several checks and combines them into the floating view's red dot. updateRedDot
 * reads the flags and posts the visibility change to the view. checkUnreadStrategies fetches the
 * user's strategies for the last month and compares their ids with the read ids stored for that
 * user. The flags start false, so the dot shows until each check has set its flag to true.
 */
package com.quatetra.sdk.account;

import android.content.Context;

import com.android.volley.Request;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.network.RequestListener;
import com.quatetra.sdk.floating.FloatingView;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.request.ParamsUtils;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.sdk.self.data.Strategies;
import com.quatetra.sdk.self.data.Strategy;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

/**
 * Decides whether the floating view shows a red dot: it stays on while the phone is not bound, no
 * password is set, or a notice or strategy is unread. The view is held weakly so it can be released.
 */
public class RedDotChecker {
    public final WeakReference<FloatingView> viewRef;
    public Timer timer;
    public boolean hasPassword;
    public boolean hasPhone;
    public boolean noticesAllRead;
    public boolean strategiesAllRead;
    /**
     * Optional; when set, it is told once for each strategy check that finds an unread strategy.
     */
    public RedDotCallback callback;

    public RedDotChecker(FloatingView view) {
        viewRef = new WeakReference<>(view);
    }

    public final void updateRedDot() {
        final FloatingView view = viewRef.get();
        // If the view has been released, nothing is drawn and the flags are left as they are.
        if (view == null) {
            return;
        }
        // Example: phone bound, password set and notices all read but a strategy unread, so the dot
        // is shown.
        final boolean show = !hasPhone || !hasPassword
                || !noticesAllRead
                || !strategiesAllRead;
        // The result is computed on the calling thread, which may be a network callback, and only
        // the view change is posted to run on the UI thread.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setRedDotVisible(show);
            }
        });
    }

    public void checkUnreadStrategies(final User user) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id_mini", String.valueOf(user.getUserMiniId()));
        params.put("token", user.getToken());
        params.put("type", "last_month");
        ParamsUtils.addSignature(params);
        MyVolley.newGsonRequest(Result.class, Strategies.class)
                .url("https://sdk-game-android.example/v1/game/game_strategy/gameStrategyList")
                .method(Request.Method.POST)
                .params(params)
                .setListener(new RequestListener<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        FloatingView view = viewRef.get();
                        Result result = (Result) response;
                        Strategies strategies = (Strategies) result.getData();
                        // Missing data, a missing list or a missing context returns before
                        // strategiesAllRead changes or the dot is redrawn.
                        if (strategies == null) {
                            return;
                        }
                        List<Strategy> list = strategies.getList();
                        if (list == null) {
                            return;
                        }
                        Context context = view != null ? view.getContext() : null;
                        if (context == null) {
                            return;
                        }
                        Set<String> readIdSet = new HashSet<>();
                        String readIdsString = QiyuPrefs.getReadStrategyIds(context, String.valueOf(user.getUserMiniId()));
                        // Read ids are stored as one string joined by underscores, so "12_40"
                        // gives the set {12, 40}. An empty string gives an empty set, so any
                        // listed strategy counts as unread.
                        if (readIdsString.length() > 0) {
                            String[] ids = readIdsString.split("_");
                            List<String> idList = Arrays.asList(ids);
                            readIdSet.addAll(idList);
                        }
                        // Starts by assuming all are read. The first id not in the set clears the
                        // flag, notifies the callback and stops the loop: ids 12 and 55 against
                        // {12, 40} stop at 55. An empty list leaves the flag true.
                        strategiesAllRead = true;
                        for (Strategy s : list) {
                            String id = String.valueOf(s.getId());
                            if (!readIdSet.contains(id)) {
                                strategiesAllRead = false;
                                if (callback != null) {
                                    callback.notifyH5ShowRedDot();
                                }
                                break;
                            }
                        }
                        updateRedDot();
                    }
                }).request();
    }


    public interface RedDotCallback {
        void notifyH5ShowRedDot();
    }
}
