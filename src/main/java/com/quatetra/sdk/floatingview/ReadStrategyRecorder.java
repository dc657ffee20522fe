/*
 * Keeps the set of article ids the current user has already read. They are stored in QiyuPrefs as
 * one underscore-joined string keyed by the user's mini id. The constructor loads them, and
 * FloatingViewFragment's bridge adds new ids and writes the joined set back.
 */
package com.quatetra.sdk.floatingview;

import android.content.Context;

import com.quatetra.sdk.impl.SdkImpl;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.self.data.QiyuPrefs;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ReadStrategyRecorder {
    public final FloatingView view;
    /**
     * Being a set, it drops duplicate ids; the bridge reads and changes it directly.
     */
    public final Set<String> readStrategyIds = new HashSet<>();

    public ReadStrategyRecorder(FloatingView floatingView) {
        this.view = floatingView;
        Context context = floatingView.getContext();
        User user = SdkImpl.getInstance().getUser();
        // With no context or no logged-in user the set stays empty.
        if (context == null || user == null) {
            return;
        }
        String ids = QiyuPrefs.getReadStrategyIds(context, String.valueOf(user.getUserMiniId()));
        // Skips an empty string, which would otherwise split into one empty id; "12_7" loads as
        // {"12","7"}.
        if (ids.length() > 0) {
            readStrategyIds.addAll(Arrays.asList(ids.split("_")));
        }
    }
}
