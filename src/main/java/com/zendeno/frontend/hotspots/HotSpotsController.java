/*
 * Connects a hot spots view to the shared tree-action base. It supplies a HotSpotsTree model and a
 * HotSpotsSelection over it, and attaches the view's expand and exclusive actions to that
 * selection. On each update it refreshes the selection's button state before the base update runs.
 */
package com.zendeno.frontend.hotspots;

import com.zendeno.frontend.views.base.tree.TreeActionBase;
import com.zendeno.frontend.views.base.tree.TreeNodeOwner;
import com.zendeno.frontend.views.base.tree.TreeSelectionHandler;

public class HotSpotsController extends TreeActionBase {

    public HotSpotsController(HotSpotsView view) {
        super(view);
    }


    public void update() {
        // The selection handler may not exist yet, so the button refresh is skipped in that case.
        HotSpotsSelection selection = getSelection();
        if (selection != null) {
            selection.updateButtons();
        }
        super.update();
    }

    protected TreeSelectionHandler createSelectionHandler() {
        // Each call builds a new tree model through createTreeModel.
        return new HotSpotsSelection((HotSpotsTree) createTreeModel());
    }

    protected TreeNodeOwner createTreeModel() {
        return new HotSpotsTree(getPanel());
    }

    protected void installActions() {
        HotSpotsView view = (HotSpotsView) getPanel();
        HotSpotsSelection selection = (HotSpotsSelection) getSelectionHandler();
        view.getExpandAction().attach(selection);
        view.getExclusiveAction().attach(selection);
    }

    private HotSpotsSelection getSelection() {
        return (HotSpotsSelection) getSelectionHandler();
    }

}
