package com.quatetra.sdk.policy;

/**
 * The policy page's side of PolicyPresenter: it receives the loaded text, or why it failed to load.
 */
public interface PolicyCallback {

    void showPolicy(String content);
}
