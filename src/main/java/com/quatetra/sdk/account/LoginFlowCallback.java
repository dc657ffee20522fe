package com.quatetra.sdk.account;

import com.quatetra.sdk.retrievepassword.RetrievePasswordFragment;

/**
 * 登录流程，找回密码流程回调
 */
public class LoginFlowCallback implements RetrievePasswordFragment.RetrievePasswordActions {

  public final FlowController.LoginFlow owner;

  public LoginFlowCallback(FlowController.LoginFlow owner) {
    this.owner = owner;
  }

  /**
   * Back pops the current fragment; customer service reuses the login flow's showCustomerService.
   */
  @Override public void goBack() {
    FlowController.popFragment(owner.flowController);
  }

  @Override public void openCustomerService() {
    FlowController.LoginFlow.showCustomerService(owner);
  }
}
