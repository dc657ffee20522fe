/*
 * Forwards agree clicks to the fragment's AgreeListener once the fragment allows agreeing.
 */
package com.quatetra.sdk.policy;

import android.view.View;
import android.widget.Toast;

import com.quatetra.common.util.OnFilteredClickListener;

public class AgreeClickListener extends OnFilteredClickListener {

    public final PolicyFragment fragment;

    public AgreeClickListener(PolicyFragment fragment, long interval) {
        super(interval);
        this.fragment = fragment;
    }

    @Override
    public void onFilteredClick(View v) {
        // While reading is still required, a toast asks the user to read the agreements and
        // nothing is reported.
        if (!fragment.agreeEnabled) {
            Toast.makeText(v.getContext(), "请认真并仔细阅读用户服务协议与隐私政策全部内容", Toast.LENGTH_SHORT).show();
            return;
        }
        fragment.listener.onAgreed();
    }
}
