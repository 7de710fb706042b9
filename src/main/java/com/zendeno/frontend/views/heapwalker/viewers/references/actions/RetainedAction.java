package com.zendeno.frontend.views.heapwalker.viewers.references.actions;

import com.zendeno.core.comm.data.request.DominatorDataSetRequest;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.references.AbstractReferenceView;

import java.awt.event.ActionEvent;
import java.util.Collections;

/**
 * Makes the objects retained by the selected object the new object set and shows the biggest of
 * them.
 */
public class RetainedAction extends ReferenceViewAction {
    private HeapObject item;

    public RetainedAction(AbstractReferenceView view) {
        super(view, "Retained Objects", "Show the objects that the selected object retains", "retained_16.png");
        setEnabled(false);
    }

    public void setItem(HeapObject item) {
        this.item = item;
    }

    public void setRetainable(boolean retainable) {
        setEnabled(retainable && getHeapWalker().isRetainedSizeAvailable());
    }

    public void actionPerformed(ActionEvent e) {
        if (item != null) {
            createObjectSet(new DominatorDataSetRequest(getHeapWalker().getObjectIds(Collections.singletonList(item)), Collections.EMPTY_LIST), "Retained objects",
                    getHeapWalker().getDisplayName(item), HeapWalkerView.SCREEN_BIGGEST);
        }
    }
}
