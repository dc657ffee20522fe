/*
 * Parses markdown into a node tree, walks it depth first into a span builder, and sets the result
 * on a TextView. Each node's span is added after its own text and its children, so it covers
 * everything nested in it; every factory gets the same spec and context.
 */
package com.quatetra.sdk.text;

import android.content.Context;
import android.widget.TextView;

import com.quatetra.sdk.factory.BlockQuoteFactory;
import com.quatetra.sdk.factory.ThematicBreakFactory;
import com.quatetra.sdk.markdown.MarkdownParser;
import com.quatetra.sdk.node.BlockQuote;
import com.quatetra.sdk.node.Node;
import com.quatetra.sdk.node.Paragraph;
import com.quatetra.sdk.node.ThematicBreak;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a markdown text in a TextView: paragraphs as text, block quotes and thematic breaks as
 * spans, link reference definitions left out.
 */
public class TextRenderer {
    public final ComponentSpec spec;
    public final ComponentContext context = new ComponentContext();
    /**
     * Keyed by exact class: a subclass of BlockQuote or ThematicBreak gets no span unless it is
     * registered itself.
     */
    public final Map<Class<? extends Node>, ComponentFactory> factories = new HashMap<>();

    private TextRenderer(ComponentSpec spec) {
        this.spec = spec;
        factories.put(BlockQuote.class, new BlockQuoteFactory());
        factories.put(ThematicBreak.class, new ThematicBreakFactory());
    }

    public static TextRenderer create(Context context) {
        return new TextRenderer(new ComponentSpec(new TextTheme(context), new LinkResolver()));
    }

    public void render(TextView textView, String text) {
        SpanTextBuilder builder = new SpanTextBuilder("");
        visit(new MarkdownParser().parse(text), builder);
        textView.setText(builder.subSequence(0, builder.length()));
    }

    /**
     * Appends the node's text, its children a blank line apart, then the node's span over all of
     * it.
     */
    private void visit(Node node, SpanTextBuilder builder) {
        int start = builder.length();
        if (node instanceof Paragraph) {
            builder.append(((Paragraph) node).literal);
        } else if (node instanceof ThematicBreak) {
            // A non-breaking space gives the break a one-character range to carry its span; with
            // no text the span would be empty.
            builder.append('\u00a0');
        }
        for (Node child = node.firstChild; child != null; child = child.next) {
            // Separators go only between siblings: a quote with paragraphs "a" and "b" becomes
            // "a\n\nb", and its span covers all four characters.
            if (child.prev != null) {
                builder.append("\n\n");
            }
            visit(child, builder);
        }
        ComponentFactory factory = factories.get(node.getClass());
        if (factory != null) {
            SpanTextBuilder.addSpans(builder, factory.create(spec, context), start, builder.length());
        }
    }
}
