/*
 * Logs a phone user in through GameRun and checks what the SDK's self channel does afterwards. The
 * ball opens a user-centre web page whose JS bridge answers ids, role info and read strategies.
 * The red dot follows unread notices, unread strategies and an unset password. Logging out from
 * the user centre, an expired session and the game's own logout each clear the token and the ball;
 * the pause, resume and logout paths also clear timers. The static helpers post to the test server
 * with MyVolley, then hand the issued token to the SDK's auto-login success path, so no login
 * screen is involved.
 */
package com.quatetra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quatetra.common.QiyuRole;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.network.RequestListener;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.account.AutoLoginFragmentCallback;
import com.quatetra.sdk.account.FlowController;
import com.quatetra.sdk.account.RedDotChecker;
import com.quatetra.sdk.account.SelfChannel;
import com.quatetra.sdk.floating.FloatingView;
import com.quatetra.sdk.floatingview.FloatingViewFragment;
import com.quatetra.sdk.impl.SdkImpl;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.pair.SdkHelper;
import com.quatetra.sdk.policy.PolicyFragment;
import com.quatetra.sdk.realname.RealNameFragment;
import com.quatetra.sdk.request.ParamsUtils;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.sdk.self.data.UserInfo;
import com.quatetra.sdk.singlesign.SingleSignDialog;
import com.quatetra.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.function.Consumer;

import start.GameRun;

@RunWith(RobolectricTestRunner.class)
public class AfterLoginTest {
    /**
     * Phone number used for every login in these tests.
     */
    static final String PHONE = "13800000001";

    /**
     * Posts the given params to the named user-API path and pumps the run until the listener has
     * filled the one-element result slot, which only onSuccess does.
     */
    private static Result post(GameRun run, String path, Class<?> data, Map<String, String> params) {
        Result[] answer = new Result[1];
        MyVolley.newGsonRequest(Result.class, data).url("https://sdk-user-android.example/v1/user/user/" + path)
                .params(params).setListener(new RequestListener<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        answer[0] = (Result) response;
                    }
                }).request();
        run.pumpUntil(() -> answer[0] != null);
        return answer[0];
    }

    /** Another device logs the phone user in through the stand-in server (SMS code); a password is set when given. */
    static User serverLogin(GameRun run, String phone, String password) {
        Map<String, String> p = new HashMap<>();
        p.put("phone", phone);
        p.put("code", "123456");
        // The quick-login answer carries the User, including the token that later steps use.
        User user = (User) post(run, "sdkQuickLogin", User.class, p).getData();
        // With a password, the same params plus password and confirm_password go through
        // sdkForgetPassword, which gives the account that password.
        if (password != null) {
            p.put("password", password);
            p.put("confirm_password", password);
            post(run, "sdkForgetPassword", Void.class, p);
        }
        return user;
    }

    /**
     * Logs a phone user in without the login screens: the server issues the token, then the SDK's
     * own auto-login success path takes over (user info, session check, phone and age checks,
     * login reported to the game, ball added, notices fetched).
     */
    public static User login(GameRun run, String phone, String password) {
        User user = serverLogin(run, phone, password);
        Object[] info = new Object[1];
        // The user info is fetched first because onAutoLoginSuccess takes it together with the
        // user.
        SdkHelper.fetchUserInfo(user, new RequestListener<Object>() {
            @Override
            public void onSuccess(Object response) {
                info[0] = ((Result) response).getData();
            }
        });
        run.pumpUntil(() -> info[0] != null);
        // The token is saved as the logged-in one before the flow runs. Later tests check that
        // logout or expiry clears exactly this saved value.
        QiyuPrefs.setLoggedInToken(run.game, user.getToken());
        FlowController flow = FlowController.getInstance();
        // LoginFlow is an inner class, so it is created through the shared FlowController. Its
        // listener pops the current fragment and then reports success to the SDK listener, which
        // is how the game gets onLogin.
        FlowController.LoginFlow loginFlow = flow.new LoginFlow(run.game);
        loginFlow.loginListener = u -> {
            FlowController.popFragment(flow);
            flow.sdkListener.loginSuccess(u);
        };
        new AutoLoginFragmentCallback(loginFlow).onAutoLoginSuccess(user, (UserInfo) info[0]);
        // Login counts as done once the game has been told the user's mini id and token.
        run.pumpUntil(() -> run.game.answers.contains("onLogin " + user.getUserMiniId() + " " + user.getToken()));
        return user;
    }

    /** Starts the game against a server the caller sets up, runs init and logs a phone user in. */
    public static GameRun loggedIn(Consumer<SdkServer> setUp, String password) throws Exception {
        GameRun run = GameRun.start();
        // The caller's setup runs before launch so that init already sees it.
        setUp.accept(run.server);
        run.launch();
        run.initToEnd();
        login(run, PHONE, password);
        return run;
    }

    static SelfChannel self() {
        return SdkImpl.getInstance().gameChannel;
    }

    /** Taps the ball, as a finger would, and waits for the user centre. */
    static FloatingViewFragment.JsBridge openUserCentre(GameRun run) {
        // Time is moved on 2 s first. Down and up at the same point, 50 ms apart, make up the tap.
        run.clock(2000);
        FloatingView ball = self().floatingView;
        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // page waits for a FloatingViewFragment to become the current page.
        FloatingViewFragment page = run.page(FloatingViewFragment.class);
        // The bridge is registered on the page's WebView under the name "android".
        return (FloatingViewFragment.JsBridge) shadowOf(page.webView).getJavascriptInterface("android");
    }

    /**
     * Returns the last script the SDK evaluated in the user-centre page. It only works while a
     * FloatingViewFragment is the current page, because of the cast.
     */
    static String lastScript(GameRun run) {
        return shadowOf(((FloatingViewFragment) run.current()).webView).getLastEvaluatedJavascript();
    }

    @Test
    public void theUserCentreAnswersTheBridgeRemembersReadStrategiesAndChecksGiftsAndStrategiesOnClose() throws Exception {
        // The server is seeded with strategy id 7, and the account is given a password.
        try (GameRun run = loggedIn(s -> s.strategyIds.add(7), "abc123")) {
            User user = SdkImpl.getInstance().user;
            QiyuRole role = new QiyuRole();
            role.setServerId("s1");
            role.setServerName("一区");
            role.setRoleId("r9");
            role.setRoleName("剑客");
            role.setUploadType(2);
            // Uploading this role with type 2 supplies the server and role fields that getRoleInfo
            // returns below.
            QiyuSdk.uploadRole(run.game, role);
            FloatingViewFragment.JsBridge js = openUserCentre(run);
            assertEquals("https://v2-sdk-float-a-cdn.vendor.example", shadowOf(((FloatingViewFragment) run.current()).webView).getLastLoadedUrl());
            assertEquals(String.valueOf(user.getUserMiniId()), js.getUserId());
            assertEquals(user.getToken(), js.getUserToken());
            assertEquals(ParamsUtils.extInfo, js.getExtInfo());
            // The role info is JSON built from the uploaded role, with the game name first.
            assertEquals("{\"gamename\":\"xyrpg\",\"rolename\":\"剑客\",\"servername\":\"一区\",\"cp_server_id\":\"s1\","
                    + "\"cp_role_id\":\"r9\"}", js.getRoleInfo());
            // Reading 7 twice and 12 once stores each id once, joined with _, under this user's
            // mini id. Another user id reads as empty.
            js.getReadingStrategy(7);
            js.getReadingStrategy(7);
            js.getReadingStrategy(12);
            assertEquals(Set.of("7", "12"), Set.of(QiyuPrefs.getReadStrategyIds(run.game, String.valueOf(user.getUserMiniId())).split("_")));
            assertEquals("", QiyuPrefs.getReadStrategyIds(run.game, "100002"));
            // the gift check 3 s after the role upload comes first; then closing checks gifts and
            // strategies again
            run.clock(4000);
            RedDotChecker checker = self().redDotChecker;
            // Forcing strategiesAllRead to false and setting 2 unreceived gifts means the wait
            // below can only pass if closing ran both checks again.
            checker.strategiesAllRead = false;
            run.server.unreceivedGifts = 2;
            ((FloatingViewFragment) run.current()).findViewByName("iv_close_bg").performClick();
            // 600 ms lets the close finish, after which no page is current.
            run.clock(600);
            assertNull(run.current());
            run.pumpUntil(() -> self().unreceivedGiftCount == 2 && checker.strategiesAllRead);

            // showNotice opens a RealNameFragment whose URL carries the user's mini id and ends
            // with the #/notice route.
            openUserCentre(run).showNotice();
            run.clock(600);
            RealNameFragment notice = (RealNameFragment) run.current();
            String url = shadowOf(notice.webView).getLastLoadedUrl();
            assertTrue(url.contains("user_id_mini=" + user.getUserMiniId()) && url.endsWith("#/notice"));
            notice.findViewByName("iv_close").performClick();
            assertNull(run.current());
        }
    }

    @Test
    public void logoutFromTheUserCentreReachesTheGameAndLogoutToAgreementAsksForBothPoliciesAgain() throws Exception {
        try (GameRun run = loggedIn(s -> { }, null)) {
            // Logging out from the user centre clears the token and removes the ball, but leaves
            // the privacy policy accepted.
            openUserCentre(run).logout();
            run.pumpUntil(() -> run.game.answers.contains("onLogout"));
            assertNull(run.current());
            assertNull(QiyuPrefs.getLoggedInToken(run.game));
            assertNull(self().floatingView.getParent());
            assertFalse(QiyuPrefs.isPrivacyPolicyCanceled(run.game));

            login(run, PHONE, null);
            openUserCentre(run).logoutToAgreement();
            // The second onLogout must sit past index 2. The answers are init, login, onLogout,
            // login and onLogout, so only the new logout meets that.
            run.pumpUntil(() -> run.game.answers.lastIndexOf("onLogout") > 2);
            assertNull(QiyuPrefs.getLoggedInToken(run.game));
            QiyuSdk.login(run.game);
            // After logoutToAgreement the next login asks for the policies again: first type 1,
            // then type 2 after agreeing.
            assertEquals(1, run.page(PolicyFragment.class).getArguments().getInt("type"));
            run.agree();
            assertEquals(2, run.page(PolicyFragment.class).getArguments().getInt("type"));
        }
    }

    @Test
    public void theRedDotShowsWhileSomethingIsUnreadOrUnsetAndTheUserCentreHearsOfStrategies() throws Exception {
        try (GameRun run = loggedIn(s -> s.waitMillis = 300, null)) {
            View dot = self().floatingView.redDot;
            RedDotChecker checker = self().redDotChecker;
            // This waits for the checker to find notices and strategies all read, so the dot stays
            // up only for the missing password.
            run.pumpUntil(() -> checker.noticesAllRead && checker.strategiesAllRead);
            run.clock(100);
            // no password yet
            assertEquals(View.VISIBLE, dot.getVisibility());
            FloatingViewFragment.JsBridge js = openUserCentre(run);
            // onPasswordSet removes that last reason, and the dot hides.
            js.onPasswordSet();
            run.clock(100);
            assertEquals(View.INVISIBLE, dot.getVisibility());
            // A new strategy on the server brings the dot back on a later check, and the page is
            // told through the unreadStrategylistener script.
            run.server.strategyIds.add(5);
            run.pumpUntil(() -> dot.getVisibility() == View.VISIBLE);
            run.pumpUntil(() -> "javascript:unreadStrategylistener(0)".equals(lastScript(run)));
            // Reading the strategy hides the dot again; an unread notice then shows it once more.
            js.getReadingStrategy(5);
            run.pumpUntil(() -> dot.getVisibility() == View.INVISIBLE);
            run.server.noticesRead.add(false);
            run.pumpUntil(() -> dot.getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void unreadNoticesOpenTheNoticePageOnceRightAfterLogin() throws Exception {
        try (GameRun run = GameRun.start()) {
            // The server answers notices unread, then read, then unread. The login should open the
            // notice page once, as exactly one new dialog.
            run.server.noticesRead.add(false);
            run.server.noticesRead.add(true);
            run.server.noticesRead.add(false);
            run.launch();
            run.initToEnd();
            int shown = ShadowDialog.getShownDialogs().size();
            User user = login(run, PHONE, null);
            RealNameFragment page = run.page(RealNameFragment.class);
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
            // The notice page receives the logged-in user as its "user" argument.
            assertEquals(user.getToken(), ((User) page.getArguments().getParcelable("user")).getToken());
            page.findViewByName("iv_close").performClick();
            assertNull(run.current());
        }
    }

    @Test
    public void anExpiredSessionClosesEveryDialogClearsTheTokenAndTellsTheGame() throws Exception {
        try (GameRun run = loggedIn(s -> s.waitMillis = 300, null)) {
            openUserCentre(run);
            Dialog centre = run.current().getDialog();
            // Logging the same phone in again on the server ends this session. The session check
            // then closes the user centre, clears the token, removes the ball, tells the game and
            // shows a SingleSignDialog.
            serverLogin(run, PHONE, null);
            run.pumpUntil(() -> run.game.answers.contains("onLogout"));
            assertNull(run.current());
            assertFalse(centre.isShowing());
            assertNull(QiyuPrefs.getLoggedInToken(run.game));
            assertNull(self().floatingView.getParent());
            SingleSignDialog expired = (SingleSignDialog) ShadowDialog.getLatestDialog();
            assertTrue(expired.isShowing());
            // The dialog's confirm button only dismisses it.
            expired.findViewById(ResourceUtils.getId(run.game, "btn_confirm")).performClick();
            assertFalse(expired.isShowing());
        }
    }

    @Test
    public void timersStartOnceStopWithTheBallAndTheGamesLogoutClearsEverything() throws Exception {
        try (GameRun run = loggedIn(s -> { }, null)) {
            User user = SdkImpl.getInstance().user;
            SelfChannel self = self();
            // Both timers exist after login. A second onLoggedIn and addFloatingView must keep the
            // same instances rather than start new ones.
            Timer session = self.session.timer, redDot = self.redDotChecker.timer;
            assertTrue(session != null && redDot != null);
            ((SelfChannel.SelfChannelListener) self.listener).onLoggedIn(user);
            self.addFloatingView();
            assertTrue(self.session.timer == session && self.redDotChecker.timer == redDot);
            // Pausing removes the ball and drops the red-dot timer but keeps the session timer.
            // Resuming puts the ball back in the content view with a new red-dot timer.
            QiyuSdk.getLifecycle().onPause(run.game);
            assertNull(self.floatingView.getParent());
            assertNull(self.redDotChecker.timer);
            assertTrue(self.session.timer == session);
            QiyuSdk.getLifecycle().onResume(run.game);
            assertTrue(self.floatingView.getParent() == run.game.findViewById(android.R.id.content));
            assertTrue(self.redDotChecker.timer != null && self.redDotChecker.timer != redDot);

            // The game's own logout clears the token, the ball and both timers without calling
            // back onLogout, and a later resume does not bring the ball back.
            QiyuSdk.logout();
            assertNull(QiyuPrefs.getLoggedInToken(run.game));
            assertNull(self.floatingView.getParent());
            assertNull(self.redDotChecker.timer);
            assertNull(self.session.timer);
            QiyuSdk.getLifecycle().onResume(run.game);
            assertNull(self.floatingView.getParent());
            assertFalse(run.game.answers.contains("onLogout"));
        }
    }
}
