/*
 * Parses text line by line into a Document tree. parse resets the open stack to a root parser. For
 * each line, parseLine first lets the open parsers claim it through tryContinue, then tries the
 * factories for new blocks, and then either extends a paragraph lazily or places the rest of the
 * line. After the last line every open parser is closed, and only then are the collected
 * paragraphs rendered, so their held lines are final.
 */
package com.quatetra.sdk.markdown;

import com.quatetra.sdk.node.Document;
import com.quatetra.sdk.node.Node;
import com.quatetra.sdk.node.Paragraph;
import com.quatetra.sdk.node.SourceSpan;
import com.quatetra.sdk.parser.AbstractBlockParser;
import com.quatetra.sdk.parser.BlockParser;
import com.quatetra.sdk.parser.BlockParserFactory;
import com.quatetra.sdk.parser.ParserState;
import com.quatetra.sdk.source.Block;
import com.quatetra.sdk.source.BlockList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Feeds the lines of a text through the block quote and thematic break factories and the
 * paragraph parser, and returns the block tree.
 */
public class MarkdownParser {
    /**
     * The factories are tried in this order, so a line that both accept becomes a block quote.
     */
    public final BlockParserFactory[] factories = {new BlockQuoteParser.Factory(), new ThematicBreakParser.Factory()};
    /**
     * One cursor is reused for every line; setLine resets index and column, and findNextNonSpace
     * recomputes the rest.
     */
    public final BlockParserState state = new BlockParserState();
    /**
     * Stack of parsers whose blocks are still open, with the root at index 0 and the deepest last.
     */
    public final List<BlockParser> open = new ArrayList<>();
    /**
     * Every paragraph created, in order, kept for rendering once parsing ends; paragraphs that
     * were closed or unlinked stay in this list.
     */
    public final List<ParagraphParser> paragraphs = new ArrayList<>();

    public Document parse(String text) {
        Document document = new Document();
        open.clear();
        paragraphs.clear();
        open.add(new RootParser(document));
        // String.split drops trailing empty strings, so "a\n\n" gives only ["a"] and trailing
        // blank lines cause no parseLine calls.
        String[] lines = text.split("\r\n|\r|\n");
        for (int n = 0; n < lines.length; n++) {
            // Each span records the zero-based line number and covers the whole line, from column
            // 0 to its length.
            parseLine(new Block(lines[n], new SourceSpan(n, 0, lines[n].length())));
        }
        // A copy is passed because close removes parsers from open while it works through them.
        close(new ArrayList<>(open));
        for (ParagraphParser paragraph : paragraphs) {
            paragraph.render(new LiteralRenderer());
        }
        return document;
    }

    private void parseLine(Block line) {
        state.setLine(line);
        // Open blocks that go on at this line.
        int matched = 1;
        for (; matched < open.size(); matched++) {
            state.findNextNonSpace();
            // The walk starts at 1 because the root always continues. The first parser that
            // refuses stops it, so it and every deeper parser stay unmatched.
            BlockContinue blockContinue = open.get(matched).tryContinue(state);
            if (blockContinue == null) {
                break;
            }
            state.advance(blockContinue.newIndex, blockContinue.newColumn);
        }
        // Copied because later closes remove entries from open, which would invalidate a subList
        // view.
        List<BlockParser> unmatched = new ArrayList<>(open.subList(matched, open.size()));
        // tip is the deepest parser that continued; with only the root open, matched is 1 and tip
        // is the root.
        BlockParser tip = open.get(matched - 1);
        // New blocks; a quote or a break may also cut a paragraph short.
        boolean started = false;
        // The loop repeats while the newest block can hold children, so several blocks can start
        // on one line, each inside the one before.
        while (tip.canContainBlocks() || tip instanceof ParagraphParser) {
            state.findNextNonSpace();
            BlockStart blockStart = state.blank ? null : tryStart();
            if (blockStart == null) {
                break;
            }
            started = true;
            // Unmatched blocks close only once a new block really starts, and only once, because
            // the list is then cleared.
            close(unmatched);
            unmatched.clear();
            state.advance(blockStart.newIndex, blockStart.newColumn);
            for (BlockParser parser : blockStart.parsers) {
                add(parser);
                tip = parser;
            }
            if (!tip.canContainBlocks()) {
                break;
            }
        }
        BlockParser last = open.get(open.size() - 1);
        state.findNextNonSpace();
        // Lazy continuation needs three things: no block started on this line, text left, and a
        // last open parser that accepts it. Unmatched blocks then stay open, because the return
        // comes before close.
        if (!started && !state.blank && last.canContinueLazily()) {
            // The paragraph goes on, also lazily past quote markers left out.
            addLine(last);
            return;
        }
        close(unmatched);
        // A leaf tip takes the rest of the line. A container tip gets a new paragraph only when
        // text remains, so a blank line adds nothing.
        if (!tip.canContainBlocks()) {
            addLine(tip);
        } else if (!state.blank) {
            ParagraphParser paragraph = new ParagraphParser();
            add(paragraph);
            paragraphs.add(paragraph);
            addLine(paragraph);
        }
    }

    private BlockStart tryStart() {
        for (BlockParserFactory factory : factories) {
            BlockStart blockStart = factory.tryStart(state, null);
            if (blockStart != null) {
                return blockStart;
            }
        }
        return null;
    }

    private void addLine(BlockParser parser) {
        SourceSpan sourceSpan = state.line.sourceSpan;
        // Only the text from the cursor on is stored, so markers already consumed by containers
        // are left out, while the span still covers the whole line.
        parser.addLine(new Block(state.line.text.subSequence(state.index, state.line.text.length()), sourceSpan));
        parser.addSourceSpan(sourceSpan);
    }

    private void add(BlockParser parser) {
        // The root's canContain always returns true, so this loop stops at the root at the latest.
        while (!open.get(open.size() - 1).canContain(parser.getNode())) {
            close(Collections.singletonList(open.get(open.size() - 1)));
        }
        open.get(open.size() - 1).getNode().appendChild(parser.getNode());
        open.add(parser);
    }

    /**
     * Finishes the given open parsers, innermost first.
     */
    private void close(List<BlockParser> parsers) {
        for (int i = parsers.size() - 1; i >= 0; i--) {
            parsers.get(i).finishBlock();
            open.remove(parsers.get(i));
        }
    }

    /**
     * Bottom of the open stack. It is never in the unmatched list and stops add's loop, so it
     * stays open until parse closes everything at the end.
     */
    private static class RootParser extends AbstractBlockParser {
        private final Document document;

        RootParser(Document document) {
            this.document = document;
        }

        @Override
        public Node getNode() {
            return document;
        }

        @Override
        public boolean canContain(Node node) {
            return true;
        }

        @Override
        public boolean canContainBlocks() {
            return true;
        }

        @Override
        public BlockContinue tryContinue(ParserState state) {
            return BlockContinue.atIndex(((BlockParserState) state).index);
        }
    }

    /**
     * Keeps a paragraph's lines as its text, leading spaces of each line and trailing ones of the
     * last cut off.
     */
    private static class LiteralRenderer implements BlockRenderer {
        @Override
        public void render(BlockList lines, Paragraph paragraph) {
            // Multiline mode lets ^ match at every line start; the second pattern, without it,
            // matches only at the end of the content.
            paragraph.literal = lines.getContent().replaceAll("(?m)^[ \t]+", "").replaceFirst("[ \t]+$", "");
        }
    }
}
