/*
 * Shows a post-login age notice dialog and passes the player's choice to a Listener taken from
 * getComponent. The listener is looked up in onViewCreated, so both buttons depend on that lookup
 * before either is tapped.
 */
package com.quatetra.sdk.minor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.account.BaseDialogFragment;

/**
 * 登录后的年龄提示："minor" 为 true 时是未成年人防沉迷提示，否则是账号未实名的提示。
 * 继续进入游戏回调 onLoginSuccess，退出游戏回调 onExit。
 */
public class MinorFragment extends BaseDialogFragment {

    public Listener listener;

    @Override
    public String getLayoutName() {
        return "qy2_fragment_minor";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is fetched again each time the view is created, so a recreated view picks
        // up the current component.
        listener = getComponent(Listener.class);
        // getBoolean returns false when the key is missing, so a dialog without the "minor"
        // argument shows the unverified text.
        boolean minor = getArguments().getBoolean("minor");
        ((TextView) findViewByName("tv_minor_tips")).setText(ResourceUtils.getString(view.getContext(),
                minor ? "qy2_minor_tips" : "qy2_unverified_tips"));
        findViewByName("btn_continue").setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                listener.onLoginSuccess();
            }
        });
        findViewByName("btn_exit").setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                listener.onExit();
            }
        });
    }

    public interface Listener {
        void onExit();

        void onLoginSuccess();
    }
}
