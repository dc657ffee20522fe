package com.zenritec.xyrpg.notchtools.core;

public class NotchProperty {
    private final int marginTop;

    public NotchProperty(int marginTop) {
        this.marginTop = marginTop;
    }

    /**
     * px by which content moves down to clear the notch, 0 without one
     */
    public int getMarginTop() {
        return marginTop;
    }
}
