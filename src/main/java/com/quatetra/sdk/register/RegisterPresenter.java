package com.quatetra.sdk.register;

/**
 * Keeps the RegisterMarker passed at construction and has no other state or behavior.
 */
public class RegisterPresenter {
    public final RegisterMarker view;

    public RegisterPresenter(RegisterMarker view) {
        this.view = view;
    }
}
