package com.quatetra.sdk.text;

/**
 * What every span of one renderer shares: the theme and the link resolver.
 */
public class ComponentSpec {
    public final TextTheme theme;
    public final LinkResolver linkResolver;

    public ComponentSpec(TextTheme theme, LinkResolver linkResolver) {
        this.theme = theme;
        this.linkResolver = linkResolver;
    }
}
