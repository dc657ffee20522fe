/*
 * Fallback IDynamicApmParams that reports an empty string for both the device id and the user id.
 */
package com.belvazo.common.apm;

/**
 * 默认的动态参数类,需要真正使用,请实现IDynamicApmParams接口返回正确的结果
 */
public class DefaultDynamicApmParams implements IDynamicApmParams {
    @Override
    public String getDeviceId() {
        return "";
    }

    @Override
    public String getUserId() {
        return "";
    }
}
