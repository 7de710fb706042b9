package com.zendeno.frontend.views.heapwalker.viewers.references.actions;

import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.remote.heap.request.CollectionContentRequest;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.references.AbstractReferenceView;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Makes the elements of the selected collection, map or array the new object set.
 */
public class SizeAction extends ReferenceViewAction {

    public SizeAction(AbstractReferenceView view) {
        super(view, "Collection Items", "Make the items of the selected collection the new object set", null);
    }

    public void actionPerformed(ActionEvent e) {
        List objects = getSelectedObjects();
        if (objects.size() == 1) {
            HeapObject collection = (HeapObject)objects.get(0);
            createObjectSet(new CollectionContentRequest(getSetId(), Long.valueOf(collection.getObjectId()), true, true), "Collection items",
                    getHeapWalker().getDisplayName(collection), HeapWalkerView.SCREEN_REFERENCES);
        }
    }
}
