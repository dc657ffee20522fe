/*
 * All six typed getters funnel into one getIdentifier call scoped to the app's package name,
 * differing only in the resource type string they pass.
 */
package com.quatetra.common.util;

import android.content.Context;

/**
 * 按名称查找资源 id，找不到时返回 0。
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    private static int get(Context context, String name, String type) {
        // Name and type must match exactly, e.g. getLayout(ctx, "main") finds R.layout.main; a
        // type mismatch also gives 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getLayout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getString(Context context, String name) {
        return get(context, name, "string");
    }

    public static int getDimen(Context context, String name) {
        return get(context, name, "dimen");
    }

    public static int getMipmap(Context context, String name) {
        return get(context, name, "mipmap");
    }

    public static int getDrawable(Context context, String name) {
        return get(context, name, "drawable");
    }
}
