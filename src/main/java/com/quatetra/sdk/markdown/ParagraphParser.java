/*
 * Parses a paragraph and, as its lines arrive, tries to read link reference definitions from its
 * start with a state machine kept in DefinitionParser. Every line is held first; while definitions
 * succeed, the held lines they used are cleared, and the first failed step switches to PARAGRAPH
 * so the rest stays as text. Labels, destinations and titles may span lines, so partial text waits
 * in the builders between addLine calls. At finishBlock a paragraph left with no held lines is
 * unlinked, and render hands the held lines to a BlockRenderer.
 */
package com.quatetra.sdk.markdown;

import com.quatetra.sdk.node.Node;
import com.quatetra.sdk.node.Paragraph;
import com.quatetra.sdk.node.SourceSpan;
import com.quatetra.sdk.pair.SdkHelper;
import com.quatetra.sdk.parser.AbstractBlockParser;
import com.quatetra.sdk.parser.ParserState;
import com.quatetra.sdk.scanner.LineScanner;
import com.quatetra.sdk.scanner.Position;
import com.quatetra.sdk.source.Block;
import com.quatetra.sdk.source.BlockList;
import com.quatetra.sdk.source.Renderer;
import com.quatetra.sdk.text.Unescaper;

public class ParagraphParser extends AbstractBlockParser {
    public final Paragraph paragraph = new Paragraph();
    public final DefinitionParser state = new DefinitionParser();

    @Override
    public boolean canContinueLazily() {
        return true;
    }

    @Override
    public BlockContinue tryContinue(ParserState state) {
        BlockParserState parserState = (BlockParserState) state;
        // Any non-blank line continues at its current index; canContinueLazily also lets lines
        // join without matching the parent markers.
        if (!parserState.blank) {
            return BlockContinue.atIndex(parserState.index);
        } else {
            // A blank line ends the paragraph.
            return null;
        }
    }

    @Override
    public void addLine(Block block) {
        // Held before scanning, so when the scan gives up this line is already part of the
        // paragraph text.
        state.blocks.add(block);
        if (state.state == DefinitionParser.ParseState.PARAGRAPH) {
            return;
        }

        BlockList blockList = BlockList.of(block);
        // The scanner covers only this line; state carried over from earlier lines lives in
        // DefinitionParser.
        LineScanner scanner = new LineScanner(blockList.items, 0, 0);

        while (scanner.hasMore()) {
            // Set by any case that fails; after the switch it turns the paragraph into plain text.
            boolean advanceLine = false;
            switch (state.state) {
                case START_DEFINITION:
                    scanner.skipSpaces();
                    if (!scanner.matchChar('[')) {
                        advanceLine = true;
                        break;
                    }
                    state.state = DefinitionParser.ParseState.LABEL;
                    state.labelBuilder = new StringBuilder();
                    // A '[' ending the line leaves the label open; the newline is kept and the
                    // next line continues in LABEL.
                    if (!scanner.hasMore()) {
                        state.labelBuilder.append('\n');
                    }
                    break;
                case LABEL:
                    Position start = scanner.mark();
                    if (!SdkHelper.scanLabel(scanner)) {
                        advanceLine = true;
                        break;
                    }
                    String labelSegment = scanner.slice(start, scanner.mark()).getContent();
                    state.labelBuilder.append(labelSegment);
                    if (!scanner.hasMore()) {
                        state.labelBuilder.append('\n');
                        break;
                    }
                    // The label must be followed directly by "]:", be at most 999 characters
                    // including kept newlines, and normalize to non-empty text; "[a] : x" fails
                    // because a space comes before the colon.
                    advanceLine = !scanner.matchChar(']')
                            || !scanner.matchChar(':')
                            || state.labelBuilder.length() > 999
                            || Unescaper.normalizeLabel(state.labelBuilder.toString()).isEmpty();
                    if (advanceLine) {
                        break;
                    }
                    state.state = DefinitionParser.ParseState.DESTINATION;
                    // If the line ends after the colon, the loop stops and the destination is read
                    // from the next line.
                    scanner.skipSpaces();
                    break;
                case DESTINATION:
                    scanner.skipSpaces();
                    start = scanner.mark();
                    if (!SdkHelper.scanDestination(scanner)) {
                        advanceLine = true;
                        break;
                    }
                    String destination = scanner.slice(start, scanner.mark()).getContent();
                    // An angle-bracketed destination loses its first and last characters, so "<a
                    // b>" becomes "a b".
                    if (destination.startsWith("<")) {
                        destination = destination.substring(1, destination.length() - 1);
                    }
                    state.destination = destination;
                    int whitespace = scanner.skipSpaces();
                    // A destination that ends the line already makes a full definition, so the
                    // lines it used are dropped; START_TITLE still lets the next line add a title.
                    if (!scanner.hasMore()) {
                        state.complete = true;
                        state.blocks.clear();
                    } else if (whitespace == 0) {
                        advanceLine = true;
                        break;
                    }
                    state.state = DefinitionParser.ParseState.START_TITLE;
                    break;
                case START_TITLE:
                    scanner.skipSpaces();
                    if (scanner.hasMore()) {
                        state.titleDelimiter = '\0';
                        char c = scanner.peek();
                        if (c == '"' || c == '\'') {
                            state.titleDelimiter = c;
                        } else if (c == '(') {
                            state.titleDelimiter = ')';
                        }
                        if (state.titleDelimiter != '\0') {
                            state.state = DefinitionParser.ParseState.TITLE;
                            state.titleBuilder = new StringBuilder();
                            scanner.advance();
                            if (!scanner.hasMore()) {
                                state.titleBuilder.append('\n');
                            }
                            break;
                        }
                        // Other text follows, so a complete definition is stored and the loop
                        // rescans the text as a new definition. For "[a]: /u x", complete is still
                        // false, so nothing is stored and 'x' then fails the '[' check.
                        state.finishDefinition();
                    }
                    state.state = DefinitionParser.ParseState.START_DEFINITION;
                    break;
                case TITLE:
                    start = scanner.mark();
                    if (!SdkHelper.scanTitle(scanner, state.titleDelimiter)) {
                        advanceLine = true;
                        break;
                    }
                    String titleSegment = scanner.slice(start, scanner.mark()).getContent();
                    state.titleBuilder.append(titleSegment);
                    // The line ended inside the title; a newline is kept and the next line
                    // continues in TITLE.
                    if (!scanner.hasMore()) {
                        state.titleBuilder.append('\n');
                        break;
                    }
                    // Skips the closing delimiter; only spaces may follow, so '[a]: /u "t" x'
                    // fails on x.
                    scanner.advance();
                    scanner.skipSpaces();
                    advanceLine = scanner.hasMore();
                    if (advanceLine) {
                        break;
                    }
                    // Success: the definition is stored and its held lines are removed, so they
                    // aren't rendered as text.
                    state.complete = true;
                    state.finishDefinition();
                    state.blocks.clear();
                    state.state = DefinitionParser.ParseState.START_DEFINITION;
                    break;
                default:
                    throw new IllegalStateException("Unknown parsing state: " + state.state);
            }
            if (advanceLine) {
                // The line that failed stays held, and later lines skip scanning.
                state.state = DefinitionParser.ParseState.PARAGRAPH;
                return;
            }
        }
    }

    @Override
    public void addSourceSpan(SourceSpan sourceSpan) {
        // Source spans wait here until finishDefinition or finishBlock attaches them.
        state.pendingSourceSpans.add(sourceSpan);
    }

    @Override
    public void finishBlock() {
        // With no held lines the paragraph leaves the tree, since it shows nothing; otherwise the
        // pending source spans are attached to it. A definition still complete at the end is kept,
        // without a title it had only begun.
        if (state.copyBlocks().items.isEmpty()) {
            paragraph.unlink();
        } else {
            paragraph.attachSourceSpans(state.pendingSourceSpans);
        }
        state.titleBuilder = null;
        state.finishDefinition();
    }

    @Override
    public Node getNode() {
        return paragraph;
    }

    @Override
    public void render(Renderer renderer) {
        // Only held lines are rendered, into the paragraph node.
        BlockList blockList = state.copyBlocks();
        if (!blockList.items.isEmpty()) {
            ((BlockRenderer) renderer).render(blockList, paragraph);
        }
    }
}
