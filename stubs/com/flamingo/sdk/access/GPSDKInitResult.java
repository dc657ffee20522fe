// Stand-in for the platform SDK (outside SDK, not served): the members the project calls.
package com.flamingo.sdk.access;

public class GPSDKInitResult {
    /** 0 ok, 1 network error, 2 configuration error, 3 the game needs an update. */
    public int mInitErrCode;
}
