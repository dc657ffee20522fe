/*
 * Non-cancelable alert dialog shown after disagreeing; the close button in its layout dismisses
 * it.
 */
package com.quatetra.sdk.policy;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.account.BaseAlertDialog;

public class DisagreeDialog extends BaseAlertDialog {

    public DisagreeDialog(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "qy2_dialog_policy_disagreed";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With cancelable set to false, back presses and outside touches no longer dismiss the
        // dialog, so closing goes through btn_close.
        setCancelable(false);
        super.onCreate(savedInstanceState);
        // The view lookup follows super.onCreate, and btn_close is resolved by name to an id
        // through ResourceUtils.
        findViewById(ResourceUtils.getId(getContext(), "btn_close")).setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View view) {
                dismiss();
            }
        });
    }
}
