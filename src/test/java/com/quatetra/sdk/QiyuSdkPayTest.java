/*
 * Drives the SDK's pay and role-upload paths end to end under Robolectric. Each test starts a game
 * with a logged-in player and calls the public QiyuSdk entry points. It then inspects three
 * things: the parameters the local server recorded per request path, the page the SDK opened, and
 * the answers the game collected. Pay tests talk to the pay page through the JavaScript object it
 * registers, as the page's own script would. Role tests pump the looper until the recorded uploads
 * reach a count, so their timing checks read looper time. Each run is closed through
 * try-with-resources, even when an assertion fails.
 */
package com.quatetra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.ExampleGame.order;
import static start.ExampleGame.role;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.quatetra.sdk.account.SelfChannel;
import com.quatetra.sdk.impl.SdkImpl;
import com.quatetra.sdk.pay.PayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import start.GameRun;

@RunWith(RobolectricTestRunner.class)
public class QiyuSdkPayTest {
    /**
     * Request paths under which the server's received map keeps each call's parameters, one map
     * per request, in arrival order.
     */
    private static final String ORDER = "/v1/order/game_recharge_info/gameCreateOrder";
    private static final String ROLE = "/v1/game/game_user_role/roleSubmit";
    /**
     * Base of the pay page URL; the page name after the hash tells which pay flavour was opened.
     */
    private static final String PAGE = "https://sdk-float-cdn.example/#/";

    @Test
    public void payCreatesTheOrderThePageAnswersThroughItsBridgeAndCloseOrBackEndIt() throws Exception {
        try (GameRun run = loggedIn()) {
            // The amount 600 goes out as order_money, so the first entry recorded under ORDER is
            // this call.
            QiyuSdk.pay(run.game, order(600));
            PayFragment page = run.page(PayFragment.class);
            Map<String, String> sent = run.server.received.get(ORDER).get(0);
            assertEquals("600", sent.get("order_money"));
            // With coinPay off the page loads payindex; once coinPay is set, the same base with
            // paycoinv2 is expected.
            assertEquals(PAGE + "payindex", shadowOf(page.webView).getLastLoadedUrl());
            PayFragment.PayJsBridge android = bridge(page);
            // The bridge must hand the page the same user id and token that went with the order
            // request.
            assertEquals(sent.get("user_id_mini"), android.getUserId());
            assertEquals(sent.get("token"), android.getUserToken());
            assertEquals("{\"order_id\":\"QY00000001\"}", android.getPayData());
            assertTrue(android.getExtInfo().contains("\"app_id\":\"10001\""));
            // Code 500 reaches the game as SUCCESS with a null message, and the page stays open
            // until closeActivity is called.
            android.payCallBack(500, "支付成功");
            assertEquals("onPayResult SUCCESS null", last(run));
            assertTrue(run.current() == page);
            android.closeActivity();
            assertNull(run.current());

            run.server.coinPay = true;
            QiyuSdk.pay(run.game, order(600));
            page = run.page(PayFragment.class);
            assertEquals(PAGE + "paycoinv2", shadowOf(page.webView).getLastLoadedUrl());
            // A back key press on the page's dialog ends the page just as closeActivity does.
            page.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertNull(run.current());
        }
    }

    @Test
    public void payCodesMapToCancelOrFailureAndAnOrderThatFailsIsReported() throws Exception {
        try (GameRun run = loggedIn()) {
            QiyuSdk.pay(run.game, order(600));
            PayFragment.PayJsBridge android = bridge(run.page(PayFragment.class));
            // Code 501 maps to CANCEL and the page's message is replaced by the SDK's own text;
            // 502 maps to FAILED and keeps the message the page passed.
            android.payCallBack(501, "用户取消");
            assertEquals("onPayResult CANCEL 取消支付", last(run));
            android.payCallBack(502, "余额不足");
            assertEquals("onPayResult FAILED 余额不足", last(run));
            android.closeActivity();
            // no order in the answer: the server's message; a network error: an empty one
            QiyuSdk.pay(run.game, order(0));
            // The order answer arrives later, so the looper is pumped until the game's last answer
            // carries the server's message for the zero amount.
            run.pumpUntil(() -> last(run).equals("onPayResult FAILED 订单金额不正确"));
            run.server.stop();
            QiyuSdk.pay(run.game, order(600));
            // With the server stopped the request errors out and the failure message is empty, as
            // the trailing space in the expected text shows.
            run.pumpUntil(() -> last(run).equals("onPayResult FAILED "));
            // Neither failed order leaves a page open.
            assertNull(run.current());
        }
    }

    @Test
    public void aRoleGoesOutSignedWithTheServerKeyAndUnclaimedGiftsAreShown3sLater() throws Exception {
        try (GameRun run = loggedIn()) {
            // The server will report two unclaimed gifts at the next gift check.
            run.server.unreceivedGifts = 2;
            QiyuSdk.uploadRole(run.game, role(2, "1"));
            run.pumpUntil(() -> levels(run).size() == 1);
            // TreeMap sorts the parameters by key, the order in which the signature text is
            // rebuilt.
            Map<String, String> sent = new TreeMap<>(run.server.received.get(ROLE).get(0));
            assertEquals("10001", sent.get("app_id"));
            // The signature is rebuilt from the remaining keys, without sign and ext_info, joined
            // as key=value with & in key order and followed by the server key, then hashed with
            // MD5.
            String sign = sent.remove("qyhj_sign");
            sent.remove("sign");
            sent.remove("ext_info");
            String text = sent.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue())
                    .collect(Collectors.joining("&")) + "example_server_key";
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x keeps the leading zeros that BigInteger drops, so a digest starting with a
            // zero byte still gives 32 hex characters.
            assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);

            // Looper time once the upload is recorded; the gift toast must not appear until at
            // least 3000 ms of it have passed.
            long uploaded = SystemClock.uptimeMillis();
            String toast = run.game.getString(com.zenritec.xyrpg.R.string.qy2_toast_gift_not_received);
            run.pumpUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(SystemClock.uptimeMillis() - uploaded >= 3000);
            // The gift check goes out with cp_role_id 9 for this role.
            assertEquals("9", run.server.received.get("/v1/game/game_gift/giftInit").get(0).get("cp_role_id"));
        }
    }

    @Test
    public void anUnchangedRoleIsNotResentLevelUpsGoOutOncePer10sTheLatestLastAndAFailureAllowsAResend()
            throws Exception {
        try (GameRun run = loggedIn()) {
            long start = SystemClock.uptimeMillis();
            QiyuSdk.uploadRole(run.game, role(2, "1"));
            // An identical role sent again at once is dropped, so only one upload with level 1 is
            // recorded.
            QiyuSdk.uploadRole(run.game, role(2, "1"));
            run.pumpUntil(() -> levels(run).size() == 1);
            QiyuSdk.uploadRole(run.game, role(3, "2"));
            // Inside the window, level 2 is held and then replaced by level 3, so only the latest
            // goes out: the recorded levels read 1 then 3.
            QiyuSdk.uploadRole(run.game, role(3, "3"));
            run.pumpUntil(() -> levels(run).size() == 2);
            assertEquals(Arrays.asList("1", "3"), levels(run));
            assertTrue(SystemClock.uptimeMillis() - start >= 9000);
            // the window reads the wall clock, which the looper's clock does not move: the run moves
            // the last send (now the held send's time) back past the window instead
            SelfChannel channel = SdkImpl.getInstance().gameChannel;
            // Moving the last send 20000 ms back puts it outside the window, so level 4 goes out
            // in under 9000 ms of looper time.
            channel.lastUploadTime -= 20_000;
            start = SystemClock.uptimeMillis();
            QiyuSdk.uploadRole(run.game, role(3, "4"));
            run.pumpUntil(() -> levels(run).size() == 3);
            assertTrue(SystemClock.uptimeMillis() - start < 9000);

            // a new login elsewhere makes the token stale: the upload fails and may go again
            run.serverLogin();
            QiyuSdk.uploadRole(run.game, role(2, "5"));
            // The failed upload clears lastRole, which is what lets the same role go out again.
            run.pumpUntil(() -> channel.lastRole == null);
            QiyuSdk.uploadRole(run.game, role(2, "5"));
            // Five recorded uploads: levels 1, 3 and 4, the failed 5 that the server still
            // recorded, and the resent 5.
            run.pumpUntil(() -> levels(run).size() == 5);
            // the gift checks after the good uploads found nothing unclaimed
            assertNull(ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aLevelUpHeldBackWhenThePlayerLogsOutIsNotSent() throws Exception {
        try (GameRun run = loggedIn()) {
            QiyuSdk.uploadRole(run.game, role(2, "1"));
            run.pumpUntil(() -> levels(run).size() == 1);
            QiyuSdk.uploadRole(run.game, role(3, "2"));
            // Level 2 is held when the player logs out; moving the clock 11000 ms past the window
            // must still not release it.
            QiyuSdk.logout();
            run.clock(11_000);
            SdkImpl.getInstance().channelCallback.loginSuccess(run.serverLogin());
            QiyuSdk.uploadRole(run.game, role(2, "3"));
            run.pumpUntil(() -> levels(run).contains("3"));
            // Only levels 1 and 3 are recorded; the held level 2 never goes out after the new
            // login.
            assertEquals(List.of("1", "3"), levels(run));
        }
    }

    @Test
    public void backAsksBeforeLeavingAndCancelKeepsTheGameRunning() throws Exception {
        try (GameRun run = loggedIn()) {
            // Back on the game shows a confirmation dialog rather than finishing.
            run.game.onBackPressed();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("您确定要退出游戏吗？", shadowOf(dialog).getMessage());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            run.clock(0);
            assertFalse(dialog.isShowing());
            assertFalse(run.game.isFinishing());
        }
    }

    /**
     * Starts the game and logs a player in without the login pages: the account logs in on the
     * stand-in server and the user goes to the SDK's login-success callback.
     */
    private static GameRun loggedIn() throws Exception {
        GameRun run = GameRun.start();
        run.launch();
        run.initToEnd();
        SdkImpl.getInstance().channelCallback.loginSuccess(run.serverLogin());
        return run;
    }

    private static PayFragment.PayJsBridge bridge(PayFragment page) {
        // The page registers its bridge under the name android; the cast lets tests call it as the
        // page's script would.
        return (PayFragment.PayJsBridge) shadowOf(page.webView).getJavascriptInterface("android");
    }

    private static String last(GameRun run) {
        // On an empty list the index is -1 and get throws, so this is read only after at least one
        // answer exists.
        return run.game.answers.get(run.game.answers.size() - 1);
    }

    private static List<String> levels(GameRun run) {
        // Levels of the role uploads the server recorded, in arrival order; empty before the first
        // upload.
        return run.server.received.getOrDefault(ROLE, List.of()).stream()
                .map(p -> p.get("cp_role_level")).collect(Collectors.toList());
    }
}
