/*
 * Drives a chain of dialog fragments (privacy policy, permission prompts, version update, login,
 * floating view, payment and real-name screens) on the activity last passed to startFlow or
 * startPermissionFlow. One lazily created instance holds a weak reference to that activity, the
 * fragment now showing and a stack of hidden fragments that popFragment brings back. Each step
 * stores its callback in the listeners map under the callback's interface before it shows its
 * fragment, so a later step of the same kind replaces the earlier callback. Every fragment change
 * goes through switchFragment, which shows the new fragment at once and hides or dismisses the old
 * one on the main thread.
 */
package com.quatetra.sdk.account;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;
import android.util.Log;

import com.quatetra.common.util.PermissionUtils;
import com.quatetra.common.util.TextUtils;
import com.quatetra.sdk.bindphone.BindPhoneFragment;
import com.quatetra.sdk.floatingview.FloatingViewFragment;
import com.quatetra.sdk.impl.SdkImpl;
import com.quatetra.sdk.internal.data.OrderInfo;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.internal.data.VersionInfo;
import com.quatetra.sdk.login.LoginFragment;
import com.quatetra.sdk.minor.MinorFragment;
import com.quatetra.sdk.pay.PayFragment;
import com.quatetra.sdk.permission.PermissionFragment;
import com.quatetra.sdk.policy.PolicyFragment;
import com.quatetra.sdk.realname.RealNameFragment;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.sdk.typedialog.TypeDialogFragment;
import com.quatetra.sdk.update.UpdateFragment;
import com.quatetra.sdk.webview.CustomerServiceFragment;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Stack;

public class FlowController {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly built controller.
     */
    public static volatile FlowController instance;

    public static FlowController getInstance() {
        if (instance == null) {
            synchronized (FlowController.class) {
                if (instance == null) {
                    instance = new FlowController();
                }
            }
        }
        return instance;
    }

    /**
     * Bound to the main looper, so the delayed hide and dismiss actions that switchFragment posts
     * run on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Taken from the game channel once, in the constructor, so SdkImpl must already return a
     * channel before the first getInstance call.
     */
    public final UserInfoHolder userInfoHolder;
    public final SelfChannel.ChannelListener sdkListener;
    /**
     * Weak, so the controller does not keep the activity alive; startFlow and startPermissionFlow
     * set it, and getActivity needs one of them to have run first.
     */
    public WeakReference<Activity> activityRef;
    public String activityName;

    /**
     * Throws if the activity has been garbage-collected; a destroyed activity is only logged and
     * is still returned to the caller.
     */
    public Activity getActivity() {
        final Activity activity = activityRef.get();
        if (activity == null) {
            throw new IllegalStateException("Activity is null.");
        }
        if (activity.isDestroyed()) {
            Log.e("QiyuSdk", "getActivity: " + activityName + " is destroyed.");
        }
        return activity;
    }

    /**
     * One callback per interface type; put replaces any callback stored earlier under the same
     * key.
     */
    public final Map<Class<?>, Object> listeners = new ArrayMap<>();
    /**
     * Holds the fragments that switchFragment hid with keep set to true; popFragment restores them
     * in last-in, first-out order.
     */
    public final Stack<BaseDialogFragment> fragmentStack = new Stack<>();
    public BaseDialogFragment currentFragment;

    public FlowController() {
        final SelfChannel selfChannel = SdkImpl.getInstance().getGameChannel();
        userInfoHolder = selfChannel.getUserInfoHolder();
        sdkListener = selfChannel.getListener();
    }

    /**
     * Shows the fragment with no delay and dismisses whatever was current instead of keeping it on
     * the stack.
     */
    public static void showFragment(FlowController controller, BaseDialogFragment fragment) {
        controller.switchFragment(fragment, false, false);
    }

    /**
     * Dismisses the current fragment and shows again the fragment most recently kept; with an
     * empty stack currentFragment becomes null and nothing is shown.
     */
    public static void popFragment(FlowController controller) {
        if (controller.currentFragment != null) {
            controller.currentFragment.dismissAllowingStateLoss();
        }

        // Show last fragment
        controller.currentFragment = controller.fragmentStack.empty() ? null : controller.fragmentStack.pop();
        if (controller.currentFragment != null) {
            controller.getActivity().getFragmentManager().beginTransaction()
                    .show(controller.currentFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The new fragment becomes current before the old one is handled, so callbacks that run in the
     * meantime already see it as current.
     */
    public final void switchFragment(BaseDialogFragment to, boolean withAnimation, boolean keep) {
        final BaseDialogFragment previous = currentFragment;
        currentFragment = to;

        to.show(getActivity().getFragmentManager(), null);

        // On the first fragment of a flow there is nothing to hide or dismiss.
        if (previous == null) {
            return;
        }

        // With animation the previous fragment stays on screen 500 ms longer; without it the
        // action is still posted rather than run inline.
        final long delay = withAnimation ? 500 : 0;

        final Runnable action;
        if (keep) {
            // Pushed at once, but only hidden when the posted action runs.
            fragmentStack.add(previous); // Keep dialog and push to stack
            action = new Runnable() {
                @Override
                public void run() {
                    // Hide it unless it has become the current fragment again
                    if (previous != currentFragment) {
                        getActivity().getFragmentManager().beginTransaction()
                                .hide(previous)
                                .commitAllowingStateLoss();
                    }
                }
            };
        } else {
            // Dismiss the dialog after delay
            action = new Runnable() {
                @Override
                public void run() {
                    // Not pushed to the stack, so popFragment can never return to this fragment.
                    previous.dismissAllowingStateLoss();
                }
            };
        }

        mainHandler.postDelayed(action, delay);
    }

    /**
     * Wraps the caller's callback so that the last fragment is popped before it runs;
     * startAfterLogin set to true skips straight to the type 2 policy page.
     */
    public void startPermissionFlow(Activity activity, boolean startAfterLogin, BaseFlow.FinishListener finishCallback) {
        this.activityRef = new WeakReference<>(activity);
        this.activityName = activity.getClass().getCanonicalName();
        final PermissionFlow flow = new PermissionFlow(activity);
        flow.finishCallback = new BaseFlow.FinishListener() {
            @Override
            public void onFinish() {
                popFragment(FlowController.this);
                finishCallback.onFinish();
            }
        };
        flow.showPrivacyPolicy(startAfterLogin ? 2 : 1);
    }

    /**
     * Passes a null order, so flow code 4 cannot be started through this method without throwing.
     */
    public void startFlowAt(Activity activity, int flowCode) {
        this.startFlow(activity, flowCode, null);
    }

    /**
     * Flow codes: 0 permissions followed by version check, 1 version check, 2 login, 3 floating
     * view, 4 payment, 5 real name; a null activity is ignored, and any other code only records
     * the activity.
     */
    public final void startFlow(Activity activity, int flowCode, OrderInfo orderInfo) {
        if (activity == null) {
            return;
        }
        this.activityRef = new WeakReference<>(activity);
        this.activityName = activity.getClass().getCanonicalName();

        switch (flowCode) {
            case 0: {
                // The permission flow ends by popping its last fragment and chaining into code 1,
                // so initialisation runs permissions first and then the version check.
                final PermissionFlow permissionFlow = new PermissionFlow(this.getActivity());
                permissionFlow.startPermissionCheck(false, new BaseFlow.FinishListener() {
                    @Override
                    public void onFinish() {
                        popFragment(FlowController.this);
                        startFlowAt(activity, 1);
                    }
                });
                break;
            }
            case 1: {
                final VersionCheckFlow versionCheckFlow = new VersionCheckFlow(this.getActivity());
                versionCheckFlow.finishCallback = new BaseFlow.FinishListener() {
                    @Override
                    public void onFinish() {
                        popFragment(FlowController.this);
                        // Reached after the update step finishes, or right away when there is no
                        // version info.
                        sdkListener.initSuccess();
                    }
                };
                final VersionInfo versionInfo = SdkImpl.Holder.instance.initInfo.getVersionInfo();
                // With no version info no update fragment is shown and the finish callback runs
                // directly.
                if (versionInfo == null) {
                    versionCheckFlow.finishCallback.onFinish();
                } else {
                    // Registered before the fragment is shown, under the key for the update
                    // fragment's callback interface.
                    listeners.put(UpdateFragment.Callback.class,
                            new VersionUpdateCallback(versionCheckFlow, versionInfo));
                    UpdateFragment updateFragment = new UpdateFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("version_info", versionInfo);
                    updateFragment.setArguments(bundle);
                    showFragment(this, updateFragment);
                }
                break;
            }
            case 2: {
                final LoginFlow loginFlow = new LoginFlow(this.getActivity());
                loginFlow.loginListener = new BaseFlow.LoginListener() {
                    @Override
                    public void onLoginSuccess(User user) {
                        popFragment(FlowController.this);
                        sdkListener.loginSuccess(user);
                    }
                };
                // The two-page policy check passes to the AutoLoginStarter as soon as the policy
                // is agreed, or at once if it was never cancelled.
                loginFlow.checkPrivacyCanceled(1, new AutoLoginStarter(loginFlow));
                break;
            }
            case 3: {
                // The floating view's actions are registered before it is shown by switchFragment,
                // which dismisses any current fragment.
                FloatingViewFragment.FloatingViewActions actions =
                        new FloatingViewFragment.FloatingViewActions() {
                            @Override
                            public void onLogout() {
                                popFragment(FlowController.this);
                                // Clears the stored login token synchronously before the game is
                                // told about the logout.
                                QiyuPrefs.setLoggedInTokenSync(getActivity(), null);
                                sdkListener.logout();
                            }

                            @Override
                            public void onHide() {
                                popFragment(FlowController.this);
                                // Casts the channel listener, so this action needs sdkListener to
                                // be a SelfChannelListener, or a ClassCastException is thrown.
                                final SelfChannel.SelfChannelListener sdkListener = (SelfChannel.SelfChannelListener) FlowController.this.sdkListener;
                                SelfChannel.requestGiftInit(sdkListener.owner, false, false);
                                final RedDotChecker redDotChecker = sdkListener.owner.redDotChecker;
                                // The red-dot checker may be absent; unread strategies are checked
                                // only when it exists.
                                if (redDotChecker != null) {
                                    redDotChecker.checkUnreadStrategies(SdkImpl.Holder.instance.getUser());
                                }
                            }

                            @Override
                            public void onShowNotice() {
                                final User user = SdkImpl.Holder.instance.getUser();
                                // Replaces any earlier real-name close listener; showFragment then
                                // dismisses the floating view rather than keeping it.
                                listeners.put(RealNameFragment.CloseListener.class, new RealNameFragment.CloseListener() {
                                    @Override
                                    public void onClose() {
                                        popFragment(FlowController.this);
                                    }
                                });
                                RealNameFragment realNameFragment = new RealNameFragment();
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("user", user);
                                realNameFragment.setArguments(bundle);
                                showFragment(FlowController.this, realNameFragment);
                            }
                        };
                this.listeners.put(FloatingViewFragment.FloatingViewActions.class, actions);
                this.switchFragment(new FloatingViewFragment(), false, false);
                break;
            }
            case 4: {
                // orderInfo is not allowed to be null.
                if (orderInfo == null) {
                    // The order supplies the order id and the is_gs flag that the payment fragment
                    // gets in its arguments.
                    throw new IllegalArgumentException("Please use 'startFlowForPay()' to " +
                            "display pay view, and parameter 'orderInfo' cannot be null.");
                }
                // Success, cancel and error only report to the game; only onClose pops the payment
                // fragment.
                final PayFragment.PayCallback payCallback = new PayFragment.PayCallback() {
                    @Override
                    public void onSuccess(String orderId) {
                        sdkListener.paySuccess();
                    }

                    @Override
                    public void onCancel(String orderId) {
                        sdkListener.payCancel();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        sdkListener.payFailed(errorMsg);
                    }

                    @Override
                    public void onClose() {
                        popFragment(FlowController.this);
                    }
                };
                listeners.put(PayFragment.PayCallback.class, payCallback);
                final String orderId = orderInfo.getOrderId();
                final boolean isGs = orderInfo.isGs();
                PayFragment fragment = new PayFragment();
                Bundle bundle = new Bundle();
                bundle.putString("order_id", orderId);
                bundle.putBoolean("is_gs", isGs);
                fragment.setArguments(bundle);
                this.switchFragment(fragment, false, false);
                break;
            }
            case 5: {
                // Closing the real-name fragment pops it; the fragment gets the current SDK user
                // in its arguments.
                RealNameFragment.CloseListener closeListener = new RealNameFragment.CloseListener() {
                    @Override
                    public void onClose() {
                        popFragment(FlowController.this);
                    }
                };
                this.listeners.put(RealNameFragment.CloseListener.class, closeListener);
                final User user = SdkImpl.Holder.instance.getUser();
                RealNameFragment fragment = new RealNameFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("user", user);
                fragment.setArguments(bundle);
                this.switchFragment(fragment, false, false);
            }
        }
    }

    /**
     * Holds the context that the flow steps use for preference reads and permission checks.
     */
    public abstract static class BaseFlow {
        public final Context context;

        public BaseFlow(Context context) {
            this.context = context;
        }

        public interface LoginListener {
            void onLoginSuccess(User user);
        }

        public interface FinishListener {
            void onFinish();
        }
    }

    public class PermissionFlow extends BaseFlow {
        /**
         * Requested one at a time, in this order, by requestPermissionsFrom.
         */
        public final String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        };
        public FinishListener finishCallback;

        public PermissionFlow(Context context) {
            super(context);
        }

        /**
         * Stores the callback before the policy check, because every path of the check ends by
         * calling it.
         */
        public void startPermissionCheck(boolean startAfterLogin, FinishListener finishCallback) {
            this.finishCallback = finishCallback;
            this.showPrivacyPolicy(startAfterLogin ? 2 : 1);
        }

        /**
         * Example: policy not yet accepted, type 1 agreed → showPrivacyPolicy(2) shows the second
         * page → agreed → policy recorded as accepted → requestPermissionsIfDue; if the policy is
         * already accepted both pages are skipped.
         */
        public final void showPrivacyPolicy(final int type) {
            if (QiyuPrefs.isPolicyAccepted(context)) {
                requestPermissionsIfDue();
                return;
            }
            listeners.put(PolicyFragment.AgreeListener.class, new PolicyFragment.AgreeListener() {
                @Override
                public void onAgreed() {
                    if (type == 1) {
                        showPrivacyPolicy(2);
                    } else {
                        // Stamping the current time when permissions are delayed makes the
                        // requestPermissionsIfDue call just below see less than eight hours
                        // elapsed, so it finishes without prompting right after the first
                        // acceptance.
                        if (!QiyuPrefs.isPolicyAccepted(context) && SdkImpl.Holder.instance.config.isDelayRequestPermissions()) {
                            QiyuPrefs.setPermissionRequestTime(context, System.currentTimeMillis());
                        }
                        QiyuPrefs.setPolicyAccepted(context, true);
                        requestPermissionsIfDue();
                    }
                }
            });
            PolicyFragment policyFragment = new PolicyFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            bundle.putBoolean("forced_reading", true);
            policyFragment.setArguments(bundle);
            // Animated and not kept: the policy page lingers 500 ms and is then dismissed.
            FlowController.this.switchFragment(policyFragment, true, false);
        }

        /**
         * Prompts at most once per window; the stamp is written before prompting, so a skipped or
         * denied prompt still starts a new window.
         */
        public final void requestPermissionsIfDue() {
            final long currentTimeMillis = System.currentTimeMillis();
            final long permissionRequestTime = QiyuPrefs.getPermissionRequestTime(this.context);
            // 28,800,000 ms is eight hours; a request last stamped nine hours ago gives 32,400,000
            // > 28,800,000, so permissions may be requested.
            final boolean canRequestPermission = currentTimeMillis - permissionRequestTime > 28800000L;
            Log.d("Quatetra", "canRequestPermission=" + canRequestPermission);
            if (canRequestPermission) {
                // When every permission is already granted, no time is stamped and the flow
                // finishes at once.
                if (!PermissionUtils.isGranted(this.context, this.permissions)) {
                    QiyuPrefs.setPermissionRequestTime(this.context, currentTimeMillis);
                    requestPermissionsFrom(this.permissions, 0);
                    return;
                }
            }
            this.finishCallback.onFinish();
        }

        /**
         * Walks the array recursively from index onwards: granted entries are skipped, and an
         * index past the end calls finishCallback.
         */
        public final void requestPermissionsFrom(final String[] permissions, final int index) {
            if (index >= permissions.length) {
                this.finishCallback.onFinish();
                return;
            }
            final String permission = permissions[index];
            if (PermissionUtils.isGranted(context, permission)) {
                this.requestPermissionsFrom(permissions, index + 1);
            } else {
                // Moves to the next permission whatever the user chose, so a denial does not stop
                // the flow; each put replaces the previous permission's callback.
                listeners.put(PermissionFragment.PermissionCallback.class, new PermissionFragment.PermissionCallback() {
                    @Override
                    public void onResult() {
                        requestPermissionsFrom(permissions, index + 1);
                    }
                });
                PermissionFragment permissionFragment = new PermissionFragment();
                Bundle bundle = new Bundle();
                bundle.putString("permission", permission);
                permissionFragment.setArguments(bundle);
                // Each prompt replaces the one before without keeping it, so only the latest
                // permission fragment is on screen.
                FlowController.this.switchFragment(permissionFragment, true, false);
            }
        }
    }

    /**
     * Holds only the finish callback that flow code 1 sets and the version update callback is
     * built with.
     */
    public class VersionCheckFlow extends BaseFlow {
        public final FlowController flowController = FlowController.this;
        public FinishListener finishCallback;

        public VersionCheckFlow(Context context) {
            super(context);
        }
    }

    /**
     * Login steps check the privacy policy, bind a phone and check the player's age, each shown
     * through the outer controller's fragment handling.
     */
    public class LoginFlow extends BaseFlow {
        public final FlowController flowController = FlowController.this;
        public LoginListener loginListener;
        public User user;

        public LoginFlow(Context context) {
            super(context);
        }

        /**
         * Mirrors the two-page policy check: if the policy was never cancelled agreeListener runs
         * right away; otherwise page 1 leads to page 2, and only agreement on page 2 clears the
         * cancelled flag.
         */
        public final void checkPrivacyCanceled(final int type, final PolicyFragment.AgreeListener agreeListener) {
            if (!QiyuPrefs.isPrivacyPolicyCanceled(context)) {
                agreeListener.onAgreed();
                return;
            }
            listeners.put(PolicyFragment.AgreeListener.class, new PolicyFragment.AgreeListener() {
                @Override
                public void onAgreed() {
                    if (type == 1) {
                        checkPrivacyCanceled(2, agreeListener);
                    } else {
                        QiyuPrefs.setPrivacyPolicyCanceled(context, false);
                        agreeListener.onAgreed();
                    }
                }
            });
            PolicyFragment policyFragment = new PolicyFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            bundle.putBoolean("forced_reading", true);
            policyFragment.setArguments(bundle);
            FlowController.this.switchFragment(policyFragment, true, false);
        }

        /**
         * Opens the login screen on its first view (initial_ui 0), dismissing the fragment that
         * was current.
         */
        public static void showHomeFragment(LoginFlow flow) {
            flow.getOuter().listeners.put(LoginFragment.LoginCallback.class, new LoginCallback(flow));
            LoginFragment loginFragment = new LoginFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("initial_ui", 0);
            loginFragment.setArguments(bundle);
            showFragment(flow.getOuter(), loginFragment);
        }

        /**
         * Kept on the stack without animation, so closing customer service pops back to the dialog
         * that opened it.
         */
        public static void showCustomerService(LoginFlow flow) {
            flow.getOuter().listeners.put(CustomerServiceFragment.CloseListener.class, new DialogCallbackAdapter(flow));
            flow.getOuter().switchFragment(new CustomerServiceFragment(), false, true);
        }

        /**
         * Animated and kept, so the previous dialog is hidden after 500 ms and comes back when
         * this one is popped.
         */
        public static void showTypeDialog(LoginFlow flow, int type) {
            flow.getOuter().listeners.put(TypeDialogFragment.Callback.class, new DialogCallbackAdapter(flow));
            final TypeDialogFragment typeDialogFragment = new TypeDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            typeDialogFragment.setArguments(bundle);
            flow.getOuter().switchFragment(typeDialogFragment, true, true);
        }

        public static void checkPhoneBinding(LoginFlow flow, boolean withAnimation) {
            // A non-empty phone number skips binding and goes straight to the age check.
            if (TextUtils.isNotEmpty(flow.getOuter().userInfoHolder.userInfo.getPhone())) {
                flow.checkAgeAndLogin();
            } else {
                flow.getOuter().listeners.put(BindPhoneFragment.Callback.class,
                        new DialogCloseCallback(flow));
                final BindPhoneFragment bindPhoneFragment = new BindPhoneFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("user", flow.user);
                bindPhoneFragment.setArguments(bundle);
                // The bind-phone fragment replaces the current one without keeping it, with
                // animation only if the caller asks for it.
                flow.getOuter().switchFragment(bindPhoneFragment, withAnimation, false);
            }
        }

        public final void checkAgeAndLogin() {
            // Registered before the branches because both minor-fragment paths below depend on it.
            this.getOuter().listeners.put(MinorFragment.Listener.class, new MinorFragment.Listener() {
                @Override
                public void onExit() {
                    sdkListener.exit();
                }

                @Override
                public void onLoginSuccess() {
                    loginListener.onLoginSuccess(user);
                }
            });

            String age = userInfoHolder.userInfo.getAge();
            // An empty age or "0" counts as unknown age, and the minor fragment is shown with the
            // user so the age can be collected.
            if (!TextUtils.isNotEmpty(age) || age.equals("0")) {
                MinorFragment userMinorFragment = new MinorFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("user", this.user);
                userMinorFragment.setArguments(bundle);
                this.getOuter().switchFragment(userMinorFragment, true, false);
                return;
            }

            // Age must otherwise be decimal text for parseInt; "18" logs in directly, while "17"
            // shows the minor fragment with the minor flag set.
            if (Integer.parseInt(age) >= 18) {
                this.loginListener.onLoginSuccess(this.user);
                return;
            }
            MinorFragment minorFragment = new MinorFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("minor", true);
            minorFragment.setArguments(bundle);
            this.getOuter().switchFragment(minorFragment, true, false);
        }

        /**
         * Gives the static helpers, which receive the flow as a parameter, access to the enclosing
         * controller.
         */
        private FlowController getOuter() {
            return FlowController.this;
        }
    }

}
