package com.quatetra.sdk.account;

import com.quatetra.sdk.typedialog.TypeDialogFragment;
import com.quatetra.sdk.webview.CustomerServiceFragment.CloseListener;

/**
 * Closing the customer-service page or the agreement page pops a fragment from the owner's flow
 * controller.
 */
public class DialogCallbackAdapter implements CloseListener, TypeDialogFragment.Callback {
    public final FlowController.LoginFlow owner;

    public DialogCallbackAdapter(FlowController.LoginFlow owner) {
        this.owner = owner;
    }

    @Override
    public void onClose() {
        FlowController.popFragment(owner.flowController);
    }
}
