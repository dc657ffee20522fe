/*
 * Gson fills the single count from the "total_unreceived_count" JSON field; it stays 0 when
 * absent.
 */
package com.quatetra.sdk.self.data;

import com.google.gson.annotations.SerializedName;

/**
 * 礼包概况：当前角色还没领取的礼包数。
 */
public class GiftOverview {

    @SerializedName("total_unreceived_count")
    private int totalUnreceivedCount;

    public int getTotalUnreceivedCount() {
        return totalUnreceivedCount;
    }
}
