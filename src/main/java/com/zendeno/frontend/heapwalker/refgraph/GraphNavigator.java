/*
 * Creates the actions of the reference graph and loads references from the session on demand,
 * adding each returned reference to the ReferenceGraph. Incoming references come in pages of
 * MAX_REFERENCES, and two structures keyed by object id record the state: expandedIncoming marks
 * objects whose referrers are all loaded, and incomingLoaded holds the next index for objects that
 * are only partly loaded. Outgoing references are marked expanded before the single request for
 * them is sent. findIncoming and findOutgoing read this state and return -1 when nothing is left
 * to add. showPathToRoot converts the root chain returned by the session into holder references,
 * and showObject opens a one-object set on the references screen.
 */
package com.zendeno.frontend.heapwalker.refgraph;

import com.zendeno.core.comm.RequestType;
import com.zendeno.core.comm.data.request.IdKind;
import com.zendeno.core.comm.data.request.ObjectIdsRequest;
import com.zendeno.core.comm.data.request.PathToRootRequest;
import com.zendeno.core.comm.data.request.ReferencesRequest;
import com.zendeno.core.comm.response.PathToRootResponse;
import com.zendeno.core.comm.response.ReferencesResponse;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.HeapReference;
import com.zendeno.core.heap.Reference;
import com.zendeno.core.heap.ReferenceChain;
import com.zendeno.core.heap.ReferenceEntry;
import com.zendeno.frontend.SessionManager;
import com.zendeno.frontend.export.ui.graph.ExpandNodeAction;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.ObjectSelection;
import com.zendeno.frontend.heapwalker.ui.views.references.actions.ToggleAction;
import com.zendeno.frontend.heapwalker.ui.views.references.refgraph.actions.ShowObjectAction;
import com.zendeno.frontend.views.heapwalker.screens.ReferencesScreen;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;

/**
 * Loads references of the objects in the reference graph from the heap: incoming and outgoing
 * references of a node and paths to GC roots. It also leads from the graph to the other screens.
 */
public class GraphNavigator {
    /**
     * The page size for incoming and outgoing requests; an incoming page with fewer references
     * than this marks the object as fully expanded.
     */
    private static final int MAX_REFERENCES = 100;

    private final ReferenceGraphView view;
    private final ExpandNodeAction expandAllAction;
    private final ExpandNodeAction showIncomingAction;
    private final ExpandNodeAction showOutgoingAction;
    private final GraphViewAction showPathToRootAction;
    private final ShowObjectAction selectInTreeAction;
    private final GraphViewAction showInTableAction;
    private final ToggleAction showInfoAction;
    /**
     * The ids are boxed Long values of getObjectId, and all lookups box the same way.
     */
    private final Set expandedIncoming = new HashSet();
    private final Map incomingLoaded = new HashMap();
    private final Set expandedOutgoing = new HashSet();
    /**
     * An immutable empty list until setEntries is called.
     */
    private List entries = Collections.EMPTY_LIST;

    GraphNavigator(ReferenceGraphView view) {
        this.view = view;
        expandAllAction = new ExpandNodeAction(view, "Show References", true, true);
        showIncomingAction = new ExpandNodeAction(view, "Show Incoming References", true, false);
        showOutgoingAction = new ExpandNodeAction(view, "Show Outgoing References", false, true);
        showPathToRootAction = new GraphViewAction(view, GraphViewAction.PATH_TO_ROOT, "Show Path To GC Root", "root_16.png");
        selectInTreeAction = new ShowObjectAction(view, "Show In Reference View");
        showInTableAction = new GraphViewAction(view, GraphViewAction.SHOW_CLASS, "Show Class", null);
        // The toggle is given a LabelUpdateTask, which refreshes the graph view so node labels can
        // show or hide the sizes.
        showInfoAction = new ToggleAction("Show Object Sizes", "Show the sizes of the objects in the nodes", new LabelUpdateTask(view));
    }

    public Action getExpandAllAction() {
        return expandAllAction;
    }

    public Action getShowIncomingAction() {
        return showIncomingAction;
    }

    public Action getShowOutgoingAction() {
        return showOutgoingAction;
    }

    public Action getShowPathToRootAction() {
        return showPathToRootAction;
    }

    public Action getSelectInTreeAction() {
        return selectInTreeAction;
    }

    public Action getShowInTableAction() {
        return showInTableAction;
    }

    public ToggleAction getShowInfoAction() {
        return showInfoAction;
    }

    public boolean isShowInfo() {
        return showInfoAction.isSelected();
    }

    /**
     * The selected rows of the graph as reference entries.
     */
    public void setEntries(List entries) {
        this.entries = entries;
    }

    public List getEntries() {
        return entries;
    }

    /**
     * The index of the first incoming reference of an object still to be added, or -1 when they
     * were all added.
     */
    public int findIncoming(HeapObject object) {
        // Three cases: fully loaded gives -1, partly loaded gives the stored next index, and never
        // requested gives 0.
        Long id = Long.valueOf(object.getObjectId());
        if (expandedIncoming.contains(id)) {
            return -1;
        }
        Integer loaded = (Integer)incomingLoaded.get(id);
        return loaded == null ? 0 : loaded.intValue();
    }

    public int findOutgoing(HeapObject object) {
        // Also -1 for an object that reports no references, so nothing is requested for it.
        return expandedOutgoing.contains(Long.valueOf(object.getObjectId())) || !object.hasReferences() ? -1 : 0;
    }

    /**
     * Adds the referrers of an object, from the given index on, to the graph.
     */
    public void expandIncoming(HeapObject object, int index, int offset) {
        Long id = Long.valueOf(object.getObjectId());
        int count = 0;
        // The request starts at index plus offset; with index 100 and offset 0 it asks for
        // references 100 through 199.
        ReferencesResponse response = (ReferencesResponse)getSessionManager().sendRequest(RequestType.HEAP_DUMP_DATA_SINGLE_INCOMING_REFERENCES,
                new ReferencesRequest(object.getObjectId(), true, null, index + offset, MAX_REFERENCES), ReferencesResponse.class);
        if (response != null && response.getReferences() != null) {
            for (Iterator i = response.getReferences().iterator(); i.hasNext(); ) {
                // Each referrer is converted to a holder reference and linked to the expanded
                // object.
                view.getGraph().addReference(toHeapReference((Reference)i.next()), object);
                count++;
            }
        }
        // A short page is the last one: the id is marked done and its partial index dropped. A
        // full page stores index plus count, so index 0 with 100 references stores 100 and
        // findIncoming returns 100 next time. A null response counts as 0 and marks the object
        // done.
        if (count < MAX_REFERENCES) {
            expandedIncoming.add(id);
            incomingLoaded.remove(id);
        } else {
            incomingLoaded.put(id, Integer.valueOf(index + count));
        }
    }

    /**
     * Adds the objects an object refers to, from the given index on, to the graph.
     */
    public void expandOutgoing(HeapObject object, int index, int offset) {
        // Marked before the request, so even a null response leaves findOutgoing returning -1 for
        // this object.
        expandedOutgoing.add(Long.valueOf(object.getObjectId()));
        ReferencesResponse response = (ReferencesResponse)getSessionManager().sendRequest(RequestType.HEAP_DUMP_DATA_SINGLE_OUTGOING_REFERENCES,
                new ReferencesRequest(object.getObjectId(), false, null, index + offset, MAX_REFERENCES), ReferencesResponse.class);
        if (response != null && response.getReferences() != null) {
            for (Iterator i = response.getReferences().iterator(); i.hasNext(); ) {
                HeapReference reference = (HeapReference)i.next();
                // References without a target are skipped, because the graph links each one to its
                // target.
                if (reference.getTarget() != null) {
                    view.getGraph().addReference(reference, reference.getTarget());
                }
            }
        }
    }

    /**
     * Adds the shortest path of an object to a GC root to the graph.
     */
    void showPathToRoot(HeapObject object) {
        PathToRootResponse response = (PathToRootResponse)getSessionManager().sendRequest(RequestType.HEAP_DUMP_PATH_TO_ROOT,
                new PathToRootRequest(Long.valueOf(object.getObjectId()), 1, true, false, false), PathToRootResponse.class);
        // A null response or result adds nothing and skips the refresh.
        if (response != null && response.getResult() != null) {
            // The converted chain starts from the result's own reference, and its children are
            // appended below it recursively.
            view.getGraph().addReferenceTree(toHeapReferences(response.getResult(), new ReferenceChain(response.getResult().getReference())), object);
            view.getGraph().refreshView();
        }
    }

    /**
     * Shows an object with its outgoing references in the reference view.
     */
    public void showObject(HeapObject object) {
        HeapWalkerView heapWalker = view.getHeapWalker();
        ((ReferencesScreen)heapWalker.getWalkerFrame().getScreen(HeapWalkerView.SCREEN_REFERENCES)).showDirection(false);
        // The object set holds just this one object's id, with an empty second list, labelled with
        // its display name.
        heapWalker.createObjectSet(new ObjectIdsRequest(IdKind.OBJECT_ID, heapWalker.getObjectIds(Collections.singletonList(object)), Collections.EMPTY_LIST),
                new ObjectSelection("Graph object", heapWalker.getDisplayName(object)), HeapWalkerView.SCREEN_REFERENCES);
    }

    private SessionManager getSessionManager() {
        return view.getHeapWalker().getSessionManager();
    }

    /**
     * The references of a chain as references of their holders, as the graph draws them.
     */
    private static ReferenceChain toHeapReferences(ReferenceChain source, ReferenceChain target) {
        // Depth first: each child is converted, appended to the target chain, and the chain that
        // append returns becomes the parent for the child's own children; the original root is
        // returned.
        for (Iterator i = source.childIterator(); i.hasNext(); ) {
            ReferenceChain child = (ReferenceChain)i.next();
            toHeapReferences(child, target.append(toHeapReference(child.getReference())));
        }
        return target;
    }

    /**
     * A reference of the heap as a reference of its holder: for a GC root the holder is the object
     * the root holds.
     */
    static HeapReference toHeapReference(Reference reference) {
        // Heap references pass through unchanged; anything else must be a core ReferenceEntry,
        // otherwise the cast throws, and it is rebuilt from its item, type and index.
        if (reference instanceof HeapReference) {
            return (HeapReference)reference;
        }
        ReferenceEntry entry = (ReferenceEntry)reference;
        return new HeapReference(entry.getItem(), entry.getType(), entry.getIndex());
    }
}
