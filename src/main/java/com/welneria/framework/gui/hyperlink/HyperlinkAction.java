package com.welneria.framework.gui.hyperlink;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A link inside the text of a tree node (see StyledLabelUtil.appendActionLink); its user object
 * is the link text.
 */
public class HyperlinkAction extends DefaultMutableTreeNode {

    public HyperlinkAction(String text) {
        super(text);
    }

    public String getText() {
        // String.valueOf makes a null user object give "null" instead of throwing.
        return String.valueOf(getUserObject());
    }
}
