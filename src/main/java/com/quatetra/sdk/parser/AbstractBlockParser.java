/*
 * Gives a BlockParser false or no-op answers for everything except getNode and tryContinue, which
 * a subclass must still supply.
 */
package com.quatetra.sdk.parser;

import com.quatetra.sdk.node.Node;
import com.quatetra.sdk.node.SourceSpan;
import com.quatetra.sdk.source.Block;
import com.quatetra.sdk.source.Renderer;

/**
 * Defaults for a leaf block that takes no lines of text.
 */
public abstract class AbstractBlockParser implements BlockParser {

    @Override
    public boolean canContain(Node node) {
        // Returning false for every node keeps children out of a block that uses these defaults.
        return false;
    }

    @Override
    public boolean canContainBlocks() {
        return false;
    }

    @Override
    public boolean canContinueLazily() {
        return false;
    }

    /**
     * Lines passed to a block that keeps this default are dropped, so a block whose node needs
     * text must override it.
     */
    @Override
    public void addLine(Block block) {
    }

    @Override
    public void addSourceSpan(SourceSpan sourceSpan) {
    }

    @Override
    public void finishBlock() {
    }

    @Override
    public void render(Renderer renderer) {
    }
}
