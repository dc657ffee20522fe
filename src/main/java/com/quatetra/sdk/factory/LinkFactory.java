/*
 * Creates a link component from the spec's theme, the destination taken from the context and the
 * spec's link resolver.
 */
package com.quatetra.sdk.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatetra.sdk.component.LinkComponent;
import com.quatetra.sdk.props.ComponentProps;
import com.quatetra.sdk.text.ComponentContext;
import com.quatetra.sdk.text.ComponentFactory;
import com.quatetra.sdk.text.ComponentSpec;

public class LinkFactory implements ComponentFactory {

    @Nullable
    @Override
    public Object create(@NonNull ComponentSpec componentSpec, @NonNull ComponentContext context) {
        // The destination varies per call, while the theme and resolver come from the shared spec.
        return new LinkComponent(componentSpec.theme, ComponentProps.DESTINATION.get(context), componentSpec.linkResolver);
    }
}
