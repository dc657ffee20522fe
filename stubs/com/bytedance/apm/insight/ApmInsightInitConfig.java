package com.bytedance.apm.insight;

import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the APM SDK's insight config (the vendor's SDK is not served): it keeps the builder's values.
 * {@link #monitors} holds the names of the monitors switched on.
 */
public class ApmInsightInitConfig {
    public String aid;
    public String token;
    public String channel;
    public String defaultReportDomain;
    public boolean debugMode;
    public boolean enableLogRecovery;
    public final Set<String> monitors = new TreeSet<>();
    public IDynamicParams dynamicParams;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final ApmInsightInitConfig config = new ApmInsightInitConfig();

        public Builder aid(String aid) {
            config.aid = aid;
            return this;
        }

        public Builder token(String token) {
            config.token = token;
            return this;
        }

        public Builder blockDetect(boolean on) {
            return monitor("block", on);
        }

        public Builder seriousBlockDetect(boolean on) {
            return monitor("seriousBlock", on);
        }

        public Builder fpsMonitor(boolean on) {
            return monitor("fps", on);
        }

        public Builder enableWebViewMonitor(boolean on) {
            return monitor("webView", on);
        }

        public Builder memoryMonitor(boolean on) {
            return monitor("memory", on);
        }

        public Builder batteryMonitor(boolean on) {
            return monitor("battery", on);
        }

        public Builder cpuMonitor(boolean on) {
            return monitor("cpu", on);
        }

        public Builder diskMonitor(boolean on) {
            return monitor("disk", on);
        }

        public Builder trafficMonitor(boolean on) {
            return monitor("traffic", on);
        }

        public Builder debugMode(boolean debugMode) {
            config.debugMode = debugMode;
            return this;
        }

        public Builder defaultReportDomain(String domain) {
            config.defaultReportDomain = domain;
            return this;
        }

        public Builder channel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder enableLogRecovery(boolean on) {
            config.enableLogRecovery = on;
            return this;
        }

        public Builder setDynamicParams(IDynamicParams dynamicParams) {
            config.dynamicParams = dynamicParams;
            return this;
        }

        public ApmInsightInitConfig build() {
            return config;
        }

        /**
         * A switch only adds or drops its name, so the last call for a name wins; the vendor's
         * builder turns the monitor itself on or off.
         */
        private Builder monitor(String name, boolean on) {
            if (on) {
                config.monitors.add(name);
            } else {
                config.monitors.remove(name);
            }
            return this;
        }
    }
}
