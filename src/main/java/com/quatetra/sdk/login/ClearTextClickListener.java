/*
 * Empties the account name input of the AccountViewHolder given at construction whenever
 * OnFilteredClickListener passes a click through.
 */
package com.quatetra.sdk.login;

import android.view.View;

import com.quatetra.common.util.OnFilteredClickListener;

public class ClearTextClickListener extends OnFilteredClickListener {

    public final LoginFragment.AccountViewHolder owner;

    public ClearTextClickListener(LoginFragment.AccountViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onFilteredClick(View v) {
        owner.accountInput.setText("");
    }
}
