/*
 * Receives login-screen events for a LoginFlow. A successful login stores the username in prefs,
 * the user on the flow and the user info on its FlowController, notifies the SDK listener, then
 * starts either the age check or the phone-binding check. Register and forgot-password clicks each
 * put a new callback into the controller's listeners map before switching fragments, and the
 * remaining links open dialogs or customer service through LoginFlow.
 */
package com.quatetra.sdk.account;

import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.login.LoginFragment;
import com.quatetra.sdk.retrievepassword.RetrievePasswordFragment;
import com.quatetra.sdk.register.RegisterFragment;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.sdk.self.data.UserInfo;

/**
 * 登录流程，登录事件回调
 */
public class LoginCallback implements LoginFragment.LoginCallback {

  public final FlowController.LoginFlow owner;

  public LoginCallback(FlowController.LoginFlow owner) {
    this.owner = owner;
  }

  /**
   * The SDK listener is cast to SelfChannel.UserCallback, so it must implement that interface or
   * the cast throws.
   */
  @Override public void onLoginSuccess(boolean forceCheckAge, String username, User user,
      UserInfo userInfo) {
    //持久化用户名
    QiyuPrefs.setLoggedInUsername(owner.flowController.getActivity(), username);
    //保存到会话
    owner.user = user;
    //保存用户信息
    owner.flowController.userInfoHolder.userInfo = userInfo;
    //回调
    ((SelfChannel.UserCallback) owner.flowController.sdkListener).onUserLoaded(owner.user);

    // Only one check starts here: with forceCheckAge the age check runs, otherwise the
    // phone-binding check.
    if (forceCheckAge) {
      owner.checkAgeAndLogin();
    } else {
      FlowController.LoginFlow.checkPhoneBinding(owner, true);
    }
  }

  @Override public void onRegisterClick() {
    FlowController controller = owner.flowController;
    RegisterFlowCallback callback = new RegisterFlowCallback(owner);
    // RegisterFragment reads its callbacks by this interface type in onViewCreated, so the entry
    // must be put before the switch.
    controller.listeners.put(RegisterFragment.RegisterCallbacks.class, callback);
    controller.switchFragment(new RegisterFragment(), true, true);
  }

  @Override public void onForgotPasswordClick() {
    FlowController controller = owner.flowController;
    LoginFlowCallback callback = new LoginFlowCallback(owner);
    controller.listeners.put(RetrievePasswordFragment.RetrievePasswordActions.class, callback);
    controller.switchFragment(new RetrievePasswordFragment(), true, true);
  }

  @Override public void onPrivacyPolicyClick() {
    // The privacy policy passes dialog type 2, while onUserAgreementClick passes 1.
    FlowController.LoginFlow.showTypeDialog(owner, 2);
  }

  @Override public void onCustomerServiceClick() {
    FlowController.LoginFlow.showCustomerService(owner);
  }

  @Override public void onUserAgreementClick() {
    FlowController.LoginFlow.showTypeDialog(owner, 1);
  }
}
