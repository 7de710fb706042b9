package com.zendeno.frontend.views.heapwalker.panels.references.render;

import com.zendeno.frontend.Dialogs;

import javax.swing.Icon;

/**
 * Icons of the rows of the reference views.
 */
public class ReferenceIcons {
    /**
     * The icon of text rows such as "20 more instances".
     */
    public static final Icon STRING_NODE = Dialogs.loadIcon("string_node_16.png");
}
