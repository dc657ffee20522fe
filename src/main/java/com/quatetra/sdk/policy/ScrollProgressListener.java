package com.quatetra.sdk.policy;

import com.quatetra.sdk.self.widget.SeekBar;

/**
 * Ties the policy page's scroll bar to its host; SeekBar scrolls host.policyScroll while the thumb
 * is dragged.
 */
public class ScrollProgressListener implements SeekBar.ProgressListener {

    public final PolicyFragment host;

    public ScrollProgressListener(PolicyFragment host) {
        this.host = host;
    }
}
