package com.zendeno.core.data.tree;

/**
 * Formats the text of call tree nodes.
 */
public interface NodeFormatter {
}
