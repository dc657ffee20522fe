// Stand-in for the platform SDK (outside SDK, not served): the members the project calls.
package com.flamingo.sdk.access;

public class GPExitResult {
    /** 1 exit, 6 the dialog failed to show, 7 the dialog was closed. */
    public int mResultCode;
}
