/*
 * Re-filters the tree from the typed text and then keeps the owner's view consistent. A selection
 * hidden by the filter is cleared, non-blank text expands every node, and blank text collapses
 * everything except the selection's ancestors and matching folders.
 */
package com.welneria.framework.gui.tree;

import com.jidesoft.tree.QuickTreeFilterField;

import javax.swing.tree.TreeModel;

class FilterField extends QuickTreeFilterField {
    final TreeSelectionPanel owner;

    FilterField(TreeSelectionPanel owner, TreeModel treeModel) {
        super(treeModel);
        this.owner = owner;
    }

    public void applyFilter(String filter) {
        super.applyFilter(filter);
        // if the filtered tree no longer contains
        // the selected item, then clear the selection
        if (owner.isPathFiltered(owner.tree.getSelectionPath())) {
            owner.tree.clearSelection();
        }
        if (filter.trim().length() > 0) {
            owner.expandTree(true);
        } else {
            owner.collapseNonMatching();
        }
    }
}
