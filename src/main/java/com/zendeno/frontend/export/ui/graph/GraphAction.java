/*
 * Swing action whose behaviour lives in the graph: it resolves the host's graph on every event
 * and, only when a node is selected, passes the last selected node, the whole selection and itself
 * to the graph's performAction, which decides what to do.
 */
package com.zendeno.frontend.export.ui.graph;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;

import java.awt.event.ActionEvent;

/**
 * An action on the selected nodes of a graph; the graph decides what it does.
 */
public class GraphAction extends BaseAction {
    private final GraphHost host;

    public GraphAction(GraphHost host, String name, String description, String iconName) {
        this.host = host;
        putValue(NAME, name);
        putValue(SHORT_DESCRIPTION, description);
        if (iconName != null) {
            putValue(SMALL_ICON, Dialogs.loadIcon(iconName));
        }
    }

    public void actionPerformed(ActionEvent e) {
        GraphComponent graph = host.getGraph();
        if (graph.getSelectedNode() != null) {
            graph.performAction(graph.getSelectedNode(), graph.getSelectedNodes(), this);
        }
    }
}
