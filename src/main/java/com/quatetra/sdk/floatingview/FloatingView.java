package com.quatetra.sdk.floatingview;

import android.content.Context;

/**
 * The user centre as ReadStrategyRecorder and the red-dot checker see it.
 */
public interface FloatingView {
    Context getContext();

    void notifyH5ShowRedDot();
}
