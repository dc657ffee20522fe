/*
 * Resolves layout and view resource ids from their names by handing each lookup to ResourceUtils.
 */
package com.belvazo.common.util;

import android.content.Context;

import com.quatetra.common.util.ResourceUtils;

/**
 * 按名称获取资源id, 找不到时为0
 */
public class SqResUtils {

    public static int getLayoutId(Context context, String name) {
        return ResourceUtils.getLayout(context, name);
    }

    /**
     * Looks up a view id, not a layout id, for the given name.
     */
    public static int getId(Context context, String name) {
        return ResourceUtils.getId(context, name);
    }
}
