/*
 * URL span whose click goes to a LinkResolver instead of URLSpan's default handling, and whose
 * look comes from the theme's link color.
 */
package com.quatetra.sdk.component;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.quatetra.sdk.text.LinkResolver;
import com.quatetra.sdk.text.TextTheme;

/**
 * Link: coloured and underlined; a click hands the destination to the resolver.
 */
public class LinkComponent extends URLSpan {
    public final TextTheme theme;
    public final LinkResolver resolver;

    public LinkComponent(TextTheme theme, String destination, LinkResolver resolver) {
        super(destination);
        this.theme = theme;
        this.resolver = resolver;
    }

    @Override
    public void onClick(View widget) {
        resolver.resolve(widget, getURL());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Super is not called, so the theme color replaces the default link color.
        ds.setColor(theme.linkColor);
        ds.setUnderlineText(true);
    }
}
