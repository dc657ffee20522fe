/*
 * Creates a ThematicBreakComponent from the spec's theme, a new one per call; nothing in the
 * context is used.
 */
package com.quatetra.sdk.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatetra.sdk.component.ThematicBreakComponent;
import com.quatetra.sdk.text.ComponentContext;
import com.quatetra.sdk.text.ComponentFactory;
import com.quatetra.sdk.text.ComponentSpec;

public class ThematicBreakFactory implements ComponentFactory {

    @Nullable
    @Override
    public Object create(@NonNull ComponentSpec componentSpec, @NonNull ComponentContext context) {
        // Only the theme is forwarded from the spec.
        return new ThematicBreakComponent(componentSpec.theme);
    }
}
