// Stand-in for the aggregator SDK's exception for a missing listener (outside SDK, not served).
package com.daldara.game.sdk;

public class SDKCallbackListenerNullException extends Exception {
    public SDKCallbackListenerNullException(String message) {
        super(message);
    }
}
