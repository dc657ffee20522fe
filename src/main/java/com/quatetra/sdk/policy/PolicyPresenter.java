/*
 * Loads agreement text for a type and hands it to a PolicyCallback. A text file in the app's
 * assets, chosen by type, is tried first. When reading it throws IOException, a signed POST asks
 * the server for the text instead. Each path ends in one showPolicy call carrying either the text
 * or a failure message.
 */
package com.quatetra.sdk.policy;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.network.RequestListener;
import com.quatetra.common.util.FileUtils;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.request.ParamsUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PolicyPresenter implements PolicyLoader {

    public final PolicyCallback callback;

    public PolicyPresenter(PolicyCallback callback) {
        this.callback = callback;
    }

    public void loadPolicy(Context context, String type) {
        try {
            // 自定义协议：优先使用 assets 下的固定文件名
            String name = "service".equals(type) ? "qy2_custom_policy_user.txt" : "qy2_custom_policy_privacy.txt";
            String content = FileUtils.readAssetAsString(context, name);
            callback.showPolicy(content);
        } catch (IOException ex) {
            Log.d("PolicyPresenter", "loadPolicy: 未找到自定义协议文本 (qy2_custom_policy_user.txt 或 qy2_custom_policy_privacy.txt)，type=" + type);

            // The request body holds the type and is passed through ParamsUtils.addSignature
            // before sending.
            HashMap<String, String> params = new HashMap<>();
            params.put("type", type);
            ParamsUtils.addSignature(params);
            // The Gson request parses the response as a Result with Map data, so the success
            // listener can cast both.
            MyVolley.newGsonRequest(Result.class, Map.class)
                .method(Request.Method.POST)
                .url("https://sdk-user-android.example/v1/user/user/agreement")
                .params(params)
                .setListener(new RequestListener<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        Result resp = (Result) response;
                        // Code 200 shows the text; any other code, and any failure, shows why it
                        // is missing in its place, which ends the loading state.
                        if (resp.getCode() == 200) {
                            // The text is the datevalue entry of the data map; String.valueOf
                            // turns a missing entry into the text null rather than throwing.
                            String content = String.valueOf(((Map) resp.getData()).get("datevalue"));
                            callback.showPolicy(content);
                        } else {
                            callback.showPolicy("协议加载失败：" + resp.getMsg());
                        }
                    }

                    @Override
                    public void onFailed(VolleyError error) {
                        callback.showPolicy("协议加载失败，请检查网络连接");
                    }
                })
                .request();
        }
    }
}
