// Stand-in for the aggregator SDK's platform plug-in interface (outside SDK, not served): the methods a
// platform plug-in implements.
package com.daldara.game.sdk.platform;

import android.app.Activity;
import android.view.KeyEvent;

import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.data.bean.GameRoleInfo;

public interface IPlatformSdk {
    void initPlatformSdk(Activity activity, DaldaRaSdkSetting sdkSetting, PlatformCallBackListener callBack);

    void loginPlatformSdk(Activity activity, DaldaRaSdkSetting sdkSetting, PlatformCallBackListener callBack);

    void onLiuLianInitComplete(Activity activity, DaldaRaSdkSetting sdkSetting);

    void closeFloatView(Activity activity);

    void showFloatView(Activity activity);

    void payPlatformSdk(Activity activity, PayData payData, DaldaRaSdkSetting sdkSetting,
                        PlatformCallBackListener callBack);

    void commitGameRole(GameRoleInfo info);

    void setOnLogoutListener(SDKCallBackListener listener);

    void setOnAuthenticationListener(SDKCallBackListener listener);

    boolean exitGame(Activity activity, int exitType, KeyEvent event, SDKCallBackListener listener);

    IPlatformSdkLifecycle getLifecycle();

    boolean isDelayInit();

    String getPayWayCode(Activity activity);

    String getPlatformName(Activity activity);

    boolean isSkipSplash();
}
