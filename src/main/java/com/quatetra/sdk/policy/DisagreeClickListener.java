/*
 * On a disagree click, marks the fragment as disagreed and shows a DisagreeDialog; no listener is
 * notified.
 */
package com.quatetra.sdk.policy;

import android.view.View;

import com.quatetra.common.util.OnFilteredClickListener;

public class DisagreeClickListener extends OnFilteredClickListener {

    public final PolicyFragment fragment;

    /**
     * No interval is passed, so the base class's no-argument constructor applies.
     */
    public DisagreeClickListener(PolicyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFilteredClick(View v) {
        fragment.disagreed = true;
        new DisagreeDialog(v.getContext()).show();
    }
}
