/*
 * Gson reads only the strategy's numeric "id", 0 when absent.
 */
package com.quatetra.sdk.self.data;

import com.google.gson.annotations.SerializedName;

/**
 * 一篇游戏攻略。
 */
public class Strategy {

    @SerializedName("id")
    private int id;

    public int getId() {
        return id;
    }
}
