package com.quatetra.sdk.markdown;

import com.quatetra.sdk.node.Paragraph;
import com.quatetra.sdk.source.BlockList;
import com.quatetra.sdk.source.Renderer;

/**
 * Turns the lines a paragraph holds into the paragraph node's content.
 */
public interface BlockRenderer extends Renderer {
    void render(BlockList lines, Paragraph paragraph);
}
