package start;

import android.view.View;

import com.quatetra.sdk.QiyuSdk;
import com.quatetra.sdk.login.LoginFragment;
import com.quatetra.sdk.permission.PermissionFragment;
import com.quatetra.sdk.policy.PolicyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Starts the example game against the stand-in server and plays the player's part through init and a phone login. */
@RunWith(RobolectricTestRunner.class)
public class QiyuSdkStart {
    @Test
    public void run() throws Exception {
        try (GameRun run = GameRun.start()) {
            System.out.println("server " + run.server.getUrl());
            run.launch();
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
            run.pumpUntil(() -> run.game.answers.size() > 1);
        }
    }
}
