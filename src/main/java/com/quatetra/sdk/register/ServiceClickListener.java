/*
 * Forwards customer service icon clicks to the fragment's callbacks through
 * OnFilteredClickListener's onFilteredClick hook.
 */
package com.quatetra.sdk.register;

import android.view.View;

import com.quatetra.common.util.OnFilteredClickListener;

public class ServiceClickListener extends OnFilteredClickListener {

  public final RegisterFragment fragment;

  public ServiceClickListener(RegisterFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onFilteredClick(View v) {
    fragment.callbacks.onServiceRequested();
  }
}
