/*
 * Builds the graph screen's actions, navigator and graph once in the constructor, lays out a
 * toolbar above the graph, and then mostly hands those objects out through getters. The selection,
 * the frame, the settings action and the "use selected" action come from the navigator and the
 * heap walker rather than from state held here. getInfo supplies the size text for each node.
 */
package com.zendeno.frontend.heapwalker.refgraph;

import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.export.ui.graph.ExpandNodeAction;
import com.zendeno.frontend.export.ui.graph.GraphHost;
import com.zendeno.frontend.export.ui.graph.LayoutAction;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.outgoing.actions.FindPathAction;
import com.zendeno.frontend.heapwalker.outgoing.actions.RemoveAllButSelectedAction;
import com.zendeno.frontend.heapwalker.outgoing.actions.RemoveItemAction;
import com.zendeno.frontend.views.heapwalker.frame.HeapWalkerScreen;

import java.awt.BorderLayout;
import java.io.File;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

/**
 * The reference graph screen: objects chosen in the other screens as nodes, which expand to their
 * referrers and the objects they refer to. Nodes can be removed, and paths between two objects
 * or to a GC root can be found.
 */
public class ReferenceGraphView extends HeapWalkerScreen implements GraphHost {
    /**
     * Loaded once when the class is initialized and shared by every instance of the view.
     */
    public static final Icon LAYOUT_ICON = Dialogs.loadIcon("layout_16.png");

    /**
     * Created with this view as its owner; it supplies both the toolbar's path-to-root action and
     * the entries returned by getSelection.
     */
    private final GraphNavigator navigator;
    private final ExpandNodeAction showReferencesAction;
    private final GraphViewAction showFieldsAction;
    private final RemoveItemAction removeSelectedAction;
    private final RemoveAllButSelectedAction removeOthersAction;
    private final GraphViewAction copyAction;
    private final FindPathAction findPathAction;
    private final GraphViewAction zoomInAction;
    private final GraphViewAction zoomOutAction;
    private final GraphViewAction fitContentAction;
    private final GraphViewAction resetZoomAction;
    private final LayoutAction hierarchicLayoutAction;
    private final LayoutAction organicLayoutAction;
    private final LayoutAction orthogonalLayoutAction;
    private final LayoutAction circularLayoutAction;
    /**
     * Starts checked; an EdgeLabelListener bound to this view handles its toggling.
     */
    private final JCheckBoxMenuItem optionsMenuItem = new JCheckBoxMenuItem("Show Reference Names", true);
    private final ReferenceGraph graph;

    public ReferenceGraphView(HeapWalkerView heapWalker) {
        super(heapWalker, HeapWalkerView.SCREEN_GRAPH, "Graph");
        // The navigator must exist before the toolbar is built, because the path-to-root button
        // reads its action from it.
        navigator = new GraphNavigator(this);
        showReferencesAction = new ExpandNodeAction(this, "Show References", true, true);
        showFieldsAction = new GraphViewAction(this, GraphViewAction.SHOW_FIELDS, "Show Fields", "outgoing_16.png");
        removeSelectedAction = new RemoveItemAction(this);
        removeOthersAction = new RemoveAllButSelectedAction(this);
        copyAction = new GraphViewAction(this, GraphViewAction.COPY, "Copy", "copy_16.png");
        findPathAction = new FindPathAction(this);
        zoomInAction = new GraphViewAction(this, GraphViewAction.ZOOM_IN, "Zoom In", "zoom_in_16.png");
        zoomOutAction = new GraphViewAction(this, GraphViewAction.ZOOM_OUT, "Zoom Out", "zoom_out_16.png");
        fitContentAction = new GraphViewAction(this, GraphViewAction.FIT_CONTENT, "Fit Content", null);
        resetZoomAction = new GraphViewAction(this, GraphViewAction.RESET_ZOOM, "Reset Zoom", null);
        hierarchicLayoutAction = new LayoutAction(this, "Hierarchic Layout", false);
        organicLayoutAction = new LayoutAction(this, "Organic Layout", false);
        orthogonalLayoutAction = new LayoutAction(this, "Orthogonal Layout", false);
        circularLayoutAction = new LayoutAction(this, "Circular Layout", true);
        // Only these two layouts are disabled here; the hierarchic and circular layouts keep the
        // enabled state LayoutAction gives them.
        organicLayoutAction.setEnabled(false);
        orthogonalLayoutAction.setEnabled(false);
        optionsMenuItem.addActionListener(new EdgeLabelListener(this));
        // The graph receives this view as its host only after every action field has been
        // assigned.
        graph = new ReferenceGraph(this);
        graph.setName("referenceGraph");

        setLayout(new BorderLayout());
        Box toolbar = Box.createHorizontalBox();
        toolbar.add(new JButton(showReferencesAction));
        toolbar.add(new JButton(navigator.getShowPathToRootAction()));
        toolbar.add(new JButton(findPathAction));
        toolbar.add(new JButton(removeSelectedAction));
        toolbar.add(new JButton(zoomInAction));
        toolbar.add(new JButton(zoomOutAction));
        toolbar.add(new JButton(fitContentAction));
        // The glue after the last button takes up the spare width, so the buttons stay packed at
        // the left edge.
        toolbar.add(Box.createHorizontalGlue());
        add(toolbar, BorderLayout.NORTH);
        add(graph, BorderLayout.CENTER);
        // Runs the same update that UpdateGraphTask runs, here once at the end of construction, so
        // the actions start out matching the new graph.
        graph.selectionChanged(false);
    }

    public ReferenceGraph getGraph() {
        return graph;
    }

    public FrontendContext getFrame() {
        return getHeapWalker().getFrame();
    }

    public GraphNavigator getNavigator() {
        return navigator;
    }

    /**
     * Describes the nodes of the graph; this view shows the sizes of the objects.
     */
    public ReferenceGraphView getInfoProvider() {
        // Returns the view itself, so the node texts come from getInfo below.
        return this;
    }

    /**
     * Deliberately empty: this view does nothing when the object set changes.
     */
    public void objectSetChanged() {
    }

    public void screenShown() {
        // Refreshes the graph every time the screen is shown, not just the first time.
        graph.refreshView();
    }

    public List getSelection() {
        // The selection is the navigator's list of entries, not something this view tracks itself.
        return navigator.getEntries();
    }

    ////////////////////////////////////////////////////////////////////////
    // node information

    public Action getSettingsAction() {
        // The frame's shared view options action, reached through getFrame and the heap walker.
        return getFrame().getViewOptionsAction();
    }

    /**
     * This screen contributes no export items and writes nothing when exporting.
     */
    public void addExportItems(List items) {
    }

    public void writeExport(PrintWriter writer, File file) {
    }

    /**
     * The sizes of an object, e.g. "(24 bytes, retained 1,024 bytes)".
     */
    public String getInfo(HeapObject object) {
        // The retained size is a long joined to the text as is, without digit grouping; a size
        // text of "24 bytes" and a retained size of 1024 give "(24 bytes, retained 1024 bytes)".
        return "(" + getHeapWalker().getSizeText(object) + ", retained " + object.getRetainedSize() + " bytes)";
    }

    ////////////////////////////////////////////////////////////////////////
    // actions

    public Action getShowReferencesAction() {
        return showReferencesAction;
    }

    public Action getShowFieldsAction() {
        return showFieldsAction;
    }

    public Action getUseSelectedAction() {
        // Owned by the heap walker's context rather than this view, so other screens can hand out
        // the same action.
        return getHeapWalker().getWalkerContext().getShowSelectedAction();
    }

    public Action getRemoveSelectedAction() {
        return removeSelectedAction;
    }

    public Action getRemoveOthersAction() {
        return removeOthersAction;
    }

    public Action getCopyAction() {
        return copyAction;
    }

    public Action getFindPathAction() {
        return findPathAction;
    }

    public Action getZoomInAction() {
        return zoomInAction;
    }

    public Action getZoomOutAction() {
        return zoomOutAction;
    }

    public Action getFitContentAction() {
        return fitContentAction;
    }

    public Action getResetZoomAction() {
        return resetZoomAction;
    }

    /**
     * The four layout getters return the LayoutAction type rather than plain Action, so callers
     * can use that type directly.
     */
    public LayoutAction getHierarchicLayoutAction() {
        return hierarchicLayoutAction;
    }

    public LayoutAction getOrganicLayoutAction() {
        return organicLayoutAction;
    }

    public LayoutAction getOrthogonalLayoutAction() {
        return orthogonalLayoutAction;
    }

    public LayoutAction getCircularLayoutAction() {
        return circularLayoutAction;
    }

    public JMenuItem getOptionsMenuItem() {
        return optionsMenuItem;
    }
}
