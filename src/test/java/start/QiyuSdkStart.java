package start;

import android.view.View;

import com.quatetra.sdk.permission.PermissionFragment;
import com.quatetra.sdk.policy.PolicyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the example game against the stand-in server and plays the player's part through init. */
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
        }
    }
}
