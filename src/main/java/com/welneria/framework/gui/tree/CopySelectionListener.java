/*
 * Copies the selected tree node to the system clipboard as its quoted text followed by the owner's
 * item type name. TreeSelectionPanel binds it to the C key on the tree, and with no selection
 * nothing is copied.
 */
package com.welneria.framework.gui.tree;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.TreePath;

class CopySelectionListener implements ActionListener {
    final TreeSelectionPanel owner;

    CopySelectionListener(TreeSelectionPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        TreePath path = owner.tree.getSelectionPath();
        if (path != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("\"");
            builder.append(path.getLastPathComponent());
            // For node Foo and type name Template, the copied text is "Foo" Template, with the
            // quote marks included.
            builder.append("\" ");
            builder.append(owner.getItemTypeName());

            // place the text in the system clipboard
            StringSelection contents =
            		new StringSelection(builder.toString());
				// The same selection object serves as both the clipboard contents and its owner.
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
                contents, contents);
        }
    }
}
