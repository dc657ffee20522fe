package com.quatetra.sdk.node;

/**
 * Root of the block tree.
 */
public class Document extends Node {
}
