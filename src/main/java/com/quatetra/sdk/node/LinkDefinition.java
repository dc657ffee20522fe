/*
 * Holds one parsed link reference definition. Label, destination and title are fixed at
 * construction, and only sourceSpans can grow, through attachSourceSpans.
 */
package com.quatetra.sdk.node;

import java.util.ArrayList;
import java.util.List;

/**
 * One "[label]: destination 'title'" definition; title is null when absent.
 */
public class LinkDefinition {
    /**
     * attachSourceSpans appends here, so repeated calls add spans in call order rather than
     * replacing them.
     */
    public final List<SourceSpan> sourceSpans = new ArrayList<>();
    public final String label;
    public final String destination;
    public final String title;

    public LinkDefinition(String label, String destination, String title) {
        this.label = label;
        this.destination = destination;
        this.title = title;
    }

    public void attachSourceSpans(List<SourceSpan> sourceSpans) {
        this.sourceSpans.addAll(sourceSpans);
    }
}
