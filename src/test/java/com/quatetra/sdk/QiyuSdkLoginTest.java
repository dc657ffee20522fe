/*
 * Robolectric tests of the login flows after a complete init. They cover auto login with a saved
 * token, phone-and-code login, account login with phone binding, registration, password reset, the
 * pages opened over the login page, the age check and session expiry. Small helpers fill fields by
 * view name, tap views and wait on the answers the game collects. The init result always comes
 * first, followed by one entry per login, logout or exit. Answer counts carry the meaning: 2 is
 * the init result plus the first login, 3 the next login, and so on. The tests use 123456 as the
 * code the server accepts.
 */
package com.quatetra.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Process;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quatetra.sdk.account.BaseDialogFragment;
import com.quatetra.sdk.autologin.AutoLoginFragment;
import com.quatetra.sdk.bindphone.BindPhoneFragment;
import com.quatetra.sdk.login.LoginFragment;
import com.quatetra.sdk.minor.MinorFragment;
import com.quatetra.sdk.pair.SdkHelper;
import com.quatetra.sdk.policy.PolicyFragment;
import com.quatetra.sdk.register.RegisterFragment;
import com.quatetra.sdk.retrievepassword.RetrievePasswordFragment;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.sdk.singlesign.SingleSignDialog;
import com.quatetra.sdk.typedialog.TypeDialogFragment;
import com.quatetra.sdk.webview.CustomerServiceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import start.GameRun;

@RunWith(RobolectricTestRunner.class)
public class QiyuSdkLoginTest {
    /**
     * A valid 11-digit number the server sends codes to and logs in.
     */
    private static final String PHONE = "13800000001";

    /**
     * A run already past init with its success answer recorded, so the next answer is a login.
     */
    private static GameRun open() throws Exception {
        GameRun run = GameRun.start();
        run.launch();
        run.initToEnd();
        return run;
    }

    /**
     * Asks the SDK to log in and waits for the login page.
     */
    private static LoginFragment loginPage(GameRun run) {
        QiyuSdk.login(run.game);
        return run.page(LoginFragment.class);
    }

    private static void type(BaseDialogFragment page, String name, String text) {
        ((EditText) page.findViewByName(name)).setText(text);
    }

    /** Taps any view of the page (click filters let it through). */
    private static void tap(GameRun run, BaseDialogFragment page, String name) {
        run.clock(3000);
        page.findViewByName(name).performClick();
        // Runs the work the click posted, so toasts and page changes are visible to the next
        // assertion.
        shadowOf(getMainLooper()).idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(BaseDialogFragment page, String name) {
        return ((TextView) page.findViewByName(name)).getText().toString();
    }

    private static String lastAnswer(GameRun run) {
        // Fails with an index error if the game has no answers yet.
        return run.game.answers.get(run.game.answers.size() - 1);
    }

    /** Submits phone and code on the login page of a new login. */
    private static void submitPhone(GameRun run, String phone) {
        LoginFragment page = loginPage(run);
        type(page, "et_phone", phone);
        type(page, "et_captcha", "123456");
        // The policy box must be ticked, otherwise submit only shows a toast.
        page.phoneHolder.policyCheckBox.setChecked(true);
        // Does not wait; callers decide which page or answer to expect.
        run.click(page, "btn_submit");
    }

    private static void phoneLogin(GameRun run, String phone) {
        // Counts answers first, so only an answer arriving after this submit ends the wait.
        int answers = run.game.answers.size();
        submitPhone(run, phone);
        // Any login answer from the new login, whatever its user id.
        run.pumpUntil(() -> run.game.answers.size() > answers && lastAnswer(run).startsWith("onLogin "));
    }

    private static void loggedIn(GameRun run, int answers) {
        run.pumpUntil(() -> run.game.answers.size() == answers);
        // 100001 is the user id these tests expect from the server.
        assertTrue(lastAnswer(run).startsWith("onLogin 100001 "));
    }

    /** Taps login and waits until the game has this many answers, the last one a login. */
    private static void submit(GameRun run, LoginFragment page, int answers) {
        run.click(page, "btn_submit");
        loggedIn(run, answers);
    }

    /** Asks a code for an 11-digit number the server refuses: its message shows, no countdown. */
    private static void refusedCode(GameRun run, BaseDialogFragment page) {
        // Eleven digits pass the local length check, but the server refuses this number with its
        // phone-format message.
        type(page, "et_phone", "23800000001");
        tap(run, page, "btn_send_captcha");
        run.pumpUntil(() -> "手机号格式不正确".equals(toast()));
        // The button is still enabled, because a refused request starts no countdown.
        assertTrue(page.findViewByName("btn_send_captcha").isEnabled());
    }

    private static LoginFragment accountTab(GameRun run) {
        LoginFragment page = loginPage(run);
        // Switches from the phone tab to the account tab of the login page.
        tap(run, page, "account_login");
        return page;
    }

    /**
     * Returns the error line as it stands right after submit; callers detect a successful register
     * by waiting on the success layout instead.
     */
    private static String registerError(GameRun run, RegisterFragment page, String account, String pwd, String confirm) {
        type(page, "et_account", account);
        type(page, "et_password", pwd);
        type(page, "et_password_confirm", confirm);
        run.click(page, "btn_submit");
        return text(page, "tv_error");
    }

    /** Registers through the register page of the login page and comes back to it. */
    private static void register(GameRun run, LoginFragment login, String account, String pwd) {
        // Emptying the login fields first means any account later found in them came back from the
        // register page.
        type(login, "et_account", "");
        type(login, "et_password", "");
        tap(run, login, "tv_register");
        RegisterFragment page = run.page(RegisterFragment.class);
        registerError(run, page, account, pwd, pwd);
        // Waits on the success view, which appears only after the server accepts the account.
        run.pumpUntil(() -> page.successLayout.getVisibility() == View.VISIBLE);
        run.click(page, "btn_show_login");
    }

    @Test
    public void autoLoginWithTheSavedTokenTakesThreeSecondsAndSwitchOrARejectedTokenShowsTheLoginPage() throws Exception {
        try (GameRun run = open()) {
            // The answers are now the init result and this first login.
            phoneLogin(run, PHONE);
            String first = lastAnswer(run);
            // Time the auto-login page opens, used to check that it stays for at least three
            // seconds.
            long shown = SystemClock.uptimeMillis();
            QiyuSdk.login(run.game);
            AutoLoginFragment auto = run.page(AutoLoginFragment.class);
            assertEquals(PHONE, auto.usernameView.getText().toString());
            // The auto login is the third answer and carries a new token, the one now saved.
            loggedIn(run, 3);
            assertTrue(SystemClock.uptimeMillis() - shown >= 3000);
            assertNotEquals(first, lastAnswer(run));
            assertEquals(lastAnswer(run), "onLogin 100001 " + QiyuPrefs.getLoggedInToken(run.game));

            QiyuSdk.login(run.game);
            // Switch account leaves auto login for the login page, and no login follows even five
            // seconds later.
            run.page(AutoLoginFragment.class).switchAccountButton.performClick();
            run.page(LoginFragment.class);
            run.clock(5000);
            assertEquals(3, run.game.answers.size());

            // With a token the server rejects, the auto-login page shows first, then the login
            // page, and the saved token is cleared.
            QiyuPrefs.setLoggedInToken(run.game, "expired");
            QiyuSdk.login(run.game);
            assertTrue(run.current() instanceof AutoLoginFragment);
            run.page(LoginFragment.class);
            assertNull(QiyuPrefs.getLoggedInToken(run.game));
        }
    }

    @Test
    public void phoneLoginChecksThePhoneSendsACodeWithCountdownAndCooldownThenLogsIn() throws Exception {
        try (GameRun run = open()) {
            LoginFragment page = loginPage(run);
            // An empty field gives the enter-phone toast; ten digits give the 11-digit toast.
            tap(run, page, "btn_send_captcha");
            assertEquals("请输入手机号", toast());
            type(page, "et_phone", "1380000000");
            tap(run, page, "btn_send_captcha");
            assertEquals("请输入11位手机号", toast());
            refusedCode(run, page);
            type(page, "et_phone", PHONE);
            tap(run, page, "btn_send_captcha");
            // After a successful send, the button counts down from 60 seconds and stays disabled;
            // one second later it reads 59.
            run.pumpUntil(() -> "验证码发送成功".equals(toast()));
            assertEquals("60秒后重发", page.phoneHolder.sendCaptchaButton.getText().toString());
            assertTrue(!page.phoneHolder.sendCaptchaButton.isEnabled());
            run.clock(1000);
            assertEquals("59秒后重发", page.phoneHolder.sendCaptchaButton.getText().toString());
            for (int i = 0; i < 4; i++) {
                // Four more sends recorded directly, on top of the real one, make the next request
                // get the too-frequent message asking to wait 30 minutes.
                SdkHelper.recordCaptchaSent(run.game);
            }
            tap(run, page, "btn_send_captcha");
            assertEquals("操作频繁30分钟后再试试", toast());

            // The unticked policy box is reported even though the code is still empty, so that
            // check comes before the code length.
            run.click(page, "btn_submit");
            assertEquals("请先阅读并勾选同意《用户服务协议》和《隐私政策》", toast());
            page.phoneHolder.policyCheckBox.setChecked(true);
            type(page, "et_captcha", "12345");
            run.click(page, "btn_submit");
            assertEquals("请输入6位验证码", toast());
            type(page, "et_captcha", "123456");
            run.click(page, "btn_submit");
            // Two answers: the init result and this login. The phone number is remembered as well.
            run.pumpUntil(() -> run.game.answers.size() == 2);
            assertEquals("onLogin 100001 " + QiyuPrefs.getLoggedInToken(run.game), lastAnswer(run));
            assertEquals(PHONE, QiyuPrefs.getLoggedInPhone(run.game));
        }
    }

    @Test
    public void accountLoginChecksItsFieldsBindsAPhoneOrSkipsItAndRemembersTheAccount() throws Exception {
        try (GameRun run = open()) {
            LoginFragment page = accountTab(run);
            // Each row is account, password and the expected toast, and the first failing rule
            // wins. For example, "abc12" has five characters, so the length rule fires before the
            // missing password is reported.
            String[][] rules = {{"", "", "请输入手机号或账号"}, {"abc12", "", "账号长度为6-16位"},
                    {"abc123", "", "请输入密码"}, {"abc123", "12345", "密码长度为6-16位"}};
            for (String[] rule : rules) {
                type(page, "et_account", rule[0]);
                type(page, "et_password", rule[1]);
                run.click(page, "btn_submit");
                assertEquals(rule[2], toast());
            }
            // A well-formed account that was never registered; the server answers that the account
            // or password is wrong.
            type(page, "et_password", "abc123");
            run.click(page, "btn_submit");
            run.pumpUntil(() -> "账号或密码错误".equals(toast()));

            // After the second register, the account field holds player02, which the next login
            // uses.
            register(run, page, "player01", "abc123");
            register(run, page, "player02", "abc123");
            type(page, "et_password", "abc123");
            run.click(page, "btn_submit");
            BindPhoneFragment bind = run.page(BindPhoneFragment.class);
            // Skipping the phone binding still completes the login.
            run.click(bind, "btn_cancel");
            run.pumpUntil(() -> run.game.answers.size() == 2);
            // The account is remembered with an empty password.
            assertArrayEquals(new String[]{"player02", ""}, QiyuPrefs.getLoggedInAccountPwd(run.game));

            QiyuSdk.logout();
            // The account tab comes back filled with the last account.
            page = accountTab(run);
            assertEquals("player02", text(page, "et_account"));
            type(page, "et_account", "player01");
            type(page, "et_password", "abc123");
            run.click(page, "btn_submit");
            BindPhoneFragment bind2 = run.page(BindPhoneFragment.class);
            // player01 has no phone bound yet, so it also gets the bind page. A code for the
            // refused number fails first, then the valid phone binds and logs in.
            refusedCode(run, bind2);
            type(bind2, "et_phone", PHONE);
            tap(run, bind2, "btn_send_captcha");
            run.pumpUntil(() -> "验证码发送成功".equals(toast()));
            type(bind2, "et_captcha", "123456");
            run.click(bind2, "btn_bind");
            loggedIn(run, 3);

            QiyuSdk.logout();
            page = accountTab(run);
            assertEquals("player01", text(page, "et_account"));
            type(page, "et_password", "abc123");
            // With a phone now bound, player01 logs in without the bind page, as the fourth
            // answer.
            submit(run, page, 4);
        }
    }

    @Test
    public void registerChecksItsFieldsShowsSuccessAndReturnsToLoginWithTheAccount() throws Exception {
        try (GameRun run = open()) {
            LoginFragment login = accountTab(run);
            tap(run, login, "tv_register");
            RegisterFragment page = run.page(RegisterFragment.class);
            // Rows are account, password, confirmation and expected error. The 17-character values
            // test the upper bound of 16; for example, "abcdefgh123456789" is 17 characters.
            String[][] rules = {{"", "abc123", "abc123", "请填写账号、密码和确认密码"},
                    {"abcdef", "abc123", "abc123", "账号须同时包含字母和数字"},
                    {"abc12", "abc123", "abc123", "账号长度为6-16位"},
                    {"abcdefgh123456789", "abc123", "abc123", "账号长度为6-16位"},
                    {"abc123", "12345", "12345", "密码长度为6-16位"},
                    {"abc123", "12345678901234567", "12345678901234567", "密码长度为6-16位"},
                    {"abc123", "abc123", "abc124", "两次输入的密码不一致"}};
            for (String[] rule : rules) {
                assertEquals(rule[3], registerError(run, page, rule[0], rule[1], rule[2]));
            }
            // Valid input hides the register form in favour of the success view. Returning to the
            // login page leaves the new account in its account field.
            registerError(run, page, "abc123", "abc123", "abc123");
            run.pumpUntil(() -> page.successLayout.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, page.registerLayout.getVisibility());
            run.click(page, "btn_show_login");
            assertTrue(run.current() == login);
            assertEquals("abc123", text(login, "et_account"));

            tap(run, login, "tv_register");
            RegisterFragment again = run.page(RegisterFragment.class);
            // Registering the same account again gets the account-exists error from the server.
            registerError(run, again, "abc123", "abc123", "abc123");
            run.pumpUntil(() -> "账号已存在".equals(text(again, "tv_error")));
        }
    }

    @Test
    public void passwordResetWithASmsCodeReturnsToLoginAndTheNewPasswordLogsIn() throws Exception {
        try (GameRun run = open()) {
            // Creates an account for the phone number so its password can be reset.
            phoneLogin(run, PHONE);
            QiyuSdk.logout();
            LoginFragment login = accountTab(run);
            tap(run, login, "tv_retrieve_password");
            RetrievePasswordFragment page = run.page(RetrievePasswordFragment.class);
            // The reset page refuses that number the same way the login page does.
            refusedCode(run, page);
            type(page, "et_phone", PHONE);
            tap(run, page, "btn_send_captcha");
            run.pumpUntil(() -> "验证码发送成功".equals(toast()));
            type(page, "et_captcha", "123456");
            type(page, "et_password", "new123");
            type(page, "et_password_confirm", "new124");
            run.click(page, "btn_submit");
            // Mismatched passwords are reported by toast here, not in an error line.
            assertEquals("两次输入的密码不一致", toast());
            type(page, "et_password_confirm", "new123");
            run.click(page, "btn_submit");
            // A successful reset returns to the same login page object.
            run.pumpUntil(() -> run.current() == login);

            type(login, "et_account", PHONE);
            type(login, "et_password", "new123");
            // The phone number doubles as the account name; the login with the new password is the
            // third answer.
            submit(run, login, 3);
        }
    }

    @Test
    public void policyAndCustomerServicePagesOpenOverTheLoginPageAndItsFieldsDriveItsState() throws Exception {
        try (GameRun run = open()) {
            LoginFragment page = loginPage(run);
            Spanned policy = (Spanned) page.phoneHolder.policyText.getText();
            // The policy line of the phone tab carries two links, first the user agreement and
            // then the privacy policy. Each opens a dialog whose title and loaded content are
            // checked.
            ClickableSpan[] links = policy.getSpans(0, policy.length(), ClickableSpan.class);
            String[][] titles = {{"用户服务协议", "欢迎使用"}, {"隐私政策", "必需的信息"}};
            for (int i = 0; i < 2; i++) {
                String content = titles[i][1];
                links[i].onClick(page.phoneHolder.policyText);
                TypeDialogFragment dialog = run.page(TypeDialogFragment.class);
                assertEquals(titles[i][0], text(dialog, "tv_title"));
                run.pumpUntil(() -> dialog.contentText.getText().toString().contains(content));
                run.click(dialog, "btn_close");
                assertTrue(run.current() == page);
            }
            // Customer service can be closed by its close icon or by a back key press and release;
            // each way returns to the login page.
            tap(run, page, "iv_customer_service");
            run.page(CustomerServiceFragment.class);
            tap(run, run.current(), "iv_close");
            assertTrue(run.current() == page);
            tap(run, page, "iv_customer_service");
            Dialog service = run.page(CustomerServiceFragment.class).getDialog();
            service.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            service.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(run.current() == page);
            // The register page, opened from the account tab, is also shown again after customer
            // service is closed over it.
            tap(run, page, "account_login");
            tap(run, page, "tv_register");
            RegisterFragment register = run.page(RegisterFragment.class);
            tap(run, register, "iv_customer_service");
            tap(run, run.page(CustomerServiceFragment.class), "iv_close");
            assertTrue(run.current() == register);
            run.click(register, "btn_show_login");
            assertTrue(run.current() == page);

            // The account tab stays selected: its layout shows, the phone layout is invisible, and
            // the tab indicator lines up with the account tab in position and width.
            assertEquals(View.VISIBLE, page.accountLayout.getVisibility());
            assertEquals(View.INVISIBLE, page.phoneLayout.getVisibility());
            int[] tab = new int[2];
            int[] indicator = new int[2];
            page.accountLoginRadio.getLocationInWindow(tab);
            page.indicatorView.getLocationInWindow(indicator);
            assertEquals(tab[0], indicator[0]);
            assertEquals(page.accountLoginRadio.getWidth(), page.indicatorView.getLayoutParams().width);
            // Submit stays dimmed to half alpha until both account and password are filled.
            assertEquals(0.5f, page.submitButton.getAlpha(), 0);
            type(page, "et_account", "abc123");
            assertEquals(View.VISIBLE, page.findViewByName("cb_account_clear").getVisibility());
            type(page, "et_password", "abc123");
            assertEquals(1f, page.submitButton.getAlpha(), 0);
            // The password is masked until the visibility box is tapped.
            assertTrue(page.accountHolder.passwordInput.getTransformationMethod() instanceof PasswordTransformationMethod);
            tap(run, page, "cb_pwd_visibility");
            assertTrue(!(page.accountHolder.passwordInput.getTransformationMethod() instanceof PasswordTransformationMethod));
            // Clearing the account empties the field and hides the clear box again.
            tap(run, page, "cb_account_clear");
            assertEquals("", text(page, "et_account"));
            assertEquals(View.GONE, page.findViewByName("cb_account_clear").getVisibility());

            tap(run, page, "phone_login");
            assertEquals(View.VISIBLE, page.phoneLayout.getVisibility());
            assertEquals(View.INVISIBLE, page.accountLayout.getVisibility());
            type(page, "et_phone", PHONE);
            type(page, "et_captcha", "123456");
            // On the phone tab, a phone number and code are not enough: submit stays dimmed until
            // the policy box is ticked, and clearing the phone dims it again.
            assertEquals(0.5f, page.submitButton.getAlpha(), 0);
            tap(run, page, "cb_policy");
            assertEquals(1f, page.submitButton.getAlpha(), 0);
            tap(run, page, "cb_phone_clear");
            assertEquals("", text(page, "et_phone"));
            assertEquals(0.5f, page.submitButton.getAlpha(), 0);
        }
    }

    @Test
    public void theAgeCheckAfterLoginShowsTheUnverifiedOrMinorDialogWhichGoesOnOrExits() throws Exception {
        try (GameRun run = open()) {
            // An empty age marks an account without real-name verification. The dialog says so,
            // and continue lets the login through.
            run.server.age = "";
            submitPhone(run, PHONE);
            MinorFragment dialog = run.page(MinorFragment.class);
            assertEquals("您的账号尚未完成实名认证，请尽快完成实名认证。", text(dialog, "tv_minor_tips"));
            run.click(dialog, "btn_continue");
            loggedIn(run, 2);

            // Age 16 marks a minor; exit sends the exit answer to the game and kills the process.
            run.server.age = "16";
            QiyuSdk.login(run.game);
            MinorFragment minor = run.page(MinorFragment.class);
            assertEquals("您是未成年用户，游戏时间将受到防沉迷规定的限制。", text(minor, "tv_minor_tips"));
            run.click(minor, "btn_exit");
            assertEquals("onExit", lastAnswer(run));
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        }
    }

    @Test
    public void loginWaitsForTheAcceptedPolicyAndForTheSessionExpiredDialog() throws Exception {
        try (GameRun run = GameRun.start()) {
            run.server.waitMillis = 200;
            run.launch();
            PolicyFragment policy = run.page(PolicyFragment.class);
            // A login requested while the policy page shows does not replace it, and once init
            // ends no login page appears either.
            QiyuSdk.login(run.game);
            run.clock(1000);
            assertTrue(run.current() == policy);
            run.initToEnd();
            assertNull(run.current());

            phoneLogin(run, PHONE);
            // Logs the same phone in again straight from the test, outside the SDK.
            HttpURLConnection elsewhere = (HttpURLConnection) new URL(run.server.getUrl()
                    + "/v1/user/user/sdkQuickLogin?code=123456&phone=" + PHONE).openConnection();
            assertEquals(200, elsewhere.getResponseCode());
            // That outside login ends the SDK's session: the game gets a logout answer and the
            // session-expired dialog shows.
            run.pumpUntil(() -> run.game.answers.contains("onLogout"));
            SingleSignDialog expired = (SingleSignDialog) ShadowDialog.getLatestDialog();
            assertTrue(expired.isShowing());
            // A login requested while that dialog shows opens no page.
            QiyuSdk.login(run.game);
            run.clock(1000);
            assertNull(run.current());
            // Confirming the dialog, whose button is found by its resource name, brings up the
            // login page.
            expired.findViewById(expired.getContext().getResources().getIdentifier("btn_confirm", "id",
                    expired.getContext().getPackageName())).performClick();
            run.page(LoginFragment.class);
        }
    }
}
