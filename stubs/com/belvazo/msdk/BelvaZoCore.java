package com.belvazo.msdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.belvazo.common.dialog.BaseWebDialog;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.belvazo.msdk.api.SQAppConfig;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.tool.IScreenshotListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the game's outside login/billing SDK (com.belvazo.msdk is not served). It answers on the main thread
 * from what it is given: init keeps the app key as the SDK's key ({@link MultiSDKUtils#key}) and yields a config
 * with MultiSDKUtils' game id and partner id; login and changeAccount yield that pid and gid with a fresh token;
 * pay keeps the order in {@link #lastPay} and answers unpaid (onFailture) unless a run's own call to
 * {@link #setPaid} says otherwise; role reports are kept in {@link #roleReports}; the features authResultCheck and
 * age_appropriate_icon answer, showAgeAppropriate, showUAgreement and showSQWebDialog open the project's
 * BaseWebDialog; the exit dialog asks in an AlertDialog. Lifecycle and activity hooks do nothing. A run plays the
 * SDK's own events with {@link #switchAccountFromSdk}, {@link #backToGameLogin} and {@link #requestScreenshot}.
 */
public class BelvaZoCore {
    private static final BelvaZoCore INSTANCE = new BelvaZoCore();
    public static String ageIconUrl = "https://sdk.example/age_appropriate_icon.png";
    public static String ageNoticeUrl = "https://sdk.example/age_appropriate.html";
    public static String agreementUrl = "https://sdk.example/user_agreement.html";

    public final List<String> roleReports = new ArrayList<>();
    public List<Object> lastPay;
    public volatile Bitmap screenshot;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Activity mActivity;
    private SQAppConfig mAppConfig;
    private SQResultListener mSwitchAccountListener;
    private SQResultListener mBackToGameLoginListener;
    private IScreenshotListener mScreenshotListener;
    private boolean mPaid;

    public static BelvaZoCore getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String appKey, final SQResultListener listener) {
        mActivity = activity;
        MultiSDKUtils.key = appKey;
        mAppConfig = new SQAppConfig(MultiSDKUtils.getGID(activity), MultiSDKUtils.getPID(activity));
        answer(listener, new Bundle());
    }

    public SQAppConfig getAppConfig() {
        return mAppConfig;
    }

    public void setSwitchAccountListener(SQResultListener listener) {
        mSwitchAccountListener = listener;
    }

    public void setBackToGameLoginListener(SQResultListener listener) {
        mBackToGameLoginListener = listener;
    }

    public void setScreenshotListener(IScreenshotListener listener) {
        mScreenshotListener = listener;
    }

    public void login(Activity activity, SQResultListener listener) {
        answer(listener, newAccount());
    }

    public void changeAccount(Activity activity, SQResultListener listener) {
        answer(listener, newAccount());
    }

    public void pay(Activity activity, String productId, String productName, String dcn, String serverId,
                    String serverName, String extension, String roleId, String roleName, int roleLevel, float money,
                    int ratio, SQResultListener listener) {
        lastPay = Arrays.<Object>asList(productId, productName, dcn, serverId, serverName, extension, roleId, roleName,
                roleLevel, money, ratio);
        if (mPaid) {
            answer(listener, new Bundle());
        } else {
            fail(listener, 0, "未支付");
        }
    }

    /** Only a run's own call sets the purchase paid. */
    public void setPaid(boolean paid) {
        mPaid = paid;
    }

    public void creatRoleInfo(HashMap<String, String> roleInfo) {
        roleReports.add("creatRoleInfo " + new TreeMap<>(roleInfo));
    }

    public void submitRoleInfo(HashMap<String, String> roleInfo) {
        roleReports.add("submitRoleInfo " + new TreeMap<>(roleInfo));
    }

    public void upgradeRoleInfo(HashMap<String, String> roleInfo) {
        roleReports.add("upgradeRoleInfo " + new TreeMap<>(roleInfo));
    }

    public void performFeature(Activity activity, String feature, Bundle arg, SQResultListener listener) {
        if ("authResultCheck".equals(feature)) {
            answer(listener, new Bundle());
        } else if ("age_appropriate_icon".equals(feature)) {
            Bundle bundle = new Bundle();
            bundle.putString("age_appropriate_icon", ageIconUrl);
            answer(listener, bundle);
        } else if ("showAgeAppropriate".equals(feature)) {
            showWebDialog(activity, ageNoticeUrl);
        } else {
            fail(listener, -1, "unknown feature " + feature);
        }
    }

    public void showUAgreement(Activity activity) {
        showWebDialog(activity, agreementUrl);
    }

    public void showSQWebDialog(String url) {
        showWebDialog(mActivity, url);
    }

    public void showExitDailog(Activity activity, final SQResultListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSuccess(new Bundle());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onFailture(0, "取消");
                    }
                })
                .show();
    }

    /** The user switched account in the SDK's own UI: the switch listener gets the new account. */
    public void switchAccountFromSdk() {
        answer(mSwitchAccountListener, newAccount());
    }

    /** The SDK asks the game to go back to its login. */
    public void backToGameLogin() {
        answer(mBackToGameLoginListener, new Bundle());
    }

    /** Asks the game for a screenshot as the SDK does, off the main thread; the image lands in {@link #screenshot}. */
    public Thread requestScreenshot() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                screenshot = mScreenshotListener.createScreenshot();
            }
        }, "sdk-screenshot");
        thread.start();
        return thread;
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public Resources getResources(Resources resources) {
        return resources;
    }

    public ClassLoader getClassLoader(ClassLoader classLoader) {
        return classLoader;
    }

    public void startActivity(Intent intent) {
    }

    public void startActivityForResult(Intent intent, int requestCode) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    private Bundle newAccount() {
        Bundle bundle = new Bundle();
        bundle.putString("pid", mAppConfig.getPartner());
        bundle.putString("gid", mAppConfig.getGameid());
        bundle.putString("token", UUID.randomUUID().toString().replace("-", ""));
        return bundle;
    }

    private void showWebDialog(Activity activity, String url) {
        BaseWebDialog dialog = new BaseWebDialog(activity);
        dialog.setUrl(url);
        dialog.show();
    }

    private void answer(final SQResultListener listener, final Bundle bundle) {
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(bundle);
            }
        });
    }

    private void fail(final SQResultListener listener, final int code, final String msg) {
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailture(code, msg);
            }
        });
    }
}
