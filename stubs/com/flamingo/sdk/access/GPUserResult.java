// Stand-in for the platform SDK (outside SDK, not served): the members the project calls.
package com.flamingo.sdk.access;

public class GPUserResult {
    /** 0 ok, 1 failed. */
    public int mErrCode;
}
