package com.bytedance.apm.insight;

import android.content.Context;

/**
 * Stand-in for the APM SDK's performance insight (the vendor's SDK is not served): init keeps the config it was
 * given in {@link #config}, where a run can read it back; nothing is measured or reported.
 */
public class ApmInsight {
    private static final ApmInsight INSTANCE = new ApmInsight();
    public ApmInsightInitConfig config;

    public static ApmInsight getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ApmInsightInitConfig config) {
        this.config = config;
    }
}
