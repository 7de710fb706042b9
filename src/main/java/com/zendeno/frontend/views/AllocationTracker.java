package com.zendeno.frontend.views;

import com.welneria.framework.gui.viewselector.ViewItem;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.allocation.tree.AllocationCallTreeView;
import com.zendeno.frontend.allocation.tree.AllocationHotSpotsView;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.ui.tree.SessionDocument;
import com.zendeno.frontend.views.memory.base.AllocationDataView;

import java.util.Iterator;

/**
 * The view group of the live memory views, which show the allocations recorded in the profiled
 * JVM: the allocation call tree and the allocation hot spots. Their data is requested
 * periodically while one of them is shown.
 */
public class AllocationTracker extends ViewGroup implements TriggerListener {

    /**
     * Views are listed in the order added: the call tree first, then the hot spots.
     */
    public AllocationTracker(FrontendContext frame) {
        super(frame, "Live Memory", Dialogs.loadIcon("live_memory_32.png"));
        addView(new AllocationCallTreeView(this, SessionDocument.CALL_TREE));
        addView(new AllocationHotSpotsView(this));
        ((SessionFrame) frame).getAnalysisController().addListener(this);
    }

    public boolean isTriggeredBy(String group) {
        // group must not be null.
        if (!group.equals("allocations")) {
            return false;
        }
        // Data is wanted only while this group or one of its views is selected.
        ViewItem item = ((SessionFrame) getFrame()).getMainPanel().getViewSelector().getSelectedItem();
        // Selecting the group itself counts as well as selecting one of its view entries.
        return item == this || getChildren().contains(item);
    }

    /**
     * Lets the allocation views of the group load the current data.
     */
    public void updateData() {
        // Only views that are AllocationDataView are asked for data; others are skipped.
        for (Iterator i = getViews().iterator(); i.hasNext(); ) {
            Object view = i.next();
            if (view instanceof AllocationDataView) {
                ((AllocationDataView)view).requestData(false, false, true);
            }
        }
    }
}
