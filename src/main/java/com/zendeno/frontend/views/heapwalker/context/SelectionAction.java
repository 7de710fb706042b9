/*
 * Swing action for the objects selected in the heap walker view. The graph flag, fixed at
 * construction, sets its name, description, icon and behaviour. With the flag set, it shows the
 * reference graph screen and selects the objects there. Otherwise it builds a new object set from
 * the objects' ids and opens it on the references screen. It starts disabled.
 */
package com.zendeno.frontend.views.heapwalker.context;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.core.comm.data.request.IdKind;
import com.zendeno.core.comm.data.request.ObjectIdsRequest;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.ObjectSelection;
import com.zendeno.frontend.heapwalker.refgraph.ReferenceGraphView;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

/**
 * Acts on the selected objects of the shown screen: makes a new object set of them or adds them
 * to the reference graph.
 */
class SelectionAction extends BaseAction {
    private final HeapWalkerView view;
    /**
     * True adds the selection to the reference graph, false makes a new object set of it.
     */
    private final boolean graph;

    SelectionAction(HeapWalkerView view, boolean graph) {
        this.view = view;
        this.graph = graph;
        putValue(NAME, graph ? "Show In Graph" : "Use Selected Objects");
        putValue(SHORT_DESCRIPTION, graph ? "Add the selected objects to the reference graph" : "Make a new object set of the selected objects");
        putValue(SMALL_ICON, Dialogs.loadIcon(graph ? "graph_16.png" : "use_selected_16.png"));
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        List objects = view.getSelectedObjects();
        // With nothing selected the action does nothing, so no empty set is created and the graph
        // is not changed.
        if (objects.isEmpty()) {
            return;
        }
        if (graph) {
            // The cast requires that the screen registered under SCREEN_GRAPH is a
            // ReferenceGraphView.
            ReferenceGraphView graphView = (ReferenceGraphView)view.getWalkerFrame().getScreen(HeapWalkerView.SCREEN_GRAPH);
            // The screen is shown before the objects are selected; recordEdit true records the
            // screen change for the back action.
            view.getWalkerFrame().showScreen(HeapWalkerView.SCREEN_GRAPH, false, true, null);
            graphView.getGraph().selectObjects(objects);
        } else {
            // The request carries the ids of the selected objects; 3 selected objects give the
            // description "3 objects".
            view.createObjectSet(new ObjectIdsRequest(IdKind.OBJECT_ID, view.getObjectIds(objects), Collections.EMPTY_LIST),
                    new ObjectSelection("Selected objects", objects.size() + " objects"), HeapWalkerView.SCREEN_REFERENCES);
        }
    }
}
