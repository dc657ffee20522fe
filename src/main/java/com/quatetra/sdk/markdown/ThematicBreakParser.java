/*
 * Recognizes thematic break lines: after an indent under 4, the rest of the line may hold only
 * spaces, tabs and at least three of one of '*', '-' or '_', with none of the other two. The
 * Factory starts a parser that consumes the whole line, and tryContinue always ends the block
 * after that single line.
 */
package com.quatetra.sdk.markdown;

import com.quatetra.sdk.node.Node;
import com.quatetra.sdk.node.ThematicBreak;
import com.quatetra.sdk.parser.AbstractBlockParser;
import com.quatetra.sdk.parser.BlockParser;
import com.quatetra.sdk.parser.BlockParserFactory;
import com.quatetra.sdk.parser.MatchedBlockParser;
import com.quatetra.sdk.parser.ParserState;

public class ThematicBreakParser extends AbstractBlockParser {
    public static boolean isThematicBreak(CharSequence input, int offset) {
        int asterisk = 0;
        int hyphen = 0;
        int underscore = 0;
        int length = input.length();
        // Any character other than a space, a tab or one of the three markers returns false at
        // once, so "- - x" stops at x.
        for (int i = offset; i < length; i++) {
            char c = input.charAt(i);
            switch (c) {
                case '\t':
                case ' ':
                    continue;
                case '*':
                    asterisk++;
                    break;
                case '-':
                    hyphen++;
                    break;
                case '_':
                    underscore++;
                    break;
                default:
                    return false;
            }
        }
        // Markers can't be mixed: "- - -" is a break, "--" is too short, and "**-" mixes two
        // kinds.
        return (hyphen >= 3 && underscore == 0 && asterisk == 0)
                || (underscore >= 3 && hyphen == 0 && asterisk == 0)
                || (asterisk >= 3 && hyphen == 0 && underscore == 0);
    }

    public final ThematicBreak breakNode = new ThematicBreak();

    @Override
    public BlockContinue tryContinue(ParserState state) {
        // A horizontal rule can never contain more than one line, so fail to match.
        return null;
    }

    @Override
    public Node getNode() {
        return breakNode;
    }

    public static class Factory extends BlockParserFactory {
        @Override
        public BlockStart tryStart(ParserState state, MatchedBlockParser matchedBlockParser) {
            BlockParserState blockParserState = (BlockParserState) state;
            if (blockParserState.indent >= 4) {
                return null;
            }
            int nextNonSpace = blockParserState.nextNonSpace;
            CharSequence line = blockParserState.line.text;
            if (isThematicBreak(line, nextNonSpace)) {
                BlockStart blockStart = new BlockStart(new BlockParser[]{new ThematicBreakParser()});
                // The index is set to the line's end, so nothing of the line is left for other
                // parsers.
                blockStart.newIndex = line.length();
                return blockStart;
            } else {
                return null;
            }
        }
    }
}
