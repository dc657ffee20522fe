/*
 * Turns a click on the success screen's login button into a login request on the fragment's
 * callbacks.
 */
package com.quatetra.sdk.register;

import android.view.View;

public class LoginButtonListener implements View.OnClickListener {

  public final RegisterFragment fragment;

  public LoginButtonListener(RegisterFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View v) {
    fragment.callbacks.onLoginRequested();
  }
}
