package com.zendeno.frontend.export.ui.graph;

import b.j.qr;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A graph node that shows whether its incoming and outgoing references have been added: a node
 * with references still to be shown has a mark at its top (incoming) or bottom (outgoing).
 */
public class ExpandableNodeRealizer extends qr {
    private boolean incomingExpanded;
    private boolean outgoingExpanded;

    /**
     * Creates this subclass, so a copy still paints the marks.
     */
    public qr createCopy() {
        ExpandableNodeRealizer copy = new ExpandableNodeRealizer();
        copy.copyFrom(this);
        return copy;
    }

    public void setIncomingExpanded(boolean incomingExpanded) {
        this.incomingExpanded = incomingExpanded;
    }

    public void setOutgoingExpanded(boolean outgoingExpanded) {
        this.outgoingExpanded = outgoingExpanded;
    }

    public void paint(Graphics2D g) {
        super.paint(g);
        Rectangle2D bounds = getBounds();
        g.setColor(Color.GRAY);
        // Each mark is 8 px wide and centred horizontally on the node.
        int x = (int)bounds.getCenterX() - 4;
        // Both flags start false, so a new node shows both marks.
        if (!incomingExpanded) {
            // The marks are 4 px tall and drawn just outside the node's bounds, above the top edge
            // and below the bottom edge.
            g.fillRect(x, (int)bounds.getY() - 4, 8, 4);
        }
        if (!outgoingExpanded) {
            g.fillRect(x, (int)bounds.getMaxY(), 8, 4);
        }
    }
}
