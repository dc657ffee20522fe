package com.quatetra.sdk.markdown;

import com.quatetra.sdk.parser.ParserState;
import com.quatetra.sdk.source.Block;

/**
 * The cursor on the current line. index is an offset into line.text, column the visual column
 * with tabs to stops of 4; nextNonSpace, indent and blank describe what follows index.
 */
public class BlockParserState implements ParserState {
    public Block line;
    public int index;
    public int column;
    public int nextNonSpace;
    public int indent;
    public boolean blank;

    public void setLine(Block line) {
        this.line = line;
        index = 0;
        column = 0;
    }

    public void findNextNonSpace() {
        CharSequence text = line.text;
        int i = index;
        int cols = column;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == ' ') {
                cols++;
            } else if (c == '\t') {
                cols += 4 - cols % 4;
            } else {
                break;
            }
            i++;
        }
        nextNonSpace = i;
        indent = cols - column;
        blank = i == text.length();
    }

    /**
     * Moves to newIndex when set, else to newColumn. A column inside a tab stops there and keeps
     * the index on the tab.
     */
    public void advance(int newIndex, int newColumn) {
        CharSequence text = line.text;
        while (index < text.length() && (newIndex != -1 ? index < newIndex : column < newColumn)) {
            if (text.charAt(index) == '\t') {
                int stop = column + 4 - column % 4;
                if (newIndex == -1 && stop > newColumn) {
                    column = newColumn;
                    return;
                }
                column = stop;
            } else {
                column++;
            }
            index++;
        }
    }
}
