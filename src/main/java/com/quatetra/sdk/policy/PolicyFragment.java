/*
 * Shows a user or privacy agreement in a dialog and gates the agree button on reading it.
 * onViewCreated reads the type and a forced-reading flag, starts the loading icon's rotation, and
 * asks a PolicyPresenter for the text, which later arrives through showPolicy. With forced
 * reading, agree stays dimmed and disabled until scrolling nears the end or the text fits in the
 * view. AgreeClickListener reads agreeEnabled, and DisagreeClickListener sets disagreed.
 */
package com.quatetra.sdk.policy;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quatetra.common.util.AnimUtils;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.account.BaseDialogFragment;
import com.quatetra.sdk.self.widget.SeekBar;
import com.quatetra.sdk.text.TextRenderer;

public class PolicyFragment extends BaseDialogFragment implements PolicyCallback {

    public ScrollView policyScroll;
    public SeekBar scrollBar;
    public TextView policyText;
    public Button disagreeButton;
    public Button agreeButton;
    public ImageView loadingIcon;
    /**
     * Read by AgreeClickListener. It becomes true when reading is not forced, when scrolling nears
     * the end, or when the text fits the view.
     */
    public boolean agreeEnabled;
    /**
     * Set by DisagreeClickListener when disagree is clicked.
     */
    public boolean disagreed;
    public PolicyLoader loader;
    public AgreeListener listener;

    @Override
    public String getLayoutName() {
        return "qy2_fragment_policy";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listener = getComponent(AgreeListener.class);
        int policyType = getArguments().getInt("type");
        final boolean forcedReading = getArguments().getBoolean("forced_reading");
        loadingIcon = findViewByName("iv_loading");
        AnimUtils.newRotateProgressAnim(loadingIcon, 8, 1000).start();
        scrollBar = findViewByName("seek_bar");
        TextView tvTitle = findViewByName("tv_policy_title");
        policyScroll = findViewByName("sv_policy");
        policyText = findViewByName("tv_policy");
        disagreeButton = findViewByName("btn_disagree");
        agreeButton = findViewByName("btn_agree");
        loader = new PolicyPresenter(this);
        agreeEnabled = !forcedReading;
        // Type 2 loads the privacy text and type 1 the service text; any other type sets no title
        // and loads nothing.
        if (policyType == 2) {
            tvTitle.setText(getView().getContext().getString(ResourceUtils.getString(getView().getContext(), "qy2_policy_privacy_title")));
            ((PolicyPresenter) loader).loadPolicy(tvTitle.getContext(), "privacy");
        } else if (policyType == 1) {
            tvTitle.setText(getView().getContext().getString(ResourceUtils.getString(getView().getContext(), "qy2_policy_user_title")));
            ((PolicyPresenter) loader).loadPolicy(tvTitle.getContext(), "service");
        }
        if (forcedReading) {
            agreeButton.setAlpha(0.5f);
            agreeEnabled = false;
        }
        // Progress is scrollY divided by the scrollable range, which is the child's height minus
        // the viewport's. With 2000 px of content in an 800 px view the range is 1200: scrollY
        // 1180 gives about 0.983 and leaves agree disabled, while 1190 gives about 0.992 and
        // enables it. The listener is registered on the view tree, so it fires for scrolls
        // anywhere in the hierarchy.
        view.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (policyScroll == null) {
                    return;
                }
                float p = (float) policyScroll.getScrollY() / (policyScroll.getChildAt(0).getHeight() - policyScroll.getHeight());
                scrollBar.setProgress(p);
                if (!agreeEnabled && p > 0.99) {
                    agreeButton.setAlpha(1);
                    agreeEnabled = true;
                }
            }
        });
        // Agree clicks are filtered with an interval of 2000, and the scroll bar's listener also
        // receives this fragment.
        agreeButton.setOnClickListener(new AgreeClickListener(this, 2000));
        disagreeButton.setOnClickListener(new DisagreeClickListener(this));
        scrollBar.setProgressListener(new ScrollProgressListener(this));
    }

    @Override
    public void showPolicy(String content) {
        // Receives the asset text, the server text or, when neither loads, why from the presenter.
        loadingIcon.setVisibility(View.GONE);
        TextRenderer.create(policyText.getContext()).render(policyText, content);
        scrollBar.setVisibility(View.VISIBLE);
        // The height check is posted so it runs later on the UI thread, after the newly rendered
        // text has been laid out.
        policyText.post(new Runnable() {
            @Override
            public void run() {
                if (policyScroll != null && policyText.getHeight() < policyScroll.getHeight()) {
                    // 如果内容不足一屏，直接将同意按钮设置为可用
                    agreeButton.setAlpha(1);
                    agreeEnabled = true;
                }
            }
        });

    }

    public interface AgreeListener {

        void onAgreed();
    }
}
