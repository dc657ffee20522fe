/*
 * Sets up crash reporting and performance monitoring from one SqApmConfig.Builder, held behind a
 * lazily created singleton. init checks the context, builder, appId and appToken, logging and
 * returning at the first that is missing. It then configures the crash monitor before the insight
 * monitor. Both get callbacks that read the builder's dynamicApmParams on each call, so ids set on
 * the builder after init are still reported.
 */
package com.belvazo.common.apm;

import android.content.Context;
import android.text.TextUtils;

import com.apm.insight.MonitorCrash;
import com.apm.insight.log.VLog;
import com.bytedance.apm.insight.ApmInsight;
import com.bytedance.apm.insight.ApmInsightInitConfig;
import com.bytedance.apm.insight.IDynamicParams;
import com.belvazo.common.util.LogUtil;

/**
 * Apm辅助类,提供默认的Apm初始化接口
 */
public class SqApm {
    private static SqApm sInstance;

    private SqApm() {
    }

    /**
     * Lazily creates the single instance; the inner null check under the class lock stops two
     * threads that both saw null from each creating one.
     */
    public static SqApm getInstance() {
        if (sInstance == null) {
            synchronized (SqApm.class) {
                if (sInstance == null) {
                    sInstance = new SqApm();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化日志收集组件
     *
     * @param context 上下文
     * @param builder 支持动态修改,尤其是deviceId和userId
     */
    public void init(Context context, final SqApmConfig.Builder builder) {
        if (context == null) {
            LogUtil.i("context can not be null");
            return;
        }
        if (builder == null) {
            LogUtil.i("SqApmConfig builder can not be null");
            return;
        }
        if (TextUtils.isEmpty(builder.appId)) {
            LogUtil.i("SqApmConfig appId can not be empty");
            return;
        }
        if (TextUtils.isEmpty(builder.appToken)) {
            LogUtil.i("SqApmConfig appToken can not be empty");
            return;
        }
        initCrash(context, builder);
        initInsight(context, builder);

    }

    /**
     * 崩溃上报
     */
    private void initCrash(Context context, SqApmConfig.Builder apmConfig) {
        // Reads the Builder's package-visible fields directly; build() is never called here.
        MonitorCrash.Config.Builder builder = MonitorCrash.Config.app(apmConfig.appId)
                .debugMode(apmConfig.debug)
                .token(apmConfig.appToken);

        // Channel and url are optional and passed on only when non-empty; url is used by the crash
        // monitor alone.
        if (!TextUtils.isEmpty(apmConfig.channel)) {
            builder.channel(apmConfig.channel);
        }
        if (!TextUtils.isEmpty(apmConfig.url)) {
            builder.url(apmConfig.url);
        }
        builder.dynamicParams(new MonitorCrash.Config.IDynamicParams() {
            @Override
            public String getDid() {
                // Without dynamic params the crash monitor gets null for both ids.
                if (apmConfig.dynamicApmParams != null){
                    return apmConfig.dynamicApmParams.getDeviceId();
                }
                return null;
            }

            @Override
            public String getUserId() {
                if (apmConfig.dynamicApmParams != null){
                    return apmConfig.dynamicApmParams.getUserId();
                }
                return null;
            }
        });
        MonitorCrash.init(context, builder.build());
    }

    /**
     * 各种apm数据上报
     */
    private void initInsight(Context context, final SqApmConfig.Builder apmConfig) {
        ApmInsightInitConfig.Builder builder = ApmInsightInitConfig.builder();
        builder.aid(apmConfig.appId);
        builder.token(apmConfig.appToken);
        // Every monitor in this chain is switched on unconditionally; only debug, domain and
        // channel come from the config.
        builder.blockDetect(true);
        builder.seriousBlockDetect(true);
        builder.fpsMonitor(true);
        builder.enableWebViewMonitor(true);
        builder.memoryMonitor(true);
        builder.batteryMonitor(true);
        builder.cpuMonitor(true);
        builder.diskMonitor(true);
        builder.trafficMonitor(true);
        builder.debugMode(apmConfig.debug);
        // Domain feeds only this monitor's default report domain, much as url feeds only the crash
        // monitor.
        if (!TextUtils.isEmpty(apmConfig.domain)) {
            builder.defaultReportDomain(apmConfig.domain);
        }
        if (!TextUtils.isEmpty(apmConfig.channel)) {
            builder.channel(apmConfig.channel);
        }
        builder.enableLogRecovery(true);
        builder.setDynamicParams(new IDynamicParams() {
            @Override
            public String getDid() {
                if (apmConfig.dynamicApmParams != null){
                    return apmConfig.dynamicApmParams.getDeviceId();
                }else {
                    // Unlike the crash path, missing params yield the default empty device id
                    // here, while the user id below stays null.
                    return new DefaultDynamicApmParams().getDeviceId();
                }

            }

            @Override
            public String getUserId() {
                if (apmConfig.dynamicApmParams != null){
                    return apmConfig.dynamicApmParams.getUserId();
                }else {
                    return null;
                }
            }

            // These three ids are always reported as null.
            @Override
            public String getSsid() {
                return null;
            }

            @Override
            public String getUserUniqueID() {
                return null;
            }

            @Override
            public String getAbSdkVersion() {
                return null;
            }
        });
        ApmInsight.getInstance().init(context, builder.build());
        VLog.init(context, 20);
    }

}
