/*
 * Turns a back-icon click into a login request on the fragment's callbacks, matching
 * onBackPressed.
 */
package com.quatetra.sdk.register;

import android.view.View;

public class BackClickListener implements View.OnClickListener {

  public final RegisterFragment fragment;

  public BackClickListener(RegisterFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View v) {
    fragment.callbacks.onLoginRequested();
  }
}
