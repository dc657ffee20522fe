/*
 * Routes register-screen requests back into the login flow: a login request pops the register
 * fragment, and customer service reuses the flow's handler.
 */
package com.quatetra.sdk.account;

import com.quatetra.sdk.register.RegisterFragment;

/**
 * 注册流程回调
 */
public class RegisterFlowCallback implements RegisterFragment.RegisterCallbacks {

  public final FlowController.LoginFlow owner;

  public RegisterFlowCallback(FlowController.LoginFlow owner) {
    this.owner = owner;
  }

  @Override public void onLoginRequested() {
    FlowController.popFragment(owner.flowController);
  }

  @Override public void onServiceRequested() {
    FlowController.LoginFlow.showCustomerService(owner);
  }
}
