package start;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.daldara.game.sdk.SdkManager;
import com.quatetra.sdk.account.BaseDialogFragment;
import com.quatetra.sdk.account.FlowController;
import com.quatetra.sdk.account.SelfChannel;
import com.quatetra.sdk.impl.SdkImpl;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.permission.PermissionFragment;
import com.quatetra.sdk.policy.PolicyFragment;
import com.quatetra.sdk.request.ParamsUtils;
import com.quatetra.server.SdkServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the example game against the stand-in server under Robolectric and plays the user's part on
 * the SDK's pages. The SDK keeps its state in statics, which outlive a test, so start() resets them.
 */
public final class GameRun implements AutoCloseable {
    public final SdkServer server;
    public ExampleGame game;

    private GameRun(SdkServer server) {
        this.server = server;
    }

    public static GameRun start() throws Exception {
        GameRun run = new GameRun(SdkServer.start());
        System.setProperty("qiyu.server", run.server.getUrl());
        SdkImpl sdk = SdkImpl.getInstance();
        sdk.config = null;
        sdk.channel = null;
        sdk.gameChannel = null;
        sdk.initInfo = null;
        sdk.user = null;
        sdk.sdkReady = sdk.splashShown = sdk.infoReady = false;
        FlowController.instance = null;
        ParamsUtils.extInfo = null;
        SelfChannel.userInfoHolder.userInfo = null;
        SdkManager aggregator = SdkManager.defaultSDK();
        aggregator.setOnLogoutListener(null);
        aggregator.hideFloatingButton();
        aggregator.setPaidForTest(false);
        aggregator.getReportedRoles().clear();
        return run;
    }

    public ExampleGame launch() {
        return game = Robolectric.buildActivity(ExampleGame.class).setup().get();
    }

    /** Lets the server answer and the main looper run (its clock moves 100 ms a round) until done. */
    public void pumpUntil(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out on " + current() + "; game heard " + game.answers);
        }
    }

    /** Waits until the flow shows a page of this type with its views created. */
    public <T extends BaseDialogFragment> T page(Class<T> type) {
        pumpUntil(() -> type.isInstance(current()) && current().getView() != null);
        return type.cast(current());
    }

    public BaseDialogFragment current() {
        return FlowController.instance == null ? null : FlowController.instance.currentFragment;
    }

    /**
     * Scrolls the policy text; the scroll listeners run as the next frame would run them (a frame
     * is not drawn here).
     */
    public void scroll(PolicyFragment policy, int y) {
        policy.policyScroll.scrollTo(0, y);
        try {
            Method dispatch = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
            dispatch.setAccessible(true);
            dispatch.invoke(policy.getView().getViewTreeObserver());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks a button of the page once the click filter of an earlier click has run out. */
    public void click(BaseDialogFragment page, String buttonName) {
        clock(2000);
        Button button = page.findViewByName(buttonName);
        button.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Reads the policy page to its end, then agrees. */
    public void agree() {
        PolicyFragment policy = page(PolicyFragment.class);
        pumpUntil(() -> policy.loadingIcon.getVisibility() == View.GONE);
        scroll(policy, policy.policyText.getHeight());
        click(policy, "btn_agree");
    }

    /** Goes on from the permission page and gives the system's answer. */
    public void answerPermission(boolean granted) {
        PermissionFragment page = page(PermissionFragment.class);
        String permission = page.getArguments().getString("permission");
        click(page, "btn_confirm");
        if (granted) {
            shadowOf(game.getApplication()).grantPermissions(permission);
        }
        game.onRequestPermissionsResult(PermissionFragment.REQUEST_CODE, new String[]{permission},
                new int[]{granted ? 0 : -1});
        shadowOf(getMainLooper()).idle();
    }

    /** Waits until a permission is asked of the system outside the SDK's pages (the channel plug-in asks so). */
    public String[] requested() {
        pumpUntil(() -> shadowOf(game).getLastRequestedPermission() != null);
        return shadowOf(game).getLastRequestedPermission().requestedPermissions;
    }

    /** Grants these permissions and hands the system's answer to the game. */
    public void grant(String... permissions) {
        shadowOf(game.getApplication()).grantPermissions(permissions);
        game.onRequestPermissionsResult(1, permissions, new int[permissions.length]);
    }

    /** Accepts both policy pages and grants both permissions, then waits for the init result. */
    public void initToEnd() {
        initToEnd(true);
    }

    public void initToEnd(boolean waitForResult) {
        agree();
        agree();
        answerPermission(true);
        answerPermission(true);
        if (waitForResult) {
            pumpUntil(() -> game.answers.contains("onInitResult true"));
        }
    }

    /** Moves the main looper's clock on, running what falls due. */
    public void clock(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Logs the account "player" in on the stand-in server (registering it first if needed) and
     * returns the user its answer holds; the login pages are not involved.
     */
    public User serverLogin() throws IOException {
        post("sdkUsernameRegister", "username=player&password=123456&confirm_password=123456");
        String answer = post("sdkAccountLogin", "username=player&password=123456");
        return new com.google.gson.Gson().fromJson(
                com.google.gson.JsonParser.parseString(answer).getAsJsonObject().get("data"), User.class);
    }

    private String post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/v1/user/user/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    public static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @Override
    public void close() {
        if (SdkImpl.getInstance().gameChannel != null) {
            SdkImpl.getInstance().gameChannel.resetState(); // stops this run's session and red-dot timers
        }
        System.clearProperty("qiyu.server");
        server.stop();
    }
}
