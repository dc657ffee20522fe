/*
 * Holds block lines in order and joins their text with single newlines, adding no trailing
 * newline.
 */
package com.quatetra.sdk.source;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of lines; getContent joins them with '\n'.
 */
public class BlockList {
    public final List<Block> items = new ArrayList<>();

    public static BlockList of(Block block) {
        BlockList blockList = new BlockList();
        blockList.items.add(block);
        return blockList;
    }

    public String getContent() {
        StringBuilder sb = new StringBuilder();
        // A separator goes before every item but the first: ["a", "b"] gives "a\nb", one item
        // gives its own text, none gives "".
        for (int i = 0; i < items.size(); i++) {
            if (i != 0) {
                sb.append('\n');
            }
            sb.append(items.get(i).text);
        }
        return sb.toString();
    }
}
