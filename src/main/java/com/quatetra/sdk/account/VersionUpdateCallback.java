/*
 * Handles the two answers of the update page during a version check. Confirm opens the download
 * URL with a view intent when on Wi-Fi, and otherwise shows an update confirmation dialog,
 * registering a new callback for it in the flow's listener map first. Cancel ends the check
 * through the flow's finish callback.
 */
package com.quatetra.sdk.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.quatetra.common.util.NetworkUtils;
import com.quatetra.sdk.impl.SdkImpl;
import com.quatetra.sdk.internal.data.VersionInfo;
import com.quatetra.sdk.update.UpdateConfirmDialog;
import com.quatetra.sdk.update.UpdateFragment;

public class VersionUpdateCallback implements UpdateFragment.Callback {

    public final FlowController.VersionCheckFlow owner;
    public final VersionInfo versionInfo;

    public VersionUpdateCallback(FlowController.VersionCheckFlow owner, VersionInfo versionInfo) {
        this.owner = owner;
        this.versionInfo = versionInfo;
    }

    @Override
    public void onConfirm() {
        if (NetworkUtils.isConnectedWifi(owner.context)) { // Wi-Fi下跳转到下载页面更新
            Uri uri = Uri.parse(versionInfo.getUrl());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            owner.flowController.getActivity().startActivity(intent);
        } else { // 蜂窝数据下提示是否更新
            // The confirmation dialog gets the version info from SdkImpl's init info, not the
            // versionInfo this callback holds.
            VersionInfo latestInfo = SdkImpl.Holder.instance.initInfo.getVersionInfo();
            FlowController flow = owner.flowController;
            UpdateDialogCallback confirmCallback = new UpdateDialogCallback(owner, latestInfo);
            flow.listeners.put(UpdateConfirmDialog.Callback.class, confirmCallback);
            UpdateConfirmDialog dialog = new UpdateConfirmDialog();
            Bundle bundle = new Bundle();
            bundle.putParcelable("version_info", latestInfo);
            dialog.setArguments(bundle);
            FlowController.showFragment(owner.flowController, dialog);
        }
    }

    @Override
    public void onCancel() {
        // Cancel opens nothing and only reports the check as finished.
        owner.finishCallback.onFinish();
    }

}
