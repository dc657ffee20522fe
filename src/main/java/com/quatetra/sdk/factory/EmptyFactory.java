/*
 * Returns a new EmptyComponent for every request, ignoring both the spec and the context.
 */
package com.quatetra.sdk.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatetra.sdk.component.EmptyComponent;
import com.quatetra.sdk.text.ComponentContext;
import com.quatetra.sdk.text.ComponentFactory;
import com.quatetra.sdk.text.ComponentSpec;

public class EmptyFactory implements ComponentFactory {

    @Nullable
    @Override
    public Object create(@NonNull ComponentSpec componentSpec, @NonNull ComponentContext context) {
        // Takes no theme, unlike the themed factories, so nothing from the spec reaches it.
        return new EmptyComponent();
    }
}
