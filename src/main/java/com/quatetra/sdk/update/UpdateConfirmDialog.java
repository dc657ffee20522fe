package com.quatetra.sdk.update;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.account.BaseDialogFragment;

/**
 * 蜂窝数据下再次确认是否下载更新。
 */
public class UpdateConfirmDialog extends BaseDialogFragment {

    public Callback callback;

    @Override
    public String getLayoutName() {
        return "qy2_fragment_update";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        callback = getComponent(Callback.class);
        ((TextView) findViewByName("tv_update_tips")).setText(
                ResourceUtils.getString(view.getContext(), "qy2_update_mobile_data_tips"));
        ((Button) findViewByName("btn_update")).setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                callback.openDownloadUrl();
            }
        });
        ((Button) findViewByName("btn_cancel")).setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                callback.onUpdateDismissed();
            }
        });
    }

    public interface Callback {
        void openDownloadUrl();

        void onUpdateDismissed();
    }
}
