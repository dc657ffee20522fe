/*
 * Turns a real-name dialog close event into popFragment on the flow controller, which it reaches
 * through the starter's owner.
 */
package com.quatetra.sdk.account;

import com.quatetra.sdk.realname.RealNameFragment;

public class FlowCallbackWrapper implements RealNameFragment.CloseListener {
    public final AutoLoginStarter starter;

    public FlowCallbackWrapper(AutoLoginStarter starter) {
        this.starter = starter;
    }

    @Override
    public void onClose() {
        FlowController.popFragment(starter.owner.flowController);
    }
}
