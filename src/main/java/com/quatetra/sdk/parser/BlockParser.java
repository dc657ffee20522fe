package com.quatetra.sdk.parser;

import com.quatetra.sdk.markdown.BlockContinue;
import com.quatetra.sdk.node.Node;
import com.quatetra.sdk.node.SourceSpan;
import com.quatetra.sdk.source.Block;
import com.quatetra.sdk.source.Renderer;

/**
 * Parses one block: it says whether the block goes on at each line, takes its lines and builds
 * its node.
 */
public interface BlockParser {

    Node getNode();

    /**
     * Null when the block does not go on at this line.
     */
    BlockContinue tryContinue(ParserState state);

    boolean canContain(Node node);

    boolean canContainBlocks();

    boolean canContinueLazily();

    void addLine(Block block);

    void addSourceSpan(SourceSpan sourceSpan);

    void finishBlock();

    void render(Renderer renderer);
}
