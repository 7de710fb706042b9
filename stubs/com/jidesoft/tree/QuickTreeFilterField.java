// Stand-in for the commercial quick filter field for trees: a text field whose text filters a
// FilterableTreeModel view of the tree model as the user types.
package com.jidesoft.tree;

import com.jidesoft.swing.LabeledTextField;

import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.TreeModel;

public class QuickTreeFilterField extends LabeledTextField {
    private final FilterableTreeModel displayTreeModel;
    private JTree tree;

    public QuickTreeFilterField(TreeModel treeModel) {
        displayTreeModel = new FilterableTreeModel(treeModel);
        getTextField().getDocument().addDocumentListener(new FilterUpdater());
    }

    public FilterableTreeModel getDisplayTreeModel() {
        return displayTreeModel;
    }

    public void setTree(JTree tree) {
        this.tree = tree;
    }

    public void setHideEmptyParentNode(boolean hide) {
        displayTreeModel.setHideEmptyParentNode(hide);
    }

    public void setMatchesLeafNodeOnly(boolean leafOnly) {
        displayTreeModel.setMatchesLeafNodeOnly(leafOnly);
    }

    /**
     * Filters the display model with the text; called on every change of the text.
     */
    public void applyFilter(String text) {
        displayTreeModel.setFilterText(text);
    }

    class FilterUpdater implements DocumentListener {
        public void insertUpdate(DocumentEvent e) {
            applyFilter(getText());
        }

        public void removeUpdate(DocumentEvent e) {
            applyFilter(getText());
        }

        public void changedUpdate(DocumentEvent e) {
            applyFilter(getText());
        }
    }
}
