/*
 * Shows a fixed layout that only btn_confirm can close: the dialog is made non-cancelable, so back
 * and outside taps do nothing.
 */
package com.quatetra.sdk.singlesign;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.account.BaseAlertDialog;

/**
 * 登录已失效（账号在其他设备登录）的提示，只有一个确定按钮。
 */
public class SingleSignDialog extends BaseAlertDialog {

    public SingleSignDialog(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "qy2_dialog_single_sign";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs; the confirm button's dismiss is then the only way to
        // close the dialog.
        setCancelable(false);
        super.onCreate(savedInstanceState);
        findViewById(ResourceUtils.getId(getContext(), "btn_confirm")).setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View view) {
                dismiss();
            }
        });
    }
}
