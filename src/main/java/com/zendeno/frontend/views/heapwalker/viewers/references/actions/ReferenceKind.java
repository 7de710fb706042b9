package com.zendeno.frontend.views.heapwalker.viewers.references.actions;

import com.zendeno.core.comm.data.request.ClassLoaderRequest;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.references.AbstractReferenceView;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Makes the instances of the classes loaded by the selected class loader the new object set.
 */
public class ReferenceKind extends ReferenceViewAction {

    public ReferenceKind(AbstractReferenceView view) {
        super(view, "Loaded Instances", "Make the instances of the classes loaded by the selected class loader the new object set", null);
    }

    public void actionPerformed(ActionEvent e) {
        List objects = getSelectedObjects();
        createObjectSet(new ClassLoaderRequest(getSetId(), getHeapWalker().getObjectIds(objects)), "Class loader", objects.size() == 1 ? getHeapWalker().getDisplayName((com.zendeno.core.heap.HeapObject)objects.get(0)) : objects.size() + " class loaders",
                HeapWalkerView.SCREEN_CLASSES);
    }
}
