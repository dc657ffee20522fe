/*
 * Creates a SpacerComponent with no arguments on each call; neither the spec nor the context
 * affects the result.
 */
package com.quatetra.sdk.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatetra.sdk.component.SpacerComponent;
import com.quatetra.sdk.text.ComponentContext;
import com.quatetra.sdk.text.ComponentFactory;
import com.quatetra.sdk.text.ComponentSpec;

public class SpacerFactory implements ComponentFactory {

    @Nullable
    @Override
    public Object create(@NonNull ComponentSpec componentSpec, @NonNull ComponentContext context) {
        // Each call allocates a new instance rather than reusing one.
        return new SpacerComponent();
    }
}
