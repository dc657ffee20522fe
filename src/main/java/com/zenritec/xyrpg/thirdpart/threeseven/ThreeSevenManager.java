/*
 * Wraps an account and payment SDK behind one lazily created singleton that the game's activity
 * drives. init starts the SDK and registers the switch-account, back-to-login and screenshot
 * listeners. Its success callback stores the app config, notifies the game, runs the post-init
 * feature checks and replays any login requested early. login picks a first login or an account
 * switch from shared flags, and each SDK result becomes a named message sent to the game through
 * the activity's UnitySendMessage. Several entry points post a Runnable field to the UI thread,
 * and these read URL fields set just before the post.
 */
package com.zenritec.xyrpg.thirdpart.threeseven;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.SQAppConfig;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.tool.IScreenshotListener;
import com.zenritec.xyrpg.ZodiacActivity;
import com.zenritec.xyrpg.tools.Util;
import com.zenritec.xyrpg.tools.json.JSONObject;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class ThreeSevenManager {
    /**
     * Held volatile so that the double-checked creation in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile ThreeSevenManager mManager = null;
    /**
     * True from the start of init until the SDK reports success or failure; together with mInited
     * it turns repeated init calls into no-ops.
     */
    private boolean mInitRunning;
    /**
     * Set when the SDK sends the player back to the game login; it routes the next login through
     * changeAccount, and a successful login or account switch clears it.
     */
    private boolean mIsBackToGameLogin;
    // SDK初始化后的回调函数
    private SDKCallback mCallback = null;
    private Activity mActivity;
    private Context mContext;
    /**
     * Set only by init's success callback; it gates login, exit and the dialog methods.
     */
    private boolean mInited = false;
    /**
     * Marks a login in progress, or a login requested before init finished; init's success
     * callback replays login when this is set.
     */
    private boolean mLogining = false;
    /**
     * Together with non-empty pid, gid and token, this lets login answer at once from the cached
     * values.
     */
    private boolean mLoginSucceed = false;
    /**
     * Set after the first successful loginAction; from then on login goes through
     * switchAccountAction.
     */
    private boolean mLoginFstSuccessed = false;
    private boolean mGetConfig = false;
    private String mweburl = "";
    private String mIconUrl = "";
    /**
     * Built by showQuestionnaire and read later by questionnaireAction on the UI thread, so it
     * must be set before that runnable is posted.
     */
    private String mQuestionUrl = "";
    private String mPushUrl = "";

    /**
     * Identity from the last login or account switch; the back-to-login listener resets all three
     * to empty.
     */
    private String mPid = "";
    private String mGid = "";
    private String mToken = "";
    /**
     * Passed to SDK init and appended as the last part of the questionnaire signature string.
     */
    private String appkey = "YOUR_SQ_APP_KEY";
    /**
     * App config read when init succeeds; it is null before that, and getGID and getPID then
     * return "-1".
     */
    private SQAppConfig config;
    /**
     * Monitor that the screenshot listener waits on and the delayed capture runnable notifies.
     */
    private Object mLock = new Object();
    /**
     * File the game writes its capture to; set through screenShot and read one second after the
     * capture request.
     */
    private String mScreenCapturePath = "";
    private Bitmap mScreenCaptureBitmap;
    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, and
     * the capture runnable runs there.
     */
    private Handler mHandler = new Handler();

    private ThreeSevenManager() {
        mInitRunning = false;
        mIsBackToGameLogin = false;
    }

    /**
     * Creates the instance under the class lock only when the unsynchronized check sees null; the
     * second check stops two racing threads from each building one.
     */
    public static ThreeSevenManager getInstance() {
        if (ThreeSevenManager.mManager == null) {
            synchronized (ThreeSevenManager.class) {
                if (ThreeSevenManager.mManager == null) {
                    ThreeSevenManager.mManager = new ThreeSevenManager();
                }
            }
        }
        return ThreeSevenManager.mManager;
    }

    /**
     * Called from init's success callback after the config is stored, so postAction runs on the UI
     * thread with the SDK ready.
     */
    public void onInitSucceed() {
        mActivity.runOnUiThread(postAction);
    }

    /**
     * Returns at once while an earlier init is running or after one has succeeded, but a failed
     * init clears both flags so init can be retried. The activity stored here is cast to
     * ZodiacActivity for every message sent to the game.
     */
    public void init(Activity activity, SDKCallback callback) {
        if (mInitRunning || mInited) {
            return;
        }

        Util.logI("init SQSDK");
        // 标记初始化进行
        mInitRunning = true;

        mCallback = callback;
        mActivity = activity;
        mContext = mActivity.getApplicationContext();

        BelvaZoCore.getInstance().init(mActivity, appkey, new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                Util.logI("SQSDK initialized succeed");
                mInited = true;
                // 清除初始化进行中标志
                mInitRunning = false;
                // The callback hears 1 before the config is assigned on the next line, so on a
                // first init getGID and getPID still return "-1" inside it.
                mCallback.onCompleted(1);
                config = BelvaZoCore.getInstance().getAppConfig();
                UnitySendMessage("OnInitSuc", "");
                onInitSucceed();
                // The flag is cleared before the replay because login would otherwise take it as a
                // login in progress and return without doing anything.
                if (mLogining) {
                    mLogining = false;
                    login();
                }
            }

            @Override
            public void onFailture(int code, String msg) {
                Util.logI("SQSDK initialize failed");
                mInited = false;
                // 清除初始化进行中标志
                mInitRunning = false;
                // On failure config stays unset and mInited stays false, so later login calls are
                // only queued and the dialog methods do nothing.
                mCallback.onCompleted(0);
            }
        });

        // 设置账号切换
        BelvaZoCore.getInstance().setSwitchAccountListener(new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                // When the SDK switches the account by itself, the game is first told to log out
                // and then gets a fresh OnLoginSuc in the same JSON shape that login produces.
                Log.i("TEST", "logout 32222");
                ThreeSevenManager.this.UnitySendMessage("OnLogout", "");
                mLogining = false;
                mLoginSucceed = true;
                mPid = bundle.getString("pid");
                mGid = bundle.getString("gid");
                mToken = bundle.getString("token");

                JSONObject data = new JSONObject();
                data.put("isSuc", true);
                data.put("token", mToken);
                data.put("gid", mGid);
                data.put("pid", mPid);
                ThreeSevenManager.this.UnitySendMessage("OnLoginSuc", data.toString());
            }

            @Override
            public void onFailture(int code, String msg) {
            }
        });

        BelvaZoCore.getInstance().setBackToGameLoginListener(new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                // Clearing the cached identity and setting mIsBackToGameLogin makes the login call
                // below skip the cache and take the changeAccount path instead of the first-login
                // one.
                mLoginSucceed = false;
                mIsBackToGameLogin = true;
                mPid = "";
                mGid = "";
                mToken = "";
                ThreeSevenManager.this.UnitySendMessage("OnLogout", "");
                login();
            }

            @Override
            public void onFailture(int code, String msg) {
            }
        });

        // 等待游戏截图写入文件后再返回给SDK
        BelvaZoCore.getInstance().setScreenshotListener(new IScreenshotListener() {
            @Override
            public Bitmap createScreenshot() {
                // Blocks the SDK's calling thread until the runnable posted by
                // requestGameScreenCapture decodes the file and calls notifyAll on this same lock;
                // the returned bitmap is whatever that runnable decoded.
                synchronized (mLock) {
                    requestGameScreenCapture();
                    try {
                        mLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return mScreenCaptureBitmap;
            }
        });

    }

    /**
     * Only records the path, which must be set before the capture runnable reads it one second
     * after OnCaptureScreen is sent.
     */
    public void screenShot(String path) {
        mScreenCapturePath = path;
    }

    /**
     * Asks the game to write a capture, then after a fixed 1000 ms delay decodes the file named by
     * mScreenCapturePath and wakes the waiting listener; that delay is the only wait for the
     * game's write.
     */
    private void requestGameScreenCapture() {
        UnitySendMessage("OnCaptureScreen", "");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Util.logI("screen capture : " + mScreenCapturePath);
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(mScreenCapturePath);
                } catch (FileNotFoundException e) {
                    // A missing file is only logged; the notify below still runs, so the waiting
                    // listener is released either way.
                    e.printStackTrace();
                }
                mScreenCaptureBitmap = BitmapFactory.decodeStream(fis);
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The notify must run under the same lock the listener waits on; without it the
                // SDK thread inside createScreenshot would stay blocked.
                synchronized (mLock) {
                    mLock.notifyAll();
                }
            }
        }, 1000);
    }

    /**
     * From here to onRequestPermissionsResult each hook passes its event unchanged to the SDK,
     * which sees only the events that the activity forwards.
     */
    public void onStart() {
        BelvaZoCore.getInstance().onStart();
    }

    public void onRestart() {
        BelvaZoCore.getInstance().onRestart();
    }

    public void onResume() {
        BelvaZoCore.getInstance().onResume();
    }

    public void onPause() {
        BelvaZoCore.getInstance().onPause();
    }

    public void onStop() {
        BelvaZoCore.getInstance().onStop();
    }

    public void onDestroy() {
        BelvaZoCore.getInstance().onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BelvaZoCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        BelvaZoCore.getInstance().onNewIntent(intent);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        BelvaZoCore.getInstance().onWindowFocusChanged(hasFocus);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        BelvaZoCore.getInstance().onConfigurationChanged(newConfig);
    }


    /**
     * Returns whatever the SDK gives back for the passed Resources; getClassLoader below works the
     * same way for a ClassLoader.
     */
    public Resources getResources(Resources resources) {
        return BelvaZoCore.getInstance().getResources(resources);
    }

    public ClassLoader getClassLoader(ClassLoader classLoader) {
        return BelvaZoCore.getInstance().getClassLoader(classLoader);
    }

    public void startActivity(Intent intent) {
        BelvaZoCore.getInstance().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        BelvaZoCore.getInstance().startActivityForResult(intent, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BelvaZoCore.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /*********************************************************************************************/
	/* 以下接口的调用需要在init之后才有效 */

    // 登录接口
    public void login() {
        // Takes one of four paths from the shared flags: queue the request, answer from the cache,
        // run the first login, or switch accounts.
        Util.logI("login, mLogining-" + mLogining + ", mLoginSucceed-" + mLoginSucceed);
        // A login requested before init succeeds is kept (mLogining) and run by init's onSuccess;
        // one made while another login is pending is dropped.
        if (mInited == false || mLogining == true) {
            mLogining = true;
            return;
        }
        // 如果已经登录成功，直接返回成功
        if (mLoginSucceed == true && mPid.isEmpty() == false &&
                mGid.isEmpty() == false && mToken.isEmpty() == false) {
            // All three identity fields must be non-empty, so once the back-to-login listener
            // clears them a real login runs again.
            Util.logI("login, run 1");
            JSONObject data = new JSONObject();
            data.put("isSuc", true);
            data.put("token", mToken);
            data.put("gid", mGid);
            data.put("pid", mPid);
            UnitySendMessage("OnLoginSuc", data.toString());
            return;
        }
        // 标记为在登录中
        if (mLoginFstSuccessed == false && mIsBackToGameLogin == false) {
            // Example: the first call after init has both flags false and runs loginAction; once a
            // login has succeeded, or after a back-to-login, the same call runs
            // switchAccountAction.
            Util.logI("login, run 3");
            mLogining = true;
            mActivity.runOnUiThread(loginAction);
        } else {
            Util.logI("login, run 2");
            mLogining = true;
            mActivity.runOnUiThread(switchAccountAction);
        }
    }

    /**
     * Only tells the game it is logged out; the SDK session and the cached login state stay as
     * they are, so a later login returns the cached identity at once.
     */
    public void logout() {
        UnitySendMessage("OnLogout", "");
    }

    public void switchAccount() {
        UnitySendMessage("OnLogout", "");
    }

    // 退出游戏
    public void exit() {
        // Does nothing before init succeeds; System.exit(0) runs only when the player confirms the
        // SDK's exit dialog.
        if (mInited) {
            mActivity.runOnUiThread(showExit);
        }
    }

    // 角色信息上报
    public void submitData(String jsonStr) {
        // dataType picks the SDK report: 2 creates the role, 3 submits it and 4 upgrades it; any
        // other value returns before the map is built, so the default branch below is never
        // reached. serverTime is the only key checked with has.
        JSONObject data = new JSONObject(jsonStr);
        int dataType = data.getInt("dataType");
        if (dataType < 2 || dataType > 4) {
            return;
        }
        HashMap<String, String> roleInfo = new HashMap<String, String>();
        roleInfo.put("serverId", data.getString("serverId"));
        roleInfo.put("serverName", data.getString("serverName"));
        if (data.has("serverTime"))
            roleInfo.put("serverTime", data.getString("serverTime"));
        roleInfo.put("roleId", data.getString("roleId"));
        roleInfo.put("roleName", data.getString("roleName"));
        roleInfo.put("roleLevel", data.getString("roleLevel"));
        roleInfo.put("balance", data.getString("balance"));
        roleInfo.put("partyName", data.getString("partyName"));
        roleInfo.put("vipLevel", data.getString("vipLevel"));
        roleInfo.put("roleCTime", data.getString("roleCTime"));
        roleInfo.put("roleLevelMTime", data.getString("roleLevelMTime"));

        switch (dataType) {
            case 2:
                BelvaZoCore.getInstance().creatRoleInfo(roleInfo);
                break;
            case 3:
                BelvaZoCore.getInstance().submitRoleInfo(roleInfo);
                break;
            case 4:
                BelvaZoCore.getInstance().upgradeRoleInfo(roleInfo);
                break;
            default:
                Log.i("TEST", "submitData data type err - " + jsonStr);
                break;
        }
    }

    // 调起支付
    public void pay(String jsonStr) {
        JSONObject data = new JSONObject(jsonStr);
        String productId = data.getString("productId");
        String productName = data.getString("productName");
        String dcn = data.getString("dcn");
        // serverId, roleLevel and price are read as ints; serverId and price become strings, and
        // price is then parsed back into a float, so a price of 30 reaches the SDK as 30.0.
        String serverId = String.valueOf(data.getInt("serverId"));
        String serverName = data.getString("serverName");
        String extension = data.getString("extension");
        String roleId = data.getString("roleId");
        String roleName = data.getString("roleName");
        Integer roleLevel = data.getInt("roleLevel");
        String moneyStr = String.valueOf(data.getInt("price"));
        BelvaZoCore.getInstance().pay(mActivity, productId, productName, dcn, serverId, serverName, extension,
                roleId, roleName, roleLevel, Float.parseFloat(moneyStr), 10, new SQResultListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        // 充值成功
                        UnitySendMessage("OnPaySuc", "");
                    }

                    @Override
                    public void onFailture(int statusCode, String msg) {
                        // 充值失败
                        UnitySendMessage("OnPaySuc", "");
                    }
                });
    }

    public void ageAppropriate() {
        if (mInited) {
            mActivity.runOnUiThread(showAgeAppropriate);
        }
    }

    public void showUAgreement() {
        if (mInited) {
            mActivity.runOnUiThread(showUAgreement);
        }
    }

    /**
     * Needs init because gid and pid come from the SDK config. The sign is Util.toMD5 over
     * key=value pairs in a fixed order with appkey appended; the URL parameter joins roleId,
     * serverId, gid, pid, sign, time, uid and formId with "|". Any exception is only logged and no
     * dialog opens.
     */
    public void showQuestionnaire(String jsonStr) {
        if (mInited) {
            try {
                JSONObject jsn = new JSONObject(jsonStr);
                int serverId = jsn.getInt("serverId");
                int roleId = jsn.getInt("roleId");
                // Seconds since the epoch, taken once so that the signed string and the URL carry
                // the same value; for roleId 7 and serverId 3 the signed string starts
                // "drid=7dsid=3gid=".
                long time = System.currentTimeMillis() / 1000;
                String uid = jsn.getString("uid");
                String formId = jsn.getString("formId");
                String url = jsn.getString("url");
                String sign = Util.toMD5("drid=" + roleId + "dsid=" + serverId + "gid=" + getGID() + "pid=" + getPID() + "time="
                        + time + "uid=" + uid + "wjid=" + formId + appkey);
                mQuestionUrl = url + "?sojumpparm=" + roleId + "|" + serverId + "|" + getGID() + "|" + getPID() + "|" + sign + "|" + time + "|" + uid + "|" + formId;
                Util.logI("questionurl:" + mQuestionUrl);
                mActivity.runOnUiThread(questionnaireAction);
            } catch (Exception e) {
                Util.logI("showQuestionnaire Exception :" + e.toString());
            }
        }
    }

    /**
     * Stores the url key for pushAction, which opens it in the SDK web dialog on the UI thread;
     * bad JSON is only logged.
     */
    public void showSQPush(String jsonStr) {
        if (mInited) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                mPushUrl = json.getString("url");
                Util.logI("pushUrl:" + mPushUrl);
                mActivity.runOnUiThread(pushAction);
            } catch (Exception e) {
                Util.logI("showSQPush Exception :" + e.toString());
            }
        }
    }

    // 获取游戏ID
    public String getGID() {
        // Returns "-1" while config is null, which holds until init succeeds; getPID below follows
        // the same rule.
        if (config != null) {
            return config.getGameid();
        }
        return "-1";
    }

    public String getPID() {
        if (config != null) {
            return config.getPartner();
        }
        return "-1";
    }

    /**
     * Every message to the game passes through here, so init must already have stored an activity
     * that is a ZodiacActivity.
     */
    private void UnitySendMessage(String method, String message) {
        ((ZodiacActivity) mActivity).UnitySendMessage(method, message);
    }

    /**
     * Like the other Runnable fields, this reads its URL field when it runs, not when it is
     * posted.
     */
    Runnable pushAction = new Runnable() {
        @Override
        public void run() {
            //切记在主UI线程调用
            BelvaZoCore.getInstance().showSQWebDialog(mPushUrl);
        }
    };


    //问卷调查
    Runnable questionnaireAction = new Runnable() {
        @Override
        public void run() {
            //切记在主UI线程调用
            BelvaZoCore.getInstance().showSQWebDialog(mQuestionUrl);
        }
    };

    // 初始化完成之后执行，检查认证结果并获取适龄提醒图标
    Runnable postAction = new Runnable() {
        @Override
        public void run() {
            // If the auth result check fails, the pending-login flag is cleared and the game is
            // told to log out.
            BelvaZoCore.getInstance().performFeature(mActivity, "authResultCheck", null,
                    new SQResultListener() {
                        @Override
                        public void onSuccess(Bundle bundle) {
                        }
                        @Override
                        public void onFailture(int code, String msg) {
                            mLogining = false;
                            Log.i("TEST", "logout 333");
                            ThreeSevenManager.this.UnitySendMessage("OnLogout", "");
                        }
                    });

            // Sends the age-reminder icon URL as AppropriateCallBack, or an empty string when the
            // bundle has none.
            BelvaZoCore.getInstance().performFeature(mActivity, "age_appropriate_icon", null,
                    new SQResultListener() {
                        @Override
                        public void onSuccess(Bundle bundle) {
                            mIconUrl = bundle.getString("age_appropriate_icon");
                            Util.logI("适龄提醒url:" + mIconUrl);
                            UnitySendMessage("AppropriateCallBack", mIconUrl == null ? "" : mIconUrl);
                        }
                        @Override
                        public void onFailture(int code, String msg) {
                        }
                    });
        }
    };

    Runnable showSQWebDialog = new Runnable() {
        @Override
        public void run() {
            BelvaZoCore.getInstance().showSQWebDialog(mweburl);
        }
    };

    Runnable showExit = new Runnable() {
        @Override
        public void run() {
            BelvaZoCore.getInstance().showExitDailog(mActivity, new SQResultListener() {
                @Override
                public void onSuccess(Bundle bundle) {
                    System.exit(0);
                }

                @Override
                public void onFailture(int code, String msg) {
                }
            });
        }
    };

    // 初始化登录接口
    Runnable loginAction = new Runnable() {
        @Override
        public void run() {
            // The first-login flow: success sets mLoginFstSuccessed so later login calls switch
            // accounts instead, and failure sends OnLoginFail.
            BelvaZoCore.getInstance().login(mActivity, new SQResultListener() {
                @Override
                public void onSuccess(Bundle bundle) {
                    Util.logI("login suc");
                    // 清除登录中标志
                    mLogining = false;
                    // 标记为登录成功
                    mLoginSucceed = true;
                    mIsBackToGameLogin = false;
                    mLoginFstSuccessed = true;
                    mPid = bundle.getString("pid");
                    mGid = bundle.getString("gid");
                    mToken = bundle.getString("token");

                    JSONObject data = new JSONObject();
                    data.put("isSuc", true);
                    data.put("token", mToken);
                    data.put("gid", mGid);
                    data.put("pid", mPid);
                    ThreeSevenManager.this.UnitySendMessage("OnLoginSuc", data.toString());
                }

                @Override
                public void onFailture(int code, String msg) {
                    Util.logI("login failed");
                    // 清除登录中标志
                    mLogining = false;
                    ThreeSevenManager.this.UnitySendMessage("OnLoginFail", "");
                }
            });
        }
    };

    // 账号切换接口
    Runnable switchAccountAction = new Runnable() {
        @Override
        public void run() {
            // Unlike loginAction, a failure here only clears mLogining and sends nothing to the
            // game.
            BelvaZoCore.getInstance().changeAccount(mActivity, new SQResultListener() {
                @Override
                public void onSuccess(Bundle bundle) {
                    // 清除登录中标志
                    mLogining = false;
                    // 标记为登录成功
                    mLoginSucceed = true;
                    mIsBackToGameLogin = false;

                    mPid = bundle.getString("pid");
                    mGid = bundle.getString("gid");
                    mToken = bundle.getString("token");
                    JSONObject data = new JSONObject();
                    data.put("isSuc", true);
                    data.put("token", mToken);
                    data.put("gid", mGid);
                    data.put("pid", mPid);
                    ThreeSevenManager.this.UnitySendMessage("OnLoginSuc", data.toString());
                }

                @Override
                public void onFailture(int code, String msg) {
                    // 清除登录中标志
                    mLogining = false;
                }
            });
        }
    };

    // 适龄使用提示
    Runnable showAgeAppropriate = new Runnable() {
        @Override
        public void run() {
            // Passes null as the listener, so no result of this feature reaches the game.
            BelvaZoCore.getInstance().performFeature(mActivity, "showAgeAppropriate", null, null);
        }
    };

    // 用户协议
    Runnable showUAgreement = new Runnable() {
        @Override
        public void run() {
            BelvaZoCore.getInstance().showUAgreement(mActivity);
        }
    };

    /**
     * initStatus is 1 when init succeeds and 0 when it fails.
     */
    public interface SDKCallback {
        void onCompleted(int initStatus);
    }

}
