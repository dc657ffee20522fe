/*
 * Empties the phone number input of the PhoneViewHolder given at construction whenever
 * OnFilteredClickListener passes a click through.
 */
package com.quatetra.sdk.login;

import android.view.View;

import com.quatetra.common.util.OnFilteredClickListener;

public class ClearFieldClickListener extends OnFilteredClickListener {

    public final LoginFragment.PhoneViewHolder owner;

    public ClearFieldClickListener(LoginFragment.PhoneViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onFilteredClick(View v) {
        owner.phoneInput.setText("");
    }
}
