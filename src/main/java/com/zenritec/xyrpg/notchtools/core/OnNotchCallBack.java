/*
 * Receives the notch's top inset once NotchTools has measured it.
 */
package com.zenritec.xyrpg.notchtools.core;

public interface OnNotchCallBack {
    void onNotchPropertyCallback(NotchProperty notchProperty);
}
