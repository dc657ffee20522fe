/*
 * Launches ZodiacActivity through its full start-up under Robolectric, then calls login, pay and
 * logout in turn. After each step it prints the Unity messages that step caused, and at the end it
 * prints the notch size and the id getters. Nothing is asserted.
 */
package start;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;


import com.unity3d.player.UnityPlayer;
import com.zenritec.xyrpg.ZodiacActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Start of the game: launches ZodiacActivity under Robolectric, makes a few of the calls a Unity script makes and
 * prints the messages that reached Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() {
        ZodiacActivity game = Robolectric.buildActivity(ZodiacActivity.class).setup().get();
        print("launch");
        game.login();
        print("login()");
        game.pay("{\"productId\":\"p6\",\"productName\":\"60钻石\",\"dcn\":\"o-1\",\"serverId\":3,\"serverName\":\"三区\","
                + "\"extension\":\"\",\"roleId\":\"r9\",\"roleName\":\"阿青\",\"roleLevel\":12,\"price\":6}");
        print("pay(...)");
        game.logout();
        print("logout()");
        System.out.println("getNotchSize() = " + game.getNotchSize() + ", getGID() = " + game.getGID()
                + ", getPID() = " + game.getPID() + ", getAppID() = " + game.getAppID());
    }

    private static void print(String call) {
        // Runs the posted callbacks first; clearing the list afterwards keeps each printed block
        // limited to its own call.
        shadowOf(getMainLooper()).idle();
        System.out.println(call);
        for (String[] message : UnityPlayer.messages) {
            System.out.println("  Unity <- " + message[0] + "." + message[1] + "(" + message[2] + ")");
        }
        UnityPlayer.messages.clear();
    }
}
