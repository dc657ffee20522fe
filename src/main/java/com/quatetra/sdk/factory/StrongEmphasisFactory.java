package com.quatetra.sdk.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatetra.sdk.component.StrongEmphasisComponent;
import com.quatetra.sdk.text.ComponentContext;
import com.quatetra.sdk.text.ComponentFactory;
import com.quatetra.sdk.text.ComponentSpec;

public class StrongEmphasisFactory implements ComponentFactory {

    /**
     * A new instance on every call; neither the theme nor the context is used.
     */
    @Nullable
    @Override
    public Object create(@NonNull ComponentSpec componentSpec, @NonNull ComponentContext context) {
        return new StrongEmphasisComponent();
    }
}
