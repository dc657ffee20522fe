// Stand-in for the aggregator SDK's platform callback type (outside SDK, not served).
package com.daldara.game.sdk.platform;

public interface PlatformCallBackListener {
    void callBack(int code, String msg, boolean b);
}
