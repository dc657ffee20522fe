/*
 * An activity that initialises the SDK with itself as the callback and records every callback as a
 * line in answers, which it also prints. It forwards each lifecycle, new-intent, activity-result
 * and permission-result event to the SDK's lifecycle object after the platform's own handling.
 * Back presses and permission results go only to the SDK. Test drivers poll answers to wait for
 * results; order() and role() build fixed sample data.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quatetra.common.QiyuOrder;
import com.quatetra.common.QiyuRole;
import com.quatetra.sdk.PayResult;
import com.quatetra.sdk.QiyuSdk;
import com.quatetra.sdk.SdkCallback;

import java.util.ArrayList;
import java.util.List;

/** The example game: starts the SDK, forwards its activity events to it and prints each SdkCallback. */
public class ExampleGame extends Activity implements SdkCallback {
    /**
     * Public so that test drivers can poll it; lines look like "onLogin <id> <token>".
     */
    public final List<String> answers = new ArrayList<>();

    private void answer(String line) {
        answers.add(line);
        System.out.println("game <- " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that the theme applies to the window it creates.
        setTheme(android.R.style.Theme_NoTitleBar);
        super.onCreate(savedInstanceState);
        // init runs before the lifecycle's onCreate, and this activity is passed both as the
        // activity and as the callback.
        QiyuSdk.init(this, this);
        QiyuSdk.getLifecycle().onCreate(this);
    }

    @Override protected void onStart() { super.onStart(); QiyuSdk.getLifecycle().onStart(this); }
    @Override protected void onRestart() { super.onRestart(); QiyuSdk.getLifecycle().onRestart(this); }
    @Override protected void onResume() { super.onResume(); QiyuSdk.getLifecycle().onResume(this); }
    @Override protected void onPause() { super.onPause(); QiyuSdk.getLifecycle().onPause(this); }
    @Override protected void onStop() { super.onStop(); QiyuSdk.getLifecycle().onStop(this); }
    @Override protected void onDestroy() { super.onDestroy(); QiyuSdk.getLifecycle().onDestroy(this); }
    @Override protected void onNewIntent(Intent intent) { super.onNewIntent(intent); QiyuSdk.getLifecycle().onNewIntent(this, intent); }
    /**
     * super is not called, so the SDK alone decides what a back press does.
     */
    @Override public void onBackPressed() { QiyuSdk.getLifecycle().onBackPressed(this); }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QiyuSdk.getLifecycle().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        QiyuSdk.getLifecycle().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override public void onInitResult(boolean success) { answer("onInitResult " + success); }
    @Override public void onLogin(Long userMiniId, String token) { answer("onLogin " + userMiniId + " " + token); }
    @Override public void onLogout() { answer("onLogout"); }
    /**
     * Records the result's type and message.
     */
    @Override public void onPayResult(PayResult r) { answer("onPayResult " + r.getType() + " " + r.getMessage()); }
    @Override public void onExit() { answer("onExit"); }

    /** An order of this game: a pack of gems for {@code money} fen. */
    public static QiyuOrder order(int money) {
        QiyuOrder order = new QiyuOrder();
        order.setOrderMoney(money);
        // Every order built here has the same order number.
        order.setOrderNum("CP001");
        order.setProductId("gem60");
        order.setProductName("60 钻石");
        return order;
    }

    /** The player's role; type 1 created, 2 entered the game, 3 levelled up. */
    public static QiyuRole role(int type, String level) {
        QiyuRole role = new QiyuRole();
        role.setUploadType(type);
        role.setServerId("1");
        role.setServerName("一区");
        role.setRoleId("9");
        role.setRoleName("勇者");
        role.setRoleLevel(level);
        role.setRoleBalance("0");
        role.setRoleVip("0");
        role.setRoleParty("无");
        role.setReincarnation("0");
        role.setFightingCapacity("100");
        role.setProfession("剑士");
        role.setSex("男");
        return role;
    }
}
