/*
 * Robolectric tests of SDK initialisation, run in a simulated game backed by a local test server.
 * They cover the policy pages, the per-permission pages, the splash, the update page, failed init
 * answers, and crash logging with Bugly start-up. Each test starts a run, launches the game and
 * steps through the pages with the run's helpers. It then checks the answers the game receives,
 * toasts, stored preferences and dialogs. One test relies on what earlier runs inside it stored.
 * Others change process-wide state such as the default time zone, the uncaught exception handler
 * or a system property.
 */
package com.quatetra.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.quatetra.sdk.impl.SdkImpl;
import com.quatetra.sdk.impl.SplashDialog;
import com.quatetra.sdk.permission.PermissionFragment;
import com.quatetra.sdk.policy.DisagreeDialog;
import com.quatetra.sdk.policy.PolicyFragment;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.sdk.update.UpdateConfirmDialog;
import com.quatetra.sdk.update.UpdateFragment;
import com.sun.net.httpserver.HttpServer;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import start.GameRun;

@RunWith(RobolectricTestRunner.class)
public class QiyuSdkInitTest {

    @Test
    public void initShowsSplashPoliciesAndOnePagePerPermissionThenReportsSuccess() throws Exception {
        try (GameRun run = GameRun.start()) {
            // The second policy page must show this server text.
            run.server.privacyPolicy = "隐私政策\n\n> 服务器下发的隐私条款";
            run.launch();
            PolicyFragment page1 = run.page(PolicyFragment.class);
            // The policy text loads asynchronously, and the loading icon goes away once the load
            // has ended.
            run.pumpUntil(() -> page1.loadingIcon.getVisibility() == View.GONE);
            assertTrue(page1.policyText.getText().toString().contains("欢迎使用本游戏服务"));
            run.agree();
            PolicyFragment page2 = run.page(PolicyFragment.class);
            run.pumpUntil(() -> page2.loadingIcon.getVisibility() == View.GONE);
            assertTrue(page2.policyText.getText().toString().contains("服务器下发的隐私条款"));
            run.agree();
            assertTrue(QiyuPrefs.isPolicyAccepted(run.game));

            PermissionFragment storage = run.page(PermissionFragment.class);
            run.click(storage, "btn_confirm");
            // Confirming asks the system for the first permission in the run's list. The page
            // stays current until the result comes back.
            assertEquals(GameRun.PERMISSIONS[0], shadowOf(run.game).getLastRequestedPermission().requestedPermissions[0]);
            assertTrue(run.current() == storage);
            // -1 is the denied result for that single permission.
            run.game.onRequestPermissionsResult(PermissionFragment.REQUEST_CODE, GameRun.PERMISSIONS, new int[]{-1});
            // A denial still moves on: the second permission page is also answered with a denial,
            // and init reports success.
            run.answerPermission(false);
            run.pumpUntil(() -> run.game.answers.contains("onInitResult true"));
            // Only the init result has reached the game at this point.
            assertEquals(1, run.game.answers.size());
            assertTrue(QiyuPrefs.getPermissionRequestTime(run.game) > 0);
            // without a plug-in the SDK's own splash shows for 2.5 s
            SdkImpl sdk = SdkImpl.getInstance();
            // Clearing the channel and the shown flag lets showSplash run again and use the SDK's
            // own splash.
            sdk.channel = null;
            sdk.splashShown = false;
            sdk.showSplash(run.game, () -> { });
            Dialog splash = ShadowDialog.getLatestDialog();
            assertTrue(splash instanceof SplashDialog);
            // Three seconds is past the 2.5 s display time, so the splash must be gone.
            run.clock(3000);
            assertFalse(splash.isShowing());
        }
    }

    @Test
    public void agreeStaysLockedUntilTheTextIsReadAndDisagreeShowsTheNotice() throws Exception {
        try (GameRun run = GameRun.start()) {
            // About 200 paragraphs, long enough that the text cannot have been read to the end
            // when agree is first tapped.
            run.server.userPolicy = "用户服务协议\n\n" + "条款内容。\n\n".repeat(200);
            run.launch();
            PolicyFragment page = run.page(PolicyFragment.class);
            run.pumpUntil(() -> page.loadingIcon.getVisibility() == View.GONE);
            run.click(page, "btn_agree");
            // The toast asks the user to read the whole user agreement and privacy policy
            // carefully, and the page does not advance.
            assertEquals("请认真并仔细阅读用户服务协议与隐私政策全部内容", ShadowToast.getTextOfLatestToast());
            assertTrue(run.current() == page);
            run.click(page, "btn_disagree");
            // Disagreeing shows the notice dialog on top of the page without leaving it.
            assertTrue(ShadowDialog.getLatestDialog() instanceof DisagreeDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(run.current() == page);
            run.agree();
            // run.agree gets past the lock, and a new policy page follows.
            assertTrue(run.page(PolicyFragment.class) != page);
        }
    }

    @Test
    public void aPolicyTextThatFailsToLoadSaysSoInItsPlace() throws Exception {
        try (GameRun run = GameRun.start()) {
            run.launch();
            PolicyFragment page1 = run.page(PolicyFragment.class);
            run.pumpUntil(() -> page1.loadingIcon.getVisibility() == View.GONE);
            // The first text has loaded; stopping the server makes the second fetch fail.
            run.server.stop();
            run.agree();
            PolicyFragment page2 = run.page(PolicyFragment.class);
            run.agree();
            // A message saying the agreement failed to load and asking to check the network
            // replaces the text, and init still goes on to the permission page.
            assertEquals("协议加载失败，请检查网络连接", page2.policyText.getText().toString().trim());
            run.page(PermissionFragment.class);
        }
    }

    @Test
    public void acceptedPolicyAndThePermissionWindowAreRemembered() throws Exception {
        // This first run stores the accepted policy and the permission request time that the next
        // two runs depend on.
        try (GameRun run = GameRun.start()) {
            run.launch();
            run.agree();
            run.agree();
            // Both permission pages are denied.
            run.answerPermission(false);
            run.answerPermission(false);
            run.pumpUntil(() -> run.game.answers.contains("onInitResult true"));
        }
        // a later start inside the 8-hour window goes straight to the init result
        try (GameRun run = GameRun.start()) {
            run.launch();
            run.pumpUntil(() -> run.game.answers.contains("onInitResult true"));
            // No page is shown at all, neither policy nor permission.
            assertEquals(null, run.current());
            // past the window the missing permissions are asked for again, without the policy pages
            QiyuPrefs.setPermissionRequestTime(run.game, System.currentTimeMillis() - 9 * 3600_000L);
        }
        try (GameRun run = GameRun.start()) {
            run.launch();
            // Only the two permission pages appear: the first is granted, the second denied.
            run.answerPermission(true);
            run.answerPermission(false);
            run.pumpUntil(() -> run.game.answers.contains("onInitResult true"));
        }
    }

    @Test
    public void anUpdateOpensItsPageOnWifiAsksAgainOnMobileDataAndCancelGoesOn() throws Exception {
        try (GameRun run = GameRun.start()) {
            // A version URL from the server makes init offer an update after the other steps.
            run.server.versionUrl = "https://example.org/game.apk";
            run.launch();
            run.initToEnd(false);
            ConnectivityManager cm = (ConnectivityManager) run.game.getSystemService(Context.CONNECTIVITY_SERVICE);
            // On Wi-Fi, the update button opens the download address directly with a view intent.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            UpdateFragment update = run.page(UpdateFragment.class);
            run.click(update, "btn_update");
            Intent view = shadowOf(run.game).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://example.org/game.apk", view.getDataString());
            // On mobile data, the same button asks for confirmation first.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
            run.click(update, "btn_update");
            UpdateConfirmDialog confirm = run.page(UpdateConfirmDialog.class);
            // Drains the started activities; each one left must be a permission request, so no
            // view intent was sent for the download.
            for (Intent next; (next = shadowOf(run.game).getNextStartedActivity()) != null; ) {
                assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next.getAction());
            }
            // Cancelling the update lets init finish with success.
            run.click(confirm, "btn_cancel");
            run.pumpUntil(() -> run.game.answers.contains("onInitResult true"));
        }
    }

    @Test
    public void anInitAnswerWithoutDataOrANetworkErrorFailsTheInit() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bad.createContext("/", exchange -> {
            // HTTP 200 with a body carrying code 400 and an operation-failed message, but no data
            // field.
            byte[] body = "{\"code\":400,\"msg\":\"操作失败\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        bad.start();
        try (GameRun run = GameRun.start()) {
            // Points the SDK at the bad server, set inside the run and before launch.
            System.setProperty("qiyu.server", "http://127.0.0.1:" + bad.getAddress().getPort());
            run.launch();
            run.pumpUntil(() -> run.game.answers.contains("onInitResult false"));
            // The toast joins the init-failure prefix with the server's message.
            assertEquals("初始化失败：操作失败", ShadowToast.getTextOfLatestToast());
        } finally {
            bad.stop(0);
        }
        try (GameRun run = GameRun.start()) {
            // With no server at all, the request fails at the network level; init still fails with
            // the same prefix and leaves no page.
            run.server.stop();
            run.launch();
            run.pumpUntil(() -> run.game.answers.contains("onInitResult false"));
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("初始化失败："));
            assertEquals(null, run.current());
        }
    }

    @Test
    public void aCrashIsLoggedToAFileThenPassedOnAndBuglyStartsWhenTheOwnChannelIsSelected() throws Exception {
        // The handler in place before the test, restored in finally.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] passedOn = new Throwable[1];
        // A recording handler installed before launch, so the test can check that the SDK's crash
        // handler passes the crash on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn[0] = e);
        TimeZone zone = TimeZone.getDefault();
        try (GameRun run = GameRun.start()) {
            run.launch();
            // a zone in which the crash falls in the afternoon, where a 12-hour clock gives another hour
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + (39 - LocalTime.now(ZoneOffset.UTC).getHour()) % 24));
            SimpleDateFormat clock = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
            // Names are formatted just before and just after the crash, so the check still holds
            // if the second changes in between.
            String before = clock.format(new Date()) + ".log";
            RuntimeException crash = new RuntimeException("boom");
            // Calls the installed handler directly instead of throwing, so the test thread
            // survives.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            String after = clock.format(new Date()) + ".log";
            assertTrue(passedOn[0] == crash);
            // Logs are written to a crash folder under the app's files directory; the first file
            // listed is the one checked.
            File[] logs = new File(run.game.getFilesDir(), "crash").listFiles();
            String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
            assertTrue(logs[0].getName().equals(before) || logs[0].getName().equals(after));
            assertTrue(log.contains("java.lang.RuntimeException: boom"));
            // The log also records the SDK platform as a JSON field.
            assertTrue(log.contains("\"sdk_platform\":\"huanjuyoufaxing\""));
            // with the plug-in loaded but not selected, Bugly starts once init has run
            run.initToEnd();
            // After init, Bugly's app channel is set and one start has been logged.
            assertEquals("qyhj", CrashReport.getAppChannel());
            assertEquals(1, buglyStarts());
            // disable_bugly turns it off
            SdkImpl.getInstance().config.setQiyuSdkBuglyEnabled(false);
            SdkImpl.getInstance().initBugly(run.game, "qyhj");
            assertEquals(1, buglyStarts());
        } finally {
            // Restores the process-wide state even when an assertion fails.
            TimeZone.setDefault(zone);
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    private static long buglyStarts() {
        // Counts the log entries under the SDK's tag whose message says the Bugly library is being
        // initialised.
        return ShadowLog.getLogsForTag("QiyuSdkImpl").stream().filter(l -> l.msg.equals("初始化 Bugly 库")).count();
    }
}
