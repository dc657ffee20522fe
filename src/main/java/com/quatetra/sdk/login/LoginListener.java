/*
 * Single-callback contract through which the login flow reports an error message.
 */
package com.quatetra.sdk.login;

public interface LoginListener {
    void showError(String message);
}
