/*
 * Declares the hooks a host supplies to the text layer, covering translation, view styling, span
 * application, and request, action and result notifications. Every parameter is marked non-null,
 * and translate must return a non-null String.
 */
package com.quatetra.sdk.text;

import android.text.Spanned;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quatetra.sdk.action.UserAction;
import com.quatetra.sdk.request.TextRequest;
import com.quatetra.sdk.span.SpanHolder;

public interface TextCallbacks {

    @NonNull
    String translate(@NonNull String text);

    void styleView(@NonNull TextView view);

    void applySpans(@NonNull TextView view, @NonNull Spanned text);

    void onUserAction(@NonNull UserAction.Event event);

    void onRequest(@NonNull TextRequest request);

    void onRequestResult(@NonNull TextRequest request, @NonNull TextItem item);

    void onLoginClick(@NonNull ClickHandler.Event event);

    void onResult(@NonNull TextItem.Result result);

    void onCallback(@NonNull Callback callback);

    void onEvent(@NonNull TextEvent.Type type);

    void onDone(@NonNull SpanHolder.Span span);

    /**
     * Empty nested type used only as the parameter type of onCallback.
     */
    interface Callback {
    }
}
