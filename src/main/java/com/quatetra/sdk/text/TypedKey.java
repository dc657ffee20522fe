package com.quatetra.sdk.text;

/**
 * A key for one value of type T in a ComponentContext.
 */
public class TypedKey<T> {
    public final String name;

    public TypedKey(String name) {
        this.name = name;
    }

    /**
     * Null when unset.
     */
    @SuppressWarnings("unchecked")
    public T get(ComponentContext context) {
        return (T) context.values.get(this);
    }

    public void set(ComponentContext context, T value) {
        context.values.put(this, value);
    }
}
