package com.quatetra.sdk.node;

import java.util.ArrayList;
import java.util.List;

/**
 * The paragraph node of ParagraphParser: its shown text and the source lines it came from.
 */
public class Paragraph extends Node {
    public final List<SourceSpan> sourceSpans = new ArrayList<>();
    public String literal;

    public void attachSourceSpans(List<SourceSpan> sourceSpans) {
        this.sourceSpans.addAll(sourceSpans);
    }
}
