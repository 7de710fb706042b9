/*
 * Selectable leaf: getValue is what the dialog returns, and getLabel supplies the description
 * text.
 */
package com.welneria.framework.gui.tree;

public abstract class ItemNode extends BaseNode {
    public abstract Object getValue();

    public abstract String getLabel();
}
