package com.zendeno.frontend.ui.tree;

/**
 * The tree that a tree view makes of the recorded data of a session.
 */
public enum SessionDocument {
    /** The call stacks from the outermost call inwards. */
    CALL_TREE,
    /** The methods where the data was recorded, each with the call stacks that lead to it. */
    HOT_SPOTS
}
