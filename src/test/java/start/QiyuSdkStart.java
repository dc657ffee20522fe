/*
 * Scripts one session of the example game under Robolectric and prints what each page shows and
 * how it was answered. GameRun supplies the server, the game and helpers that find the current
 * page and answer it. After each action the test waits with pumpUntil on something the game shows
 * or has received before moving on, so the steps run strictly in order: policy, permissions, init,
 * login, pay, role, back.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.quatetra.sdk.QiyuSdk;
import com.quatetra.sdk.login.LoginFragment;
import com.quatetra.sdk.pay.PayFragment;
import com.quatetra.sdk.permission.PermissionFragment;
import com.quatetra.sdk.policy.PolicyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the example game against the stand-in server and plays the player's part through init and a
 * phone login, then pays, sends the role and presses Back. */
@RunWith(RobolectricTestRunner.class)
public class QiyuSdkStart {
    @Test
    public void run() throws Exception {
        // try-with-resources closes the GameRun even when a step throws.
        try (GameRun run = GameRun.start()) {
            System.out.println("server " + run.server.getUrl());
            run.launch();
            // Two policy pages come in turn, and each is read only after its loading icon is GONE,
            // so its text has arrived before it is printed and agreed to.
            for (int i = 0; i < 2; i++) {
                PolicyFragment policy = run.page(PolicyFragment.class);
                run.pumpUntil(() -> policy.loadingIcon.getVisibility() == View.GONE);
                System.out.println("shown: " + policy.policyText.getText());
                run.agree();
            }
            for (int i = 0; i < 2; i++) {
                System.out.println("shown: permission page for " + run.page(PermissionFragment.class)
                        .getArguments().getString("permission") + ", answered: granted");
                run.answerPermission(true);
            }
            // Init counts as done once the game holds its first answer, and login starts only
            // after that.
            run.pumpUntil(() -> !run.game.answers.isEmpty());

            QiyuSdk.login(run.game);
            LoginFragment login = run.page(LoginFragment.class);
            System.out.println("shown: login page, phone tab; typed 13800000001, tapped send code");
            login.phoneHolder.phoneInput.setText("13800000001");
            run.clock(3000);
            login.phoneHolder.sendCaptchaButton.performClick();
            run.pumpUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            System.out.println("shown: " + ShadowToast.getTextOfLatestToast() + "; typed 123456, ticked the policy box, tapped login");
            login.phoneHolder.captchaInput.setText("123456");
            login.phoneHolder.policyCheckBox.setChecked(true);
            run.click(login, "btn_submit");
            // The login result is the game's second answer, so the wait ends when a second entry
            // appears.
            run.pumpUntil(() -> run.game.answers.size() > 1);
            // Clears the send-code toast, so the wait after uploadRole passes only on a toast
            // shown after this point.
            ShadowToast.reset();
            QiyuSdk.pay(run.game, ExampleGame.order(600));
            PayFragment pay = run.page(PayFragment.class);
            // The pay page's script reaches the app through the interface registered as "android",
            // and the test calls that same object to act as the page.
            PayFragment.PayJsBridge page = (PayFragment.PayJsBridge) shadowOf(pay.webView).getJavascriptInterface("android");
            System.out.println("shown: pay page " + shadowOf(pay.webView).getLastLoadedUrl() + " for "
                    + page.getPayData() + ", page answers payCallBack(501) and closeActivity()");
            page.payCallBack(501, "取消支付");
            page.closeActivity();
            run.server.unreceivedGifts = 1;
            QiyuSdk.uploadRole(run.game, ExampleGame.role(2, "1"));
            run.pumpUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            // received maps a request path to the parameters of each request made to it, and the
            // first roleSubmit call's qyhj_sign is the one printed.
            System.out.println("role sent with qyhj_sign " + run.server.received
                    .get("/v1/game/game_user_role/roleSubmit").get(0).get("qyhj_sign")
                    + "; shown: toast " + ShadowToast.getTextOfLatestToast());
            run.game.onBackPressed();
            AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
            System.out.println("back; shown: " + shadowOf(exit).getMessage() + ", answered: 取消");
            exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            System.out.println("game still running: " + !run.game.isFinishing());
        }
    }
}
