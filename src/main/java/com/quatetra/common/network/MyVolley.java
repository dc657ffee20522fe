package com.quatetra.common.network;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于 Volley 的请求构建器：{@code MyVolley.newGsonRequest(Result.class, User.class).method(Request.Method.POST).url(..)
 * .params(..).setListener(..).request()}。回调在主线程执行。
 * <p>
 * When the system property {@code qiyu.server} is set (for example {@code http://127.0.0.1:8080}),
 * the scheme and host of every URL are replaced by it and the path is kept.
 */
public final class MyVolley {

    private static final Gson GSON = new Gson();
    private static RequestQueue sQueue;

    private MyVolley() {
    }

    /**
     * Creates and starts the request queue once; later calls keep it. The queue is built here rather
     * than by Volley.newRequestQueue, whose fallback for old devices needs Apache HttpClient, which
     * current Android no longer ships.
     */
    public static synchronized void init(Context context) {
        if (sQueue == null) {
            File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
            sQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
            sQueue.start();
        }
    }

    /**
     * The listener receives the response body as a String.
     */
    public static Builder<String> newStringRequest() {
        return new Builder<>(null, null);
    }

    /**
     * The listener receives the body parsed into {@code wrapper} (a Result) whose data is of
     * {@code data}. Data that is a JSON array becomes a List of {@code data}; with Void the data
     * is dropped.
     */
    public static Builder<Object> newGsonRequest(Class<?> wrapper, Class<?> data) {
        return new Builder<>(wrapper, data);
    }

    static String resolveUrl(String url) {
        String server = System.getProperty("qiyu.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int scheme = url.indexOf("://");
        int path = scheme < 0 ? -1 : url.indexOf('/', scheme + 3);
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + (path < 0 ? "" : url.substring(path));
    }

    static Object parse(String body, Class<?> wrapper, Class<?> data) {
        if (wrapper == null) {
            return body;
        }
        JsonObject root = JsonParser.parseString(body).getAsJsonObject();
        JsonElement value = root.get("data");
        Type dataType = data;
        if (data == Void.class) {
            root.remove("data");
        } else if (value != null && value.isJsonArray() && !data.isArray()
                && !Collection.class.isAssignableFrom(data)) {
            dataType = TypeToken.getParameterized(List.class, data).getType();
        }
        return GSON.fromJson(root, TypeToken.getParameterized(wrapper, dataType).getType());
    }

    public static final class Builder<T> {
        private final Class<?> mWrapper;
        private final Class<?> mData;
        private int mMethod = Request.Method.POST;
        private String mUrl;
        private Map<String, String> mParams;
        private RequestListener<? super T> mListener;

        private Builder(Class<?> wrapper, Class<?> data) {
            mWrapper = wrapper;
            mData = data;
        }

        /**
         * @param method a {@link Request.Method} value; 1 is POST
         */
        public Builder<T> method(int method) {
            mMethod = method;
            return this;
        }

        public Builder<T> url(String url) {
            mUrl = url;
            return this;
        }

        /**
         * Form fields of the request body. Entries with a null value are left out.
         */
        public Builder<T> params(Map<String, String> params) {
            mParams = params;
            return this;
        }

        public Builder<T> setListener(RequestListener<? super T> listener) {
            mListener = listener;
            return this;
        }

        /**
         * Queues the request; {@link #init(Context)} must have run before.
         */
        public Request<T> request() {
            if (sQueue == null) {
                throw new IllegalStateException("MyVolley.init(Context) has not been called");
            }
            return sQueue.add(new QiyuRequest<>(this));
        }
    }

    private static final class QiyuRequest<T> extends Request<T> {
        private final Builder<T> mBuilder;

        QiyuRequest(final Builder<T> builder) {
            super(builder.mMethod, resolveUrl(builder.mUrl), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (builder.mListener != null) {
                        builder.mListener.onFailed(error);
                    }
                }
            });
            mBuilder = builder;
            setShouldCache(false);
        }

        @Override
        protected Map<String, String> getParams() {
            if (mBuilder.mParams == null) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (Map.Entry<String, String> entry : mBuilder.mParams.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
            return params;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            String body = new String(response.data,
                    Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
            try {
                T parsed = (T) parse(body, mBuilder.mWrapper, mBuilder.mData);
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            } catch (JsonParseException | IllegalStateException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(T response) {
            if (mBuilder.mListener != null) {
                mBuilder.mListener.onSuccess(response);
            }
        }
    }
}
