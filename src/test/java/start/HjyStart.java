/*
 * Runs the example game with the server's channel-login mode switched on, so that the channel
 * plug-in handles init, login, role upload, pay and logout. After each step it prints the
 * aggregator's state. GameRun.start() resets the SDK's statics and starts the server; the try
 * block's close() resets the session timers, clears the server property and stops the server.
 */
package start;

import com.daldara.game.sdk.SdkManager;
import com.quatetra.common.QiyuOrder;
import com.quatetra.common.QiyuRole;
import com.quatetra.sdk.QiyuSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/** Starts the example game with channel-login mode on, so the channel plug-in HjyImpl logs in, pays and logs out. */
@RunWith(RobolectricTestRunner.class)
public class HjyStart {
    @Test
    public void run() throws Exception {
        try (GameRun run = GameRun.start()) {
            // Set before launch so that init already sees the mode.
            run.server.channelLoginMode = true;
            run.launch();
            // Waits until the plug-in asks the system for permissions, then grants exactly those.
            String[] asked = run.requested();
            System.out.println("asked: " + Arrays.toString(asked) + ", answered: granted");
            run.grant(asked);
            QiyuSdk.login(run.game);
            // Waits for a second answer; pumpUntil throws with the answers heard so far if 300
            // rounds pass first.
            run.pumpUntil(() -> run.game.answers.size() == 2);
            SdkManager aggregator = SdkManager.defaultSDK();
            System.out.println("aggregator: floating button shown " + aggregator.isFloatingButtonShown());
            QiyuRole role = new QiyuRole();
            role.setRoleName("勇者");
            role.setUploadType(1);
            QiyuSdk.uploadRole(run.game, role);
            System.out.println("aggregator: role upload type " + aggregator.getReportedRoles().get(0).getUploadType());
            QiyuOrder order = new QiyuOrder();
            // The amount is in fen, following the order() helper of the example game.
            order.setOrderMoney(650);
            order.setOrderNum("CP0001");
            QiyuSdk.pay(run.game, order);
            // Prints the first log line under the "SdkManager" tag.
            System.out.println("aggregator: " + ShadowLog.getLogsForTag("SdkManager").get(0).msg);
            QiyuSdk.logout();
            System.out.println("aggregator: floating button shown " + aggregator.isFloatingButtonShown());
        }
    }
}
