/*
 * Switches the login screen between its phone and account tabs. It swaps the radio buttons' text
 * sizes, shows the chosen tab's layout and queues an indicator move under the chosen radio. It
 * then records the mode on the fragment and recomputes the submit button.
 */
package com.quatetra.sdk.login;

import android.util.TypedValue;
import android.view.View;
import android.widget.RadioGroup;

public class LoginTabChangeListener implements RadioGroup.OnCheckedChangeListener {

    public final LoginFragment owner;

    public LoginTabChangeListener(LoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Sizes are swapped on every call, so the other radio's size passes to the one just
        // checked as long as calls alternate between the two tabs. Pixel units are used because
        // getTextSize returns pixels.
        float phoneTextSize = owner.phoneLoginRadio.getTextSize();
        owner.phoneLoginRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.accountLoginRadio.getTextSize());
        owner.accountLoginRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, phoneTextSize);
        if (checkedId == owner.phoneLoginRadio.getId()) {
            owner.phoneLayout.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the hidden tab's layout space, so the two layouts can sit in the
            // same area without shifting.
            owner.accountLayout.setVisibility(View.INVISIBLE);
            // post runs the updater later on the view's message queue, after the pending layout
            // pass.
            owner.indicatorView.post(new IndicatorUpdater(owner, owner.phoneLoginRadio));
            LoginFragment.setPhoneLogin(owner, true);
        } else {
            owner.phoneLayout.setVisibility(View.INVISIBLE);
            owner.accountLayout.setVisibility(View.VISIBLE);
            owner.indicatorView.post(new IndicatorUpdater(owner, owner.accountLoginRadio));
            LoginFragment.setPhoneLogin(owner, false);
        }
        // Called after setPhoneLogin, so the submit state is computed for the newly selected mode.
        LoginFragment.updateSubmitButton(owner);
    }
}
