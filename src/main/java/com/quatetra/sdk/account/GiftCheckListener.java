package com.quatetra.sdk.account;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quatetra.common.network.RequestListener;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.self.data.GiftOverview;

/**
 * 检查礼包回调
 */
public class GiftCheckListener extends RequestListener<Object> {

  public final SelfChannel owner;
  public final boolean showToast;

  public GiftCheckListener(SelfChannel owner, boolean showToast) {
    this.owner = owner;
    this.showToast = showToast;
  }

  @Override public void onFailed(VolleyError e) {
    super.onFailed(e);
    Log.d("SelfImpl", "检查礼包失败: " + e.getMessage());
  }

  /**
   * The toast shows only when requested, an activity exists and the unreceived count rose above
   * unreceivedGiftCount. The new count then becomes the baseline, so going from 2 to 3 toasts once
   * and a repeated 3 does not.
   */
  @Override public void onSuccess(Object resp) {
    super.onSuccess(resp);
    Result result = (Result) resp;
    // Comparing from the boxed 200 keeps a null code from unboxing; a null code takes the error
    // branch.
    if (Integer.valueOf(200).equals(result.getCode())) {
      GiftOverview giftOverview = (GiftOverview) result.getData();
      Activity activity = SelfChannel.activityForDelayedRole(owner);
      if (showToast && giftOverview.getTotalUnreceivedCount() > owner.unreceivedGiftCount && activity != null) {
        Toast.makeText(activity, ResourceUtils.getString(activity, "qy2_toast_gift_not_received"),
            Toast.LENGTH_SHORT).show();
      }
      Log.d("SelfImpl", "检查礼包成功: " + owner.unreceivedGiftCount + " -> " + giftOverview.getTotalUnreceivedCount());
      owner.unreceivedGiftCount = giftOverview.getTotalUnreceivedCount();
    } else {
      Log.e("SelfImpl", "检查礼包失败: " + result.getMsg());
    }
  }
}
