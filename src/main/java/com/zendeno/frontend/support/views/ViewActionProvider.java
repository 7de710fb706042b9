package com.zendeno.frontend.support.views;

import com.zendeno.frontend.calltree.icon.TreeView;
import com.zendeno.frontend.tree.action.CollapseAction;
import com.zendeno.frontend.tree.action.ExpandLevelsAction;
import com.zendeno.frontend.tree.action.ShowNodeDetailsAction;
import com.zendeno.frontend.tree.action.ShowTreeLegendAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the actions that a tree view offers on its nodes.
 */
public class ViewActionProvider {

    /**
     * The tree actions, in menu order; the view gives them its tree.
     */
    public List createActions(TreeView view) {
        // A new list on each call, which subclasses may append their own actions to.
        List actions = new ArrayList();
        // This is the only action that is not given the view.
        actions.add(new CollapseAction());
        actions.add(new ExpandLevelsAction(view));
        actions.add(new ShowNodeDetailsAction(view));
        actions.add(new ShowTreeLegendAction(view));
        return actions;
    }
}
