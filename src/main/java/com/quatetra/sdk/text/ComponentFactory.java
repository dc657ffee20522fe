package com.quatetra.sdk.text;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ComponentFactory {

    /**
     * One span, an Object[] of spans, or null.
     */
    @Nullable
    Object create(@NonNull ComponentSpec componentSpec, @NonNull ComponentContext context);
}
