/*
 * Ties the phone tab's check box to its input text. On every edit the box shows only while the
 * field holds text, and the fragment's submit button state is recomputed.
 */
package com.quatetra.sdk.login;

import android.view.View;
import android.widget.CheckBox;

import com.quatetra.common.util.TextWatcherAdapter;

public class ClearVisibilityWatcher extends TextWatcherAdapter {

    public final CheckBox checkBox;
    public final LoginFragment.PhoneViewHolder holder;

    public ClearVisibilityWatcher(LoginFragment.PhoneViewHolder holder, CheckBox checkBox) {
        this.holder = holder;
        this.checkBox = checkBox;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // GONE, unlike INVISIBLE, leaves no reserved space while the field is empty.
        checkBox.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
        LoginFragment.updateSubmitButton(holder.fragment);
    }
}
