// Stand-in for the aggregator SDK's callback type (outside SDK, not served): the members the project calls.
package com.daldara.game.sdk;

public interface SDKCallBackListener {
    void callBack(int code, String msg);
}
