/*
 * Gson fills both fields from the JSON keys named in @SerializedName; when is_gs is missing, gs
 * stays false.
 */
package com.quatetra.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/**
 * 下单接口返回的订单。isGs 为 true 时打开金币支付页（paycoinv2），否则打开普通支付页。
 */
public class OrderInfo {

    @SerializedName("order_id")
    private String orderId;
    @SerializedName("is_gs")
    private boolean gs;

    public String getOrderId() {
        return orderId;
    }

    public boolean isGs() {
        return gs;
    }
}
