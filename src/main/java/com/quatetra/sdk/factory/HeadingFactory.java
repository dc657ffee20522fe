/*
 * Creates a heading component from the spec's theme and the heading level held in the context.
 */
package com.quatetra.sdk.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatetra.sdk.component.HeadingComponent;
import com.quatetra.sdk.props.ComponentProps;
import com.quatetra.sdk.text.ComponentContext;
import com.quatetra.sdk.text.ComponentFactory;
import com.quatetra.sdk.text.ComponentSpec;

public class HeadingFactory implements ComponentFactory {

    @Nullable
    @Override
    public Object create(@NonNull ComponentSpec componentSpec, @NonNull ComponentContext context) {
        // LEVEL comes back as a boxed number, and intValue unboxes it so the component receives a
        // plain int.
        return new HeadingComponent(componentSpec.theme, ComponentProps.LEVEL.get(context).intValue());
    }
}
