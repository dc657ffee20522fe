/*
 * Explains one permission, asks the system for it, and reports through a PermissionCallback found
 * with getComponent. The requested flag connects the two steps: the confirm button sets it before
 * requestPermissions, and onSystemAnswer reports only while it is set.
 */
package com.quatetra.sdk.permission;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.account.BaseDialogFragment;

/**
 * 说明一项权限的用途，再向系统申请它。系统的答复经游戏 Activity 转到 SelfChannel，
 * 由 {@link #onSystemAnswer()} 交给流程，无论是否授予都进入下一项。
 */
public class PermissionFragment extends BaseDialogFragment {

    /**
     * The only request code SelfChannel.onRequestPermissionsResult hands on.
     */
    public static final int REQUEST_CODE = 628951477;

    public PermissionCallback callback;
    /**
     * True from the confirm tap until the answer is handled, so an answer to a request this page
     * never made is ignored.
     */
    public boolean requested;

    @Override
    public String getLayoutName() {
        return "qy2_fragment_permission";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        callback = getComponent(PermissionCallback.class);
        final String permission = getArguments().getString("permission");
        // Only READ_PHONE_STATE gets the phone text; any other value, including null when the
        // argument is absent, shows the storage text.
        String tips = Manifest.permission.READ_PHONE_STATE.equals(permission)
                ? "qy2_permission_phone_tips" : "qy2_permission_storage_tips";
        ((TextView) findViewByName("tv_permission_tips")).setText(ResourceUtils.getString(view.getContext(), tips));
        findViewByName("btn_confirm").setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                // Set before the request so the flag is already true when the answer arrives.
                requested = true;
                // Activity.requestPermissions exists only from API 23.
                getActivity().requestPermissions(new String[]{permission}, REQUEST_CODE);
            }
        });
    }

    /**
     * Called once the system has answered the request this page made; a page that has not asked
     * yet ignores it.
     */
    public void onSystemAnswer() {
        if (requested) {
            // Cleared before the callback so a repeated answer does not trigger onResult a second
            // time.
            requested = false;
            callback.onResult();
        }
    }

    public interface PermissionCallback {
        void onResult();
    }
}
