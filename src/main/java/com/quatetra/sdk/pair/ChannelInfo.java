/*
 * Holds a channel name and the other key-value pairs read from the package. The map is stored as
 * passed, so its entries can still change through other references.
 */
package com.quatetra.sdk.pair;

import java.util.HashMap;

/**
 * 安装包中写入的渠道信息：渠道名和其余的键值。
 */
public class ChannelInfo {
    public final String channel;
    public final HashMap<String, String> extras;

    public ChannelInfo(String channel, HashMap<String, String> extras) {
        this.channel = channel;
        this.extras = extras;
    }
}
