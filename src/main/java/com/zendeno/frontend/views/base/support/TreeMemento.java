package com.zendeno.frontend.views.base.support;

import com.zendeno.frontend.views.base.treeview.AbstractTreeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of a tree view to bring back later, as restorers run in order.
 */
public class TreeMemento {
    private final AbstractTreeView view;
    /**
     * Restorers run in list order.
     */
    private final List restorers = new ArrayList();

    public TreeMemento(AbstractTreeView view) {
        this.view = view;
    }

    public AbstractTreeView getView() {
        return view;
    }

    /**
     * A restorer added first runs before those added earlier.
     */
    protected void addRestorer(boolean first, Runnable restorer) {
        // With first, the restorer goes to the front, so the last one added this way runs before
        // all others.
        restorers.add(first ? 0 : restorers.size(), restorer);
    }

    protected String describe() {
        return "view=" + view.getTitle() + ", restorers=" + restorers.size();
    }
}
