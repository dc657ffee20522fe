/*
 * Parses Markdown block quotes: a line whose first non-space character is '>', with an indent
 * under 4, starts or continues the quote. The Factory creates a new BlockQuoteParser for a
 * starting line, and tryContinue keeps an open one going on each later line with the same test.
 * Both skip the marker and one optional space or tab by returning the column where the content
 * starts. The quote accepts any child node and holds blocks.
 */
package com.quatetra.sdk.markdown;

import com.quatetra.sdk.node.BlockQuote;
import com.quatetra.sdk.node.Node;
import com.quatetra.sdk.parser.AbstractBlockParser;
import com.quatetra.sdk.parser.BlockParser;
import com.quatetra.sdk.parser.BlockParserFactory;
import com.quatetra.sdk.parser.MatchedBlockParser;
import com.quatetra.sdk.parser.ParserState;
import com.quatetra.sdk.text.Whitespace;

public class BlockQuoteParser extends AbstractBlockParser {
    /**
     * The bounds check keeps charAt from reading past the line when nextNonSpace is at its end, as
     * on a line of only spaces.
     */
    public static boolean isBlockQuoteStart(ParserState state, int nextNonSpace) {
        BlockParserState bpState = (BlockParserState) state;
        CharSequence line = bpState.line.text;
        return bpState.indent < 4 && nextNonSpace < line.length() && line.charAt(nextNonSpace) == '>';
    }

    public final BlockQuote blockQuoteNode = new BlockQuote();

    @Override
    public boolean canContain(Node node) {
        return true;
    }

    @Override
    public Node getNode() {
        return blockQuoteNode;
    }

    @Override
    public boolean canContainBlocks() {
        return true;
    }

    @Override
    public BlockContinue tryContinue(ParserState state) {
        BlockParserState parserState = (BlockParserState) state;
        int nextNonSpace = parserState.nextNonSpace;
        if (isBlockQuoteStart(state, nextNonSpace)) {
            // Example: column 0 and indent 2 with the line "  > a" put '>' at 2; a space follows,
            // so the content column is 0 + 2 + 1 + 1 = 4.
            int newColumn = parserState.column + parserState.indent + 1;
            // optional following space or tab
            if (Whitespace.isSpaceOrTab(parserState.line.text, nextNonSpace + 1)) {
                newColumn++;
            }
            return BlockContinue.atColumn(newColumn);
        }

        // No '>' marker, so the quote isn't continued by this line.
        return null;
    }

    public static class Factory extends BlockParserFactory {
        @Override
        public BlockStart tryStart(ParserState state, MatchedBlockParser matchedBlockParser) {
            BlockParserState blockParserState = (BlockParserState) state;
            int nextNonSpace = blockParserState.nextNonSpace;
            if (isBlockQuoteStart(state, nextNonSpace)) {
                int newColumn = blockParserState.column + blockParserState.indent + 1;
                // optional following space or tab
                if (Whitespace.isSpaceOrTab(blockParserState.line.text, nextNonSpace + 1)) {
                    newColumn++;
                }
                BlockStart blockStart = new BlockStart(new BlockParser[]{new BlockQuoteParser()});
                blockStart.newColumn = newColumn;
                return blockStart;
            } else {
                return null;
            }
        }
    }
}
