/*
 * Shows the paths to GC roots for the heap walker's single selected object. It first tells the
 * references screen to expect the path for the next object set. It then creates a set of just that
 * object, labelled with its display name, and opens it on the references screen.
 */
package com.zendeno.frontend.views.heapwalker.viewers.references.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.core.comm.data.request.IdKind;
import com.zendeno.core.comm.data.request.ObjectIdsRequest;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.ObjectSelection;
import com.zendeno.frontend.heapwalker.references.Owner;
import com.zendeno.frontend.views.heapwalker.context.HeapWalkerContext;
import com.zendeno.frontend.views.heapwalker.screens.ReferencesScreen;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

/**
 * Shows the paths of the selected object to GC roots in the incoming reference view.
 */
public class PathToRootAction extends BaseAction {
    private final HeapWalkerContext context;

    public PathToRootAction(HeapWalkerContext context, Owner owner) {
        this.context = context;
        putValue(NAME, "Show Path To GC Root");
        putValue(SHORT_DESCRIPTION, "Show the paths of the selected object to GC roots");
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        HeapWalkerView view = context.getView();
        // Only a single selected object is handled; an empty selection or more than one object
        // does nothing.
        List objects = view.getSelectedObjects();
        if (objects.size() == 1) {
            HeapObject object = (HeapObject)objects.get(0);
            ((ReferencesScreen)view.getWalkerFrame().getScreen(HeapWalkerView.SCREEN_REFERENCES)).showPathToRoot();
            // Must follow showPathToRoot, which records the current object set version plus one.
            // The set created here gets that version, so the incoming view selects and loads its
            // first object.
            view.createObjectSet(new ObjectIdsRequest(IdKind.OBJECT_ID, view.getObjectIds(objects), Collections.EMPTY_LIST),
                    new ObjectSelection("Path to GC root", view.getDisplayName(object)), HeapWalkerView.SCREEN_REFERENCES);
        }
    }
}
