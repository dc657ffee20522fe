/*
 * Gson reads only the "is_read" flag of a notice; absent means false.
 */
package com.quatetra.sdk.self.data;

import com.google.gson.annotations.SerializedName;

/**
 * 公告列表中的一条公告。
 */
public class Notice {

    @SerializedName("is_read")
    private boolean read;

    public boolean isRead() {
        return read;
    }
}
