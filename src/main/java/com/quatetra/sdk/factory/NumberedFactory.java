/*
 * Returns a new NumberedComponent built from the spec's theme alone; the context is ignored.
 */
package com.quatetra.sdk.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatetra.sdk.component.NumberedComponent;
import com.quatetra.sdk.text.ComponentContext;
import com.quatetra.sdk.text.ComponentFactory;
import com.quatetra.sdk.text.ComponentSpec;

public class NumberedFactory implements ComponentFactory {

    @Nullable
    @Override
    public Object create(@NonNull ComponentSpec componentSpec, @NonNull ComponentContext context) {
        // Unlike BulletFactory, no number is read from the context here.
        return new NumberedComponent(componentSpec.theme);
    }
}
