package com.zendeno.frontend.heapwalker.refgraph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * Shows or hides the names of the references at the edges of the graph.
 */
class EdgeLabelListener implements ActionListener {
    private final ReferenceGraphView view;

    EdgeLabelListener(ReferenceGraphView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        // The event source must be an AbstractButton; its selected state turns the labels on or
        // off.
        view.getGraph().setEdgeLabelsEnabled(((AbstractButton)e.getSource()).isSelected());
        // Needed so the changed setting shows at once.
        view.getGraph().refreshView();
    }
}
