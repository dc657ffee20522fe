package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's player view (the engine is not served; nothing is rendered). It keeps what reaches
 * it where a run can read it: each UnitySendMessage as {object, method, arg} in {@link #messages}, and each
 * lifecycle, focus and input call to this player in {@link #events}.
 */
public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());
    public final List<String> events = new ArrayList<>();

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        setFocusable(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + arg + ")");
        messages.add(new String[]{gameObject, method, arg});
    }

    public void resume() {
        events.add("resume");
    }

    public void pause() {
        events.add("pause");
    }

    public void destroy() {
        events.add("destroy");
    }

    public void lowMemory() {
        events.add("lowMemory");
    }

    public void newIntent(Intent intent) {
        events.add("newIntent");
    }

    public void windowFocusChanged(boolean hasFocus) {
        events.add("focus " + hasFocus);
    }

    public void configurationChanged(Configuration newConfig) {
        events.add("configuration");
    }

    public boolean injectEvent(InputEvent event) {
        events.add(event.getClass().getSimpleName());
        return true;
    }
}
