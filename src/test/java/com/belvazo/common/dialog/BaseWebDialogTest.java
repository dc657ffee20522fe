/*
 * Exercises BaseWebDialog in a Robolectric activity. The dialog fills the window and loads its URL
 * into mWebView unless the device is offline, in which case errorNetView shows instead. Page
 * script reaches it through a bridge named "fee" that toasts, opens web links and closes the
 * dialog, and a page still loading after 7.5 s triggers timeOut. Every dialog is built by show(),
 * which overrides timeOut to count into timeOuts, so the timeout test reads that counter.
 */
package com.belvazo.common.dialog;

import static android.os.Looper.getMainLooper;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BaseWebDialogTest {
    private static final String URL = "https://h5.example/notice";
    private Activity activity;
    /**
     * Counted by the overridden timeOut. JUnit makes a new instance per test, so the count starts
     * at zero each time.
     */
    private int timeOuts;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * setUrl is called before show, because the tests expect the URL to be loaded as soon as show
     * returns.
     */
    private BaseWebDialog show() {
        BaseWebDialog dialog = new BaseWebDialog(activity) {
            @Override
            protected void timeOut() {
                timeOuts++;
            }
        };
        dialog.setUrl(URL);
        dialog.show();
        return dialog;
    }

    @Test
    public void showsThePageAndItsBridgeAnswers() {
        BaseWebDialog dialog = show();
        WindowManager.LayoutParams window = dialog.getWindow().getAttributes();
        assertEquals(MATCH_PARENT + "x" + MATCH_PARENT, window.width + "x" + window.height);
        ShadowWebView web = shadowOf(dialog.mWebView);
        assertEquals(URL, web.getLastLoadedUrl());
        assertEquals(View.GONE, dialog.errorNetView.getVisibility());

        // The bridge is fetched under the name the page uses and then called directly, as page
        // script would call it.
        BaseWebDialog.JsObj fee = (BaseWebDialog.JsObj) web.getJavascriptInterface("fee");
        fee.enToast("已领取");
        fee.jumpUrl("https://h5.example/gift");
        fee.enClose();
        // Idling the main looper runs any work the bridge calls posted to it, so the toast, the
        // jump and the close are all visible before the checks.
        shadowOf(getMainLooper()).idle();
        assertEquals("已领取", ShadowToast.getTextOfLatestToast());
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://h5.example/gift", view.getDataString());
        // The view intent carries the link as data and the BROWSABLE category.
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void jumpUrlOpensOnlyWebPagesAndANoHandlerJumpIsNoCrash() {
        // With activity checking on, starting an intent that nothing resolves would throw. The
        // https jump below must therefore neither throw nor start anything.
        shadowOf(activity.getApplication()).checkActivities(true); // nothing here handles a view intent
        BaseWebDialog.JsObj fee = (BaseWebDialog.JsObj) shadowOf(show().mWebView).getJavascriptInterface("fee");
        // A non-web scheme is expected to start nothing at all.
        fee.jumpUrl("weixin://dl/business");
        fee.jumpUrl("https://h5.example/gift");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void offlineShowsTheErrorViewAndLoadsNothing() {
        // A null active network makes the dialog treat the device as offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BaseWebDialog dialog = show();
        assertNull(shadowOf(dialog.mWebView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, dialog.errorNetView.getVisibility());
    }

    @Test
    public void aPageUnfinishedAfter7500msTimesOut() {
        BaseWebDialog dialog = show();
        // The client's onPageStarted is called by hand because nothing fires it here. That call is
        // what starts the timeout countdown.
        shadowOf(dialog.mWebView).getWebViewClient().onPageStarted(dialog.mWebView, URL, null);
        // Waiting 7000 ms and then 500 ms more brackets the limit: no timeout at 7000 ms and
        // exactly one at 7500 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(7000));
        assertEquals(0, timeOuts);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, timeOuts);
    }
}
