/*
 * Incoming-reference variant of the heap references view. It builds IncomingReferenceNode children
 * whose object is the referring item, and uses an IncomingTreeModel as both controller and view.
 * It adds a path-to-root action and a show-all action. These are created in createActions, wrapped
 * in a button in createButtons, and placed in the context menu, the toolbar menu and the toolbar;
 * updateActions and resetActions then switch them on and off as the selection changes.
 */
package com.zendeno.frontend.heapwalker.outgoing.tree;

import com.welneria.framework.gui.menu.MenuBuilder;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.Reference;
import com.zendeno.core.settings.heapwalker.ViewMode;
import com.zendeno.frontend.components.tree.common.ToolbarBuilder;
import com.zendeno.frontend.views.memory.heapwalker.ToolbarItem;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.references.AbstractReferenceView;
import com.zendeno.frontend.heapwalker.references.ReferenceEntry;
import com.zendeno.frontend.tree.node.action.HelpAction;
import com.zendeno.frontend.tree.node.action.ShowIncomingReferencesAction;

import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class IncomingReferencesView extends HeapReferencesView
{
    private static final String INCOMING_NAME = "incoming";
    private static final String PREFERENCE_KEY = "zendeno.views.heapwalker.references.treeIncoming";

    // actions
    private HelpAction showPathAction;
    private ShowIncomingReferencesAction showAllAction;
    // buttons
    private JButton actionButton;

    public IncomingReferencesView(HeapWalkerView model)
    {
        super(model);
    }

    public String getPreferenceKey()
    {
        return PREFERENCE_KEY;
    }

    public HelpAction getShowPathAction()
    {
        return showPathAction;
    }

    public ShowIncomingReferencesAction getShowAllAction()
    {
        return showAllAction;
    }

    protected ViewMode getViewMode()
    {
        return ViewMode.INCOMING;
    }

    protected IncomingTreeModel createIncomingModel()
    {
        return new IncomingTreeModel(this);
    }

    protected ReferenceNode createReferenceNode(Reference edge, HeapObject src)
    {
        com.zendeno.core.heap.ReferenceEntry entry = (com.zendeno.core.heap.ReferenceEntry)edge;
        // The edge must be a core ReferenceEntry. Its item, the referring object, becomes the
        // node's object, and the frontend tab serves as view context.
        return new IncomingReferenceNode(entry.getItem(), entry, getFrontendTab());
    }

    protected void updateActions(List selection, boolean selectionChanged, TreePath[] paths)
    {
        super.updateActions(selection, selectionChanged, paths);

        // Show-all is enabled whenever something is selected.
        showAllAction.setEnabled(!selection.isEmpty());

        boolean showPathEnabled = false;
        // Path-to-root needs exactly one selected entry, and that entry must either have an object
        // or have no edge; with two or more entries selected it stays disabled.
        if (selection.size() == 1) {
            ReferenceEntry entry = (ReferenceEntry)selection.get(0);
            showPathEnabled = entry.getObject() != null || entry.getEdge() == null;
        }
        showPathAction.setEnabled(showPathEnabled);
    }

    protected void createActions()
    {
        super.createActions();

        showPathAction = new HelpAction(this);
        showAllAction = new ShowIncomingReferencesAction(this);
    }

    protected void createButtons()
    {
        super.createButtons();

        // showPathAction must already exist, so createActions has to run before this.
        actionButton = new JButton(showPathAction);
    }

    
    public void resetActions()
    {
        super.resetActions();

        // Only the path action is disabled here; show-all keeps its state until the next
        // updateActions.
        showPathAction.setEnabled(false);
    }

    protected void addMenuItems(MenuBuilder builder)
    {
        super.addMenuItems(builder);

        builder.addAction(showPathAction, MenuBuilder.DEFAULT_GROUP);
        builder.addAction(showAllAction, MenuBuilder.DEFAULT_GROUP);
        builder.addSeparator(MenuBuilder.DEFAULT_GROUP);
    }

    public void addToolbarButtons(Box toolbar)
    {
        super.addToolbarButtons(toolbar);

        toolbar.add(new ToolbarItem(actionButton));
    }

    public void setToolbarVisible(boolean visible)
    {
        super.setToolbarVisible(visible);

        // The button must already have a parent container, as after addToolbarButtons; otherwise
        // getParent is null and this throws.
        actionButton.getParent().setVisible(visible);
    }

    /**
     * Shows the paths of the selected object to GC roots.
     */
    public void showHelp()
    {
        loadSelected();
    }

    /**
     * Shows all incoming references on the levels of the selected nodes.
     */
    public void showAllIncomingReferences()
    {
        collapseSiblings();
    }

    public String getTitle()
    {
        return INCOMING_NAME;
    }

    public TreeCellRenderer createCellRenderer()
    {
        return new ReferenceTreeCellRenderer(getHeapWalkerView(), getController());
    }

    protected ToolbarBuilder createToolbar()
    {
        return new IncomingToolbar(this);
    }

    protected HeapObject getNodeObject(HeapObjectNode node)
    {
        // For reference nodes the reference's item is used rather than the object stored in the
        // node.
        if (node instanceof ReferenceNode)
            return ((ReferenceNode)node).getReference().getItem();
        else
            return super.getNodeObject(node);
    }

    protected ReferenceController createController()
    {
        // createController and createView each call createIncomingModel, so they return two
        // separate IncomingTreeModel instances.
        return createIncomingModel();
    }

    protected AbstractReferenceView createView()
    {
        return createIncomingModel();
    }
}
