/*
 * Checks that SqApm.init starts crash monitoring (MonitorCrash) and APM insight only when the
 * builder has both an app id and a token, and how the builder's fields land in each monitor's
 * config. Each test starts with both configs cleared, so a non-null config shows that init reached
 * that monitor.
 */
package com.belvazo.common.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.apm.insight.MonitorCrash;
import com.bytedance.apm.insight.ApmInsight;
import com.bytedance.apm.insight.ApmInsightInitConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SqApmTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Both configs are static or singleton state that outlives a test instance. Clearing them
        // keeps one test's init from showing up in another.
        MonitorCrash.config = null;
        ApmInsight.getInstance().config = null;
    }

    @Test
    public void aMissingAppIdOrTokenStartsNothing() {
        // Each of the two calls lacks one of the two required fields, so neither config may be
        // set.
        SqApm.getInstance().init(context, new SqApmConfig.Builder().app("10001"));
        SqApm.getInstance().init(context, new SqApmConfig.Builder().token("tk"));
        assertNull(MonitorCrash.config);
        assertNull(ApmInsight.getInstance().config);
    }

    @Test
    public void appIdAndTokenStartCrashMonitoringAndInsight() {
        // The empty channel comes out as null in both configs. The url goes to the crash config
        // and the domain to insight's default report domain.
        SqApmConfig.Builder builder = new SqApmConfig.Builder().app("10001").token("tk").channel("")
                .url("https://apm.example/crash").domain("apm.example").debug(true);
        SqApm.getInstance().init(context, builder);

        MonitorCrash.Config crash = MonitorCrash.config;
        assertEquals("10001 tk null https://apm.example/crash true",
                crash.appId + " " + crash.token + " " + crash.channel + " " + crash.url + " " + crash.debugMode);
        ApmInsightInitConfig insight = ApmInsight.getInstance().config;
        assertEquals("10001 tk null apm.example true",
                insight.aid + " " + insight.token + " " + insight.channel + " " + insight.defaultReportDomain + " " + insight.debugMode);
        // Before any dynamic params are set, the crash side answers a null device id while insight
        // answers an empty string.
        assertNull(crash.dynamicParams.getDid());
        assertEquals("", insight.dynamicParams.getDid());

        // the ids are asked on every report, so params set after init still reach both
        builder.dynamicApmParams(new IDynamicApmParams() {
            @Override
            public String getDeviceId() {
                // Fixed ids make it visible which provider each config consults.
                return "dev-7";
            }

            @Override
            public String getUserId() {
                return "user-7";
            }
        });
        // The configs were captured before the provider was set on the builder, yet both return
        // its ids.
        assertEquals("dev-7 user-7", crash.dynamicParams.getDid() + " " + crash.dynamicParams.getUserId());
        assertEquals("dev-7 user-7", insight.dynamicParams.getDid() + " " + insight.dynamicParams.getUserId());
    }
}
