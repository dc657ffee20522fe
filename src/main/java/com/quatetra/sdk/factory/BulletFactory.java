/*
 * Picks a list-item component from the context. Bullet items carry their nesting level, and any
 * other item type gets a numbered marker string.
 */
package com.quatetra.sdk.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatetra.sdk.component.BulletItemComponent;
import com.quatetra.sdk.component.OrderedItemComponent;
import com.quatetra.sdk.props.ComponentProps;
import com.quatetra.sdk.text.ComponentContext;
import com.quatetra.sdk.text.ComponentFactory;
import com.quatetra.sdk.text.ComponentSpec;

public class BulletFactory implements ComponentFactory {

    @Nullable
    @Override
    public Object create(@NonNull ComponentSpec componentSpec, @NonNull ComponentContext context) {
        // 无序还是有序
        return ComponentProps.ITEM_TYPE.get(context) == ComponentProps.ItemType.BULLET
                // 无序列表
                ? new BulletItemComponent(componentSpec.theme, ComponentProps.BULLET_LEVEL.get(context).intValue())
                // 有序列表
                : new OrderedItemComponent(componentSpec.theme, String.valueOf(ComponentProps.ORDERED_NUMBER.get(context)) + ".\u00a0");
    }
}
