package com.zendeno.frontend.views.heapwalker.context;

import com.zendeno.core.analysis.ObjectGroup;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.protocol.query.model.QueryRequest;
import com.zendeno.frontend.SessionManager;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.ui.context.ViewContext;
import com.zendeno.frontend.views.heapwalker.commands.FilterCommand;
import com.zendeno.frontend.views.heapwalker.frame.HeapWalkerFrame;

import java.awt.Cursor;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;

/**
 * What the views of the heap walker share: the session to send requests to, the selection of the
 * shown screen with the actions on it, and the objects of the current object set.
 */
public class HeapWalkerContext implements ViewContext {
    private final HeapWalkerView view;
    private final ObjectCache objectCache;
    private final SelectionAction showSelectedAction;
    private final SelectionAction showGraphAction;
    /**
     * This is empty until setSelection, which stores the given list itself.
     */
    private List selection = Collections.EMPTY_LIST;
    /**
     * The number of requests not yet answered. Only the synchronized methods below touch it.
     */
    private int pendingRequests;

    public HeapWalkerContext(HeapWalkerView view) {
        this.view = view;
        objectCache = new ObjectCache(view);
        showSelectedAction = new SelectionAction(view, false);
        showGraphAction = new SelectionAction(view, true);
    }

    public HeapWalkerView getView() {
        return view;
    }

    public HeapWalkerFrame getController() {
        return view.getWalkerFrame();
    }

    public SessionManager getSessionManager() {
        return view.getSessionManager();
    }

    public ObjectCache getObjectCache() {
        return objectCache;
    }

    /**
     * The heap side of the current object set.
     */
    public ObjectGroup getObjectSet() {
        return view.getObjectSet().getDataSet();
    }

    /**
     * Makes the objects of the current object set that pass the filter the new object set and
     * shows them in the references screen; the step can be undone with the back action.
     */
    public void apply(QueryRequest filter, FilterCommand command) {
        // The new set opens on the references screen.
        view.createObjectSet(filter, command, HeapWalkerView.SCREEN_REFERENCES);
    }

    public int getObjectSetVersion() {
        return view.getObjectSetVersion();
    }

    public void setSelection(List selection) {
        this.selection = selection;
    }

    /**
     * Makes a new object set of the selected objects.
     */
    public Action getShowSelectedAction() {
        return showSelectedAction;
    }

    /**
     * Adds the selected objects to the reference graph.
     */
    public Action getShowGraphAction() {
        return showGraphAction;
    }

    public void setSelectionActionsEnabled(boolean enabled) {
        showGraphAction.setEnabled(enabled);
    }

    /**
     * A request is about to be sent; the view shows a wait cursor until it is answered.
     */
    public synchronized void prepareRequest() {
        // Only the first of overlapping requests sets the wait cursor. After two prepares and one
        // finish, the cursor still waits.
        if (pendingRequests++ == 0) {
            view.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    public synchronized void requestFinished() {
        // The guard keeps an extra finish from going below zero.
        if (pendingRequests > 0 && --pendingRequests == 0) {
            // A null cursor makes the view use its parent's cursor again.
            view.setCursor(null);
        }
    }

    public String getObjectId(HeapObject object) {
        // The id is given without its prefix.
        return view.getObjectId(object, false);
    }

    /**
     * The id of an object as shown after its name.
     */
    public String getObjectIdText(HeapObject object) {
        // An id of "42" gives "[42]".
        return "[" + getObjectId(object) + "]";
    }

    public void appendCount(int count, StringBuilder builder) {
        view.appendCount(count, builder);
    }

    public String getObjectId(HeapObject object, boolean withPrefix) {
        return view.getObjectId(object, withPrefix);
    }

    public HeapWalkerContext getWalkerContext() {
        return this;
    }
}
