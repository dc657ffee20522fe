package com.quatetra.sdk.props;

import com.quatetra.sdk.text.TypedKey;

/**
 * The props a factory reads for its node.
 */
public abstract class ComponentProps {
    public static final TypedKey<ItemType> ITEM_TYPE = new TypedKey<>("item-type");
    // 0 for an item of the outermost list
    public static final TypedKey<Integer> BULLET_LEVEL = new TypedKey<>("bullet-level");
    public static final TypedKey<Integer> ORDERED_NUMBER = new TypedKey<>("ordered-number");
    // heading level 1 to 6
    public static final TypedKey<Integer> LEVEL = new TypedKey<>("level");
    public static final TypedKey<String> DESTINATION = new TypedKey<>("destination");

    public enum ItemType {
        BULLET,
        ORDERED
    }
}
