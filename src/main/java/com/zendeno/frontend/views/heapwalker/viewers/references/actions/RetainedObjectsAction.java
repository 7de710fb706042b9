package com.zendeno.frontend.views.heapwalker.viewers.references.actions;

import com.zendeno.core.comm.data.request.DominatorDataSetRequest;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.references.AbstractReferenceView;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

/**
 * Makes the objects retained by all selected objects the new object set.
 */
public class RetainedObjectsAction extends ReferenceViewAction {

    public RetainedObjectsAction(AbstractReferenceView view) {
        super(view, "Retained Objects", "Make the objects retained by the selected objects the new object set", null);
    }

    public void actionPerformed(ActionEvent e) {
        List objects = getSelectedObjects();
        createObjectSet(new DominatorDataSetRequest(getHeapWalker().getObjectIds(objects), Collections.EMPTY_LIST), "Retained objects", objects.size() + " selected objects",
                HeapWalkerView.SCREEN_BIGGEST);
    }
}
