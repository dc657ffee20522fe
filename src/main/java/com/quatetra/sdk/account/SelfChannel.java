/*
 * Implements the SDK's own account channel: init, login, pay and role upload each open a
 * FlowController flow or send a signed Volley POST, and results reach the game through the
 * ChannelCallback given to init. After a login, the listener marks the channel logged in, shows
 * the floating button and opens the notice flow when a notice is unread. onUserLogin, reached from
 * onLoggedIn or onUserLoaded, starts a fixed-rate session timer; a result code of 101 from it
 * closes every dialog, clears the saved token and logs out. Role uploads are throttled, and a
 * successful upload schedules a gift check three seconds later. resetState is the teardown shared
 * by both logout paths. Depending on SdkConfig, the floating button is either a WindowManager
 * window or a child of the activity's content tree.
 */
package com.quatetra.sdk.account;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Process;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quatetra.common.QiyuOrder;
import com.quatetra.common.QiyuRole;
import com.quatetra.common.internal.Channel;
import com.quatetra.common.internal.ChannelCallback;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.network.RequestListener;
import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.common.util.PermissionUtils;
import com.quatetra.common.util.TextUtils;
import com.quatetra.sdk.SdkConfig;
import com.quatetra.sdk.floating.FloatingAttachTask;
import com.quatetra.sdk.floating.FloatingView;
import com.quatetra.sdk.floating.FloatingWindow;
import com.quatetra.sdk.impl.SdkImpl;
import com.quatetra.sdk.internal.data.InitInfo;
import com.quatetra.sdk.internal.data.OrderInfo;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.pair.SdkHelper;
import com.quatetra.sdk.permission.PermissionFragment;
import com.quatetra.sdk.request.ParamsUtils;
import com.quatetra.sdk.self.data.GiftOverview;
import com.quatetra.sdk.self.data.Notice;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.sdk.self.data.UserInfo;
import com.quatetra.sdk.singlesign.SingleSignDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * The lifecycle, login, logout, pay and role overrides call the Channel super method first and
 * then add this channel's own work.
 */
public class SelfChannel extends Channel {

    /**
     * Adds no methods to ChannelCallback; it only gives the listener field a type that getListener
     * can return.
     */
    public interface ChannelListener extends ChannelCallback {
    }

    /**
     * The listener FlowController and the login callbacks cast sdkListener to. Auto-login and a
     * manual login both start the session check through onUserLogin.
     */
    public abstract class SelfChannelListener implements ChannelListener, LoginCallback, UserCallback {
        /**
         * Lets code that holds only the listener reach the enclosing channel.
         */
        public final SelfChannel owner = SelfChannel.this;

        public abstract void onUserLogin(User user);

        @Override
        public void onLoggedIn(User user) {
            onUserLogin(user);
        }

        @Override
        public void onUserLoaded(User user) {
            onUserLogin(user);
        }
    }

    public interface LoginCallback {
        void onLoggedIn(User user);
    }

    public interface UserCallback {
        void onUserLoaded(User user);
    }

    /**
     * timer stays non-null from onUserLogin until resetState cancels it and nulls it, so only one
     * session-check loop runs per login.
     */
    public class SessionManager {
        public Timer timer;

        public final RequestListener<Object> sessionListener = new RequestListener<Object>() {
            @Override
            public void onSuccess(Object object) {
                Result result = (Result) object;
                // 101: the session is no longer valid
                if (result.getCode() != 101) {
                    return;
                }
                // The visible dialog is dismissed first and then the whole back stack is emptied,
                // so no account page survives the forced logout; currentFragment is nulled so the
                // next flow starts from nothing.
                FlowController flow = FlowController.getInstance();
                if (flow.currentFragment != null) {
                    flow.currentFragment.dismissAllowingStateLoss();
                }
                while (!flow.fragmentStack.empty()) {
                    DialogFragment fragment = flow.fragmentStack.pop();
                    fragment.dismissAllowingStateLoss();
                }
                flow.currentFragment = null;
                // The token is cleared and the single-sign dialog shown only when an activity
                // exists; the dialog is built once and reused for later session losses.
                Activity activity = activityForDialog(SelfChannel.this);
                if (activity != null) {
                    QiyuPrefs.setLoggedInToken(activity, null);
                    if (singleSignDialog == null) {
                        singleSignDialog = new SingleSignDialog(activity);
                    }
                    singleSignDialog.show();
                }
                // listener.logout resets state and notifies the game; SelfChannel.logout then runs
                // Channel.logout, clears the token and calls resetState again, which finds the
                // timer already null.
                listener.logout();
                SelfChannel.this.logout();
            }
        };
    }

    /**
     * Shared by every instance: resetState clears its userInfo, and addFloatingView reads it to
     * decide whether the red-dot check starts.
     */
    public static final UserInfoHolder userInfoHolder;

    public final ChannelListener listener;
    public final SessionManager session;
    public final SdkConfig config;

    /**
     * Null until init runs, and the listener's forwarding methods call it directly, so they must
     * not fire before init.
     */
    public ChannelCallback callback;
    public FloatingView floatingView;
    public FloatingWindow floatingHelper;
    public RedDotChecker redDotChecker;
    public SingleSignDialog singleSignDialog;

    /**
     * Set by loginSuccess and cleared by resetState; onResume re-adds the floating view only while
     * it is set.
     */
    public boolean loggedIn;
    /**
     * The role last passed to uploadRole, refreshed in place by set; it drives the unchanged-role
     * skip and the gift-check request, and it is cleared on logout and on a failed upload.
     */
    public QiyuRole lastRole;
    /**
     * The newest held type-3 role; non-null means a delayed send is already posted, so later calls
     * only replace it.
     */
    public QiyuRole pendingRole;
    /**
     * Milliseconds of the last send, or of the next scheduled delayed send; null before the first
     * upload, and resetState does not touch it.
     */
    public Long lastUploadTime;
    /**
     * The unreceived gift count of the last gift check; only a higher count shows the toast.
     * Cleared by resetState, and by requestGiftInit when it reports a login change.
     */
    public int unreceivedGiftCount = 0;

    static {
        userInfoHolder = new UserInfoHolder();
    }

    public SelfChannel(SdkConfig config) {
        // Each callback forwards to the game's ChannelCallback; loginSuccess, logout and exit add
        // channel work around that call.
        this.listener = new SelfChannelListener() {
            @Override
            public void initSuccess() {
                callback.initSuccess();
            }

            @Override
            public void initFailed() {
                callback.initFailed();
            }

            @Override
            public void loginSuccess(Object data) {
                // Only a User payload counts as a login; any other payload is dropped and the game
                // is not told.
                if (!(data instanceof User)) {
                    return;
                }
                User user = (User) data;
                callback.loginSuccess(user);
                loggedIn = true;
                addFloatingView();
                // Notices are fetched after the game has heard of the login, and flow 5 opens in
                // whichever activity is current when the response arrives.
                SdkHelper.fetchNotices(user, new RequestListener() {
                    @Override
                    public void onSuccess(Object object) {
                        Result result = (Result) object;
                        List<Notice> data = (List<Notice>) result.getData();
                        if (data == null) {
                            return;
                        }
                        for (Notice notice : data) {
                            // The notice page lists every notice, so one unread notice opens it once.
                            if (!notice.isRead()) {
                                FlowController.getInstance().startFlow(activityForNotice(SelfChannel.this),
                                        5, null);
                                break;
                            }
                        }
                    }
                });
            }

            @Override
            public void logout() {
                // Channel state is torn down before the game hears of the logout.
                resetState();
                callback.logout();
            }

            @Override
            public void payCancel() {
                callback.payCancel();
            }

            @Override
            public void paySuccess() {
                callback.paySuccess();
            }

            @Override
            public void payFailed(String msg) {
                callback.payFailed(msg);
            }

            @Override
            public void exit() {
                callback.exit();
                // The process is killed as soon as the game's exit callback returns, so that
                // callback must finish its work synchronously.
                Process.killProcess(Process.myPid());
            }

            @Override
            public void onUserLogin(User user) {
                SessionManager sessionManager = SelfChannel.this.session;
                // The same init-info interval is used for the first delay and for the period; for
                // example, 60000 gives checks at 60 s, 120 s and so on.
                long waitMillis = SdkImpl.Holder.instance.initInfo.getWaitMillis();
                // A running timer is kept, so a second login event before resetState adds no loop,
                // and the user captured here stays the checked user until then.
                if (sessionManager.timer == null) {
                    SingleSignOnTask task = new SingleSignOnTask(sessionManager, user);
                    (sessionManager.timer = new Timer()).scheduleAtFixedRate(task, waitMillis, waitMillis);
                }
            }
        };
        this.session = new SessionManager();
        this.config = config;
    }

    public ChannelListener getListener() {
        return listener;
    }

    @Override
    public String getSymbol() {
        return "qyhj";
    }

    @Override
    public String getSplashLayout() {
        return "qy2_layout_splash";
    }

    @Override
    public void init(Activity activity, ChannelCallback callback) {
        super.init(activity, callback);
        this.callback = callback;
        PermissionUtils.isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionUtils.isGranted(activity, Manifest.permission.READ_PHONE_STATE);
        FlowController.getInstance().startFlow(activity, 0, null);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        // Repeats the permission checks from init, only for this request code, and hands the
        // answer to the permission page that asked.
        if (requestCode == PermissionFragment.REQUEST_CODE) {
            PermissionUtils.isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            PermissionUtils.isGranted(activity, Manifest.permission.READ_PHONE_STATE);
            // The result goes to onSystemAnswer only when a PermissionFragment is on top; while
            // another page shows, it is dropped.
            if (FlowController.getInstance().currentFragment instanceof PermissionFragment) {
                ((PermissionFragment) FlowController.getInstance().currentFragment).onSystemAnswer();
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // The floating view comes back on resume only after a login, and onPause removes it each
        // time, which also stops the red-dot timer.
        if (loggedIn) {
            addFloatingView();
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        removeFloatingView();
    }

    @Override
    public void onBackPressed(final Activity activity) {
        super.onBackPressed(activity);
        // Confirming finishes the activity and exits the process with status 0; cancelling only
        // closes the dialog.
        new AlertDialog.Builder(activity).setTitle("提示").setMessage("您确定要退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                        System.exit(0);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    @Override
    public void login(final Activity activity) {
        super.login(activity);
        // Until the user policy is accepted, login only logs an error with a stack trace and
        // returns, and the game receives no callback.
        if (!QiyuPrefs.isPolicyAccepted(activity)) {
            Log.e("SelfImpl", "用户协议未接受，无法登录",
                    new IllegalStateException());
            return;
        }
        // While the single-sign dialog from a lost session is showing, the login flow waits for
        // its dismissal; setting the dismiss listener replaces any earlier one, so repeated login
        // calls still start one flow.
        if (singleSignDialog != null && singleSignDialog.isShowing()) {
            singleSignDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    FlowController.getInstance().startFlow(activity, 2, null);
                }
            });
        } else {
            FlowController.getInstance().startFlow(activity, 2, null);
        }
    }

    @Override
    public void logout() {
        super.logout();
        // When no activity is attached, the saved token is left in place, but the state is still
        // reset.
        Activity activity = getActivity();
        if (activity != null) {
            QiyuPrefs.setLoggedInToken(activity, null);
        }
        resetState();
    }

    @Override
    public void pay(final Activity activity, QiyuOrder order) {
        super.pay(activity, order);
        SdkImpl sdk = SdkImpl.Holder.instance;
        // The order params are built from the SDK config, the current user and the game's order;
        // the OrderInfo in the response is what flow 4 is opened with.
        Map<String, String> params = ParamsUtils.buildOrderParams(sdk.config,
                sdk.getUser(),
                order);
        MyVolley.newGsonRequest(Result.class, OrderInfo.class)
                .method(Request.Method.POST)
                .url("https://sdk-pay-android.example/v1/order/game_recharge_info/gameCreateOrder")
                .params(params)
                .setListener(new RequestListener<Object>() {
                    @Override
                    public void onFailed(VolleyError error) {
                        // A network failure reaches the game as payFailed with an empty message.
                        callback.payFailed("");
                    }

                    @Override
                    public void onSuccess(Object object) {
                        Result result = (Result) object;
                        OrderInfo data = (OrderInfo) result.getData();
                        // A response without order data reaches the game as a failure, with the
                        // server's message as the reason.
                        if (data == null) {
                            callback.payFailed(result.getMsg());
                            return;
                        }
                        FlowController.getInstance().startFlow(activity, 4, data);
                    }
                })
                .request();
    }

    @Override
    public void uploadRole(Activity activity, QiyuRole role) {
        super.uploadRole(activity, role);
        // Uses QiyuRole.equals; a role equal to the last one is neither sent nor held.
        if (role.equals(lastRole)) {
            Log.d("SelfImpl", "uploadRole: 角色信息无变化");
            return;
        }
        Log.d("SelfImpl", "uploadRole: type=" + role.getUploadTypeString());
        if (lastRole == null) {
            lastRole = new QiyuRole();
        }
        // lastRole is updated even when the send is held, so a repeat of a held role is skipped as
        // unchanged.
        lastRole.set(role);
        long now = System.currentTimeMillis();
        // uploads of type 3 are sent at most once every 10 seconds; the latest one is sent delayed
        if (role.getUploadType() == 3
                && lastUploadTime != null
                && now - lastUploadTime <= 10_000) {
            // Example: with the last send at t=0, a type-3 call at t=4000 gives a delay of 6000
            // and moves lastUploadTime to 10000. A further type-3 call at t=7000 then only
            // replaces pendingRole, so the send at t=10000 carries the newest role. A call at
            // t=21000 is outside the window and is sent at once.
            if (pendingRole == null) {
                long delay = 10_000 - (now - lastUploadTime);
                // Moving lastUploadTime to the delayed send time measures the next 10-second
                // window from that send, not from this call.
                lastUploadTime = lastUploadTime + 10_000;
                // The delayed send runs on the UI thread through the decor view and submits
                // whatever pendingRole holds at that moment.
                activity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A logout in between dropped the held role (resetState).
                        if (pendingRole != null) {
                            submitRole(pendingRole);
                            pendingRole = null;
                        }
                    }
                }, delay);
                Log.d("SelfImpl", "uploadRole: 延迟" + (int) (delay / 1000) + "秒");
            }
            // Each held call overwrites pendingRole, so only the latest role in a window is sent.
            pendingRole = role;
        } else {
            // Any upload that is not held is sent now and restarts the 10-second window.
            lastUploadTime = now;
            submitRole(role);
        }
    }

    public final void submitRole(QiyuRole role) {
        // Expects a current user; the user id and token are read at send time, which for a delayed
        // role is after the call to uploadRole.
        User user = SdkImpl.Holder.instance.getUser();
        Map<String, String> param = new HashMap<>();
        param.put("cp_server_id", role.getServerId());
        param.put("cp_server_name", role.getServerName());
        param.put("cp_role_id", role.getRoleId());
        param.put("cp_role_name", role.getRoleName());
        param.put("cp_role_level", role.getRoleLevel());
        param.put("cp_role_balance", role.getRoleBalance());
        param.put("cp_role_vip", role.getRoleVip());
        param.put("cp_role_party", role.getRoleParty());
        param.put("reincarnation", role.getReincarnation());
        param.put("fighting_capacity", role.getFightingCapacity());
        param.put("profession", role.getProfession());
        param.put("sex", role.getSex());
        param.put("user_id_mini", String.valueOf(user.getUserMiniId()));
        param.put("token", String.valueOf(user.getToken()));
        param.put("app_id", SdkImpl.Holder.instance.config.getAppId());
        // submit_time is in whole seconds.
        param.put("submit_time", String.valueOf(System.currentTimeMillis() / 1000));
        // qyhj_sign is computed over the role fields with the server key before it is added, so it
        // does not cover itself; addSignature then runs on the map with qyhj_sign included.
        String sign = ParamsUtils.computeSign(param, SdkImpl.Holder.instance.config.getServerKey());
        param.put("qyhj_sign", sign);
        ParamsUtils.addSignature(param);
        MyVolley.newGsonRequest(Result.class, Void.class)
                .method(Request.Method.POST)
                .url("https://sdk-game-android.example/v1/game/game_user_role/roleSubmit")
                .params(param)
                .setListener(new RoleUploadListener(this, role))
                .request();
    }

    /**
     * Sends nothing in channel login mode, or when no role or no user is known. When loginChange
     * is set, unreceivedGiftCount is reset before the request.
     */
    public static void requestGiftInit(SelfChannel self, boolean showToast, boolean loginChange) {
        SdkImpl sdk = SdkImpl.Holder.instance;
        InitInfo initInfo = sdk.initInfo;
        // With no channel or no init info this counts as not being in channel login mode, so the
        // gift check still runs.
        boolean channelLoginMode = sdk.channel != null && initInfo != null && initInfo.isChannelLoginMode();
        if (!channelLoginMode) {
            User user = SdkImpl.Holder.instance.getUser();
            if (self.lastRole != null && user != null) {
                // With the count back at 0, any positive count in the next result is higher than
                // the stored one.
                if (loginChange) {
                    self.unreceivedGiftCount = 0;
                }
                Map<String, String> param = new HashMap<>();
                param.put("cp_server_id", self.lastRole.getServerId());
                param.put("cp_role_id", self.lastRole.getRoleId());
                param.put("user_id_mini", String.valueOf(user.getUserMiniId()));
                param.put("token", String.valueOf(user.getToken()));
                // Unlike submitRole, this request carries only the addSignature signing and no
                // qyhj_sign.
                ParamsUtils.addSignature(param);
                MyVolley.newGsonRequest(Result.class, GiftOverview.class)
                        .method(Request.Method.POST)
                        .url("https://sdk-game-android.example/v1/game/game_gift/giftInit")
                        .params(param)
                        .setListener(new GiftCheckListener(self, showToast))
                        .request();
            }
        }
    }

    /**
     * Both logout paths share this teardown; running it twice has the same effect as running it
     * once, because each step only clears or cancels what is set.
     */
    public final void resetState() {
        loggedIn = false;
        removeFloatingView();
        userInfoHolder.userInfo = null;
        SessionManager sessionManager = this.session;
        Timer timer = sessionManager.timer;
        if (timer != null) {
            timer.cancel();
            sessionManager.timer = null;
        }
        lastRole = null;
        pendingRole = null;
        unreceivedGiftCount = 0;
    }

    public final void removeFloatingView() {
        Activity activity = getActivity();
        // Without an activity, or before the first addFloatingView, there is nothing to detach.
        if (activity == null || floatingView == null) {
            return;
        }
        Log.d("SelfImpl", "removeFloatingView: " + activity);
        if (config.isUseWindowManagerFloatingView()) {
            FloatingWindow floatingWindow = this.floatingHelper;
            // The container window is removed only if it is attached; clearing attachedActivity
            // makes the next addFloatingView attach again, even in the same activity.
            if (floatingWindow.windowManager != null && floatingWindow.container.isAttachedToWindow()) {
                floatingWindow.attachedActivity = null;
                floatingWindow.windowManager.removeView(floatingWindow.container);
            }
        } else {
            // In view mode the button is detached from whatever parent currently holds it.
            ViewGroup parent = (ViewGroup) floatingView.getParent();
            if (parent != null) {
                parent.removeView(floatingView);
            }
        }
        // Stopping the red-dot timer here limits it to the time the view is shown; addFloatingView
        // starts it again.
        RedDotChecker checker = this.redDotChecker;
        Timer timer = checker.timer;
        if (timer != null) {
            timer.cancel();
            checker.timer = null;
        }
    }

    public final void addFloatingView() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The view, its click handler and the red-dot checker are built once, with the first
        // activity, and reused afterwards.
        if (floatingView == null) {
            floatingView = new FloatingView(activity);
            floatingView.setOnClickListener(new OnFilteredClickListener() {
                @Override
                public void onFilteredClick(View v) {
                    FlowController.getInstance().startFlow(activityForFloatingView(SelfChannel.this),
                            3, null);
                }
            });
            // Hidden until the first layout pass, then shown at a start position: in portrait x=0
            // and y is half the decor height, otherwise x is half the decor width and y=0. For
            // example, a 1080x1920 portrait decor gives (0, 960).
            floatingView.setVisibility(View.INVISIBLE);
            floatingView.post(new Runnable() {
                @Override
                public void run() {
                    floatingView.setVisibility(View.VISIBLE);
                    int orientationType = activity.getResources().getConfiguration().orientation;
                    boolean isVertical = orientationType == Configuration.ORIENTATION_PORTRAIT;
                    int screenWidth = activity.getWindow().getDecorView().getWidth();
                    int screenHeight = activity.getWindow().getDecorView().getHeight();
                    int floatInitialX = isVertical ? 0 : screenWidth / 2;
                    int floatInitialY = isVertical ? screenHeight / 2 : 0;
                    floatingView.getPositionController().moveTo(floatInitialX, floatInitialY);
                }
            });
            redDotChecker = new RedDotChecker(floatingView);
        }
        // The window helper is created only in WindowManager mode, and only once.
        if (floatingHelper == null && config.isUseWindowManagerFloatingView()) {
            floatingHelper = new FloatingWindow(activity, floatingView);
        }
        Log.d("SelfImpl", "addFloatingView: " + activity);
        if (config.isUseWindowManagerFloatingView()) {
            FloatingWindow floatingWindow = this.floatingHelper;
            String activityName = activity.toString();
            // only re-attach when the activity has changed
            if (!activityName.equals(floatingWindow.attachedActivity)) {
                floatingWindow.attachedActivity = activityName;
                // The container is removed immediately from the previous window manager before the
                // new activity's window manager is fetched.
                if (floatingWindow.windowManager != null && floatingWindow.container.isAttachedToWindow()) {
                    floatingWindow.windowManager.removeViewImmediate(floatingWindow.container);
                }
                floatingWindow.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                // New params keep the old x and y, so the button holds its place across
                // activities; the first attach starts at 0,0.
                WindowManager.LayoutParams oldParams = floatingWindow.layoutParams;
                int x = oldParams != null ? oldParams.x : 0;
                int y = oldParams != null ? oldParams.y : 0;
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                floatingWindow.layoutParams = params;
                params.x = x;
                params.y = y;
                int[] size = floatingWindow.viewSize;
                params.width = size[0];
                params.height = size[1];
                params.format = PixelFormat.RGBA_8888;
                params.gravity = Gravity.TOP | Gravity.START;
                // Being not focusable and not touch-modal lets key input and touches outside the
                // button reach the game window.
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                // This is an application window type attached to the activity's window, not a
                // system overlay.
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                // On API 28 and above, short-edges cutout mode lets the window extend into a
                // display cutout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    params.layoutInDisplayCutoutMode =
                            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }
                View decorView = activity.getWindow().getDecorView();
                // The attach is posted to the decor view, so it runs on a later UI-thread pass
                // rather than inside this call.
                decorView.post(new FloatingAttachTask(floatingWindow, decorView));
            }
        } else {
            // View mode re-parents the button on every call, even in the same activity.
            ViewGroup parent = (ViewGroup) floatingView.getParent();
            if (parent != null) {
                parent.removeView(floatingView);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            floatingView.setLayoutParams(params);
            // Depends on the decor layout: the second child of the decor's first child is taken as
            // the host, and the button is added to it with wrap-content size.
            ViewGroup container = (ViewGroup) ((ViewGroup)
                    ((ViewGroup) activity.getWindow().getDecorView())
                    .getChildAt(0)).getChildAt(1);
            container.addView(floatingView);
        }
        // The red dot is cleared on every add, before the checker is considered.
        floatingView.setRedDotVisible(false);

        RedDotChecker checker = this.redDotChecker;
        User user = SdkImpl.Holder.instance.getUser();
        UserInfo userInfo = userInfoHolder.userInfo;
        // The checker runs only when both a user and loaded user info exist; its phone and
        // password flags are refreshed on every add, even when its timer is already running.
        if (user != null && userInfo != null) {
            checker.hasPhone = TextUtils.isNotEmpty(userInfo.getPhone());
            checker.hasPassword = userInfo.isSetPassword();
            // The first check runs at once, with delay 0, and then every waitMillis;
            // removeFloatingView nulls the timer, so at most one exists.
            if (checker.timer == null) {
                RedDotCheckTask task = new RedDotCheckTask(checker, user);
                long waitMillis = SdkImpl.Holder.instance.initInfo.getWaitMillis();
                (checker.timer = new Timer()).scheduleAtFixedRate(task, 0L, waitMillis);
            }
        }
    }

    public UserInfoHolder getUserInfoHolder() {
        return userInfoHolder;
    }

    /**
     * A failed submit clears channel.lastRole, so the next uploadRole with the same role is sent
     * instead of being skipped as unchanged.
     */
    public class RoleUploadListener extends RequestListener<Object> {
        public final SelfChannel channel;
        public final QiyuRole role;

        public RoleUploadListener(SelfChannel channel, QiyuRole role) {
            this.channel = channel;
            this.role = role;
        }

        @Override
        public void onSuccess(Object object) {
            super.onSuccess(object);
            Result result = (Result) object;
            // Only code 200 counts as success; comparing through Integer.valueOf(200).equals also
            // puts a null code on the failure side.
            if (Integer.valueOf(200).equals(result.getCode())) {
                Log.d("SelfImpl", "上传角色成功");
                Activity activity = activityForRoleUpload(channel);
                if (activity != null) {
                    // The gift check runs 3000 ms after success, on the UI thread of the activity
                    // that is current at success time; with no activity it is skipped.
                    activity.getWindow().getDecorView().postDelayed(
                            new GiftCheckTask(this), 3000);
                }
            } else {
                Log.e("SelfImpl", "上传角色失败：" + result.getMsg());
                channel.lastRole = null;
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            Log.e("SelfImpl", "上传角色失败：" + error.getMessage());
            channel.lastRole = null;
        }

        public class GiftCheckTask implements Runnable {
            public final RoleUploadListener listener;

            public GiftCheckTask(RoleUploadListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                // A type-2 upload counts as a login change and resets unreceivedGiftCount.
                requestGiftInit(listener.channel, true, listener.role.getUploadType() == 2);
            }
        }
    }

    /**
     * These helpers return the activity current at call time; callers resolve it when their event
     * fires, not when their listener was created.
     */
    public static Activity activityForNotice(SelfChannel self) {
        return self.getActivity();
    }

    public static Activity activityForFloatingView(SelfChannel self) {
        return self.getActivity();
    }

    public static Activity activityForDialog(SelfChannel self) {
        return self.getActivity();
    }

    public static Activity activityForRoleUpload(SelfChannel self) {
        return self.getActivity();
    }

    public static Activity activityForDelayedRole(SelfChannel self) {
        return self.getActivity();
    }
}
