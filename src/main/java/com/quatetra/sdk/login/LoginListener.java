package com.quatetra.sdk.login;

public interface LoginListener {
}
