/*
 * Base for request managers that keep a Context and build signed parameter maps; subclasses define
 * the common parameters, how a map is signed, and how request parameters merge with them, while
 * the version-name lookup is shared.
 */
package com.belvazo.data.request;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Map;

/**
 * 请求管理基类: subclasses supply the common parameters and their signature.
 */
public abstract class BaseRequestManager {
    protected Context mContext;

    public BaseRequestManager(Context context) {
        mContext = context;
    }

    /**
     * 公共参数
     */
    protected abstract Map<String, String> getCommonParams();

    /**
     * 参数签名
     */
    protected abstract String sign(Map<String, String> map);

    /**
     * 公共参数加上请求参数, 带签名
     */
    protected abstract Map<String, String> getCommonParams(Map<String, String> params);

    /**
     * 应用的versionName, 取不到时为空串
     */
    protected String getVersionName(Context context) {
        // The checked NameNotFoundException is turned into an empty string rather than thrown to
        // callers.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
