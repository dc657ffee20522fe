/*
 * Gson fills the list from "list"; getList returns null when the field is absent.
 */
package com.quatetra.sdk.self.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 攻略列表接口返回的数据。
 */
public class Strategies {

    @SerializedName("list")
    private List<Strategy> list;

    public List<Strategy> getList() {
        return list;
    }
}
