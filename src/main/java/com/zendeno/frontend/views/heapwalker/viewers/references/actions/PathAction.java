/*
 * Reference view action that narrows the object set to one stored object and shows its paths to GC
 * roots. The view sets the object through setItem. On action, the references screen is told to
 * expect the path, and then a set of just that object is created.
 */
package com.zendeno.frontend.views.heapwalker.viewers.references.actions;

import com.zendeno.core.comm.data.request.IdKind;
import com.zendeno.core.comm.data.request.ObjectIdsRequest;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.references.AbstractReferenceView;
import com.zendeno.frontend.views.heapwalker.screens.ReferencesScreen;

import java.awt.event.ActionEvent;
import java.util.Collections;

/**
 * Shows the paths from the selected object to GC roots in the incoming reference view.
 */
public class PathAction extends ReferenceViewAction {
    /**
     * The object whose path is shown; null means the action does nothing.
     */
    private HeapObject item;

    public PathAction(AbstractReferenceView view) {
        super(view, "Show Path To GC Root", "Show the paths of the selected object to GC roots", "root_16.png");
    }

    public void setItem(HeapObject item) {
        this.item = item;
    }

    public void actionPerformed(ActionEvent e) {
        if (item != null) {
            ((ReferencesScreen)getHeapWalker().getWalkerFrame().getScreen(HeapWalkerView.SCREEN_REFERENCES)).showPathToRoot();
            // Must follow showPathToRoot, which records the current object set version plus one.
            // The set created here gets that version, so the references screen selects and loads
            // its first object in the incoming view.
            createObjectSet(new ObjectIdsRequest(IdKind.OBJECT_ID, getHeapWalker().getObjectIds(Collections.singletonList(item)), Collections.EMPTY_LIST), "Path to GC root",
                    getHeapWalker().getDisplayName(item), HeapWalkerView.SCREEN_REFERENCES);
        }
    }
}
