package com.zendeno.frontend.calltree.icon;

/**
 * Marks the nodes of a view tree that stand for a code or heap element, as opposed to helper rows
 * such as "more nodes" placeholders.
 */
public interface TreeNodeKind {
}
