package com.zendeno.frontend.export.ui.graph;

import b.c.f;
import b.c.g;
import b.c.s;
import b.j.GraphView;
import b.j.ff;
import b.j.jq;
import b.j.qr;

import com.zendeno.frontend.export.ui.ContextMenuSupport;
import com.zendeno.frontend.heapwalker.HeapWalkerView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JPanel;

/**
 * Shows a graph of nodes and edges. Nodes are selected with the mouse, a double click and the
 * context menu act on the selection, and the graph can be zoomed, laid out and exported as an
 * image.
 */
public abstract class GraphComponent extends JPanel {
    /**
     * Colour of the outlines drawn around selected nodes.
     */
    private static final Color SELECTION_BORDER = new Color(40, 80, 200);

    protected final GraphView graphView = new GraphView();
    /**
     * The selected nodes in the order they were selected, or null.
     */
    protected LinkedHashSet currentSelection;
    private final HeapWalkerView ownerView;
    private final GraphExportAction exportAction;
    private ContextMenuSupport popupMenu;
    private LayoutAction layoutAction;
    private boolean edgeLabelsEnabled;
    private boolean pathHighlighting;
    private boolean busy;

    /**
     * @param ownerView the view that shows the graph
     * @param mode      how the graph is shown; 1 for a graph of heap objects
     */
    protected GraphComponent(HeapWalkerView ownerView, int mode) {
        super(new BorderLayout());
        this.ownerView = ownerView;
        graphView.J().setDefaultNodeRealizer(new ExpandableNodeRealizer());
        GraphMouseHandler handler = new GraphMouseHandler(this);
        graphView.addMouseListener(handler);
        graphView.addMouseMotionListener(handler);
        graphView.addMouseWheelListener(handler);
        exportAction = new GraphExportAction(this);
        add(graphView, BorderLayout.CENTER);
    }

    public HeapWalkerView getOwnerView() {
        return ownerView;
    }

    public GraphView getGraphView() {
        return graphView;
    }

    public void setPopupMenu(ContextMenuSupport popupMenu) {
        this.popupMenu = popupMenu;
    }

    ContextMenuSupport getPopupMenu() {
        return popupMenu;
    }

    public void setEdgeLabelsEnabled(boolean edgeLabelsEnabled) {
        this.edgeLabelsEnabled = edgeLabelsEnabled;
    }

    /**
     * Whether the edges between selected nodes are painted as a path.
     */
    public void setPathHighlighting(boolean pathHighlighting) {
        this.pathHighlighting = pathHighlighting;
    }

    /**
     * Whether the graph is being laid out.
     */
    public boolean isBusy() {
        return busy;
    }

    public Action getExportAction() {
        return exportAction;
    }

    void setLayoutAction(LayoutAction layoutAction) {
        this.layoutAction = layoutAction;
    }

    ////////////////////////////////////////////////////////////////////////
    // selection

    public s getSelectedNode() {
        s last = null;
        if (currentSelection != null) {
            for (Iterator i = currentSelection.iterator(); i.hasNext(); ) {
                last = (s)i.next();
            }
        }
        return last;
    }

    public Collection getSelectedNodes() {
        // Callers may get the live selection set or the shared empty set, so they should not
        // change the result.
        return currentSelection != null ? currentSelection : Collections.EMPTY_SET;
    }

    /**
     * Selects a node; with extend the node is added to the selection or removed from it.
     */
    public void selectNode(s node, boolean extend) {
        // A plain click starts a fresh selection; a null node then leaves it empty.
        if (!extend || currentSelection == null) {
            currentSelection = new LinkedHashSet();
        }
        if (node != null) {
            // With extend, a click on a selected node removes it, so the same click adds and
            // removes in turn.
            if (extend && currentSelection.contains(node)) {
                currentSelection.remove(node);
            } else {
                currentSelection.add(node);
            }
        }
        selectionChanged(false);
        repaint();
    }

    protected abstract void selectionChanged(boolean adjusting);

    protected abstract void handleDoubleClick();

    protected abstract void performAction(s node, LinkedHashSet selectedNodes, Action action);

    protected abstract String getExportTitle();

    /**
     * The label of an edge, or null.
     */
    protected abstract String getEdgeText(jq edgeRealizer);

    /**
     * Performs an action on the selected nodes.
     */
    void performAction(s node, Collection selectedNodes, Action action) {
        // The subclass gets its own copy, so it can keep or change the set without touching the
        // current selection.
        performAction(node, new LinkedHashSet(selectedNodes), action);
    }

    ////////////////////////////////////////////////////////////////////////
    // changes

    protected void removeNode(s node) {
        graphView.J().c(node);
    }

    /**
     * Removes the nodes without edges, except the given ones.
     */
    public void removeUnconnected(Collection keep) {
        // Walks a copy of the node list, because removeNode changes the graph while the loop runs.
        List nodes = new ArrayList(graphView.J().getNodes());
        for (Iterator i = nodes.iterator(); i.hasNext(); ) {
            s node = (s)i.next();
            if (!keep.contains(node) && !node.j().d()) {
                removeNode(node);
            }
        }
        afterRemoval();
    }

    /**
     * Removes all nodes except the given ones.
     */
    public void removeAllExcept(LinkedHashSet keep) {
        List nodes = new ArrayList(graphView.J().getNodes());
        for (Iterator i = nodes.iterator(); i.hasNext(); ) {
            s node = (s)i.next();
            if (!keep.contains(node)) {
                removeNode(node);
            }
        }
        afterRemoval();
    }

    /**
     * Drops removed nodes from the selection, so the selection only holds nodes that are still in
     * the graph.
     */
    void afterRemoval() {
        if (currentSelection != null) {
            currentSelection.retainAll(graphView.J().getNodes());
        }
        selectionChanged(false);
        repaint();
    }

    /**
     * Sets the edge labels and the selection marks of the nodes before they are painted.
     */
    protected void configureRealizer(qr realizer) {
    }

    /**
     * Lays out the graph: in layers, or on a circle with the circular layout.
     */
    public void layoutGraph() {
        // Reset in finally, so the component is not left busy if the layout throws.
        busy = true;
        try {
            layoutNodes();
        } finally {
            busy = false;
        }
    }

    private void layoutNodes() {
        ff graph = graphView.J();
        // Labels are set before the layout runs; with edge labels off every label is set to null.
        for (g edges = graph.M().a(); edges.d(); edges.b()) {
            jq edge = graph.k(edges.h());
            edge.setLabelText(edgeLabelsEnabled ? getEdgeText(edge) : null);
        }
        graphView.layoutGraph();
        // The circular layout replaces the positions the regular layout gave. It places node i at
        // angle 2πi/n around the origin, with a circumference of about 40 per node and a radius of
        // at least 100. For 30 nodes the radius is 30·40/2π ≈ 191; for 10 nodes it stays at 100.
        // With no nodes the loop does not run, so nothing divides by zero.
        if (layoutAction != null && layoutAction.isCircular()) {
            List nodes = graph.getNodes();
            double radius = Math.max(100, nodes.size() * 40 / (2 * Math.PI));
            for (int i = 0; i < nodes.size(); i++) {
                double angle = 2 * Math.PI * i / nodes.size();
                graph.l((s)nodes.get(i)).setCenter(radius * Math.cos(angle), radius * Math.sin(angle));
            }
        }
    }

    /**
     * Centres the view on a node.
     */
    public void focusNode(s node) {
        qr realizer = graphView.J().l(node);
        if (realizer != null) {
            graphView.a(realizer.getCenterX(), realizer.getCenterY());
            graphView.F();
        }
    }

    public void zoom(double factor) {
        graphView.setZoom(graphView.getZoom() * factor);
        graphView.F();
    }

    /**
     * Shows the whole graph.
     */
    public void fitContent() {
        Rectangle bounds = graphView.J().a();
        // Leaves a 20 pixel margin on every side of the graph.
        graphView.a(bounds.x - 20, bounds.y - 20, bounds.width + 40, bounds.height + 40);
        graphView.F();
    }

    public void repaint() {
        super.repaint();
        // graphView is still null if this runs from the JPanel constructor, because field
        // initialisers run after the super constructor.
        if (graphView != null) {
            graphView.repaint();
        }
    }

    /**
     * Outlines the selected nodes.
     */
    protected void paintChildren(java.awt.Graphics graphics) {
        super.paintChildren(graphics);
        // Nothing is drawn before the view has a size.
        if (currentSelection == null || graphView.getWidth() == 0) {
            return;
        }
        // Maps graph coordinates to panel pixels as (x - origin) · zoom plus the view's offset.
        // With x = 150, origin 100 and zoom 2, the node starts 100 pixels into the view, and the
        // outline is drawn 2 pixels outside it on each side.
        java.awt.geom.Point2D origin = graphView.toGraph(new java.awt.Point(0, 0));
        double zoom = graphView.getZoom();
        graphics.setColor(SELECTION_BORDER);
        for (Iterator i = currentSelection.iterator(); i.hasNext(); ) {
            qr realizer = graphView.J().l((s)i.next());
            if (realizer != null) {
                java.awt.geom.Rectangle2D bounds = realizer.getBounds();
                graphics.drawRect(graphView.getX() + (int)((bounds.getX() - origin.getX()) * zoom) - 2, graphView.getY() + (int)((bounds.getY() - origin.getY()) * zoom) - 2,
                        (int)(bounds.getWidth() * zoom) + 4, (int)(bounds.getHeight() * zoom) + 4);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////
    // export

    /**
     * Adds the names of extra export files.
     */
    public void addExportItems(List items) {
        items.add(getExportTitle());
    }

    /**
     * Writes the graph as an image next to an HTML export and refers to it.
     */
    public void writeExport(PrintWriter writer, File file) {
        // Replaces the last extension of the export file: "report.html" becomes
        // "report_graph.png", and a name without a dot keeps its whole name, so "report" becomes
        // "report_graph.png".
        File image = new File(file.getParentFile(), file.getName().replaceAll("\\.[^.]*$", "") + "_graph.png");
        try {
            writeImage(image);
            writer.println("<h2>" + getExportTitle() + "</h2>");
            writer.println("<img src=\"" + image.getName() + "\">");
        } catch (IOException e) {
            writer.println("<p>" + e.getMessage() + "</p>");
        }
    }

    /**
     * Paints the whole graph into a PNG file.
     */
    public void writeImage(File file) throws IOException {
        Rectangle bounds = graphView.J().a();
        // The image gets the same 20 pixel margin as fitContent. Each side is at least 1, because
        // BufferedImage rejects a width or height of zero.
        BufferedImage image = new BufferedImage(Math.max(1, bounds.width + 40), Math.max(1, bounds.height + 40), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        // Shifts the graph so that its top-left corner lands at (20, 20) in the image.
        g.translate(20 - bounds.x, 20 - bounds.y);
        ff graph = graphView.J();
        // Edges are painted first, so the nodes are drawn over the ends of the edges.
        for (g edges = graph.M().a(); edges.d(); edges.b()) {
            f edge = edges.h();
            graph.k(edge).paint(g, graph.l(edge.c()), graph.l(edge.d()));
        }
        for (Iterator i = graph.getNodes().iterator(); i.hasNext(); ) {
            graph.l((s)i.next()).paint(g);
        }
        g.dispose();
        ImageIO.write(image, "png", file);
    }
}
