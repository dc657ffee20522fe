package com.apm.insight;

import android.content.Context;

/**
 * Stand-in for the APM SDK's crash monitor (the vendor's SDK is not served): init keeps the config it was given
 * in {@link #config}, where a run can read it back; nothing is reported.
 */
public class MonitorCrash {
    public static Config config;

    /**
     * The context goes unused here, whereas the vendor's init uses it to start crash capture in
     * the app.
     */
    public static void init(Context context, Config config) {
        MonitorCrash.config = config;
    }

    public static class Config {
        public String appId;
        public String token;
        public String channel;
        public String url;
        public boolean debugMode;
        public IDynamicParams dynamicParams;

        public static Builder app(String appId) {
            Builder builder = new Builder();
            builder.config.appId = appId;
            return builder;
        }

        public static class Builder {
            private final Config config = new Config();

            public Builder debugMode(boolean debugMode) {
                config.debugMode = debugMode;
                return this;
            }

            public Builder token(String token) {
                config.token = token;
                return this;
            }

            public Builder channel(String channel) {
                config.channel = channel;
                return this;
            }

            public Builder url(String url) {
                config.url = url;
                return this;
            }

            public Builder dynamicParams(IDynamicParams dynamicParams) {
                config.dynamicParams = dynamicParams;
                return this;
            }

            public Config build() {
                return config;
            }
        }

        public interface IDynamicParams {
            String getDid();

            String getUserId();
        }
    }
}
