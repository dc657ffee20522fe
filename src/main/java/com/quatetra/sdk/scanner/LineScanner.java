package com.quatetra.sdk.scanner;

import com.quatetra.sdk.source.Block;
import com.quatetra.sdk.source.BlockList;

import java.util.List;

/**
 * A cursor over lines. Between two lines it reads '\n'; after the last line peek gives '\0'.
 */
public class LineScanner {
    public final List<Block> lines;
    public int lineIndex;
    public int index;

    public LineScanner(List<Block> lines, int lineIndex, int index) {
        this.lines = lines;
        this.lineIndex = lineIndex;
        this.index = index;
    }

    public boolean hasMore() {
        if (lineIndex >= lines.size()) {
            return false;
        }
        return index < lines.get(lineIndex).text.length() || lineIndex < lines.size() - 1;
    }

    public char peek() {
        if (lineIndex >= lines.size()) {
            return '\0';
        }
        CharSequence line = lines.get(lineIndex).text;
        if (index < line.length()) {
            return line.charAt(index);
        }
        return lineIndex < lines.size() - 1 ? '\n' : '\0';
    }

    public void advance() {
        if (index < lines.get(lineIndex).text.length()) {
            index++;
        } else if (lineIndex < lines.size() - 1) {
            lineIndex++;
            index = 0;
        }
    }

    public boolean matchChar(char c) {
        if (hasMore() && peek() == c) {
            advance();
            return true;
        }
        return false;
    }

    /**
     * Skips spaces, tabs, line breaks, VT, FF and CR and returns how many were skipped.
     */
    public int skipSpaces() {
        int count = 0;
        while (hasMore()) {
            char c = peek();
            if (c != ' ' && c != '\t' && c != '\n' && c != '\u000B' && c != '\f' && c != '\r') {
                break;
            }
            advance();
            count++;
        }
        return count;
    }

    public Position mark() {
        return new Position(lineIndex, index);
    }

    /**
     * The text from start to end, one Block per line touched.
     */
    public BlockList slice(Position start, Position end) {
        BlockList blockList = new BlockList();
        for (int i = start.line; i <= end.line; i++) {
            Block line = lines.get(i);
            int from = i == start.line ? start.index : 0;
            int to = i == end.line ? end.index : line.text.length();
            blockList.items.add(new Block(line.text.subSequence(from, to), line.sourceSpan));
        }
        return blockList;
    }
}
