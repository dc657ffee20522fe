/*
 * Reuses the update layout with cellular-data tips, and routes confirm to opening the download URL
 * and cancel to dismissing the update through its own Callback, not the parent's.
 */
package com.quatetra.sdk.update;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quatetra.common.util.ResourceUtils;

/**
 * 蜂窝数据下再次确认是否下载更新；强制更新时取消也留在这里，由回调决定退出游戏。
 */
public class UpdateConfirmDialog extends UpdateFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) findViewByName("tv_update_tips")).setText(
                ResourceUtils.getString(view.getContext(), "qy2_update_mobile_data_tips"));
        // Runs after super, so it undoes the parent hiding cancel for a forced update; here cancel
        // is always shown.
        findViewByName("btn_cancel").setVisibility(View.VISIBLE);
    }

    @Override
    public void onConfirm() {
        getComponent(Callback.class).openDownloadUrl();
    }

    @Override
    public void onCancel() {
        getComponent(Callback.class).onUpdateDismissed();
    }

    public interface Callback {
        void openDownloadUrl();

        void onUpdateDismissed();
    }
}
