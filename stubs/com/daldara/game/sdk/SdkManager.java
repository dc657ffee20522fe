// Stand-in for the aggregator SDK's entry point (outside SDK, not served). Plain: it answers the game with the
// aggregator's codes (init 101/102, login 210 with a token made per login, pay 222 unpaid unless a test's own call
// sets it paid, exit 243 so that the game asks for confirmation) and keeps what it was given. It never exits.
package com.daldara.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.daldara.game.sdk.data.bean.GameRoleInfo;
import com.daldara.game.sdk.platform.PayData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SdkManager {
    private static final String TAG = "SdkManager";
    private static final SdkManager INSTANCE = new SdkManager();

    private DaldaRaSdkSetting setting;
    private SDKCallBackListener logoutListener;
    private boolean paid;
    private boolean floatingButtonShown;
    private final List<GameRoleInfo> reportedRoles = new ArrayList<>();

    public static SdkManager defaultSDK() {
        return INSTANCE;
    }

    public void initSDK(Activity activity, DaldaRaSdkSetting setting, SDKCallBackListener listener)
            throws SDKCallbackListenerNullException {
        check(listener);
        this.setting = setting;
        boolean ok = setting != null && !TextUtils.isEmpty(setting.getAppid());
        listener.callBack(ok ? 101 : 102, ok ? "初始化成功" : "初始化失败");
    }

    public void setOnLogoutListener(SDKCallBackListener listener) {
        logoutListener = listener;
    }

    /** The user logs out inside the aggregator's own UI. */
    public void logout() {
        if (logoutListener != null) {
            logoutListener.callBack(215, "注销成功");
        }
    }

    public void login(Activity activity, SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        check(listener);
        if (setting == null) {
            listener.callBack(211, "未初始化");
            return;
        }
        try {
            listener.callBack(210, new JSONObject().put("token", UUID.randomUUID().toString()).toString());
        } catch (JSONException e) {
            listener.callBack(211, e.getMessage());
        }
    }

    public void showFloatingButton(Activity activity) {
        floatingButtonShown = true;
    }

    public void hideFloatingButton() {
        floatingButtonShown = false;
    }

    public boolean isFloatingButtonShown() {
        return floatingButtonShown;
    }

    public void reportGameRole(Activity activity, GameRoleInfo info, SDKCallBackListener listener)
            throws SDKCallbackListenerNullException {
        check(listener);
        reportedRoles.add(info);
        listener.callBack(0, "上报成功");
    }

    public List<GameRoleInfo> getReportedRoles() {
        return reportedRoles;
    }

    public void pay(Activity activity, PayData payData, SDKCallBackListener listener)
            throws SDKCallbackListenerNullException {
        check(listener);
        Log.i(TAG, "pay: " + payData);
        if (paid) {
            listener.callBack(223, "支付成功");
        } else {
            listener.callBack(222, "未支付");
        }
    }

    /** Only a test's own call makes the next payments succeed. */
    public void setPaidForTest(boolean paid) {
        this.paid = paid;
    }

    public boolean exitGame(Activity activity, int keyCode, KeyEvent event, SDKCallBackListener listener) {
        listener.callBack(243, "请确认退出");
        return true;
    }

    public void onNewIntent(Activity activity, Intent intent) {}
    public void onCreate(Activity activity) {}
    public void onStart(Activity activity) {}
    public void onResume(Activity activity) {}
    public void onPause(Activity activity) {}
    public void onStop(Activity activity) {}
    public void onRestart(Activity activity) {}
    public void onDestroy(Activity activity) {}
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}

    private static void check(SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        if (listener == null) {
            throw new SDKCallbackListenerNullException("listener is null");
        }
    }
}
