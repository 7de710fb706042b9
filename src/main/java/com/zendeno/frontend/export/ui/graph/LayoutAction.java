/*
 * Lays out the host's current graph in layers or on a circle; it registers itself on the graph
 * before laying out, because layoutGraph reads the registered action to choose circular placement,
 * then repaints.
 */
package com.zendeno.frontend.export.ui.graph;

import com.welneria.framework.gui.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Lays the graph out in layers or on a circle.
 */
public class LayoutAction extends BaseAction {
    private final GraphHost host;
    private final boolean circular;

    public LayoutAction(GraphHost host, String name, boolean circular) {
        this.host = host;
        this.circular = circular;
        putValue(NAME, name);
    }

    public boolean isCircular() {
        return circular;
    }

    public void actionPerformed(ActionEvent e) {
        GraphComponent graph = host.getGraph();
        graph.setLayoutAction(this);
        graph.layoutGraph();
        graph.repaint();
    }
}
