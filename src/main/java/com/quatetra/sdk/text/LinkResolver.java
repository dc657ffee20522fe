/*
 * Starts a VIEW intent for the link from the clicked view's context, logging when no app handles
 * it.
 */
package com.quatetra.sdk.text;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

/**
 * Opens a clicked link in whatever app handles it.
 */
public class LinkResolver {

    public void resolve(View view, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Needed when the view's context is not an Activity, where starting an activity without a
        // new task fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("LinkResolver", "no app opens " + link);
        }
    }
}
