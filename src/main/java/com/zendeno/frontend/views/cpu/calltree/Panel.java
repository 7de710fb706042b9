/*
 * Asks the session's analysis controller for invocation trees and shows them as the call tree.
 * requestData sends a request built from the thread selection and thread status of the tree
 * options, and keeps its id. onViewEvent hands only the result with that id to the event thread,
 * where showTree replaces the tree, restores the selection and updates the export state. Both
 * methods are synchronized, so the id is read and written under the view's lock.
 */
package com.zendeno.frontend.views.cpu.calltree;

import com.zendeno.core.comm.data.InvocationNode;
import com.zendeno.core.comm.data.InvocationTreeResult;
import com.zendeno.core.comm.response.Response;
import com.zendeno.core.protocol.events.ViewEvent;
import com.zendeno.core.session.message.InvocationTreeRequest;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.support.views.CpuViewActionProvider;
import com.zendeno.frontend.support.views.ViewActionProvider;
import com.zendeno.frontend.ui.components.columns.ColumnDescriptor;
import com.zendeno.frontend.views.CpuProfilingController;
import com.zendeno.frontend.views.base.controls.ControlGroup;
import com.zendeno.frontend.views.base.tree.TreeOptions;
import com.zendeno.frontend.views.base.tree.TreeViewSupport;
import com.zendeno.frontend.views.base.treeview.AbstractTreeView;

/**
 * The call tree: the calls of the selected threads from the top down, with their times and
 * invocation counts.
 */
public class Panel extends AbstractTreeView {
    private static final String VIEW_KEY = "zendeno.views.cpu.calltree";

    /**
     * The id of the latest request; results of other requests are dropped.
     */
    private int pendingRequest = -1;

    private CallTreeActions treeActions;

    public Panel(CpuProfilingController owner) {
        super(owner);
        // The next line registers the view as handler of InvocationTreeResult responses, which
        // reach onViewEvent.
        setTitle("Call Tree");
        ((SessionFrame) getFrame()).getAnalysisController().addHandler(InvocationTreeResult.class, this);
    }

    public String getViewKey() {
        return VIEW_KEY;
    }

    public String getShortName() {
        return "CallTree";
    }

    protected boolean acceptsCategory(String capability) {
        // Only "cpu" is accepted, since the base test returns false; capability must not be null,
        // because equals is called on it.
        return super.acceptsCategory(capability) || capability.equals("cpu");
    }

    private CpuProfilingController getController() {
        return (CpuProfilingController) getOwner();
    }

    protected TreeOptions getBuildOptions() {
        return getController().getTreeOptions();
    }

    protected ColumnDescriptor getColumns() {
        return getController().getColumnDescriptor();
    }

    protected void reload(boolean lite, boolean methods) {
        // Both flags are ignored; the controller is always asked to update with false, false.
        getController().update(false, false);
    }

    protected ControlGroup getControlGroup() {
        return getController().getControls();
    }

    protected ViewActionProvider createActionProvider() {
        return new CpuViewActionProvider((SessionFrame) getFrame());
    }

    protected void createComponents() {
        super.createComponents();
        // Made after super.createComponents, so the tree exists; showTree uses treeActions, so no
        // result may be shown before this runs.
        treeActions = new CallTreeActions(this);
        treeActions.install();
    }

    protected TreeViewSupport createTreeViewSupport() {
        return new TreeViewSupport(this);
    }

    public synchronized void requestData(boolean cached) {
        // A deactivated or terminated view sends nothing and keeps the old id, so a late answer to
        // its last request is still shown.
        if (isSuspended() || isLocked()) {
            return;
        }
        TreeOptions options = getBuildOptions();
        // The cached flag is not used; the new id replaces the old, so answers still underway for
        // earlier requests are dropped.
        pendingRequest = ((SessionFrame) getFrame()).getAnalysisController().sendInvocationTreeUpdate(
                new InvocationTreeRequest(options.getThreadSelection(), options.getThreadStatus()));
    }

    /**
     * Results arrive on the connection's thread and are shown on the event thread.
     */
    public synchronized void onViewEvent(ViewEvent event) {
        Response response = event.getResponse();
        // Other response types and answers to superseded requests are ignored.
        if (response instanceof InvocationTreeResult && response.getRequestId() == pendingRequest) {
            // Swing trees are changed on the event thread, so the result goes to CallTreeTask
            // instead of being shown here.
            Dialogs.invokeLater(new CallTreeTask(this, (InvocationTreeResult) response));
        }
    }

    /**
     * The top-level calls are the children of the result's root, whose time is the total.
     */
    void showTree(InvocationTreeResult result) {
        InvocationNode root = result.getRoot();
        // With a root time of 2000, a top-level call is shown as its share of 2000; expanded paths
        // found in the new tree stay expanded.
        showResults(root.getChildren(), root.getTime(), true);
        treeActions.getSelectionHandler().restoreSelection();
        // Last, so export is enabled only once the new root has children.
        updateDisplay();
    }
}
