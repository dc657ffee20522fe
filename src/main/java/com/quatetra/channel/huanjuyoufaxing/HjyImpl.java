/*
 * Connects the shared Channel interface to a third-party game SDK reached through
 * SdkManager.defaultSDK(). init first makes sure the storage and phone-state permissions are
 * granted. initSdk then reads the app id, keys and orientation from an asset JSON and starts the
 * SDK, which reports init results and logouts back through the ChannelCallback. login gets a token
 * from the SDK, and loginVerify signs it and posts it to a verification server; the returned
 * userId becomes loginSuccess. uploadRole caches the role so that later pay calls can fill in VIP
 * and party. The lifecycle hooks forward each Activity event to the SDK.
 */
package com.quatetra.channel.huanjuyoufaxing;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.volley.Request;
import com.quatetra.common.QiyuOrder;
import com.quatetra.common.QiyuRole;
import com.quatetra.common.internal.Channel;
import com.quatetra.common.internal.ChannelCallback;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.network.RequestListener;
import com.quatetra.common.util.EncodeUtils;
import com.quatetra.common.util.FileUtils;
import com.quatetra.common.util.PermissionUtils;
import com.daldara.game.sdk.SDKCallbackListenerNullException;
import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.data.bean.GameRoleInfo;
import com.daldara.game.sdk.platform.PayData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HjyImpl extends Channel {
    private static final String TAG = "欢聚游Impl";

    /**
     * All three must be granted on API 23+ before the SDK is initialized; a partial grant keeps
     * initSdk from running.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };

    /**
     * Assigned only in init and used by every SDK callback below; a non-null value also tells
     * onRequestPermissionsResult that init has run for this channel.
     */
    private ChannelCallback mCallback;
    /**
     * Set at the very start of initSdk and checked by login, so login does nothing until initSdk
     * has been entered.
     */
    private boolean isInitialized;

    /**
     * Filled from the asset JSON in initSdk; if the asset cannot be read, they keep their initial
     * values and are still passed to the SDK.
     */
    private String appId = "";
    private String appKey = "";
    /**
     * Used only as the shared secret in the loginVerify signature; it is never sent on its own.
     */
    private String serverKey = "";
    private boolean isPortrait;

    /**
     * The last role passed to uploadRole; pay overrides its VIP and party defaults from it when it
     * is present.
     */
    private QiyuRole mQiyuRole;

    @Override
    public void init(Activity activity, ChannelCallback callback) {
        super.init(activity, callback);
        this.mCallback = callback;

        // Below API 23 permissions are granted at install, so initialization proceeds at once;
        // otherwise it waits for onRequestPermissionsResult, and request code 1 is never read
        // back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.isGranted(activity, REQUIRED_PERMISSIONS)) {
            activity.requestPermissions(REQUIRED_PERMISSIONS, 1);
        } else {
            initSdk(activity);
        }
    }

    private void initSdk(Activity activity) {
        // The flag is set before any work, so initSdk runs at most once per instance, even when
        // the asset read or the SDK init throws.
        if (isInitialized) {
            return;
        } else {
            isInitialized = true;
        }

        try {
            // A missing key stops the reads at that point: fields read earlier keep their new
            // values, and later ones keep their defaults.
            JSONObject js = FileUtils.readAssetAsJson(activity, "qy2_hjy_params.json");
            appId = js.getString("app_id");
            appKey = js.getString("app_key");
            serverKey = js.getString("server_key");
            isPortrait = js.getBoolean("is_portrait");
        } catch (Exception e) {
            e.printStackTrace();
        }

        SdkManager sdkManager = SdkManager.defaultSDK();
        //CP申请的游戏appid
        DaldaRaSdkSetting daldaRaSdkSetting = new DaldaRaSdkSetting();
        daldaRaSdkSetting.setAppid(appId);
        daldaRaSdkSetting.setAppkey(appKey);
        // is_portrait true is passed as 1 and false as 0.
        daldaRaSdkSetting.setOrientation(isPortrait ? 1 : 0);
        //SDK初始化
        try {
            // The result arrives through the listener. Code 101 is reported as initSuccess, and
            // any other code as initFailed, with msg only logged.
            sdkManager.initSDK(activity, daldaRaSdkSetting, (code, msg) -> {
                if (code == 101) {
                    Log.d(TAG, "onInitSuccess: ");
                    mCallback.initSuccess();
                } else {
                    Log.d(TAG, "onInitFail: " + msg);
                    mCallback.initFailed();
                }
            });
        } catch (SDKCallbackListenerNullException e) {
            e.printStackTrace();
        }
        //注销
        sdkManager.setOnLogoutListener((code, msg) -> {
            Log.d(TAG, "onLogout: ");
            mCallback.logout();
        });
    }

    @Override
    public void login(Activity activity) {
        super.login(activity);
        // Before initSdk has run, a login request is dropped without any callback.
        if (!isInitialized) {
            return;
        }
        try {
            SdkManager.defaultSDK().login(activity, (code, msg) -> {
                // Only code 210 counts as success; any other code ends here with no
                // ChannelCallback call.
                boolean isSuc = code == 210;
                // on success the message carries the login token, so it is not logged
                Log.d(TAG, "login: isSuc=" + isSuc + (isSuc ? "" : ", msg=" + msg));
                if (!isSuc) {
                    return;
                }
                try {
                    // On success msg is a JSON object with a "token" field; a parse failure is
                    // only printed, so login ends without a callback.
                    JSONObject jsonObject = new JSONObject(msg);
                    String token = jsonObject.getString("token");
                    loginVerify(token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (SDKCallbackListenerNullException e) {
            e.printStackTrace();
        }
    }

    private void loginVerify(String token) {
        // The signature is the MD5 of appId, serverKey and token joined with no separators; for
        // example appId "a", serverKey "k" and token "t" give md5("akt").
        Map params = new HashMap<>();
        params.put("appId", appId);
        params.put("token", token);
        params.put("sign", EncodeUtils.md5(appId + serverKey + token));
        // Only onSuccess is overridden here, so a network error never reaches mCallback.
        MyVolley.newStringRequest()
                .url("https://sdk.user.a.hjygame.com/game/verify/login")
                .method(Request.Method.POST)
                .params(params)
                .setListener(new RequestListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        Log.d(TAG, "loginVerify: " + response);
                        // loginSuccess is reported with the server's "userId", and the floating
                        // button appears only after that. A refused verification (code != 0), a
                        // response lacking userId or one that is not JSON ends login with a toast,
                        // and the player can log in again.
                        try {
                            JSONObject js = new JSONObject(response);
                            String account = js.getString("userId");
                            mCallback.loginSuccess(account);
                            SdkManager.defaultSDK().showFloatingButton(getActivity());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "登录验证失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                })
                .request();
    }

    @Override
    public void uploadRole(Activity activity, QiyuRole qiyuRole) {
        super.uploadRole(activity, qiyuRole);
        Log.d(TAG, "uploadRole: ");
        mQiyuRole = qiyuRole;
        // The SDK's role object is rebuilt on every call from the role just cached.
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerId(qiyuRole.getServerId());
        gameRoleInfo.setServerName(qiyuRole.getServerName());
        gameRoleInfo.setRoleId(qiyuRole.getRoleId());
        gameRoleInfo.setRoleName(qiyuRole.getRoleName());
        gameRoleInfo.setRoleLevel(qiyuRole.getRoleLevel());
        // The creation time is the moment of this report in seconds (milliseconds / 1000), not a
        // value taken from the role.
        gameRoleInfo.setRoleCTime(System.currentTimeMillis() / 1000);
        gameRoleInfo.setBalance(1);
        gameRoleInfo.setRoleVip(qiyuRole.getRoleVip());
        gameRoleInfo.setReincarnation(qiyuRole.getReincarnation());
        gameRoleInfo.setFightingCapacity(qiyuRole.getFightingCapacity());
        gameRoleInfo.setPartyName(qiyuRole.getRoleParty());
        // Upload type 1 is sent as 3, type 2 as 2, and every other value as 4.
        switch (qiyuRole.getUploadType()) {
            case 1:
                gameRoleInfo.setUploadType(3);
                break;
            case 2:
                gameRoleInfo.setUploadType(2);
                break;
            default:
                gameRoleInfo.setUploadType(4);
        }

        try {
            // The report result is only logged; the game gets no callback.
            SdkManager.defaultSDK().reportGameRole(activity, gameRoleInfo, (code, msg) -> {
                Log.d(TAG, "callBack: " + msg);
            });
        } catch (SDKCallbackListenerNullException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pay(Activity activity, QiyuOrder qiyuOrder) {
        super.pay(activity, qiyuOrder);
        Log.d(TAG, "pay: ");
        PayData payData = new PayData();
        // The order amount is divided by 100, so an order of 648 is sent as 6.48 yuan.
        payData.setMoney(qiyuOrder.getOrderMoney() / 100f); //消费人民币数量，单位为元。
        payData.setProductName(qiyuOrder.getProductName());
        payData.setProductDec(qiyuOrder.getProductDesc());
        payData.setProductId(qiyuOrder.getProductId());
        payData.setProductCount(1); //产品数量
        payData.setCurrencyName("元宝");
        payData.setExchangeRate(0);
        // The game's order number travels in the ext info field, the only PayData field here that
        // carries it.
        payData.setExtInfo(qiyuOrder.getOrderNum());
        payData.setServerId(qiyuOrder.getServerId());
        payData.setServerName(qiyuOrder.getServerName());
        payData.setRoleId(qiyuOrder.getRoleId());
        payData.setRoleName(qiyuOrder.getRoleName());
        payData.setRoleLevel(qiyuOrder.getRoleLevel());
        payData.setBalance(1);
        // These defaults apply when uploadRole has not been called; otherwise they are overwritten
        // from mQiyuRole just below.
        payData.setRoleVip("0");
        payData.setPartyName("无帮派");
        if (mQiyuRole != null) {
            payData.setRoleVip(mQiyuRole.getRoleVip());
            payData.setPartyName(mQiyuRole.getRoleParty());
        }

        try {
            SdkManager.defaultSDK().pay(activity, payData, (code, msg) -> {
                // 223 maps to paySuccess, 221 to payCancel and 222 to payFailed(msg); any other
                // code is ignored.
                switch (code) {
                    case 223:
                        mCallback.paySuccess();
                        break;
                    case 221:
                        mCallback.payCancel();
                        break;
                    case 222:
                        mCallback.payFailed(msg);
                        break;
                }
            });
        } catch (SDKCallbackListenerNullException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logout() {
        super.logout();
        // This hides the floating button that loginVerify shows after a successful verification.
        SdkManager.defaultSDK().hideFloatingButton();
    }

    /*生命周期回调接口*/
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        // Each lifecycle hook runs the base Channel first, then passes the same activity to the
        // SDK.
        SdkManager.defaultSDK().onNewIntent(activity, intent);
        Log.d(TAG, "onNewIntent: ");
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        SdkManager.defaultSDK().onCreate(activity);
        Log.d(TAG, "onCreate: ");
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        SdkManager.defaultSDK().onStart(activity);
        Log.d(TAG, "onStart: ");
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        SdkManager.defaultSDK().onResume(activity);
        Log.d(TAG, "onResume: ");
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        SdkManager.defaultSDK().onPause(activity);
        Log.d(TAG, "onPause: ");
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        SdkManager.defaultSDK().onStop(activity);
        Log.d(TAG, "onStop: ");
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        SdkManager.defaultSDK().onRestart(activity);
        Log.d(TAG, "onRestart: ");
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        SdkManager.defaultSDK().onDestroy(activity);
        Log.d(TAG, "onDestroy: ");
    }

    @Override
    public void onBackPressed(Activity activity) {
        super.onBackPressed(activity);
        Log.d(TAG, "onBackPressed: ");
        //调用退出接口
        SdkManager.defaultSDK().exitGame(activity, KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK),
                (code, msg) -> {
                    // 241 exits at once, and 243 first asks the player to confirm; any other code
                    // leaves the game running.
                    if (code == 241) {
                        //执行退出到主应用
                        mCallback.exit();
                        // exit() is reported before finish and System.exit(0), because the process
                        // ends right after.
                        activity.finish();
                        System.exit(0);
                    } else if (code == 243) {
                        //弹出二次确认提示
                        new AlertDialog.Builder(activity)
                                .setTitle("提示")
                                .setMessage("您确定要退出游戏吗？")
                                .setPositiveButton("确定", (d, w) -> {
                                    //执行退出到主应用
                                    mCallback.exit();
                                    // The confirmed path runs the same exit steps as code 241.
                                    activity.finish();
                                    System.exit(0);
                                }).setNegativeButton("取消", (d, w) -> {
                        })
                                .show();
                    }
                });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Results for activities started by the SDK reach it only through this forwarding.
        SdkManager.defaultSDK().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        // This re-checks all permissions instead of reading grantResults or requestCode. A partial
        // grant leaves the SDK uninitialized. The SDK hands every channel the answers to its own
        // permission pages too, so only a channel whose init ran (mCallback set) starts here.
        if (mCallback != null && PermissionUtils.isGranted(activity, REQUIRED_PERMISSIONS)) {
            initSdk(activity);
        }
    }

    @Override
    public String getSymbol() {
        // The fixed symbol that identifies this channel.
        return "huanjuyoufaxing";
    }
}
