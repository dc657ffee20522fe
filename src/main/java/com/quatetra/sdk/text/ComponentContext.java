package com.quatetra.sdk.text;

import java.util.HashMap;
import java.util.Map;

/**
 * The props of the node a factory makes a span for, read through TypedKey.
 */
public class ComponentContext {
    public final Map<TypedKey<?>, Object> values = new HashMap<>();
}
