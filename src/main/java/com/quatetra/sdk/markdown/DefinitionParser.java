/*
 * Holds the state of the link reference definition scan that ParagraphParser runs at the start of
 * a paragraph. It keeps the current ParseState, the held lines, the finished definitions, the
 * pending source spans, and the label, destination and title built so far.
 */
package com.quatetra.sdk.markdown;

import com.quatetra.sdk.node.LinkDefinition;
import com.quatetra.sdk.node.SourceSpan;
import com.quatetra.sdk.source.Block;
import com.quatetra.sdk.source.BlockList;
import com.quatetra.sdk.text.Unescaper;

import java.util.ArrayList;
import java.util.List;

public class DefinitionParser {
    public ParseState state              = ParseState.START_DEFINITION;
    public final List<Block> blocks = new ArrayList<>();
    public final List<LinkDefinition> definitions = new ArrayList<>();
    /**
     * Filled by ParagraphParser.addSourceSpan and emptied when a definition finishes.
     */
    public final List<SourceSpan> pendingSourceSpans = new ArrayList<>();
    public StringBuilder labelBuilder;
    public String destination;
    public boolean complete = false;
    public StringBuilder titleBuilder;
    /**
     * The character that closes the title: a quote for a quoted title, or ')' for one opened with
     * '('; '\0' means none was found.
     */
    public char titleDelimiter;

    /**
     * Returns a new BlockList holding the same Block objects, so callers get a list separate from
     * blocks.
     */
    public BlockList copyBlocks() {
        BlockList blockList = new BlockList();
        blockList.items.addAll(blocks);
        return blockList;
    }

    /**
     * Does nothing unless complete is set, so labelBuilder is non-null whenever it runs. It
     * unescapes the destination and title (null when absent), hands over pending source spans, then
     * resets for the next definition.
     */
    public final void finishDefinition() {
        if (!complete) {
            return;
        }
        String destination = Unescaper.unescape(this.destination);
        String title = titleBuilder != null ? Unescaper.unescape(titleBuilder.toString()) : null;
        LinkDefinition definition = new LinkDefinition(labelBuilder.toString(), destination, title);
        definition.attachSourceSpans(pendingSourceSpans);
        pendingSourceSpans.clear();
        definitions.add(definition);
        labelBuilder = null;
        complete = false;
        this.destination = null;
        titleBuilder = null;
    }

    public enum ParseState {
        START_DEFINITION,
        LABEL,
        DESTINATION,
        START_TITLE,
        TITLE,
        /**
         * Once reached, no more definitions are scanned; later lines are only held as paragraph
         * text.
         */
        PARAGRAPH
    }
}
