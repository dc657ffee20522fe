package com.quatetra.sdk.request;

import com.google.gson.JsonObject;
import com.quatetra.common.QiyuOrder;
import com.quatetra.common.internal.Channel;
import com.quatetra.common.util.EncodeUtils;
import com.quatetra.sdk.SdkConfig;
import com.quatetra.sdk.internal.data.User;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求参数：公共参数、签名和下单参数。
 */
public final class ParamsUtils {

    /**
     * 扩展信息（app_id、sdk_platform、network、phone_model、channel_id 等），SDK 初始化时填写一次。
     */
    public static final JsonObject extInfoJson = new JsonObject();
    /**
     * {@link #extInfoJson} as a string; null until the SDK has built it.
     */
    public static String extInfo;

    private ParamsUtils() {
    }

    /**
     * Adds the common parameters (app_id unless given, and ext_info once built) and then "sign",
     * computed over every entry in the map with the app key. Put every parameter in before this.
     */
    public static void addSignature(Map<String, String> params) {
        if (!params.containsKey("app_id")) {
            params.put("app_id", Channel.getQy2AppId());
        }
        if (extInfo != null) {
            params.put("ext_info", extInfo);
        }
        params.put("sign", computeSign(params, Channel.getQy2AppKey()));
    }

    /**
     * MD5 of the entries sorted by key and joined as {@code k1=v1&k2=v2}, followed by {@code key}.
     * Null values are left out, as they are not sent.
     */
    public static String computeSign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return EncodeUtils.md5(sb.append(key == null ? "" : key).toString());
    }

    /**
     * The signed form of the create-order request.
     */
    public static Map<String, String> buildOrderParams(SdkConfig config, User user, QiyuOrder order) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", config.getAppId());
        params.put("user_id_mini", String.valueOf(user.getUserMiniId()));
        params.put("token", user.getToken());
        params.put("cp_order_num", order.getOrderNum());
        params.put("order_money", String.valueOf(order.getOrderMoney()));
        params.put("product_id", order.getProductId());
        params.put("product_name", order.getProductName());
        params.put("product_desc", order.getProductDesc());
        params.put("cp_server_id", order.getServerId());
        params.put("cp_server_name", order.getServerName());
        params.put("cp_role_id", order.getRoleId());
        params.put("cp_role_name", order.getRoleName());
        params.put("cp_role_level", order.getRoleLevel());
        addSignature(params);
        return params;
    }
}
