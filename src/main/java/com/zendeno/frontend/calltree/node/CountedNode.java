package com.zendeno.frontend.calltree.node;

/**
 * A node that counts the calls it groups.
 */
public interface CountedNode {
}
