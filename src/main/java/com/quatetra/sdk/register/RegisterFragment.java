/*
 * Shows the account registration dialog and wires its views to the register listeners.
 * onViewCreated fetches the RegisterCallbacks component, creates a RegisterPresenter, looks views
 * up by resource name and attaches click listeners, so all navigation goes through callbacks. The
 * form layout and the success layout share the screen, and RegisterResultListener hides one and
 * shows the other after a successful request.
 */
package com.quatetra.sdk.register;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatetra.common.util.EditTextPwdVisibilityMediator;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.account.BaseDialogFragment;

/**
 * 用户注册
 */
public class RegisterFragment extends BaseDialogFragment implements RegisterMarker {

  public ImageView backIcon;
  public TextView titleText;
  public ImageView serviceIcon;
  public RelativeLayout registerLayout;
  public EditText accountInput;
  public EditText passwordInput;
  public EditText passwordConfirmInput;
  public TextView errorText;
  public Button submitButton;
  public LinearLayout successLayout;
  public Button loginButton;
  public CheckBox passwordToggle;
  public CheckBox confirmToggle;

  public RegisterPresenter presenter;

  public RegisterCallbacks callbacks;

  @Override public String getLayoutName() {
    return "qy2_fragment_register";
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // This is fetched before any listener is attached, because back, login, service and
    // onBackPressed all call through this field.
    callbacks = getComponent(RegisterCallbacks.class);
    presenter = new RegisterPresenter(this);
    FrameLayout titleLayout = findViewByName("fl_title");
    // The back, title and service views are searched inside fl_title, and the submit and login
    // buttons inside their own layouts, so those ids resolve only within those containers.
    backIcon = titleLayout.findViewById(ResourceUtils.getId(titleLayout.getContext(), "iv_back"));
    titleText = titleLayout.findViewById(ResourceUtils.getId(titleLayout.getContext(), "tv_title"));
    serviceIcon = titleLayout.findViewById(ResourceUtils.getId(titleLayout.getContext(), "iv_customer_service"));
    registerLayout = findViewByName("rl_register");
    accountInput = findViewByName("et_account");
    passwordInput = findViewByName("et_password");
    passwordConfirmInput = findViewByName("et_password_confirm");
    passwordToggle = findViewByName("cb_pwd_visibility");
    confirmToggle = findViewByName("cb_pwd_cfm_visibility");
    errorText = findViewByName("tv_error");
    submitButton = registerLayout.findViewById(ResourceUtils.getId(registerLayout.getContext(), "btn_submit"));
    successLayout = findViewByName("ll_register_success");
    loginButton = successLayout.findViewById(ResourceUtils.getId(successLayout.getContext(), "btn_show_login"));
    titleText.setText("账号注册");
    serviceIcon.setVisibility(View.VISIBLE);
    // Each password field is handed to EditTextPwdVisibilityMediator with its own checkbox, so the
    // confirmation field pairs with the confirmation checkbox.
    EditTextPwdVisibilityMediator.mediate(passwordInput, passwordToggle);
    EditTextPwdVisibilityMediator.mediate(passwordConfirmInput, confirmToggle);
    Context context = backIcon.getContext();
    backIcon.setOnClickListener(new BackClickListener(this));
    loginButton.setOnClickListener(new LoginButtonListener(this));
    // The submit listener gets the back icon's context, which it uses to show the loading
    // indicator.
    submitButton.setOnClickListener(new RegisterSubmitListener(this, context));
    serviceIcon.setOnClickListener(new ServiceClickListener(this));
  }

  /**
   * The system back press behaves like the back icon and asks for the login screen.
   */
  @Override public void onBackPressed() {
    callbacks.onLoginRequested();
  }

  public interface RegisterCallbacks {
    void onLoginRequested();

    void onServiceRequested();
  }
}
