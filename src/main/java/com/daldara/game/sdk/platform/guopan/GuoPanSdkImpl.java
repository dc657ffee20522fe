/*
 * Adapts the channel's IGPApi SDK to the game's IPlatformSdk and lifecycle interfaces, turning
 * each channel result into numeric codes on listeners the caller supplies. initPlatformSdk must
 * run first: it reads APP_ID and APP_KEY from an assets JSON file, obtains the IGPApi
 * asynchronously and only then calls initSdk, so login, pay, role upload and exit all rely on
 * mIGPApi having been set in that callback. Each request stores its listener in a field and the
 * matching observer field reports through it later, so a second request of the same kind replaces
 * the first one's listener. mActivity is shared state, refreshed by most entry points and by
 * onResume and used inside the asynchronous callbacks.
 */
package com.daldara.game.sdk.platform.guopan;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPQueryCertInfo;
import com.flamingo.sdk.access.GPQueryCertResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPQueryCertInfoObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.google.gson.JsonObject;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.data.bean.GameRoleInfo;
import com.daldara.game.sdk.platform.IPlatformSdk;
import com.daldara.game.sdk.platform.IPlatformSdkLifecycle;
import com.daldara.game.sdk.platform.PayData;
import com.daldara.game.sdk.platform.PlatformCallBackListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class GuoPanSdkImpl implements IPlatformSdk, IPlatformSdkLifecycle {
    public static final String TAG = "hjy2guopan";
    /**
     * Feeds getPlatformName, which returns "guopan", and getPayWayCode, which returns
     * "guopan_sdk".
     */
    private final String PlatformCode = "guopan";

    /**
     * Null until the factory callback in initPlatformSdk runs; every later SDK call dereferences
     * it.
     */
    private IGPApi mIGPApi;
    /**
     * Set by setOnLogoutListener and called directly from onSdkLogout, so it must be set before
     * the SDK can report a logout.
     */
    private SDKCallBackListener mOnLogoutListener;

    /**
     * 初始化回调
     */
    private PlatformCallBackListener mInitPlatformCallBackListener;
    /**
     * 登录回调
     */
    private PlatformCallBackListener mLoginPlatformCallBackListener;
    /**
     * 支付回调
     */
    private PlatformCallBackListener mPayPlatformCallBackListener;

    /**
     * Filled from assets/hjy_key_bean.json; if reading or parsing fails they keep their previous
     * value, null on first use.
     */
    private String appid;
    private String appkey;

    /**
     * Overwritten by init, login, pay, exit and onResume; the exit and role-upload callbacks act
     * on whichever activity was stored last.
     */
    private Activity mActivity;

    @Override
    public void initPlatformSdk(Activity activity, DaldaRaSdkSetting sdkSetting, PlatformCallBackListener callBack) {
        Log.i(TAG, "initPlatformSdk: ");
        mActivity = activity;

        //获取配置信息
        mInitPlatformCallBackListener = callBack;
        try {
            InputStream inputStream = activity.getAssets().open("hjy_key_bean.json");
            Scanner scanner = new Scanner(inputStream, "UTF-8");
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // stream as one token rather than the first word.
            String json = scanner.useDelimiter("\\A").next();
            scanner.close();
            JSONObject jsonObject = new JSONObject(json);
            appid = jsonObject.getString("APP_ID");
            appkey = jsonObject.getString("APP_KEY");
        } catch (IOException e) {
            Log.e(TAG, "initPlatformSdk: 初始化失败: 找不到 assets/hjy_key_bean.json 文件。", e);
        } catch (JSONException e) {
            Log.d(TAG, "initPlatformSdk: 初始化失败: 无法解析 assets/hjy_key_bean.json 文件。");
        }
        //初始化
        GPApiFactory.getGPApiForMarshmellow(mActivity, new Callback() {
            @Override
            public void onCallBack(IGPApi igpApi) {
                // Order matters: the API is stored, its log switched off, onCreate called and the
                // inner-event observer registered before initSdk, so the observer is in place
                // before the SDK can raise any event.
                mIGPApi = igpApi;
                mIGPApi.setLogOpen(false);
                mIGPApi.onCreate(mActivity);
                mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {

                    @Override
                    public void onSdkLogout() {
                        Log.e(TAG, "onSdkLogout: SDK登出成功");
                        mOnLogoutListener.callBack(215, "注销成功");
                        mIGPApi.login(mActivity, mUserObsv);
                    }

                    @Override
                    public void onSdkSwitchAccount() {

                    }
                });
                mIGPApi.initSdk(mActivity, appid, appkey, mInitObsv);
            }
        });
    }

    /**
     * Maps the SDK init code to the caller's codes: 0 gives 1, while 1, 2 and 3 each give 2 with a
     * message naming the cause. Any other code falls to default and sends no callback at all.
     */
    private final IGPSDKInitObsv mInitObsv = new IGPSDKInitObsv() {

        @Override
        public void onInitFinish(GPSDKInitResult result) {
            Log.i(TAG, "GPSDKInitResult mInitErrCode: " + result.mInitErrCode);
            switch (result.mInitErrCode) {
                case 0 /*初始化成功*/:
                    mInitPlatformCallBackListener.callBack(1, "初始化成功", false);
                    break;
                case 1 /*初始化网络错误*/:
                    Log.e(TAG, "初始化回调:初始化网络错误");
                    mInitPlatformCallBackListener.callBack(2, "初始化失败,初始化网络错误", false);
                    break;
                case 2 /* 初始化配置错误*/:
                    Log.e(TAG, "初始化回调:初始化配置错误");
                    mInitPlatformCallBackListener.callBack(2, "初始化失败,初始化配置错误", false);
                    break;
                case 3:/*游戏需要更新*/
                    Log.e(TAG, "初始化回调:游戏需要更新");
                    mInitPlatformCallBackListener.callBack(2, "初始化失败,游戏需要更新", false);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Set by each login's certification query. A login whose query fails reports "0" (unknown), not
     * the age of an earlier account.
     */
    private String age = "0";

    /**
     * Needs initPlatformSdk to have completed, since it calls mIGPApi straight away; the result
     * arrives later through mUserObsv.
     */
    @Override
    public void loginPlatformSdk(Activity activity, DaldaRaSdkSetting sdkSetting, PlatformCallBackListener callBack) {
        Log.i(TAG, "loginPlatformSdk: ");
        mActivity = activity;
        mLoginPlatformCallBackListener = callBack;
        mIGPApi.login(mActivity, mUserObsv);
    }

    /**
     * On error code 0 the success callback waits for the certification query, so code 3 is sent
     * only once age is known; code 1 sends 5, and any other code sends nothing.
     */
    private final IGPUserObsv mUserObsv = new IGPUserObsv() {
        @Override
        public void onFinish(GPUserResult result) {
            switch (result.mErrCode) {
                case 0:
                    // Read before the query starts and captured by the inner observer, so the
                    // reported id is the one current at login.
                    String uid = mIGPApi.getLoginUin();

                    //判断用户是否实名
                    mIGPApi.queryCertInfo(new IGPQueryCertInfoObsv() {
                        @Override
                        public void onQueryCertInfoFinish(GPQueryCertResult result, GPQueryCertInfo info) {
                            if (result.mErrCode == 0) {
                                Log.e(TAG, "onQueryCertInfoFinish: " + info.mAge);
                                age = String.valueOf(info.mAge);
                            } else {
                                Log.e(TAG, "onQueryCertInfoFinish: 没实名");//没实名处理
                                age = "0";
                            }

                            // The login payload is a JSON string such as
                            // {"channel_user_id":"123","channel_user_age":"18"}, with age "0" when
                            // the query fails.
                            JsonObject jsonObject = new JsonObject();

                            jsonObject.addProperty("channel_user_id", uid);
                            jsonObject.addProperty("channel_user_age", age);

                            mLoginPlatformCallBackListener.callBack(3, jsonObject.toString(), false);
                        }

                    });
                    break;
                case 1:
                    Log.e(TAG, "登录回调:登录失败");
                    mLoginPlatformCallBackListener.callBack(5, "登陆失败", false);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onLiuLianInitComplete(Activity activity, DaldaRaSdkSetting sdkSetting) {
        Log.d(TAG, "onLiuLianInitComplete: ");
    }

    @Override
    public void closeFloatView(Activity activity) {

    }

    @Override
    public void showFloatView(Activity activity) {

    }

    /**
     * Copies PayData field by field into a GPSDKGamePayment; the game order number is used both as
     * the serial number and as the reserved value, so both carry the same string.
     */
    @Override
    public void payPlatformSdk(Activity activity, PayData payData, DaldaRaSdkSetting sdkSetting, PlatformCallBackListener callBack) {
        Log.i(TAG, "payPlatformSdk: " + payData.toString());
        mActivity = activity;
        mPayPlatformCallBackListener = callBack;
        GPSDKGamePayment gpsdkGamePayment = new GPSDKGamePayment();
        gpsdkGamePayment.mItemName = payData.getProductName();
        gpsdkGamePayment.mPaymentDes = payData.getProductDec();
        gpsdkGamePayment.mItemPrice = payData.getMoney();
        gpsdkGamePayment.mItemCount = payData.getProductCount();
        gpsdkGamePayment.mCurrentActivity = mActivity;
        gpsdkGamePayment.mSerialNumber = payData.getBoRanOrderNum();
        gpsdkGamePayment.mItemId = payData.getProductId();
        gpsdkGamePayment.mReserved = payData.getBoRanOrderNum();//透传SDK

        //用户角色参数
        gpsdkGamePayment.mPlayerId = payData.getRoleId();
        gpsdkGamePayment.mPlayerNickName = payData.getRoleName();
        gpsdkGamePayment.mServerId = payData.getServerId();
        gpsdkGamePayment.mServerName = payData.getServerName();
        gpsdkGamePayment.mRate = payData.getExchangeRate();

        Log.e(TAG, gpsdkGamePayment.mReserved);
        mIGPApi.buy(gpsdkGamePayment, mPayObsv);

    }

    /**
     * A null result produces no callback; errCode 0 gives 6 and any other errCode gives 8.
     */
    private final IGPPayObsv mPayObsv = new IGPPayObsv() {
        @Override
        public void onPayFinish(GPPayResult result) {
            if (null != result) {
                if (0 == result.mErrCode) {
                    mPayPlatformCallBackListener.callBack(6, "支付成功", false);
                } else {
                    mPayPlatformCallBackListener.callBack(8, "支付失败", false);
                }
            }

        }
    };

    /**
     * Uploads are skipped entirely when the server id is null.
     */
    @Override
    public void commitGameRole(GameRoleInfo info) {
        Log.e(TAG, "commitGameRole: " + info.toString());

        if (info.getServerId() != null) {
            GPSDKPlayerInfo gpsdkPlayerInfo = new GPSDKPlayerInfo();
            gpsdkPlayerInfo.mGameLevel = info.getRoleLevel();
            gpsdkPlayerInfo.mPlayerId = info.getRoleId();
            gpsdkPlayerInfo.mPlayerNickName = info.getRoleName();
            gpsdkPlayerInfo.mServerId = info.getServerId();
            gpsdkPlayerInfo.mServerName = info.getServerName();
            gpsdkPlayerInfo.mBalance = info.getBalance();
            gpsdkPlayerInfo.mGameVipLevel = info.getRoleVip();
            gpsdkPlayerInfo.mPartyName = info.getPartyName();
            // Upload type 3 becomes 102, type 4 becomes 101, and any other type, for example 1,
            // becomes 100.
            if (info.getUploadType() == 3) {
                gpsdkPlayerInfo.mType = 102;
            } else if (info.getUploadType() == 4) {
                gpsdkPlayerInfo.mType = 101;
            } else {
                gpsdkPlayerInfo.mType = 100;
            }

            mIGPApi.uploadPlayerInfo(gpsdkPlayerInfo, mGPUploadPlayerInfoObsv);
        }
    }

    private final IGPUploadPlayerInfoObsv mGPUploadPlayerInfoObsv = new IGPUploadPlayerInfoObsv() {
        @Override
        public void onUploadFinish(final GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
            // Posting to the decor view runs the result handling on that view's UI thread, so
            // mActivity must still hold an activity with a window when the upload finishes.
            mActivity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (gpUploadPlayerInfoResult.mResultCode == 0) {
                        Log.e(TAG, "角色上报成功");
                    } else {
                        Log.e(TAG, "角色上报失败");
                    }
                }
            });
        }
    };

    @Override
    public void setOnLogoutListener(SDKCallBackListener listener) {
        Log.i(TAG, "setOnLogoutListener: ");
        mOnLogoutListener = listener;
    }

    @Override
    public void setOnAuthenticationListener(SDKCallBackListener listener) {

    }

    /**
     * Only exit types 0 and 4 open the SDK's exit flow; any other type does nothing. The method
     * returns false in every case, and the outcome arrives later through the listener.
     */
    @Override
    public boolean exitGame(Activity activity, int exitType, KeyEvent event, SDKCallBackListener listener) {
        mActivity = activity;
        if (exitType == 0 || exitType == 4) {
            mIGPApi.exit(new IGPExitObsv() {
                @Override
                public void onExitFinish(GPExitResult result) {
                    // Code 7 sends 242 for a cancelled dialog, 1 sends 241 and ends the app, 6
                    // sends 242 when the dialog could not be shown; other codes are ignored.
                    switch (result.mResultCode) {
                        case 7:
                            listener.callBack(242, "退出取消");
                            Log.i(TAG, "退出回调:调用关闭退出弹框");
                            break;
                        case 1:
                            listener.callBack(241, "退出成功");
                            // The activity is finished first, then System.exit(0) terminates the
                            // whole process.
                            mActivity.finish();
                            System.exit(0);
                            break;
                        case 6:
                            Log.e(TAG, "onExitFinish: 退出弹窗弹出失败");
                            listener.callBack(242, "退出失败");
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        return false;
    }

    @Override
    public IPlatformSdkLifecycle getLifecycle() {
        return this;
    }

    @Override
    public boolean isDelayInit() {
        return true;
    }

    /**
     * For example this returns "guopan_sdk".
     */
    @Override
    public String getPayWayCode(Activity activity) {
        return PlatformCode + "_sdk";
    }

    @Override
    public String getPlatformName(Activity activity) {
        return PlatformCode;
    }

    @Override
    public boolean isSkipSplash() {
        return false;
    }

    /**
     * This hook and the other lifecycle hooks except onResume do nothing here; the SDK's own
     * onCreate is called from the init callback instead.
     */
    @Override
    public void onCreate(Activity activity, Intent savedInstanceState) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    /**
     * Keeps mActivity pointing at the resumed activity so later callbacks finish or post on it.
     */
    @Override
    public void onResume(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent newIntent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }
}
