/*
 * Runs the game through GameRun with the huanjuyoufaxing plug-in and checks how that plug-in hands
 * work to the SdkManager aggregator. In channel-login mode the plug-in asks for three permissions
 * and starts the aggregator only once all of them are granted. The aggregator's login is then
 * verified by a verify host, and its user id is exchanged for the SDK's account. Roles, orders,
 * logout and Back go through the aggregator. With channel mode off, the SDK's own user reaches the
 * game instead. Each GameRun is closed by try-with-resources.
 */
package com.quatetra.channel.huanjuyoufaxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.data.bean.GameRoleInfo;
import com.google.gson.Gson;
import com.quatetra.common.QiyuOrder;
import com.quatetra.common.QiyuRole;
import com.quatetra.sdk.QiyuSdk;
import com.quatetra.sdk.impl.SdkImpl;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.request.ParamsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import start.GameRun;

@RunWith(RobolectricTestRunner.class)
public class HjyImplTest {
    /**
     * This is the aggregator's default instance, read afterwards for the state the plug-in left on
     * it.
     */
    private final SdkManager aggregator = SdkManager.defaultSDK();

    /** Starts the game with channel-login mode on and answers the plug-in's permission request. */
    private static GameRun channelRun() throws Exception {
        // The mode is set between start and launch so that init already sees it.
        GameRun run = GameRun.start();
        run.server.channelLoginMode = true;
        run.launch();
        // Granting everything requested lets the aggregator start before the test body runs.
        run.grant(run.requested());
        return run;
    }

    @Test
    public void channelModeInitStartsTheAggregatorOnceAllThreePermissionsAreGranted() throws Exception {
        try (GameRun run = GameRun.start()) {
            run.server.channelLoginMode = true;
            run.launch();
            String[] asked = run.requested();
            assertEquals(3, asked.length);
            // a partial grant leaves the aggregator unstarted
            run.grant(asked[0], asked[1]);
            // answers holds the game's callbacks in order, so an empty list means no init result
            // has been given yet.
            assertTrue(run.game.answers.isEmpty());
            run.grant(asked[2]);
            assertEquals(Arrays.asList("onInitResult true"), run.game.answers);
            // extInfo now carries the platform and channel ids as JSON fields.
            assertTrue(ParamsUtils.extInfo.contains("\"sdk_platform\":\"huanjuyoufaxing\""));
            assertTrue(ParamsUtils.extInfo.contains("\"channel_id\":\"huanjuyoufaxing\""));
        }
    }

    @Test
    public void loginIsVerifiedAndExchangedThenLogoutsGoThroughTheAggregator() throws Exception {
        try (GameRun run = channelRun()) {
            QiyuSdk.login(run.game);
            // The login answers arrive over the network, so the test pumps until there is a second
            // answer. The first answer is the init result.
            run.pumpUntil(() -> run.game.answers.size() == 2);
            // the verify host checks the sign; its user id is exchanged for the SDK's account
            assertTrue(run.game.answers.get(1).matches("onLogin 100001 \\w+"));
            // A finished login shows the aggregator's floating button. QiyuSdk.logout hides it,
            // and the aggregator's own logout is what puts onLogout in third place.
            assertTrue(aggregator.isFloatingButtonShown());
            QiyuSdk.logout();
            assertFalse(aggregator.isFloatingButtonShown());
            aggregator.logout();
            assertEquals("onLogout", run.game.answers.get(2));
            // a refused exchange shows the server's message
            run.server.channelLoginMode = false;
            QiyuSdk.login(run.game);
            run.pumpUntil(() -> "渠道登录未开启".equals(ShadowToast.getTextOfLatestToast()));
            // The refused exchange adds no callback, so only the init, login and logout answers
            // remain.
            assertEquals(3, run.game.answers.size());
        }
    }

    @Test
    public void aRefusedVerificationWithoutUserIdIsShownAndNotExchanged() throws Exception {
        try (GameRun run = channelRun()) {
            // signed with another key, the verify host answers code 2 and no userId
            run.server.channelServerKey = "another_key";
            QiyuSdk.login(run.game);
            run.pumpUntil(() -> "登录验证失败".equals(ShadowToast.getTextOfLatestToast()));
            // Only the init answer exists and the button stays hidden, so no login reached the
            // game.
            assertEquals(1, run.game.answers.size());
            assertFalse(aggregator.isFloatingButtonShown());
        }
    }

    @Test
    public void roleAndOrderAreMappedIntoTheAggregatorsAndBackAsksItToExit() throws Exception {
        try (GameRun run = channelRun()) {
            for (int type = 1; type <= 3; type++) {
                QiyuRole role = new QiyuRole();
                // VIP level 5 goes with each of the three uploads.
                role.setRoleVip("5");
                role.setUploadType(type);
                QiyuSdk.uploadRole(run.game, role);
            }
            // Upload types 1, 2 and 3 reach the aggregator as 3, 2 and 4.
            int[] types = aggregator.getReportedRoles().stream().mapToInt(GameRoleInfo::getUploadType).toArray();
            assertEquals("[3, 2, 4]", Arrays.toString(types));
            QiyuOrder order = new QiyuOrder();
            // 650 in the order shows up as money=6.5 in the aggregator's pay log, so the amount is
            // divided by 100. The order number travels as extInfo.
            order.setOrderMoney(650);
            order.setOrderNum("CP0001");
            QiyuSdk.pay(run.game, order);
            String pay = ShadowLog.getLogsForTag("SdkManager").get(0).msg;
            assertTrue(pay, pay.contains("money=6.5,") && pay.contains("extInfo=CP0001,"));
            // The pay result is the second answer, after init, and reports FAILED.
            assertEquals("onPayResult FAILED 未支付", run.game.answers.get(1));
            // Back goes to the selected plug-in alone; the aggregator answers 243 and its confirm dialog shows
            run.game.onBackPressed();
            // The plug-in logs onBackPressed exactly once, and exactly one dialog has been shown.
            assertEquals(1, ShadowLog.getLogsForTag("欢聚游Impl").stream().filter(l -> l.msg.equals("onBackPressed: ")).count());
            assertEquals(1, ShadowDialog.getShownDialogs().size());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void withChannelModeOffTheSdksOwnUserReachesTheGame() throws Exception {
        try (GameRun run = GameRun.start()) {
            run.launch();
            run.initToEnd();
            // With channel mode off, the plug-in is still the selected channel.
            assertTrue(SdkImpl.getInstance().channel instanceof HjyImpl);
            User user = new Gson().fromJson("{\"user_id_mini\":7,\"token\":\"t7\"}", User.class);
            // what the SDK's own login screens report
            SdkImpl.getInstance().channelCallback.loginSuccess(user);
            // The game receives the user's user_id_mini and token, and getUser returns that same
            // instance.
            assertEquals("onLogin 7 t7", run.game.answers.get(1));
            assertTrue(SdkImpl.getInstance().getUser() == user);
            // the unselected plug-in does not start on the permission answers it is handed
            run.grant(Manifest.permission.READ_EXTERNAL_STORAGE);
            // Still only the init and login answers.
            assertEquals(2, run.game.answers.size());
        }
    }
}
