/*
 * Reads the target VersionInfo from the arguments, hides cancel for a forced update, and sends
 * button clicks to onConfirm and onCancel. Those methods forward to the host's Callback by default
 * and are the hooks subclasses override.
 */
package com.quatetra.sdk.update;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.sdk.account.BaseDialogFragment;
import com.quatetra.sdk.internal.data.VersionInfo;

/**
 * 版本更新提示。"version_info" 为可更新到的版本；强制更新时不提供取消。
 */
public class UpdateFragment extends BaseDialogFragment {

    @Override
    public String getLayoutName() {
        return "qy2_fragment_update";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        VersionInfo versionInfo = getArguments().getParcelable("version_info");
        Button cancelButton = findViewByName("btn_cancel");
        // A missing version_info is treated as not forced, so cancel stays visible.
        if (versionInfo != null && versionInfo.isForcedUpdate()) {
            cancelButton.setVisibility(View.GONE);
        }
        findViewByName("btn_update").setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                onConfirm();
            }
        });
        // Wired even when hidden, so a subclass that shows the button again gets working clicks.
        cancelButton.setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                onCancel();
            }
        });
    }

    public void onConfirm() {
        getComponent(Callback.class).onConfirm();
    }

    public void onCancel() {
        getComponent(Callback.class).onCancel();
    }

    public interface Callback {
        void onConfirm();

        void onCancel();
    }
}
