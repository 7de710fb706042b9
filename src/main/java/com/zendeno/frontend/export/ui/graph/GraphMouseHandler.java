/*
 * Turns mouse input on a graph view into calls on its GraphComponent. A press updates the
 * selection; on empty space it also keeps the press point in graph coordinates, and drags pan
 * against that point until release. Wheel turns zoom, double clicks go to the graph, and a popup
 * trigger on press or release opens the context menu.
 */
package com.zendeno.frontend.export.ui.graph;

import b.c.s;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;

/**
 * Selects nodes with the mouse, opens the context menu, acts on double clicks, drags the graph
 * and zooms with the mouse wheel.
 */
class GraphMouseHandler extends MouseAdapter {
    private final GraphComponent graph;
    private Point2D dragStart;

    GraphMouseHandler(GraphComponent graph) {
        this.graph = graph;
    }

    public void mousePressed(MouseEvent e) {
        s node = graph.getGraphView().getNodeAt(e.getPoint());
        boolean extend = (e.getModifiersEx() & (InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)) != 0;
        // A plain press on a node that is already selected leaves the selection as it is, so the
        // menu acts on all of it; Ctrl or Shift toggles the node, and a plain press on empty space
        // clears the selection.
        if (node == null || !graph.getSelectedNodes().contains(node) || extend) {
            graph.selectNode(node, extend);
        }
        dragStart = node == null ? graph.getGraphView().toGraph(e.getPoint()) : null;
        showMenu(e);
    }

    public void mouseReleased(MouseEvent e) {
        dragStart = null;
        showMenu(e);
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
            graph.handleDoubleClick();
        }
    }

    public void mouseDragged(MouseEvent e) {
        if (dragStart != null) {
            Point2D now = graph.getGraphView().toGraph(e.getPoint());
            Point2D center = graph.getGraphView().toGraph(new Point(graph.getGraphView().getWidth() / 2, graph.getGraphView().getHeight() / 2));
            // The centre moves back by the pointer's travel in graph space, so the graph point
            // grabbed at press time stays under the pointer.
            graph.getGraphView().a(center.getX() - (now.getX() - dragStart.getX()), center.getY() - (now.getY() - dragStart.getY()));
            graph.repaint();
        }
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        graph.zoom(e.getWheelRotation() < 0 ? 1.25 : 0.8);
    }

    private void showMenu(MouseEvent e) {
        if (e.isPopupTrigger() && graph.getPopupMenu() != null) {
            graph.getPopupMenu().show(graph.getGraphView(), e.getX(), e.getY());
        }
    }
}
