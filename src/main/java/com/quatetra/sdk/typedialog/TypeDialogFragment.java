/*
 * Reads the "type" argument to choose the title and policy kind, asks PolicyPresenter to load that
 * policy, and renders the content it passes back to showPolicy as markdown in tv_content. The
 * close button and the back key both hand closing to the host's Callback.
 */
package com.quatetra.sdk.typedialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.account.BaseDialogFragment;
import com.quatetra.sdk.policy.PolicyCallback;
import com.quatetra.sdk.policy.PolicyPresenter;
import com.quatetra.sdk.text.TextRenderer;

/**
 * 在登录界面之上只读显示协议："type" 为 1 时是用户服务协议，2 时是隐私政策。
 */
public class TypeDialogFragment extends BaseDialogFragment implements PolicyCallback {

    public Callback callback;
    public TextView contentText;

    @Override
    public String getLayoutName() {
        return "qy2_fragment_type_dialog";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        callback = getComponent(Callback.class);
        // Only 2 selects the privacy policy; any other value, or a missing one (read as 0), shows
        // the user agreement.
        boolean privacy = getArguments().getInt("type") == 2;
        // Assigned before loadPolicy, since showPolicy writes into it whenever the presenter
        // answers.
        contentText = findViewByName("tv_content");
        ((TextView) findViewByName("tv_title")).setText(ResourceUtils.getString(view.getContext(),
                privacy ? "qy2_policy_privacy_title" : "qy2_policy_user_title"));
        new PolicyPresenter(this).loadPolicy(view.getContext(), privacy ? "privacy" : "service");
        findViewByName("btn_close").setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                callback.onClose();
            }
        });
    }

    @Override
    public void showPolicy(String content) {
        // A new renderer is created for each call.
        TextRenderer.create(contentText.getContext()).render(contentText, content);
    }

    @Override
    public void onBackPressed() {
        callback.onClose();
    }

    public interface Callback {
        void onClose();
    }
}
