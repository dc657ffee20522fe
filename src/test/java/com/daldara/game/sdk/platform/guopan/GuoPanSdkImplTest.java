/*
 * Drives GuoPanSdkImpl against a test GPApiFactory. Its static fields choose the platform SDK's
 * answers (init, pay, exit and certification codes, and age), and last() exposes the latest API
 * object and what it received. Every callback appends "code msg" to calls, so each test asserts on
 * those strings in order. resetAnswers restores the static answers after each test, because they
 * outlive the test instance.
 */
package com.daldara.game.sdk.platform.guopan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.data.bean.GameRoleInfo;
import com.daldara.game.sdk.platform.PayData;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPSDKGamePayment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuoPanSdkImplTest {
    private final List<String> calls = new ArrayList<>();
    /**
     * One shared setting object is passed to init, login and pay.
     */
    private final DaldaRaSdkSetting setting = new DaldaRaSdkSetting();
    private Activity activity;
    private GuoPanSdkImpl sdk;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new GuoPanSdkImpl();
        // Logout notices go into the same calls list, so an SDK-side logout shows up in order with
        // the other answers.
        sdk.setOnLogoutListener((code, msg) -> calls.add(code + " " + msg));
    }

    @After
    public void resetAnswers() {
        // These are the starting answers for every test. Init -1 gives the success string, and pay
        // 1 gives the failure string.
        GPApiFactory.initErrCode = -1;
        GPApiFactory.payErrCode = 1;
        GPApiFactory.exitResultCode = 7;
        GPApiFactory.certErrCode = 0;
        GPApiFactory.certAge = 18;
    }

    private void init() {
        sdk.initPlatformSdk(activity, setting, (code, msg, b) -> calls.add(code + " " + msg));
    }

    private void login() {
        sdk.loginPlatformSdk(activity, setting, (code, msg, b) -> calls.add(code + " " + msg));
    }

    @Test
    public void initReadsTheKeyFileAndMapsTheInitCodes() {
        init();
        assertEquals("1 初始化成功", calls.get(0));
        // The loop makes four more inits but adds only three failure strings after the success, so
        // one of the codes 1 to 4 produces no callback.
        for (int code = 1; code <= 4; code++) {
            GPApiFactory.initErrCode = code;
            init();
        }
        assertEquals(List.of("1 初始化成功", "2 初始化失败,初始化网络错误", "2 初始化失败,初始化配置错误",
                "2 初始化失败,游戏需要更新"), calls);
    }

    @Test
    public void loginReportsUidAndAgeAndAFailedQueryAsUnknown() throws Exception {
        init();
        calls.clear();
        GPApiFactory.certAge = 16;
        login();
        // substring(2) strips the "3 " code prefix and leaves the JSON body of the login answer.
        JSONObject first = new JSONObject(calls.get(0).substring(2));
        assertEquals("gp1", first.getString("channel_user_id"));
        // The age is reported as a string.
        assertEquals("16", first.getString("channel_user_age"));

        // When certification fails, the age is reported as "0". It is neither the 30 set here nor
        // the previous account's 16.
        GPApiFactory.certErrCode = 1;
        GPApiFactory.certAge = 30;
        login();
        // the second account is not reported with the first one's age
        assertEquals("0", new JSONObject(calls.get(1).substring(2)).getString("channel_user_age"));
    }

    @Test
    public void loginFailsBeforeTheSdkIsReadyAndSdkLogoutOpensTheLoginAgain() {
        // Init code 2 makes init fail, so a login attempted before any successful init answers
        // code 5.
        GPApiFactory.initErrCode = 2;
        init();
        calls.clear();
        login();
        assertEquals("5 登陆失败", calls.get(0));

        GPApiFactory.initErrCode = -1;
        init();
        login();
        calls.clear();
        // last() is the API object from the latest init. Its sdkLogout plays the platform SDK
        // logging the user out.
        GPApiFactory.last().sdkLogout();
        assertEquals("215 注销成功", calls.get(0));
        // After the 215 logout answer, login runs again on its own and reports the next account,
        // gp2.
        assertTrue(calls.get(1).startsWith("3 {\"channel_user_id\":\"gp2\""));
    }

    @Test
    public void payCopiesThePayDataAndReportsPaidOrNot() {
        init();
        calls.clear();
        PayData payData = new PayData();
        payData.setProductName("元宝");
        payData.setMoney(6f);
        payData.setProductCount(60);
        payData.setBoRanOrderNum("order-1");
        payData.setRoleId("r1");
        payData.setExchangeRate(10);
        // The same PayData is sent twice, first with the default failing pay code 1 and then with
        // 0. That gives failure (8) followed by success (6).
        sdk.payPlatformSdk(activity, payData, setting, (code, msg, b) -> calls.add(code + " " + msg));
        GPApiFactory.payErrCode = 0;
        sdk.payPlatformSdk(activity, payData, setting, (code, msg, b) -> calls.add(code + " " + msg));

        assertEquals(List.of("8 支付失败", "6 支付成功"), calls);
        GPSDKGamePayment payment = GPApiFactory.last().lastPayment;
        assertEquals("元宝", payment.mItemName);
        assertEquals(6f, payment.mItemPrice, 0f);
        assertEquals(60, payment.mItemCount);
        assertEquals("order-1", payment.mSerialNumber);
        // The order number fills both the serial number and the reserved field, and the exchange
        // rate of 10 arrives as a float rate.
        assertEquals("order-1", payment.mReserved);
        assertEquals("r1", payment.mPlayerId);
        assertEquals(10f, payment.mRate, 0f);
        assertSame(activity, payment.mCurrentActivity);
    }

    @Test
    public void commitGameRoleMapsTheUploadTypeAndNeedsAServerId() {
        init();
        GameRoleInfo role = new GameRoleInfo();
        role.setRoleId("r1");
        sdk.commitGameRole(role);
        // Without a server id, commitGameRole sends no player info to the SDK.
        assertNull(GPApiFactory.last().lastPlayerInfo);

        role.setServerId("s1");
        // Each pair is an upload type and the player-info type it must map to: 3 to 102, 4 to 101,
        // 2 to 100.
        int[][] types = {{3, 102}, {4, 101}, {2, 100}};
        for (int[] type : types) {
            role.setUploadType(type[0]);
            sdk.commitGameRole(role);
            assertEquals(type[1], GPApiFactory.last().lastPlayerInfo.mType);
        }
        assertEquals("s1", GPApiFactory.last().lastPlayerInfo.mServerId);
    }

    @Test
    public void exitShowsTheSdkExitForTypesZeroAndFourOnly() {
        init();
        calls.clear();
        // Three exits produce only two answers. Type 0 returns false and adds none under exit code
        // 7, type 4 under code 6 gives the first answer, and type 1 gives the second.
        assertFalse(sdk.exitGame(activity, 0, null, (code, msg) -> calls.add(code + " " + msg)));
        GPApiFactory.exitResultCode = 6;
        sdk.exitGame(activity, 4, null, (code, msg) -> calls.add(code + " " + msg));
        sdk.exitGame(activity, 1, null, (code, msg) -> calls.add(code + " " + msg));
        assertEquals(List.of("242 退出取消", "242 退出失败"), calls);
    }
}
