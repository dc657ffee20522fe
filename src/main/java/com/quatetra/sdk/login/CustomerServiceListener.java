/*
 * Forwards a filtered click on the customer service icon to the fragment's onCustomerServiceClick
 * callback; the filtering comes from OnFilteredClickListener.
 */
package com.quatetra.sdk.login;

import android.view.View;

import com.quatetra.common.util.OnFilteredClickListener;

public class CustomerServiceListener extends OnFilteredClickListener {
    public final LoginFragment loginFragment;
    
    public CustomerServiceListener(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }
    
    @Override
    public void onFilteredClick(View view) {
        loginFragment.loginCallback.onCustomerServiceClick();
    }
}
