package com.belvazo.common.apm;

/**
 * 崩溃日志自定义配置
 */

public class SqApmConfig {

    /**
     * 应用id,必填
     */
    private String appId;
    /**
     * 应用的key,必填
     */
    private String appToken;
    /**
     * 渠道号,可选
     */
    private String channel;
    /**
     * 上传数据的url
     */
    private String url;
    /**
     * 上传日志的域名
     */
    private String domain;
    /**
     * 是否开启Debug模式
     */
    private boolean debug;
    /**
     * 动态参数接口
     */
    private IDynamicApmParams dynamicApmParams;

    /**
     * Copies the builder's values, so later builder changes do not reach this object. SqApm.init
     * takes the Builder itself, not this class.
     */
    private SqApmConfig(Builder builder) {
        this.appId = builder.appId;
        this.appToken = builder.appToken;
        this.channel = builder.channel;
        this.url = builder.url;
        this.domain = builder.domain;
        this.debug = builder.debug;
        this.dynamicApmParams = builder.dynamicApmParams;
    }

    /**
     * SqApmConfig构建类
     * appId和appToken 是必填字段
     */
    @SuppressWarnings("PMD.FieldDeclarationsShouldBeAtStartOfClass")
    public static final class Builder {
        /**
         * Package-visible so SqApm reads them directly from the live builder.
         */
        String appId;
        String appToken;
        String channel;
        String url;
        String domain;
        boolean debug;
        IDynamicApmParams dynamicApmParams;

        /**
         * 设置appId
         *
         * @param appId 需要传入的appId
         * @return this
         */
        public Builder app(String appId) {
            // Required, but nothing is checked here. SqApm.init rejects an empty appId and then
            // skips all monitoring.
            this.appId = appId;
            return this;
        }

        /**
         * 设置token
         *
         * @param appToken 需要传入的key
         * @return this
         */
        public Builder token(String appToken) {
            // Required. An empty token makes SqApm.init return without starting anything.
            this.appToken = appToken;
            return this;
        }

        /**
         * 设置渠道号
         *
         * @param channel 需要传入的渠道号
         * @return this
         */
        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * 设置url
         *
         * @param url url
         * @return this
         */
        public Builder url(String url) {
            // Used only for crash reporting, and ignored when empty.
            this.url = url;
            return this;
        }

        /**
         * 设置domain
         *
         * @param domain 数据上报的域名
         * @return this
         */
        public Builder domain(String domain) {
            // Used only for insight reporting, and ignored when empty.
            this.domain = domain;
            return this;
        }

        /**
         * 设置Debug模式
         *
         * @param debug 数据上报是否使用Debug模式
         * @return this
         */
        public Builder debug(boolean debug) {
            // Applies to both crash and insight reporting.
            this.debug = debug;
            return this;
        }

        /**
         * 动态参数设置
         *
         * @param dynamicApmParams 动态参数接口
         * @return this
         */
        public Builder dynamicApmParams(IDynamicApmParams dynamicApmParams) {
            this.dynamicApmParams = dynamicApmParams;
            return this;
        }

        /**
         * 构建SqApmConfig
         *
         * @return SqApmConfig
         */
        public SqApmConfig build() {
            // Does not check that the required fields are present.
            return new SqApmConfig(this);
        }
    }
}
