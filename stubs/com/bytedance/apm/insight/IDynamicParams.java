package com.bytedance.apm.insight;

/**
 * Stand-in for the APM SDK's dynamic parameters callback (the vendor's SDK is not served).
 */
public interface IDynamicParams {
    String getDid();

    String getUserId();

    String getSsid();

    String getUserUniqueID();

    String getAbSdkVersion();
}
