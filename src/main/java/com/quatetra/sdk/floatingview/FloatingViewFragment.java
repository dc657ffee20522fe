/*
 * Shows the floating menu as a dialog whose content is a WebView page. The content slides in from
 * the bottom in portrait or from the left in landscape, and slides back out before any host action
 * runs. The page calls back through JsBridge, registered as "android", to read user, role and
 * extra info, record read strategy articles, report password or phone changes, and ask for logout
 * or the notice screen. Exit paths (tapping the close background, logout, logoutToAgreement,
 * showNotice) start createHideAnimator and call the matching FloatingViewActions method only when
 * the animation ends. While the view exists, the shared RedDotChecker's callback points at this
 * fragment so the page can be told to show its unread-strategy red dot.
 */
package com.quatetra.sdk.floatingview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.quatetra.common.QiyuRole;
import com.quatetra.common.util.AndroidBug5497Workaround;
import com.quatetra.common.util.ApplicationUtils;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.account.BaseDialogFragment;
import com.quatetra.sdk.account.RedDotChecker;
import com.quatetra.sdk.impl.SdkImpl;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.pair.SdkHelper;
import com.quatetra.sdk.request.FileChooserHandler;
import com.quatetra.sdk.request.ParamsUtils;
import com.quatetra.sdk.request.SdkWebViewClient;
import com.quatetra.sdk.self.data.QiyuPrefs;

public class FloatingViewFragment extends BaseDialogFragment implements FloatingView {
    public WebView webView;
    public ViewGroup contentLayout;
    /**
     * Host callbacks, fetched with getComponent in onViewCreated; each one is invoked only from
     * the end listener of a hide animation.
     */
    public FloatingViewActions actions;
    /**
     * Exists only after onViewCreated, which is why onActivityResult checks it for null.
     */
    public FileChooserHandler activityResultHandler;
    /**
     * Built after the page load is started; getReadingStrategy dereferences it without a null
     * check.
     */
    public ReadStrategyRecorder readStrategyRecorder;
    /**
     * Read once when the view is created; the entrance and the hide animation both pick their axis
     * from it, so the exit mirrors the entrance.
     */
    public boolean isPortrait;

    @Override
    public String getLayoutName() {
        return "qy2_fragment_floating_view_content";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The web view is looked up here only to pass it to AndroidBug5497Workaround before the
        // view is returned; the webView field is assigned later, in onViewCreated.
        WebView webView = view.findViewById(ResourceUtils.getId(view.getContext(), "webview"));
        AndroidBug5497Workaround.assistView(webView);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The checker is reached through the SdkImpl singleton and outlives this fragment, so its
        // callback is cleared to stop later red-dot updates from reaching a destroyed view.
        RedDotChecker checker = SdkImpl.Holder.instance.gameChannel.redDotChecker;
        if (checker != null) {
            checker.callback = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.actions = getComponent(FloatingViewActions.class);
        isPortrait = view.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        contentLayout = findViewByName("layout_content");
        webView = findViewByName("webview");
        ImageView closeBgImage = findViewByName("iv_close_bg");

        // Content stays invisible until the posted entrance animation places it off screen, so it
        // never flashes at its final position.
        contentLayout.setAlpha(0.0f);
        // Posting waits until layout has run; before that getHeight and getWidth are 0 and the
        // start offset would be zero.
        contentLayout.post(new Runnable() {

            @Override
            public void run() {
                ViewPropertyAnimator animator = contentLayout.animate();
                if (isPortrait) {
                    // Pushes the content down by its own height, e.g. a height of 600 gives a
                    // translationY of 600, which then animates back to 0, the laid-out position.
                    contentLayout.setY(contentLayout.getY() + contentLayout.getHeight());
                    animator.translationY(0.0f);
                } else {
                    // Puts the content one full width to the left of the parent's edge;
                    // translationX then animates back to 0.
                    contentLayout.setX(-contentLayout.getWidth());
                    animator.translationX(0.0f);
                }
                // Fade and slide share one 500 ms animation, matching the duration in
                // createHideAnimator.
                animator.alpha(1.0f).setDuration(500);
                animator.start();
            }
        });
        closeBgImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The panel animates out first; onHide is called only when the hide animation
                // ends.
                createHideAnimator(FloatingViewFragment.this).setListener(
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                actions.onHide();
                            }
                        }
                ).start();
            }
        });
        SdkHelper.initWebView(webView);
        webView.setWebViewClient(new SdkWebViewClient());
        // Registered before loadUrl so the first page load can already call window.android
        // methods.
        webView.addJavascriptInterface(new JsBridge(), "android");
        // File-chooser intents are launched through this fragment, so their results arrive in this
        // fragment's onActivityResult and are forwarded to the handler.
        activityResultHandler = new FileChooserHandler(webView, new FileChooserHandler.ActivityLauncher() {

            @Override
            public void launch(Intent intent, int requestCode) {
                startActivityForResult(intent, requestCode);
            }
        });

        // 加载浮标界面数据
        webView.loadUrl("https://v2-sdk-float-a-cdn.vendor.example");

        // The recorder reads the ids already saved for the current user, so articles read in
        // earlier sessions are not written again.
        this.readStrategyRecorder = new ReadStrategyRecorder(this);
        RedDotChecker redDotChecker = SdkImpl.Holder.instance.gameChannel.redDotChecker;
        if (redDotChecker != null) {
            // Red-dot updates from the checker are forwarded to the page through
            // notifyH5ShowRedDot.
            redDotChecker.callback = new RedDotChecker.RedDotCallback() {
                @Override
                public void notifyH5ShowRedDot() {
                    FloatingViewFragment.this.notifyH5ShowRedDot();
                }
            };
        }
    }

    public class JsBridge {
        @JavascriptInterface
        public void getReadingStrategy(int articleId) {
            ReadStrategyRecorder recorder = FloatingViewFragment.this.readStrategyRecorder;
            String id = String.valueOf(articleId);
            // Only an id not seen before changes the set and triggers a write to prefs; repeated
            // reports of the same article do nothing.
            if (!recorder.readStrategyIds.contains(id)) {
                recorder.readStrategyIds.add(id);
                // ids are stored joined with "_"
                StringBuilder stringBuilder = new StringBuilder();
                for (String item : recorder.readStrategyIds) {
                    stringBuilder.append(item).append("_");
                }
                // Drops the trailing separator, e.g. {"12","7"} builds "12_7_" and is saved as
                // "12_7"; the set is never empty here because an id was just added, and the order
                // follows the HashSet's iteration.
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                Context context = recorder.view.getContext();
                User user = SdkImpl.Holder.instance.getUser();
                // Saved under the user's mini id; with no context or no user the new id stays in
                // memory only.
                if (context != null && user != null) {
                    QiyuPrefs.setReadStrategyIds(context, String.valueOf(user.getUserMiniId()), stringBuilder.toString());
                }
            }
        }

        @JavascriptInterface
        public void logout() {
            // Posted to the UI thread; onLogout runs once the panel has finished hiding.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    createHideAnimator(FloatingViewFragment.this).setListener(
                            new AnimatorListenerAdapter() {

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    actions.onLogout();
                                }
                            }).start();
                }
            });
        }

        @JavascriptInterface
        public void logoutToAgreement() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // The context is taken before the animation starts; the
                    // privacy-policy-canceled flag is written just before onLogout in the end
                    // listener.
                    Context context = contentLayout.getContext();
                    createHideAnimator(FloatingViewFragment.this).setListener(
                            new AnimatorListenerAdapter() {

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    QiyuPrefs.setPrivacyPolicyCanceled(context, true);
                                    actions.onLogout();
                                }
                            }).start();
                }
            });
        }

        @JavascriptInterface
        public void showNotice() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    createHideAnimator(FloatingViewFragment.this).setListener(
                            new AnimatorListenerAdapter() {

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    actions.onShowNotice();
                                }
                            }).start();
                }
            });
        }

        @JavascriptInterface
        public String getUserId() {
            return (SdkImpl.Holder.instance.getUser().getUserMiniId()).toString();
        }

        @JavascriptInterface
        public String getUserToken() {
            return SdkImpl.Holder.instance.getUser().getToken();
        }

        /**
         * H5 - 设置/强制修改密码
         */
        @JavascriptInterface
        public void onPasswordSet() {
            // Marks the password as set and recomputes the red dot; with no checker the call does
            // nothing.
            RedDotChecker checker = SdkImpl.Holder.instance.gameChannel.redDotChecker;
            if (checker != null) {
                checker.hasPassword = true;
                checker.updateRedDot();
            }
        }

        /**
         * H5 - 绑定手机号
         */
        @JavascriptInterface
        public void onPhoneBound() {
            RedDotChecker checker = SdkImpl.Holder.instance.gameChannel.redDotChecker;
            if (checker != null) {
                checker.hasPhone = true;
                checker.updateRedDot();
            }
        }

        @JavascriptInterface
        public String getExtInfo() {
            return ParamsUtils.extInfo;
        }

        @JavascriptInterface
        public String getRoleInfo() {
            QiyuRole qiyuRole = SdkImpl.Holder.instance.gameChannel.lastRole;
            // Builds a JSON string with five fields. Before any role is recorded, all role fields
            // are "" and only gamename is filled, e.g.
            // {"gamename":"…","rolename":"","servername":"","cp_server_id":"","cp_role_id":""}.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("gamename", ApplicationUtils.getAppName(FloatingViewFragment.this.webView.getContext()));
            jsonObject.addProperty("rolename", qiyuRole != null ? qiyuRole.getRoleName() : "");
            jsonObject.addProperty("servername", qiyuRole != null ? qiyuRole.getServerName() : "");
            jsonObject.addProperty("cp_server_id", qiyuRole != null ? qiyuRole.getServerId() : "");
            jsonObject.addProperty("cp_role_id", qiyuRole != null ? qiyuRole.getRoleId() : "");
            return jsonObject.toString();
        }

        @JavascriptInterface
        public void unreadStrategyListenerReady() {
            // The page reports that its listener is ready; if not all strategies are read, the red
            // dot is pushed at once so state known before the page loaded is not lost.
            RedDotChecker checker = SdkImpl.Holder.instance.gameChannel.redDotChecker;
            if (checker != null) {
                if (!checker.strategiesAllRead) {
                    FloatingViewFragment.this.notifyH5ShowRedDot();
                }
            }
        }
    }

    /**
     * Reverses the entrance: portrait slides down by the content's Y plus its height, landscape
     * slides left by its width, and both fade to 0 over 500 ms. The animator is returned unstarted
     * so callers can attach an end listener before calling start.
     */
    public static ViewPropertyAnimator createHideAnimator(FloatingViewFragment instance) {
        ViewPropertyAnimator animator = instance.contentLayout.animate();
        if (instance.isPortrait) {
            animator.translationY(instance.contentLayout.getY() + instance.contentLayout.getHeight());
        } else {
            animator.translationX(-instance.contentLayout.getWidth());
        }
        animator.alpha(0.0f).setDuration(500);
        return animator;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultHandler != null) {
            activityResultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @JavascriptInterface
    public void notifyH5ShowRedDot() {
        // Nothing to notify before onViewCreated has assigned the web view.
        if (this.webView == null) {
            return;
        }
        // evaluateJavascript must run on the UI thread, and the checker callback or the bridge may
        // call this from elsewhere, so the call is posted to the web view.
        this.webView.post(new Runnable() {

            @Override
            public void run() {
                FloatingViewFragment.this.webView.evaluateJavascript("javascript:unreadStrategylistener(0)", null);
            }
        });
    }

    /**
     * Implemented by the host found through getComponent; the fragment calls each method only
     * after the panel has finished hiding.
     */
    public interface FloatingViewActions {
        void onLogout();

        void onHide();

        void onShowNotice();
    }
}
