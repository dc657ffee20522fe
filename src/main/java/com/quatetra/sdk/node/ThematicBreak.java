package com.quatetra.sdk.node;

/**
 * A rule line of '***', '---' or '___'.
 */
public class ThematicBreak extends Node {
}
