/*
 * Supplies the device and user ids that APM reporting asks for.
 */
package com.belvazo.common.apm;

/**
 * apm初始化配置里面需要传入的动态变量
 */
public interface IDynamicApmParams {

    String getDeviceId();

    String getUserId();

}
