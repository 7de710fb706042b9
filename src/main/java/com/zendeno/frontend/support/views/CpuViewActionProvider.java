package com.zendeno.frontend.support.views;

import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.calltree.icon.TreeView;
import com.zendeno.frontend.tree.action.ShowBytecodeAction;
import com.zendeno.frontend.tree.action.ShowSourceAction;

import java.util.List;

/**
 * The actions of CPU trees, whose nodes are methods: also the source and bytecode of a node.
 */
public class CpuViewActionProvider extends ViewActionProvider {
    /**
     * The source and bytecode open in the given session window.
     */
    public CpuViewActionProvider(SessionFrame frame) {
    }

    /**
     * The shared tree actions come first, then source and bytecode are appended to the list the
     * superclass returns.
     */
    @Override
    public List createActions(TreeView view) {
        // This relies on the superclass returning a new list that can be changed.
        List actions = super.createActions(view);
        actions.add(new ShowSourceAction(view));
        actions.add(new ShowBytecodeAction(view));
        return actions;
    }
}
