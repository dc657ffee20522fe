/*
 * Moves the tab indicator under a chosen tab: when run, it gives the indicator the anchor's width
 * and uses the anchor's left edge as its x. It is posted so that both values are read after
 * layout.
 */
package com.quatetra.sdk.login;

import android.view.View;
import android.view.ViewGroup;

public class IndicatorUpdater implements Runnable {
    public final LoginFragment owner;
    public final View anchor;
    
    public IndicatorUpdater(LoginFragment owner, View anchor) {
        this.owner = owner;
        this.anchor = anchor;
    }
    @Override
    public void run() {
        ViewGroup.LayoutParams params = owner.indicatorView.getLayoutParams();
        params.width = anchor.getWidth();
        owner.indicatorView.setLayoutParams(params);
        owner.indicatorView.setX(anchor.getLeft());
    }
}
