/*
 * Drives the platform plug-in directly on a bare activity: init, login, pay, role commit and exit,
 * printing every callback. One print listener serves init, login and pay, so their output lines
 * can be told apart only by code and message. Nothing is asserted, and the settings object is
 * passed in empty.
 */
package start;

import android.app.Activity;

import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.data.bean.GameRoleInfo;
import com.daldara.game.sdk.platform.PayData;
import com.daldara.game.sdk.platform.PlatformCallBackListener;
import com.daldara.game.sdk.platform.guopan.GuoPanSdkImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Plays the aggregator's part: drives the GuoPan platform plug-in and prints each callback. */
@RunWith(RobolectricTestRunner.class)
public class GuoPanStart {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DaldaRaSdkSetting setting = new DaldaRaSdkSetting();
        // The listener ignores its third argument.
        PlatformCallBackListener print = (code, msg, b) -> System.out.println("platform -> " + code + " " + msg);
        GuoPanSdkImpl sdk = new GuoPanSdkImpl();
        sdk.setOnLogoutListener((code, msg) -> System.out.println("logout -> " + code + " " + msg));
        System.out.println("platform " + sdk.getPlatformName(activity) + ", pay way " + sdk.getPayWayCode(activity));
        sdk.initPlatformSdk(activity, setting, print);
        sdk.loginPlatformSdk(activity, setting, print);

        PayData payData = new PayData();
        payData.setProductName("60元宝");
        payData.setMoney(6f);
        payData.setProductCount(1);
        // The order number includes the current time in milliseconds, so it differs on each run.
        payData.setBoRanOrderNum("order-" + System.currentTimeMillis());
        sdk.payPlatformSdk(activity, payData, setting, print);

        GameRoleInfo role = new GameRoleInfo();
        role.setServerId("1");
        role.setRoleId("1001");
        role.setRoleName("角色");
        role.setUploadType(3);
        sdk.commitGameRole(role);

        // The exit callback is printed separately from the other callbacks.
        sdk.exitGame(activity, 0, null, (code, msg) -> System.out.println("exit -> " + code + " " + msg));
    }
}
