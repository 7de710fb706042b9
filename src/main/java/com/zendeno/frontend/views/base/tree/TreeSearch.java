/*
 * Finds node text in a JTree through a Find action. find asks for the text in a dialog prefilled
 * with the last search. It then walks the tree in preorder, starting after the selected node, or
 * after the root when nothing is selected. It selects and scrolls to the first node whose string
 * contains the text, and reports when no node matches.
 */
package com.zendeno.frontend.views.base.tree;

import com.welneria.framework.gui.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Finds nodes of a tree by their text: each search selects the next node after the selected one
 * whose text contains the searched text.
 */
public class TreeSearch {
    private final JTree tree;
    private final Action findAction;
    private String text;

    public TreeSearch(JTree tree) {
        this.tree = tree;
        this.findAction = new FindAction(this);
    }

    public Action getFindAction() {
        return findAction;
    }

    /**
     * Forgets the searched text, as when the tree shows other data.
     */
    public void reset() {
        text = null;
    }

    void find() {
        String searched = (String)JOptionPane.showInputDialog(tree, "Find text:", "Find", JOptionPane.PLAIN_MESSAGE, null, null, text);
        // Cancel returns null, and an empty entry also stops the search; in both cases the
        // previous text is kept.
        if (searched == null || searched.length() == 0) {
            return;
        }
        text = searched;
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
        TreePath selected = tree.getSelectionPath();
        DefaultMutableTreeNode node = selected == null ? root : (DefaultMutableTreeNode)selected.getLastPathComponent();
        // getNextNode goes in preorder and returns null past the last node, so the search never
        // wraps around to nodes above the selection, and the root itself is never tested.
        for (node = node.getNextNode(); node != null; node = node.getNextNode()) {
            if (String.valueOf(node).indexOf(text) >= 0) {
                TreePath path = new TreePath(node.getPath());
                tree.setSelectionPath(path);
                tree.scrollPathToVisible(path);
                return;
            }
        }
        JOptionPane.showMessageDialog(tree, "\"" + text + "\" was not found.", "Find", JOptionPane.INFORMATION_MESSAGE);
    }

    static class FindAction extends BaseAction {
        private final TreeSearch search;

        FindAction(TreeSearch search) {
            this.search = search;
            putValue(NAME, "Find");
        }

        public void actionPerformed(ActionEvent e) {
            search.find();
        }
    }
}
