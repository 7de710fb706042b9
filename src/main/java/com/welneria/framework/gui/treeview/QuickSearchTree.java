package com.welneria.framework.gui.treeview;

import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.swing.TreeSearchable;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * A tree in which typing selects the next node whose text contains the typed text.
 */
public class QuickSearchTree extends JTree {
    private TreeSearchable searchable;

    public QuickSearchTree(TreeModel model) {
        super(model);
    }

    public void setQuickSearchEnabled(boolean enabled) {
        // The searchable is kept so it can be uninstalled. Repeating a call with the same value
        // does nothing, and search is off until the first call.
        if (enabled && searchable == null) {
            searchable = SearchableUtils.installSearchable(this);
        } else if (!enabled && searchable != null) {
            SearchableUtils.uninstallSearchable(searchable);
            searchable = null;
        }
    }
}
