/*
 * Reacts to the update-confirm dialog for a version-check flow. Choosing to download opens the
 * version's URL with a view intent from the flow's activity. Dismissing calls exit on the SDK
 * listener when the update is forced; otherwise it ends the version check so the flow can go on.
 */
package com.quatetra.sdk.account;

import android.content.Intent;
import android.net.Uri;

import com.quatetra.common.internal.ChannelCallback;
import com.quatetra.common.network.RequestListener;
import com.quatetra.sdk.floating.FloatingView;
import com.quatetra.sdk.internal.data.VersionInfo;
import com.quatetra.sdk.update.UpdateConfirmDialog;

import java.lang.ref.WeakReference;
import java.util.Timer;

public class UpdateDialogCallback implements UpdateConfirmDialog.Callback {

    public final FlowController.VersionCheckFlow owner;
    public final VersionInfo versionInfo;

    public UpdateDialogCallback(FlowController.VersionCheckFlow owner, VersionInfo versionInfo) {
        this.owner = owner;
        this.versionInfo = versionInfo;
    }

    @Override
    public void openDownloadUrl() {
        Uri uri = Uri.parse(versionInfo.getUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The intent is started from the flow controller's activity, so that activity must still
        // be available when the download action fires.
        owner.flowController.getActivity().startActivity(intent);
    }

    @Override
    public void onUpdateDismissed() {
        // A forced update offers no way to go on: dismissing it calls exit instead of finishing
        // the check.
        if (versionInfo.isForcedUpdate()) {
            owner.flowController.sdkListener.exit();
        } else {
            owner.finishCallback.onFinish();
        }
    }

    public class PollingHolder {
        public Timer timer;
        public final RequestListener<Object> listener = new PollingListener(this);
    }

    public interface UpdateChannel extends ChannelCallback {
    }

    public static class RedDotTracker {
        public final WeakReference<FloatingView> viewRef;
        public boolean strategiesLoaded;
        public boolean strategiesAllRead;
        public boolean noticesAllRead;
        public Timer timer;
        public RedDotTracker(FloatingView view) {
            viewRef = new WeakReference<>(view);
        }

        public final void updateRedDot() {
            final FloatingView view = viewRef.get();
            if (view == null) {
                return;
            }
            // Unlike RedDotChecker, only strategy and notice state count here, and the strategies
            // must also be loaded. For example, strategies loaded and all read but one notice
            // unread still shows the dot.
            final boolean showRed = !strategiesAllRead || !strategiesLoaded
                    || !noticesAllRead;
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setRedDotVisible(showRed);
                }
            });
        }
    }
}
