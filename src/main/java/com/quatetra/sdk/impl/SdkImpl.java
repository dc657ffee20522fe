/*
 * Keeps one process-wide SDK object that reads its settings from assets, builds the built-in
 * SelfChannel and, when configured, a second Channel loaded by class name, then relays that
 * channel's events to the game's SdkCallback. Start-up needs two events: the splash finishing sets
 * splashShown, and the server's init reply (InitListener) sets infoReady and initInfo. Each event
 * then calls continueInit, which runs channel init only when both flags are set. selectChannel
 * decides which channel handles init, login and Back by reading initInfo. initSdkConfig must run
 * first, because every later step reads config and gameChannel.
 */
package com.quatetra.sdk.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quatetra.common.internal.ActivityLifecycle;
import com.quatetra.common.internal.Channel;
import com.quatetra.common.internal.ChannelCallback;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.network.RequestListener;
import com.quatetra.common.util.FileUtils;
import com.quatetra.common.util.NetworkUtils;
import com.quatetra.common.util.TextUtils;
import com.quatetra.common.util.device.DeviceUtils;
import com.quatetra.sdk.PayResult;
import com.quatetra.sdk.SdkCallback;
import com.quatetra.sdk.SdkConfig;
import com.quatetra.sdk.account.FlowController;
import com.quatetra.sdk.account.SelfChannel;
import com.quatetra.sdk.internal.data.InitInfo;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.pair.ChannelInfo;
import com.quatetra.sdk.pair.SdkHelper;
import com.quatetra.sdk.request.ParamsUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Explain SDK 实现
 */
public class SdkImpl implements ActivityLifecycle {

    /**
     * Lazy holder: the JVM creates the instance when Holder is first loaded, which is the first
     * getInstance call, and class initialisation makes that creation happen only once across
     * threads.
     */
    public static class Holder {
        public static final SdkImpl instance = new SdkImpl();
    }

    public static SdkImpl getInstance() {
        return Holder.instance;
    }

    // 从 qy2_config.json 读取的配置
    public SdkConfig config;

    // 由 qy2_channel.json 指定的渠道实现，未配置时为 null
    public Channel channel;
    /**
     * Built by initSdkConfig and null before it runs, which is why each lifecycle method checks it
     * first.
     */
    public SelfChannel gameChannel;

    /**
     * Read only to show a toast when channel login returns no user. It is weak so the SDK does not
     * keep a finished Activity alive.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Each ChannelCallback method and InitListener calls this without a null check, so it must be
     * set before initialisation starts.
     */
    public SdkCallback callback;

    /**
     * The server's init reply, stored by InitListener. Its channel login mode makes selectChannel
     * pick the loaded channel over gameChannel.
     */
    public InitInfo initInfo;

    /**
     * Set on login and cleared on logout. getUser turns null into an empty User.
     */
    public User user;
    /**
     * Set only by the channel's initSuccess. Once it is true, continueInit stops before running
     * channel init again.
     */
    public boolean sdkReady;
    /**
     * Set whenever a splash path ends. continueInit needs it together with infoReady.
     */
    public boolean splashShown;
    /**
     * Set when InitListener receives init data. It is the second condition continueInit waits for.
     */
    public boolean infoReady;

    /**
     * The one callback handed to the selected channel's init. It turns channel events into
     * SdkCallback calls and updates user and sdkReady on the way.
     */
    public final ChannelCallback channelCallback = new ChannelCallback() {
        @Override
        public void initSuccess() {
            // The flag is set before onInitResult, so code the game runs from that callback
            // already sees the SDK as ready.
            sdkReady = true;
            callback.onInitResult(true);
        }

        @Override
        public void initFailed() {
            callback.onInitResult(false);
            sdkReady = false;
        }

        @Override
        public void loginSuccess(Object object) {
            // A null login payload is dropped, and the game gets no onLogin.
            if (object == null) {
                return;
            }

            // The branch follows selectChannel: the SDK's own channel reports a User, a loaded
            // channel selected by channel login mode reports its open id String.
            if (selectChannel() == gameChannel) {
                // 自有用户体系
                if (object instanceof User) {
                    // Only this path stores the User object directly. The channel path below
                    // fetches the User from the server first.
                    user = (User) object;

                    // Stores the mini id and token in the self channel before the game is told
                    // about the login.
                    gameChannel.setQy2UserInfo(user.getUserMiniId(), user.getToken());

                    // 通知Sdk用户登录成功
                    callback.onLogin(user.getUserMiniId(), user.getToken());
                } else {
                    Log.e("QiyuSdkImpl", "loginSuccess: ",
                            new IllegalArgumentException("param is not a User."));
                }
            } else {
                // 渠道用户体系
                if (object instanceof String) {
                    // Channel login: the platform open id is traded for the SDK's own user through
                    // a signed POST.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("platform_open_id", (String) object);
                    // Signing runs after every parameter is in the map, as the last step before
                    // the request is built.
                    ParamsUtils.addSignature(params);

                    // The response is parsed as a Result whose data is a User, which is why
                    // onSuccess casts both.
                    MyVolley.newGsonRequest(Result.class, User.class)
                            .method(Request.Method.POST)
                            .url("https://sdk-user-android.gameplatform.example/v1/user/user/sdkChannelLogin") //渠道登录接口
                            .params(params)
                            .setListener(new RequestListener<Object>() {
                                @Override
                                public void onSuccess(Object response) {
                                    super.onSuccess(response);
                                    Result result = (Result) response;
                                    user = (User) result.getData();
                                    // Both channels get the same id and token. channel cannot be
                                    // null here, because this branch runs only when selectChannel
                                    // returned something other than gameChannel, and that needs
                                    // channel to be set.
                                    if (user != null) {
                                        gameChannel.setQy2UserInfo(user.getUserMiniId(), user.getToken());
                                        channel.setQy2UserInfo(user.getUserMiniId(), user.getToken());

                                        // 通知Sdk用户登录成功
                                        callback.onLogin(user.getUserMiniId(), user.getToken());
                                    } else {
                                        // With no user in the reply, the server message is shown
                                        // as a toast if the Activity still exists, and the game
                                        // receives no onLogin.
                                        if (activityRef != null && activityRef.get() != null) {
                                            Toast.makeText(activityRef.get(),
                                                    result.getMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    Log.d("QiyuSdkImpl", "onSuccess: " + result.getMsg());
                                }

                                @Override
                                public void onFailed(VolleyError error) {
                                    super.onFailed(error);
                                    // A network failure is only logged. The game is not told that
                                    // login failed.
                                    Log.d("QiyuSdkImpl", "onFailed: sdk_channel_login failed: " + error.getMessage());
                                }
                            }).request();
                } else {
                    Log.e("QiyuSdkImpl", "loginSuccess: ",
                            new IllegalArgumentException("param is not a uid String."));
                }
            }
        }

        @Override
        public void logout() {
            // Clearing the user makes getUser return an empty User from now on.
            user = null;

            // 通知Sdk用户登出
            callback.onLogout();
        }

        @Override
        public void paySuccess() {
            // A success result carries no message. Cancel uses a fixed message, and failure passes
            // on the channel's message.
            PayResult payResult = new PayResult();
            payResult.setType(PayResult.Type.SUCCESS);

            // 通知Sdk支付成功
            callback.onPayResult(payResult);
        }

        @Override
        public void payCancel() {
            PayResult payResult = new PayResult();
            payResult.setType(PayResult.Type.CANCEL);
            payResult.setMessage("取消支付");

            // 通知Sdk支付取消
            callback.onPayResult(payResult);
        }

        @Override
        public void payFailed(String msg) {
            PayResult payResult = new PayResult();
            payResult.setType(PayResult.Type.FAILED);
            payResult.setMessage(msg);

            // 通知Sdk支付失败
            callback.onPayResult(payResult);
        }

        @Override
        public void exit() {
            // Exit is passed straight to the game. Nothing in this class reacts to it.
            callback.onExit();
        }
    };

    /**
     * 获取渠道
     *
     * @return 若已获取 InitInfo 且渠道存在并开启了渠道登录，返回渠道引用，否则返回
     * 默认实现的 Channel 引用
     */
    public final Channel selectChannel() {
        // All three conditions are needed. Before the init reply arrives (initInfo null), or when
        // no channel was loaded, gameChannel is returned even if channel login mode would later be
        // on.
        if (channel != null && initInfo != null && initInfo.isChannelLoginMode()) {
            return channel;
        } else {
            return gameChannel;
        }
    }

    /**
     * 初始化 SdkConfig，已创建时不重复初始化
     */
    public void initSdkConfig(Activity activity) {
        // config is assigned before parsing, so a second call returns here even when the first
        // call could not read the file.
        if (config != null) {
            Log.d("QiyuSdkImpl", "initSdkConfig: SdkConfig 已创建，不执行操作。");
            return;
        }

        // MyVolley is set up here, before any request this class builds.
        MyVolley.init(activity);

        config = new SdkConfig();

        // ----------------------------------------------------------
        // 读取 qy2_config.json 文件 加载配置属性

        // 开发者在 assets 目录下放置 qy2_config.json 文件
        JSONObject configJson = null;
        // The four required fields share one try block. A missing file or key stops reading at
        // that point, so a missing server_key also leaves version_code unset and the default below
        // applies.
        try {
            configJson = FileUtils.readAssetAsJson(activity, "qy2_config.json");
            config.setAppId(configJson.getString("app_id"));
            config.setAppKey(configJson.getString("app_key"));
            config.setServerKey(configJson.getString("server_key"));
            config.setVersionCode(configJson.getInt("version_code"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Each optional flag has its own try block, so a missing key only skips that one
            // setting. An unreadable file gives false through the null check.
            boolean useWmfv = configJson != null && configJson.getBoolean("wmfv");
            if (useWmfv) {
                config.setUseWindowManagerFloatingView(true);
                Log.w("QiyuSdkImpl", "使用 WindowManager 悬浮球");
            }
        } catch (Exception ignored) {
        }

        try {
            boolean disableBugly = configJson != null && configJson.getBoolean("disable_bugly");
            if (disableBugly) {
                config.setQiyuSdkBuglyEnabled(false);
                Log.w("QiyuSdkImpl", "禁用 Acme SDK 中包含的 Bugly 库");
            }
        } catch (Exception ignored) {
        }

        try {
            boolean isDelayRequestPermissions = configJson != null && configJson.getBoolean("delay_request_permissions");
            if (isDelayRequestPermissions) {
                config.setDelayRequestPermissions(true);
                Log.w("QiyuSdkImpl", "推迟Acme SDK的首次申请权限时间到 8 小时后");
            }
        } catch (Exception ignored) {
        }

        try {
            // With no file the mode is 0. With a file but no key, getInt throws and setPolicyMode
            // is skipped, so SdkConfig keeps its own default. continueInit reads this mode: 0
            // means direct init, 2 passes true to the permission flow.
            int policyMode = configJson != null ? configJson.getInt("policy_mode") : 0;
            config.setPolicyMode(policyMode);
            Log.w("QiyuSdkImpl", "用户与隐私协议模式：" + policyMode);
        } catch (Exception ignored) {
        }

        // Missing required values are only logged. Set-up goes on with empty parameters.
        if (TextUtils.isEmpty(config.getAppId())
                || TextUtils.isEmpty(config.getAppKey())
                || TextUtils.isEmpty(config.getServerKey())) {
            Log.e("QiyuSdkImpl", "初始化失败：在 assets 中未找到或无法解析 qy2_config.json 文件。");
        }

        // getVersionCode is an Integer, so null is checked first. Both a missing value and a value
        // such as 0 become 1.
        if (config.getVersionCode() == null || config.getVersionCode() < 1) {
            config.setVersionCode(1);
            Log.w("QiyuSdkImpl", "在 qy2_config.json 文件中未读取到 version_code 字段，使用默认值 1。");
        }
        Log.d("QiyuSdkImpl", "version_code: " + config.getVersionCode());
        // ----------------------------------------------------------

        // 初始化自有渠道
        gameChannel = new SelfChannel(config);
        // The self channel is always created, whatever the config file held.
        gameChannel.setQy2Params(config.getAppId(), config.getAppKey(), config.getServerKey());

        // ----------------------------------------------------------
        // 读取 qy2_channel.json 文件 初始化渠道

        // 开发者在 assets 目录下放置 qy2_channel.json 文件
        try {
            // The channel class is named by the "impl" key and built through its no-argument
            // constructor. A missing file or key, an unknown class, or a class that is not a
            // Channel throws before the field is set, so channel stays null and only gameChannel
            // is used.
            JSONObject channelJson = FileUtils.readAssetAsJson(activity, "qy2_channel.json");
            channel = (Channel) Class.forName(channelJson.getString("impl")).getDeclaredConstructor().newInstance();
            channel.setQy2Params(config.getAppId(), config.getAppKey(), config.getServerKey());
        } catch (Exception e) {
            Log.d("QiyuSdkImpl", "Use SelfImpl only");
        }
        // ----------------------------------------------------------

        // 配置初始化完成，开始使用渠道
        Channel runningChannel = channel == null ? gameChannel : channel;
        String channelSymbol = runningChannel.getSymbol();
        if (channelSymbol == null || channelSymbol.isEmpty()) {
            // An empty symbol is a hard failure, unlike the config errors above, which are only
            // logged.
            throw new IllegalStateException(
                    runningChannel.getClass().getCanonicalName()
                            + "#getSymbol() return null or empty.");
        }

        // 初始化公共请求参数中的扩展信息（只执行一次）
        if (ParamsUtils.extInfo == null) {
            String network = NetworkUtils.isConnectedWifi(activity) ? "NETWORK_WIFI" : "NETWORK_CELLULAR";
            String phoneModel = DeviceUtils.getManufacturer() + "_" + DeviceUtils.getModel();
            String channelId;
            // For this symbol the channel id starts as the symbol itself, and is replaced by the
            // "channel" entry read from the installed APK when that can be read. Example: embedded
            // data {"channel":"a","k":"v"} gives channelId "a" and extras {k: v}.
            if ("qyhj".equals(channelSymbol)) {
                channelId = "qyhj";
                String sourceDir;
                // sourceDir is the installed APK's path. Any Throwable, or a null ApplicationInfo,
                // leaves it null and keeps the default id.
                try {
                    ApplicationInfo applicationInfo = activity.getApplicationInfo();
                    if (applicationInfo != null) {
                        sourceDir = applicationInfo.sourceDir;
                    } else {
                        sourceDir = null;
                    }
                } catch (Throwable e) {
                    sourceDir = null;
                }
                // 从安装包中读取渠道信息
                ChannelInfo channelInfo;
                if (!android.text.TextUtils.isEmpty(sourceDir)) {
                    File apkFile = new File(sourceDir);
                    HashMap<String, String> extras;
                    try {
                        String channelData = SdkHelper.readChannelData(apkFile);
                        if (channelData != null) {
                            JSONObject channelDataJson = new JSONObject(channelData);
                            Iterator<String> keys = channelDataJson.keys();
                            extras = new HashMap<>();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                extras.put(key, channelDataJson.getString(key));
                            }
                        } else {
                            extras = null;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        extras = null;
                    }
                    if (extras != null) {
                        String channelName = extras.get("channel");
                        extras.remove("channel");
                        channelInfo = new ChannelInfo(channelName, extras);
                    } else {
                        channelInfo = null;
                    }
                } else {
                    channelInfo = null;
                }
                if (channelInfo != null) {
                    channelId = channelInfo.channel;
                }
            } else {
                channelId = channelSymbol;
            }
            // sdk_platform always holds the symbol, while channel_id differs from it only in the
            // APK-data case above. The object is turned into the string stored in extInfo.
            ParamsUtils.extInfoJson.addProperty("app_id", config.getAppId());
            ParamsUtils.extInfoJson.addProperty("sdk_version", "0");
            ParamsUtils.extInfoJson.addProperty("sdk_version_code", config.getVersionCode());
            ParamsUtils.extInfoJson.addProperty("rom_platform", "android");
            ParamsUtils.extInfoJson.addProperty("sdk_platform", channelSymbol);
            ParamsUtils.extInfoJson.addProperty("device_id", "");
            ParamsUtils.extInfoJson.addProperty("network", network);
            ParamsUtils.extInfoJson.addProperty("phone_model", phoneModel);
            ParamsUtils.extInfoJson.addProperty("channel_id", channelId);
            ParamsUtils.extInfo = ParamsUtils.extInfoJson.toString();
            Log.d("ParamsUtils", "initExtInfo: sdk_platform=" + channelSymbol + ", channel_id=" + channelId);
        }

        // With no loaded channel, Bugly starts here. With a loaded channel, continueInit may start
        // it later, so the two calls never both happen.
        if (channel == null) {
            initBugly(activity, "qyhj");
        }
    }

    /**
     * Receives the server's init reply. It holds the Activity weakly so a pending request does not
     * keep it alive.
     */
    public class InitListener extends RequestListener<Object> {

        public final WeakReference<Activity> activityRef;

        public InitListener(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(Object response) {
            Result result = (Result) response;
            InitInfo initInfo = (InitInfo) result.getData();
            // If the Activity has been collected, continueInit returns at once and start-up waits
            // for another caller, such as SplashFinisher.
            if (initInfo != null) {
                infoReady = true;
                SdkImpl.this.initInfo = initInfo;
                continueInit(SdkImpl.this, activityRef.get());
            } else {
                String msg = result.getMsg();
                // The hint is added to the log line only. The toast shows the server's text
                // unchanged.
                if ("操作失败".equals(msg)) {
                    msg += "，请检查游戏参数";
                }
                Log.e("QiyuSdkImpl", "初始化失败：" + msg);

                showToast(result.getMsg());

                callback.onInitResult(false);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // The error type and message go to both the log and the toast.
            String errType = error.getClass().getSimpleName();
            String errMsg = error.getMessage();
            Log.d("QiyuSdkImpl", "初始化失败：" + errType + " - " + errMsg);

            showToast(errType + " - " + errMsg);

            callback.onInitResult(false);
        }

        /**
         * The toast is skipped when the Activity has been collected.
         */
        public final void showToast(String msg) {
            Activity activity = activityRef.get();
            if (activity != null) {
                Toast.makeText(activity, "初始化失败：" + msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 闪屏已显示且已获取 {@link #initInfo} 后，完成一次渠道初始化。
     * 由闪屏结束回调和 {@link InitListener#onSuccess(Object)} 调用。
     *
     * @param activity 用于初始化渠道
     */
    public static void continueInit(SdkImpl sdk, Activity activity) {
        // Whichever of splash end and init reply comes second does the work. Example: the reply
        // arrives first and returns here; when the splash ends, both flags are set and init goes
        // on.
        if (activity == null || !sdk.splashShown || !sdk.infoReady) {
            return;
        }

        // Once a channel has reported init success, later calls stop here.
        if (sdk.sdkReady) {
            return;
        }

        Log.d("QiyuSdkImpl", "初始化成功");
        // A loaded channel that was not selected (channel login mode off) skipped Bugly in
        // initSdkConfig, so Bugly is started here.
        if (sdk.channel != null && sdk.gameChannel == sdk.selectChannel()) {
            sdk.initBugly(activity, "qyhj");
        }

        // Direct init runs for mode 0 or whenever gameChannel is selected, including when no
        // channel was loaded. Only a selected loaded channel with a non-zero mode goes through
        // FlowController first.
        if (sdk.config.getPolicyMode() == 0 || sdk.selectChannel() != sdk.channel) {
            sdk.selectChannel().init(activity, sdk.channelCallback);
        } else {
            FlowController.getInstance().startPermissionFlow(activity,
                    sdk.config.getPolicyMode() == 2, new PolicyFlowListener(sdk, activity));
        }
    }

    public void showSplash(Activity activity, Channel.OnSplashFinishListener listener) {
        // A repeated call finishes at once, so the caller's listener, and through it continueInit,
        // still runs.
        if (splashShown) {
            Log.d("QiyuSdkImpl", "init_ShowSplash: 已显示闪屏，不执行操作");
            listener.onFinish();
            return;
        }

        Channel runningChannel = channel == null ? gameChannel : channel;
        // Handed to the channel's splash Activity. splashShown changes only when the channel calls
        // this bridge.
        Channel.OnSplashFinishListener finBridge = new Channel.OnSplashFinishListener() {
            @Override
            public void onFinish() {
                splashShown = true;
                listener.onFinish();
            }
        };

        // Both dialog forms count the splash as done when they are dismissed.
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                splashShown = true;
                listener.onFinish();
            }
        };

        Class<?> splashActivity = runningChannel.getSplashActivity(finBridge);
        String splashLayout = runningChannel.getSplashLayout();
        String splashDrawable = runningChannel.getSplashDrawable();

        // The order sets precedence: Activity, then layout (mode 0), then drawable (mode 1). A
        // channel that returns both a layout and a drawable gets the layout dialog.
        if (splashActivity != null) {
            Intent intent = new Intent(activity, splashActivity);
            activity.startActivity(intent);
        } else if (splashLayout != null) {
            // 0：布局闪屏
            SplashDialog splashDialog = new SplashDialog(activity, 0, splashLayout);
            splashDialog.setOnDismissListener(dismissListener);
            splashDialog.show();
        } else if (splashDrawable != null) {
            // 1：图片闪屏
            SplashDialog splashDialog = new SplashDialog(activity, 1, splashDrawable);
            splashDialog.setOnDismissListener(dismissListener);
            splashDialog.show();
        } else {
            // With no splash at all, start-up is not held back and the listener runs at once.
            splashShown = true;
            listener.onFinish();
        }
    }

    /**
     * The disable_bugly config key turns this off. The channel argument becomes Bugly's app
     * channel.
     */
    public final void initBugly(Activity activity, String channel) {
        if (config.isQiyuSdkBuglyEnabled()) {
            Log.d("QiyuSdkImpl", "初始化 Bugly 库");
            // 初始化 Bugly
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(activity.getApplication());
            // 设置渠道
            strategy.setAppChannel(channel);
            // 设置版本号
            strategy.setAppVersion("20220816_1503");
            CrashReport.initCrashReport(activity.getApplication(), "YOUR_BUGLY_APP_ID", false, strategy);
        }
    }

    /**
     * Never returns null, so callers can read fields before login.
     */
    public User getUser() {
        if (user != null) {
            return user;
        }
        return new User();
    }

    public SelfChannel getGameChannel() {
        return gameChannel;
    }

    /**
     * Each lifecycle event but Back goes to gameChannel first and then to the loaded channel,
     * whichever of them selectChannel returns.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Before initSdkConfig both fields are null and the event is dropped.
        if (gameChannel != null) {
            gameChannel.onActivityResult(activity, requestCode, resultCode, data);
        }
        if (channel != null) {
            channel.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Each channel answers Back with its own exit prompt, so only the selected one gets it.
     */
    @Override
    public void onBackPressed(Activity activity) {
        // A non-null gameChannel shows that initSdkConfig has run, and selectChannel can fall back
        // to it.
        if (gameChannel != null) {
            selectChannel().onBackPressed(activity);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        if (gameChannel != null) {
            gameChannel.onCreate(activity);
        }
        if (channel != null) {
            channel.onCreate(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (gameChannel != null) {
            gameChannel.onDestroy(activity);
        }
        if (channel != null) {
            channel.onDestroy(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (gameChannel != null) {
            gameChannel.onNewIntent(activity, intent);
        }
        if (channel != null) {
            channel.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (gameChannel != null) {
            gameChannel.onPause(activity);
        }
        if (channel != null) {
            channel.onPause(activity);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (gameChannel != null) {
            gameChannel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
        if (channel != null) {
            channel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (gameChannel != null) {
            gameChannel.onRestart(activity);
        }
        if (channel != null) {
            channel.onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (gameChannel != null) {
            gameChannel.onResume(activity);
        }
        if (channel != null) {
            channel.onResume(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (gameChannel != null) {
            gameChannel.onStart(activity);
        }
        if (channel != null) {
            channel.onStart(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (gameChannel != null) {
            gameChannel.onStop(activity);
        }
        if (channel != null) {
            channel.onStop(activity);
        }
    }
}
